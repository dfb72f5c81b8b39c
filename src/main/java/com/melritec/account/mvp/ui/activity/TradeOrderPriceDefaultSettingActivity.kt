/*
 * Lets the user pick, per market, the default price used to fill new trade orders: market price,
 * buy-one or sell-one. initViews gives the market list and the activity's tempDataMap to the
 * adapter. The adapter fills that same map as rows bind and as options are tapped. Nothing is
 * stored until the title-bar save action copies each map entry into TradeSettingsManager and
 * finishes, so leaving any other way drops the pending choices.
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
import com.melritec.account.databinding.AccountActivityTradeOrderPriceDefaultSettingBinding
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils

class TradeOrderPriceDefaultSettingActivity : SettingBaseActivity<BasePresenter<*>>() {
    lateinit var mBinding: AccountActivityTradeOrderPriceDefaultSettingBinding
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TradeOrderPriceDefaultSettingActivity::class.java))
        }
    }

    /**
     * Pending choices keyed by market string, with values 2, 3 or 4. The adapter receives this
     * same instance, so its writes are exactly what the save action reads.
     */
    var tempDataMap: HashMap<String, Int> = HashMap()
    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        // mBinding is assigned only here, so initViews reads it only after this method has run;
        // before that the lateinit access throws.
        mBinding = AccountActivityTradeOrderPriceDefaultSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {
    }

    override fun initViews() {
        setBarTitle(R.string.trade_default_fill_price)
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener {
            // Every pending entry is written, even one that still equals the stored value.
            tempDataMap.entries.forEach {
                TradeSettingsManager.getInstance()
                    .setDefaultOrderPriceType(it.key, it.value)
            }
            finish()
        }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
        // getMarkets sets the row order. The map is passed by reference, not copied, which is what
        // links row taps to the save action.
        mBinding.recyclerView.adapter = TradeOrderTypeDefaultAdapter(TradeSettingsManager.getInstance().getMarkets(), tempDataMap)
    }


    /**
     * Each row is one market string with three CommonListItemView options. The selection lives in
     * tempDataMap, not in the views, so a recycled holder is redrawn from the map when it binds
     * again.
     */
    class TradeOrderTypeDefaultAdapter(data: MutableList<String>?, tempDataMap: HashMap<String, Int>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item_trade_order_price_default_setting, data) {

        var tempDataMap: HashMap<String, Int> = tempDataMap;


        override fun convert(helper: BaseViewHolder, market: String) {
            market ?: return

            helper.getView<TextView>(R.id.tv_title).text = QuoteUtils.getMarketName(market)

            val itemMarket = helper.getView<CommonListItemView>(R.id.item_market)
            val itemBuyOne = helper.getView<CommonListItemView>(R.id.item_buy_one)
            val itemSellOne = helper.getView<CommonListItemView>(R.id.item_sell_one)
            // Listeners are set again on every bind so each closure captures this row's market and
            // views. One tap rewrites all three options and the pending value together.
            itemMarket.setOnClickListener {
                updateItemStates(market, tempDataMap, itemMarket, itemBuyOne, itemSellOne, 2)
            }
            itemBuyOne.setOnClickListener {
                updateItemStates(market, tempDataMap, itemMarket, itemBuyOne, itemSellOne, 3)
            }
            itemSellOne.setOnClickListener {
                updateItemStates(market, tempDataMap, itemMarket, itemBuyOne, itemSellOne, 4)
            }
            // Seeds the checkboxes and the map from the stored setting, unless the map already
            // holds a selection for this market. A market counts as
            // visited, and will be saved, as soon as its row binds.
            updateItemStates(market, tempDataMap, itemMarket, itemBuyOne, itemSellOne, tempDataMap[market] ?: TradeSettingsManager.getInstance()
                .getDefaultOrderPriceType(market))
        }

        // 3 = buy one, 4 = sell one, anything else (including null) = market price (stored as 2)
        private fun updateItemStates(market: String, tempDataMap: HashMap<String, Int>, itemMarket: CommonListItemView, itemBuyOne: CommonListItemView, itemSellOne: CommonListItemView, defaultType: Int?) {

            // Exactly one option ends checked and disabled, and the other two end unchecked and
            // enabled, so the current choice cannot be tapped again. Example: a stored value of 7
            // falls to the else branch, so the map records 2 and saving writes 2 for that market.
            if (3 == defaultType) {
                itemMarket.checkBox.isChecked = false
                itemBuyOne.checkBox.isChecked = true
                itemSellOne.checkBox.isChecked = false
                itemMarket.isEnabled = true
                itemBuyOne.isEnabled = false
                itemSellOne.isEnabled = true
                tempDataMap[market] = 3
            } else if (4 == defaultType) {
                itemMarket.checkBox.isChecked = false
                itemBuyOne.checkBox.isChecked = false
                itemSellOne.checkBox.isChecked = true
                itemMarket.isEnabled = true
                itemBuyOne.isEnabled = true
                itemSellOne.isEnabled = false
                tempDataMap[market] = 4
            } else {
                itemMarket.checkBox.isChecked = true
                itemBuyOne.checkBox.isChecked = false
                itemSellOne.checkBox.isChecked = false
                itemMarket.isEnabled = false
                itemBuyOne.isEnabled = true
                itemSellOne.isEnabled = true
                tempDataMap[market] = 2
            }
        }
    }

}
