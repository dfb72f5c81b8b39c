/*
 * Lets the user pick a default order type, limit ("LO") or market ("MO"), for each market returned
 * by TradeSettingsManager, with one list row per market. The activity and its adapter share one
 * tempDataMap: binding a row seeds the map with that market's stored default, and tapping an item
 * overwrites the entry. Nothing is persisted until the title bar's save button is tapped. Then
 * every entry in the map is written through setDefaultOrderType and the page closes.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.R
import com.melritec.account.TradeSettingsManager
import com.melritec.account.databinding.AccountActivityTradeOrderTypeDefaultSettingBinding
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TradeOrderTypeDefaultSettingActivity : SettingBaseActivity<BasePresenter<*>>()  {
    lateinit var mBinding: AccountActivityTradeOrderTypeDefaultSettingBinding

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TradeOrderTypeDefaultSettingActivity::class.java))
        }
    }

    /**
     * Pending choices keyed by market code, with values "LO" or "MO"; the adapter gets this same
     * instance, so its writes are what saveSettings later persists, and only markets whose rows
     * have been bound at least once appear here.
     */
    var tempDataMap: HashMap<String, String> = HashMap()

    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        mBinding = AccountActivityTradeOrderTypeDefaultSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {

    }

    override fun initViews() {
        setBarTitle(R.string.trade_default_order_type)
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener { v ->
            saveSettings(v)
        }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
        // The market list and the shared pending map are handed to the adapter, which fills the
        // map as rows bind.
        mBinding.recyclerView.adapter = TradeOrderTypeDefaultAdapter(TradeSettingsManager.getInstance().getMarkets(), tempDataMap)
    }

    @SensorsDataInstrumented
    private fun saveSettings(view: View) {
        // Every entry is written, unchanged ones included, because binding already put each shown
        // market's current default into the map.
        for ((key, value) in tempDataMap) {
            TradeSettingsManager.getInstance().setDefaultOrderType(key, value)
        }
        // Stored values are written before finish(), so the page closing never skips the save.
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    class TradeOrderTypeDefaultAdapter(data: MutableList<String>?, tempDataMap: HashMap<String, String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item_trade_order_type_default_setting, data) {
        var tempDataMap: HashMap<String, String> = tempDataMap

        override fun convert(helper: BaseViewHolder, market: String) {
            if (market == null) {
                return
            }
            val tvName = helper.getView<TextView>(R.id.tv_title)
            tvName.text = QuoteUtils.getMarketName(market)

            // Each row has two choice items, LO and MO, which behave as a radio pair through
            // updateSelection.
            val itemLO = helper.getView<CommonListItemView>(R.id.item_LO)
            val itemMO = helper.getView<CommonListItemView>(R.id.item_MO)

            itemLO.setOnClickListener { view ->
                updateSelection(market, tempDataMap, itemLO, itemMO, "LO")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            itemMO.setOnClickListener { view ->
                updateSelection(market, tempDataMap, itemLO, itemMO, "MO")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            // Reflects the stored default in the checkboxes and records it in the pending map, so
            // a save with no taps writes back the current values.
            updateSelection(market, tempDataMap, itemLO, itemMO, TradeSettingsManager.getInstance().getDefaultOrderType(market))
            // Visibility is decided per market on every bind, because recycled rows may come from
            // a market with different support.
            if (!QuoteUtils.isOrderTypeSupported(market, "MO")) {
                itemMO.visibility = View.GONE
            } else {
                itemMO.visibility = View.VISIBLE
            }
            if ((!QuoteUtils.isOrderTypeSupported(market, "LO")) && (!QuoteUtils.isOrderTypeSupported(market, "ELO")) && (!QuoteUtils.isOrderTypeSupported(market, "ALO"))) {
                // 如果不支持 LO ELO ALO 均隐藏 LO
                itemLO.visibility = View.GONE
            } else {
                itemLO.visibility = View.VISIBLE
            }
        }

        /**
         * Any value other than "MO" is treated as LO, so an unknown stored type shows and records
         * LO. The checked item is disabled so tapping it again does nothing, and the other stays
         * enabled so it can be picked. For example, "MO" gives MO checked and disabled, LO
         * unchecked and enabled, and map[market] = "MO".
         */
        private fun updateSelection(market: String, tempDataMap: HashMap<String, String>, itemLO: CommonListItemView, itemMO: CommonListItemView, defaultType: String) {
            if ("MO" == defaultType) {
                itemMO.checkBox.isChecked = true
                itemLO.checkBox.isChecked = false
                itemMO.isEnabled = false
                itemLO.isEnabled = true
                tempDataMap.put(market, "MO")
            } else {
                itemMO.checkBox.isChecked = false
                itemLO.checkBox.isChecked = true
                itemMO.isEnabled = true
                itemLO.isEnabled = false
                tempDataMap.put(market, "LO")
            }
        }
    }
}
