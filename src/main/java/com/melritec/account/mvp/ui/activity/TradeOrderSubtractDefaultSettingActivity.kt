/*
 * Lets the user choose, per market, a default order step size from the options 1, 2 and 5. The
 * adapter shares the activity's tempDataMap and records each market's value when its row binds and
 * again when an option is tapped. The title-bar save action writes every recorded entry to
 * TradeSettingsManager before finishing. Closing the screen without saving leaves the stored
 * settings unchanged.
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
import com.melritec.account.databinding.AccountActivityTradeOrderSubtractDefaultSettingBinding
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils

class TradeOrderSubtractDefaultSettingActivity : SettingBaseActivity<BasePresenter<*>>() {
    lateinit var mBinding : AccountActivityTradeOrderSubtractDefaultSettingBinding
    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    TradeOrderSubtractDefaultSettingActivity::class.java
                )
            )
        }
    }
                                                                                                                           /**
                                                                                                                            * Holds the value to save per market. Only the
                                                                                                                            * adapter fills it, so a market whose row never
                                                                                                                            * bound is not written on save.
                                                                                                                            */
                                                                                                                           var tempDataMap: HashMap<String, Int> = HashMap()
    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        mBinding =  AccountActivityTradeOrderSubtractDefaultSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {
    }

    override fun initViews() {
        setBarTitle(getString(R.string.trade_step_size))
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener {
            // Each entry is written, including ones still equal to their stored value.
            tempDataMap.entries.forEach {
                TradeSettingsManager.getInstance().setDefaultSubtractType(it.key,it.value);
            }
            finish()
        }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
        // The adapter keeps this same map instance, so its entries are what the save action
        // iterates.
        mBinding.recyclerView.adapter = TradeOrderSubtractDefaultAdapter(TradeSettingsManager.getInstance().getMarkets(), tempDataMap)
    }


    class TradeOrderSubtractDefaultAdapter(data: MutableList<String>?, tempDataMap: HashMap<String, Int>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item_trade_order_subtract_default_setting, data) {

        var tempDataMap: HashMap<String, Int> = tempDataMap;


        override fun convert(helper: BaseViewHolder, market: String) {
            market?:return

            helper.getView<TextView>(R.id.tv_title).text = QuoteUtils.getMarketName(market)

            val item1 = helper.getView<CommonListItemView>(R.id.item_1)
            val item2 = helper.getView<CommonListItemView>(R.id.item_2)
            val item5 = helper.getView<CommonListItemView>(R.id.item_5)
            // Each listener passes the number that matches its view id: 1, 2 or 5.
            item1.setOnClickListener { updateItemStates(market, tempDataMap, item1, item2, item5, 1)}
            item2.setOnClickListener { updateItemStates(market, tempDataMap, item1, item2, item5, 2) }
            item5.setOnClickListener { updateItemStates(market, tempDataMap, item1, item2, item5, 5) }
            // Seeding always reads the stored setting and never tempDataMap. When a row that
            // scrolled away binds again, its checkboxes and its map entry go back to the saved
            // value, and an unsaved tap on that row is lost.
            updateItemStates(market,tempDataMap,item1, item2, item5,TradeSettingsManager.getInstance().getDefaultSubtractType(market))
        }

        // Checks and disables the selected step option, then records the choice
        private fun updateItemStates(market: String, tempDataMap: HashMap<String, Int>,item1: CommonListItemView, item2: CommonListItemView, item5: CommonListItemView, defaultType: Int) {
            // Any value other than 1 or 2 checks item5, but the value itself is what gets
            // recorded. A stored 3 shows item5 selected yet saves 3, whereas tapping item5 records
            // 5.
            if(1 == defaultType){
                item1.checkBox.isChecked = true
                item2.checkBox.isChecked = false
                item5.checkBox.isChecked = false
                item1.isEnabled = false
                item2.isEnabled = true
                item5.isEnabled = true
            }else if(2 == defaultType){
                item1.checkBox.isChecked = false
                item2.checkBox.isChecked = true
                item5.checkBox.isChecked = false
                item1.isEnabled = true
                item2.isEnabled = false
                item5.isEnabled = true
            }
            else{
                item1.checkBox.isChecked = false
                item2.checkBox.isChecked = false
                item5.checkBox.isChecked = true
                item1.isEnabled = true
                item2.isEnabled = true
                item5.isEnabled = false
            }
            // This runs after every branch, so binding a row alone already makes that market a
            // pending entry for the save action.
            tempDataMap.put(market,defaultType)
        }
    }

}
