/*
 * Hosts the screen at the routed arbitrage path. It takes two counter IDs and a stock name as
 * injected extras and passes them in a Bundle to an ArbitrageFragment placed in the container. It
 * shares ArbitrageViewModel with the layout. That view model's header-visibility and title-color
 * LiveData decide which title shows and in what color. Right-button clicks post to the view model,
 * and page start and end are tracked on resume and pause.
 */
package com.melritec.market.mvvm.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityArbitrageBinding
import com.melritec.market.mvvm.ui.fragment.ArbitrageFragment
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel
import kotlin.jvm.JvmField

@Route(path = "/stock/ah/arbitrage/analyze")
class ArbitrageActivity : MBaseActivity<ActivityArbitrageBinding>() {
    @Autowired(name = "aCounterId")
    @JvmField
    var mACounterId: String = ""

    @Autowired(name = "hCounterId")
    @JvmField
    var mHCounterId: String = ""

    @Autowired(name = "stockName")
    @JvmField
    var mStockName: String = ""

    /**
     * Assigned in initDataBinding, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: ArbitrageViewModel

    /**
     * Overridden with no body; status-bar spacing is instead applied by hand in initViews.
     */
    override fun setFitsSystemWindows() {
    }

    /**
     * The keys match the injector's extra names, so the fragment receives the same three values
     * the activity was launched with.
     */
    private fun showArbitrageFragment() {
        val bundle = Bundle()
        bundle.putString("aCounterId", mACounterId)
        bundle.putString("hCounterId", mHCounterId)
        bundle.putString("stockName", mStockName)
        val supportFragmentManager = supportFragmentManager
        // add, not replace, so each call stacks another fragment into fl_container.
        supportFragmentManager.beginTransaction().add(R.id.fl_container,
                ArbitrageFragment.newInstance(bundle)).commit()
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. An identifier of 0 means not
     * found, so the result stays 0 and no offset is applied.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    // Shows either the title bar's title or the content header, depending on the observed visibility
    private fun updateTitleVisibility(integer: Int?) {
        // VISIBLE hides the title bar's title and shows contentView, and GONE does the reverse.
        // Null, INVISIBLE or any other value leaves both unchanged.
        when (integer) {
            View.VISIBLE -> {
                mBinding.titleBar.titleBarTitle.visibility = View.GONE
                mBinding.contentView.visibility = View.VISIBLE
            }
            View.GONE -> {
                mBinding.titleBar.titleBarTitle.visibility = View.VISIBLE
                mBinding.contentView.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun updateTitleTextColor(integer: Int?) {
        // A null color is ignored, so the text keeps its last color.
        if (integer == null) {
            return
        }
        mBinding.titleTextView.setTextColor(integer)
    }

    override fun getPageId(): String {
        return "80019"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_arbitrage
    }

    override fun initDataBinding() {
        model = getActivityViewModel(ArbitrageViewModel::class.java)
        model.getStockName().set(mStockName)
        mBinding.viewModel = model
        // Both observers are bound to this activity's lifecycle, so updates arrive only while it
        // is at least started.
        model.getHeaderVisibility().observe(this, Observer { updateTitleVisibility(it) })
        model.getTitleColor().observe(this, Observer { updateTitleTextColor(it) })
    }

    /**
     * finish() does not stop this method, so it returns right after finish() when the feature
     * flag is off, skipping the layout setup and fragment below.
     */
    override fun initViews() {
        if (!ConfigManager2.getInstance().isFeatureEnabled("market_cn_ah_detail")) {
            finish()
            return
        }
        // The title bar and contentView each get the status-bar height as top margin; for example,
        // a 72 px status bar gives both a 72 px margin. The casts assume a RelativeLayout parent.
        val layoutParams1 = mBinding.titleBar.layoutParams as RelativeLayout.LayoutParams
        layoutParams1.topMargin = getStatusBarHeight()
        mBinding.titleBar.layoutParams = layoutParams1
        SystemUiUtils.fitStatusBar(mBinding.statusBarView, true)

        val layoutParams2 = mBinding.contentView.layoutParams as RelativeLayout.LayoutParams
        layoutParams2.topMargin = getStatusBarHeight()
        mBinding.contentView.layoutParams = layoutParams2

        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            // Setting null still notifies observers, so the event carries no payload; setValue
            // must run on the main thread, as click callbacks do.
            model.getRightButtonEvent().value = null
        }
        mBinding.titleBar.titleBarTitle.text = mStockName
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            model.getRightButtonEvent().value = null
        }
        showArbitrageFragment()
    }

    override fun onPause() {
        super.onPause()
        if (!TextUtils.isEmpty(getPageId())){
            // Ends the page-view period that onResume started under the same page id.
            LbTrackerManager.trackPageEnd(getPageId(),null);
        }
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(getPageId())){
            // Each resume opens a page-view period that the next onPause closes.
            LbTrackerManager.trackPageStart(getPageId(),null);
        }
    }
}
