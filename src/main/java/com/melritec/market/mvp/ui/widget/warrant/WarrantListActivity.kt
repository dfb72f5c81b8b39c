/*
 * Shows the warrants for one underlying security, reached by route or by start() with a single
 * counter id that may name either a warrant or an underlying. initParams sorts that id into one of
 * two fields, and initViews relies on that having happened. An underlying id is handed straight to
 * the list view and the underlying view. A warrant id first goes through a warrant-detail request
 * whose result supplies the underlying id. The list view reports back through warrantLoadCallback,
 * which switches between the empty view and the list.
 */
package com.melritec.market.mvp.ui.widget.warrant

import listener.WarrantLoadCallback
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.databinding.ActivityWarrantListBinding
import com.melritec.market.mvp.ui.widget.TipPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import callback.StockDetailCallback
import org.json.JSONObject
import unnamed.bindText

@Route(path = "/stock/warrants_list")
class WarrantListActivity : FBaseActivity<BasePresenter<*>>() {
    companion object {
        private const val SENSOR_PAGE_NAME = "lb_stock_warrants"
        private const val EXTRA_COUNTER_ID = "counter_id"

        /**
         * The same extra carries either kind of id; initParams decides which field it fills.
         */
        fun start(context: Context, counterId: String) {
            val intent = Intent(context, WarrantListActivity::class.java)
            intent.putExtra(EXTRA_COUNTER_ID, counterId)
            context.startActivity(intent)
        }
    }

    lateinit var mBinding: ActivityWarrantListBinding
    /**
     * Empty until set, either from the intent or later from the warrant detail response; initViews
     * branches on whether it is empty.
     */
    private var underlyingCounterId: String = ""
    private var warrantCounterId: String = ""
    private var dataLoaded: Boolean = false
    /**
     * Keeps exactly one of the empty view and the list visible, so an empty result never shows a
     * blank list.
     */
    private val warrantLoadCallback = object : WarrantLoadCallback {
        override fun onShowChanged(isEmpty: Boolean) {
            mBinding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            mBinding.warrantListView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    /**
     * Returns 0 because the content view comes from view binding in initContentView instead of a
     * layout id.
     */
    override fun getLayoutId(): Int = 0

    override fun supportSwipeBack(): Boolean = false

    override fun initContentView() {
        mBinding = ActivityWarrantListBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun getSensorPageName(): String {
        return SENSOR_PAGE_NAME
    }

    override fun getTrackProperties(): JSONObject {
        val properties = JSONObject()
        // Falls back to an empty string when the extra is absent, so the property is always
        // present.
        properties.put(EXTRA_COUNTER_ID, intent.getStringExtra(EXTRA_COUNTER_ID) ?: "")
        return properties
    }

    override fun initParams() {
        intent?.let {
            val counterId = it.getStringExtra(EXTRA_COUNTER_ID) ?: ""
            // For example, if QuoteUtils.isWarrant says the id is a warrant, it goes to
            // warrantCounterId and underlyingCounterId stays empty. Otherwise the reverse happens.
            if (QuoteUtils.isWarrant(counterId)) {
                warrantCounterId = counterId
            } else {
                underlyingCounterId = counterId
            }
        }
    }

    override fun initViews() {
        mBinding.titleBar.titleBarTitle.setText(R.string.warrant)
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { onBackClick(it) }

        // The title bar's right button is restyled as a link to the warrant course, with padding,
        // margin, text, colour and click handler set here.
        val textView = mBinding.titleBar.titleBarRightBtn
        textView.bindText(ConfigManager2.getInstance().getConfig("warrant_course"))
        textView.setPadding(12.dp(), 0, 12.dp(), 0)
        // The cast assumes the title bar lays this button out inside a RelativeLayout. Assigning
        // layoutParams back afterwards makes the new end margin take effect.
        val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMarginEnd(8.dp())
        textView.layoutParams = layoutParams
        textView.setText(R.string.market_warrant_course)
        // Despite its name, this holds a colour int, not a drawable.
        val drawable = getColor(R.color.color_blue)
        textView.setTextColor(drawable)
        textView.setOnClickListener { onWarrantCourseClick(it) }

        showAcademyGuide()

        // An empty underlying id means the intent carried a warrant id, or nothing at all, in
        // which case an empty id is requested. The underlying must then be looked up before the
        // list can load.
        if (underlyingCounterId.isNullOrEmpty()) {
            QuoteDataCenter.getInstance().requestWarrantDetail(warrantCounterId, object : StockDetailCallback<WarrantDetail>() {
                // On failure nothing is bound, so the list and underlying views stay without data.
                override fun onFail(failMessage: String?, failCode: Int) {
                    super.onFail(failMessage, failCode)
                }

                override fun onSuccess(netData: WarrantDetail?) {
                    onWarrantDetail(netData)
                }
            })
        } else {
            mBinding.warrantListView.setDataAndCallback(underlyingCounterId, warrantLoadCallback, supportFragmentManager)
            mBinding.underlyingView.setCounterId(underlyingCounterId)
        }
    }

    private fun onWarrantDetail(warrantDetail: WarrantDetail?) {
        // A null detail or missing underlying id becomes an empty string, and the check below then
        // binds nothing.
        underlyingCounterId = warrantDetail?.underlying_counter_id ?: ""
        if (!dataLoaded && underlyingCounterId.isNotEmpty()) {
            mBinding.warrantListView.setDataAndCallback(underlyingCounterId, warrantLoadCallback, supportFragmentManager)
            mBinding.underlyingView.setCounterId(underlyingCounterId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this activity from QuoteDataCenter once it is destroyed.
        QuoteDataCenter.getInstance().removeObserver(this)
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View?) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onWarrantCourseClick(view: View?) {
        // Opens the course route for the "warrants" topic, with this activity as the navigation
        // context.
        ServiceRouter.buildCourseRoute("warrants").navigation(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun showAcademyGuide() {
        // The tip popup anchored to the course button appears only when GuideManager reports this
        // key as shown.
        if (GuideManager.getInstance().isGuideShown("warrants_list_academy_guide")) {
            val tipPopup = TipPopup(this, mBinding.titleBar.titleBarRightBtn)
            tipPopup.setText(R.string.fisrt_show_warrant_tip)
            tipPopup.setDismissCallback { }
            tipPopup.show("V-517")
        }
    }
}
