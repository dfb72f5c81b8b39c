/*
 * Hosts a vertical list screen for one counter, with concrete subclasses supplying the loading and
 * the adapter. create builds a subclass through its no-argument constructor and stores the id and
 * name as arguments. initParams reads them back into counterId and stockName, and initViews sets
 * up the list and calls loadData. onResume calls loadData once more, only on its first resume. The
 * StakeholdersViewModel is created on first access and scoped to this fragment.
 */
package com.melritec.market.mvp.ui.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.base.MBaseFragment
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.market.R
import com.melritec.market.databinding.MarketIndustryChainFragmentBinding
import com.melritec.market.mvvm.viewmodel.StakeholdersViewModel
import unnamed.setVisible

abstract class BaseSupplyChainFragment : MBaseFragment<MarketIndustryChainFragmentBinding>() {
    companion object {
        // Instantiates the given fragment class with counterId and stockName as arguments
        fun create(counterId: String, counterName: String?, clazz: Class<out BaseSupplyChainFragment>): BaseSupplyChainFragment {
            return clazz.getConstructor().newInstance().also {
                val bundle = Bundle()
                bundle.putString("counterId", counterId)
                bundle.putString("stockName", counterName)
                it.arguments = bundle
            }
        }
    }

    /**
     * Set on the first resume so that later resumes do not load again.
     */
    private var loaded = false

    private val viewModelLazy by lazy {
        ViewModelProvider(this).get(StakeholdersViewModel::class.java)
    }

    protected val viewModel get() = viewModelLazy

    override fun getLayoutId(): Int = R.layout.market_industry_chain_fragment

    override fun initDataBinding() {
    }

    protected var counterId = ""
    protected var stockName = ""

    override fun initParams(bundle: Bundle?) {
        // orEmpty keeps both fields non-null, so an absent argument becomes "".
        counterId = getStringExtra("counterId").orEmpty()
        stockName = getStringExtra("stockName").orEmpty()
    }

    override fun initViews() {
        mBinding.b.run {
            layoutManager = LinearLayoutManager(this@BaseSupplyChainFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(
                    RecyclerViewItemDecoration.Builder(this@BaseSupplyChainFragment.context)
                            .color(0)
                            .thickness(dp(12))
                            .build()
            )
        }
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            loadData()
        }
    }

    protected fun showEmptyState() {
        // Hides b and shows a with the shared empty image and no-data text.
        mBinding.b.setVisible(false)
        mBinding.a.setVisible(true)
        mBinding.a.setDataEmpty(R.mipmap.common_list_empty, R.string.common_no_data)

    }

    /**
     * Runs from initViews and from the first onResume.
     */
    abstract fun loadData()
    abstract fun bindAdapter(recyclerView: RecyclerView)
}
