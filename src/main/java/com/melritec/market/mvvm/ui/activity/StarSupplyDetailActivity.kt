/*
 * Shows the supply chain detail for one counter id. initParams fetches a SupplyDetailViewModel
 * through getActivityViewModel, gives it the id, and observes its title LiveData into the title
 * bar. initViews places a single StarSupplyDetailFragment in fl_content and wires the title bar's
 * right button to that fragment's screenshot sharing.
 */
package com.melritec.market.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.databinding.ActivitySupplyDetailBinding
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Route(path = "/market/supply_star_detail")
class StarSupplyDetailActivity : MBaseActivity<ActivitySupplyDetailBinding>() {
    /**
     * Defaults to an empty string, and that value reaches the ViewModel and fragment when no
     * counter_id was passed.
     */
    @JvmField
    @Autowired(name = "counter_id")
    var mCounterId: String = ""
    private var viewModel: SupplyDetailViewModel? = null
    private var fragment: StarSupplyDetailFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_supply_detail

    override fun getSensorPageName(): String = "lb_stock_supply_chain_detail"

    override fun initDataBinding() {
        mBinding.viewModel = viewModel
    }

    /**
     * The ViewModel must exist and hold the counter id before loadData subscribes to its title.
     */
    override fun initParams() {
        viewModel = getActivityViewModel(SupplyDetailViewModel::class.java)
        viewModel?.setCounterId(mCounterId)
        loadData()
    }

    override fun initViews() {

        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            onRightButtonClick(it)
        }
        showDetailFragment()
    }

    @SensorsDataInstrumented
    private fun onRightButtonClick(view: View) {
        // Does nothing when no detail fragment is present.
        fragment?.shareScreenshot()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun loadData() {
        viewModel?.titleData()?.observe(this) { title ->
            updateTitle(title)
        }
    }

    /**
     * A null or empty title shows the common placeholder text instead.
     */
    private fun updateTitle(title: String?) {
        mBinding.titleBar.titleBarTitle.text = if (TextUtils.isEmpty(title)) {
            getString(R.string.common_text_placeholder)
        } else {
            title
        }
    }

    /**
     * An existing fragment under this tag, such as one restored by the fragment manager, is reused
     * rather than added again. The as? cast leaves fragment null if the tag belongs to another
     * type.
     */
    private fun showDetailFragment() {
        val fragmentManager = supportFragmentManager
        val start: Fragment? = fragmentManager.findFragmentByTag("StarSupplyDetailActivity")
        if (start != null) {
            fragment = start as? StarSupplyDetailFragment
            return
        }
        val detailFragment = StarSupplyDetailFragment.newInstance(mCounterId)
        val trans = fragmentManager.beginTransaction()
        trans.replace(R.id.fl_content, detailFragment, "StarSupplyDetailActivity")
        // commitAllowingStateLoss commits even after state has been saved, at the cost that this
        // change may be missing from restored state.
        trans.commitAllowingStateLoss()
        fragment = detailFragment
    }

    companion object {
        /**
         * Puts counter_id under the same key that the Autowired field is read from.
         */
        fun start(activity: Activity, counterId: String) {
            val intent = Intent(activity, StarSupplyDetailActivity::class.java)
            intent.putExtra("counter_id", counterId)
            activity.startActivity(intent)
        }
    }
}
