/*
 * Lets the user choose which marker icons appear on watchlist rows, stores each choice through the
 * account service and previews the result on sample stocks. initContentView reads the stored flags
 * into the switches and radio buttons, then attaches listeners. Each listener writes a "YES"/"NO"
 * string, or a "YES|tag", "YES|detail" or "NO|tag" string for the position marker, and redraws the
 * preview. initViews builds the preview adapter and asks for quote fields. The listeners reach the
 * adapter through a safe call, so a callback that runs before the adapter exists changes the
 * stored setting but redraws nothing.
 */
package com.melritec.watchlist.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.melritec.watchlist.export.event.MarkerEvent

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockFollowInfo
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.LayoutWatchlistStockIconBinding
import com.melritec.watchlist.ui.fragment.adapter.StockWatchListAdapter
import com.melritec.watchlist.utils.WatchListManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import callback.ArticleClickListener

import lb.quote.gateway.GetStocksFieldsResponseOuterClass

import org.greenrobot.eventbus.EventBus

import unnamed.setVisible

@Route(path = "/watchlist/stock_icon_setting")
class FollowStockIconsSettingActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * Tracks which position-marker radio button is selected. The position switch reads it to
     * choose between "YES|detail" and "YES|tag".
     */
    private var detailMode: Boolean = false
    /**
     * Stays null until initViews assigns it; every refresh goes through a safe call.
     */
    private var adapter: StockWatchListAdapter? = null
    lateinit var mBinding: LayoutWatchlistStockIconBinding
    private val accountService = ServiceRouter.accountService()

    /**
     * The content view comes from the binding inflated in initContentView, not from a layout id.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun initParams() {
    }

    override fun initContentView() {
        mBinding = LayoutWatchlistStockIconBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The stored flags are applied before any listener is attached, so setting these initial
        // states writes nothing back to the account service.
        val isMarkerOn = accountService.isShowHoldTag()
        val isDetailMode = accountService.isShowHoldDetail()
        setMarkerOn(isMarkerOn)
        setDetailMode(isDetailMode)
        // When the switch is turned off, "NO|tag" is stored. When it is on, the radio choice
        // decides the value: with detail selected, turning it on stores "YES|detail". The
        // MarkerEvent lets other subscribers react to the new position-marker value.
        mBinding.followPosition.getSwitch().setOnCheckedChangeListener { button, isChecked ->
            setMarkerOn(isChecked)
            if (!isChecked) {
                accountService.setPositionMarker("NO|tag")
            } else {
                if (detailMode) {
                    accountService.setPositionMarker("YES|detail")
                } else {
                    accountService.setPositionMarker("YES|tag")
                }
            }
            EventBus.getDefault().post(MarkerEvent("position_marker"))
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }
        // Both radio handlers store a value that always begins with "YES". setDetailMode keeps the
        // two checkboxes opposite to each other.
        mBinding.detailRadioButton.setOnClickListener { v ->
            setDetailMode(true)
            accountService.setPositionMarker("YES|detail")
            EventBus.getDefault().post(MarkerEvent("position_marker"))
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mBinding.tagRadioButton.setOnClickListener { v ->
            setDetailMode(false)
            accountService.setPositionMarker("YES|tag")
            EventBus.getDefault().post(MarkerEvent("position_marker"))
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Each optional row is hidden when its key is missing from the configured list. The
        // followIg row is never hidden by this list.
        val iconSettingList = ConfigManager2.getInstance().getList("watchlist_icondisplay_setting")
        if (!iconSettingList.contains("earnings")) {
            mBinding.followEarnings.visibility = View.GONE
        }
        if (!iconSettingList.contains("exright")) {
            mBinding.followExight.visibility = View.GONE
        }
        if (!iconSettingList.contains("delisting")) {
            mBinding.followDelisting.visibility = View.GONE
        }
        if (!iconSettingList.contains("symbolchange")) {
            mBinding.followSymbolChange.visibility = View.GONE
        }

        // These states are set before the listeners below are attached, so initialising them does
        // not store anything.
        mBinding.followEarnings.switch.isChecked = accountService.isEarningsIconShown()
        mBinding.followIg.switch.isChecked = accountService.isLiveMarkerOn()
        mBinding.followExight.switch.isChecked = accountService.isExRightIconShown()
        mBinding.followSymbolChange.switch.isChecked = accountService.isSymbolChangeIconShown()
        mBinding.followDelisting.switch.isChecked = accountService.isDelistingIconShown()

        // Each icon switch stores "YES" or "NO" and redraws the preview. Unlike the position
        // switch, these handlers post no MarkerEvent.
        mBinding.followIg.getSwitch().setOnCheckedChangeListener { button, isChecked ->
            accountService.setLiveMarker(if (isChecked) "YES" else "NO")
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }

        mBinding.followEarnings.getSwitch().setOnCheckedChangeListener { button, isChecked ->
            accountService.setEarningsMarker(if (isChecked) "YES" else "NO")
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }

        mBinding.followExight.getSwitch().setOnCheckedChangeListener { button, isChecked ->
            accountService.setExRightMarker(if (isChecked) "YES" else "NO")
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }

        mBinding.followSymbolChange.getSwitch().setOnCheckedChangeListener { button, isChecked ->
            accountService.setSymbolChangeMarker(if (isChecked) "YES" else "NO")
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }

        mBinding.followDelisting.getSwitch().setOnCheckedChangeListener { button, isChecked ->
            accountService.setSymbolDelistMarker(if (isChecked) "YES" else "NO")
            adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }

        // Runs after all listeners are attached. It only changes visibility and the stored
        // position value, not any switch state, so no listener fires.
        hideUnsupportedIcons()
    }

    // Hides the position marker settings when watchlist trading is not enabled
    private fun hideUnsupportedIcons() {
        // With the feature off, the stored position marker is also reset to "NO|tag", so the saved
        // value matches the hidden, unreachable controls.
        if (!ConfigManager2.getInstance().isFeatureEnabled("watchlist_trade")) {
            mBinding.followPosition.visibility = View.GONE
            mBinding.rlPosition.visibility = View.GONE
            accountService.setPositionMarker("NO|tag")
        }
    }

    /**
     * Keeps the two checkboxes mutually exclusive. For example, true checks detail and unchecks
     * tag.
     */
    private fun setDetailMode(isChecked: Boolean) {
        detailMode = isChecked
        mBinding.tagRadioButton.getCheckBox().isChecked = !isChecked
        mBinding.detailRadioButton.getCheckBox().isChecked = isChecked
    }

    /**
     * The listener calls this with the value the switch already has, so setting isChecked again
     * leaves the state unchanged. The position options row is shown only while the marker is on,
     * and the divider line only while it is off.
     */
    private fun setMarkerOn(isChecked: Boolean) {
        mBinding.followPosition.getSwitch().isChecked = isChecked
        mBinding.rlPosition.setVisible(isChecked)
        mBinding.followPosition.setLineVisiable(!isChecked)
    }

    override fun initViews() {
        mBinding.titleBar.titleBarTitle.setText(R.string.watchlist_icons_setting)
        // The back button closes the screen.
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { v ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Sample stocks used to preview the icon display
        val markets = arrayListOf<BaseStock>()
        val counterIds = arrayListOf<String>()
        val baseStock = StockFollowInfo().apply { setCounter_id("ST/HK/700") }
        counterIds.add(baseStock.counter_id)
        markets.add(baseStock)
        val baseStock1 = StockFollowInfo().apply { setCounter_id("ST/US/AAPL") }
        counterIds.add(baseStock1.counter_id)
        markets.add(baseStock1)
        val baseStock2 = StockFollowInfo().apply { setCounter_id("ST/US/TSLA") }
        counterIds.add(baseStock2.counter_id)
        markets.add(baseStock2)
        // The preview rows belong to the group with this fixed id, looked up from
        // WatchListManager.
        val group = WatchListManager.getInstance().getGroupById("15640")
        val synchronizer = ScrollSynchronizer()
        adapter = StockWatchListAdapter(group, markets, synchronizer, markets, supportFragmentManager).apply {
            setShowMarkers(true)
        }
        mBinding.recyclerView.adapter = adapter
        // Only network data triggers a redraw. Cache, package data and failures are ignored, so
        // the preview keeps whatever the adapter already shows.
        QuoteDataCenter.getInstance().getStocksFields(counterIds, object : ArticleClickListener<GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse>() {
            override fun onCache(cache: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse?) {}
            override fun onPackageData(packageData: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse?) {}
            override fun onNetData(netData: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse?) {
                adapter?.notifyDataSetChanged()
            }
            override fun onFailed(failMessage: String?, failCode: Int) {}
        })
    }

    /**
     * Rows are redrawn after a skin change so their markers pick up the new theme.
     */
    override fun applySkin() {
        super.applySkin()
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Opens the screen with a plain intent and no extras, which matches initParams reading
         * nothing.
         */
        fun start(context: Context) {
            val intent = Intent(context, FollowStockIconsSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
