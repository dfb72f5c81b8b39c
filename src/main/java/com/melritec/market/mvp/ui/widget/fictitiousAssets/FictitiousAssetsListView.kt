/*
 * Shows the asset list from FictitiousAssetsViewModel as a horizontal row and keeps live quotes
 * for its first two assets. initWithVm must be called first. It stores the view model and
 * lifecycle owner, starts observing and registers a layout listener. Each emitted list is stored,
 * the previous counter subscription is released, the first two counters are subscribed for counter
 * and field quotes, and the row is redrawn. Width changes re-run updateUi, and refresh asks the
 * view model to fetch again, which leads to the next emission. The counter subscription is also
 * released when the owner is destroyed.
 */
package com.melritec.market.mvp.ui.widget.fictitiousAssets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.StocksFieldsRequestSecurityBean
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.recycler.addItemDivider
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewFictitousAssetsListBinding
import com.melritec.market.mvp.ui.adapter.FictitiousAssetsAdapter
import com.melritec.market.mvvm.entity.FictitiousAssetsList
import com.melritec.market.mvvm.viewmodel.FictitiousAssetsViewModel
import skin.support.widget.SkinCompatLinearLayout

class FictitiousAssetsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by initWithVm, so calling refresh before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: FictitiousAssetsViewModel
    private lateinit var lifecycleOwner: LifecycleOwner
    private var binding: MarketViewFictitousAssetsListBinding =
        MarketViewFictitousAssetsListBinding.inflate(
            LayoutInflater.from(context),
            this
        )

    private var assetsList: FictitiousAssetsList? = null
    /**
     * Last measured width, so updateUi runs only when the width really changes rather than on
     * every layout pass.
     */
    private var viewWidth = 0
    /**
     * Created with no data; updateUi fills it with each new list.
     */
    private var adapter = FictitiousAssetsAdapter(null)
    /** The last asset list's counters and their quote subscriber, let go at the next list or when the owner is destroyed. */
    private var subscribedCounters: List<String> = emptyList()
    private var countersSubscriber: QuoteSubscriber2<*>? = null

    init {
        orientation = VERTICAL
    }

    private fun initObserver() {
        viewModel.assetsData().observe(lifecycleOwner, {
            assetsList = it
            val stockList = mutableListOf<StocksFieldsRequestSecurityBean>()
            val counterList = mutableListOf<String>()
            // only the first two assets are subscribed
            assetsList?.list?.let { beans ->
                for (stock in beans) {
                    stockList.add(StocksFieldsRequestSecurityBean(stock.counter_id))
                    counterList.add(stock.counter_id)
                    // Stops after two: a list of five assets subscribes two counters, and a list
                    // of one subscribes one.
                    if (stockList.size == 2) {
                        break
                    }
                }
            }
            // quote field indexes requested for the subscribed assets
            val fieldSet = HashSet<Int>()
            // The set drops duplicates and does not keep the array's order.
            fieldSet.addAll(intArrayOf(1, 2, 4, 7, 13, 19).toList())
            val realtimeFields = fieldSet.toTypedArray()
            // Runs on every emission: the last list's counters are let go and the new list's
            // subscribed. Quote updates redraw the list.
            unsubscribeCounters()
            subscribedCounters = counterList
            countersSubscriber = QuoteDataCenter.getInstance()
                .subscribeCounters(counterList, { }, { adapter.notifyDataSetChanged() })
            QuoteDataCenter.getInstance().subscribeFields(stockList, realtimeFields, true, { adapter.notifyDataSetChanged() }
            )
            updateUi()
        })
        // One destroy observer is added for each initWithVm call.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = unsubscribeCounters()
        })
    }

    private fun unsubscribeCounters() {
        // Does nothing until a subscriber exists, and releases exactly the counters stored with
        // it.
        countersSubscriber?.let { QuoteDataCenter.getInstance().unsubscribe(subscribedCounters, it) }
    }

    private fun updateUi() {
        // A null or empty list hides the whole view.
        if (assetsList == null || assetsList?.list.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // The adapter and layout manager are set again on every visible update, including
            // width changes.
            binding.recyclerview.adapter = adapter
            binding.recyclerview.layoutManager =
                LinearLayoutManager(binding.recyclerview.context, RecyclerView.HORIZONTAL, false)
            binding.recyclerview.setHasFixedSize(true)
            binding.recyclerview.isNestedScrollingEnabled = false
            assetsList?.let {
                // The adapter gets the full list, not only the two subscribed assets.
                adapter.setNewData(it.list)
            }
        }
    }

    private fun onLayoutChanged(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // On the first layout viewWidth is 0, so a width of 360 runs updateUi, while a later
        // layout with width 360 does nothing.
        if (viewWidth != view.width) {
            viewWidth = view.width

            updateUi()
        }
    }


    fun initWithVm(vm: FictitiousAssetsViewModel, lifecycleOwner: LifecycleOwner) {
        this.viewModel = vm
        this.lifecycleOwner = lifecycleOwner
        initObserver()
        binding.recyclerview.let {
            it.addItemDivider(
                8.dpToPx(),
                R.color.transparent,
                false,
                false
            )
        }
        // A new listener is added on each call, so calling initWithVm twice runs updateUi twice
        // per width change.
        addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                    oldBottom ->
            onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    fun refresh() {
        // The result comes back through the observer set up in initObserver.
        viewModel.fetchAssets()
    }
}
