/*
 * Hosts the IPO market list on a screen opened by route, handing the injected market and tab
 * values to the fragment it shows. initViews pads the title bar by the status bar height and
 * applies window insets to the root view. It then swaps a MarketIPOFragment into the content
 * container and makes the title bar's left button close the screen.
 */
package com.melritec.market.mvp.ui.activity.market

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.mvp.BaseView
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.MarketIPOFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.JvmField

@Route(path = "/market/ipo")
class NewStockDetailActivity : FBaseActivity<BasePresenter<BaseView>>() {

    @JvmField
    @Autowired(name = "tab")
    var mRouteTab: String? = ""

    @JvmField
    @Autowired(name = "market")
    var mMarket: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_new_stock_detail

    override fun initParams() {}

    override fun initViews() {
        val customTitleBar = findViewById<CustomTitleBar>(R.id.custom_title_bar)!!
        // Top padding equals the status bar height, so the title bar's content starts below the
        // status bar.
        customTitleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
        SystemUiUtils.applyWindowInsets(findViewById<View>(R.id.ll_root), true)
        supportFragmentManager?.run {
            beginTransaction()?.run {
                // Uses the router-injected values, so injection must already have run when
                // initViews is called.
                replace(R.id.ll_content, MarketIPOFragment.newInstance(mMarket, mRouteTab))
                commit()
            }
        }
        customTitleBar.findViewById<View>(R.id.title_bar_left_btn)
            ?.setOnClickListener {
                onCloseClick(it)
            }
    }

    override fun setFitsSystemWindows() {

    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View?) {
        finish()
    }

}
