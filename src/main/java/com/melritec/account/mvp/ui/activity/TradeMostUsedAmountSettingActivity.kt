/*
 * Lets the user edit up to four commonly used trade amounts for each market and then save them.
 * initParams copies each market's amount list from TradeSettingsManager into marketAmountCacheMap.
 * The adapter then binds one row per market: four fields show list positions 0 to 3, and their
 * text watchers write edits straight back into that cached list. Nothing reaches the settings
 * store until the title bar's save button runs onSaveClick. The map therefore has to be filled
 * before rows bind, and it is the only state the adapter and the save step share.
 */
package com.melritec.account.mvp.ui.activity

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.R
import com.melritec.account.TradeSettingsManager
import com.melritec.account.databinding.AccountActivityTradeMostUsedSettingBinding
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.safeSet
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.EditTextUtils
import com.melritec.core.uitls.KeyboardUtils

@Route(path = "/mine/tradeMostUsedAmountSetting")
class TradeMostUsedAmountSettingActivity : SettingBaseActivity<BasePresenter<*>>() {

    lateinit var mBinding: AccountActivityTradeMostUsedSettingBinding

    /**
     * Keyed by market. Each value is edited in place by index, so the rows and the save step work
     * on the same list object.
     */
    var marketAmountCacheMap: HashMap<String, List<String>> = HashMap()
    var marketList: List<String> = ArrayList()
    override fun getContentLayoutResId(): Int {
        // No resource id is needed because the content view comes from the binding inflated in
        // getContentLayoutView.
        return 0
    }

    override fun getContentLayoutView(): View {
        // mBinding is assigned only here, and initViews reads it, so this inflation has to happen
        // before the views are set up.
        mBinding = AccountActivityTradeMostUsedSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {
        marketList = TradeSettingsManager.getInstance().getMarkets()
        marketList.forEach {
            // A market listed twice keeps only the list loaded last, and its two rows share that
            // one list.
            val tradeMostUsedAmountList = TradeSettingsManager.getInstance().getTradeOrderMostUsedAmountTextList(it)
            marketAmountCacheMap[it] = tradeMostUsedAmountList
        }
    }

    override fun initViews() {
        setBarTitle(R.string.trade_commonly_used_amount)
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener { onSaveClick(this, it) }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
        // toMutableList hands the adapter a new list, so changes to the adapter's data leave
        // marketList untouched.
        mBinding.recyclerView.adapter = TradeDefaultAdapter(marketList.toMutableList())
    }

    inner class TradeDefaultAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item_market_trade_most_used, data) {
        /**
         * One filter array is built per adapter and shared by all four fields of every row.
         */
        var filters = arrayOf<InputFilter>(EditTextUtils.NumberRangeInputFilter(1, 99999999))
        override fun convert(helper: BaseViewHolder, item1: String) {
            item1 ?: return
            val item = item1
            helper.getView<TextView>(R.id.account_tv_title).text = QuoteUtils.getMarketName(item)
            val et1 = helper.getView<EditText>(R.id.account_et1)
            val et2 = helper.getView<EditText>(R.id.account_et2)
            val et3 = helper.getView<EditText>(R.id.account_et3)
            val et4 = helper.getView<EditText>(R.id.account_et4)
            et1.filters = filters
            et2.filters = filters
            et3.filters = filters
            et4.filters = filters
            // Watchers left from an earlier binding are detached before the texts are set.
            listOf(et1, et2, et3, et4).forEach {
                if (it.tag is TextWatcher) it.removeTextChangedListener(it.tag as TextWatcher)
            }
            // These texts are set only after the old watchers are removed. Otherwise a recycled
            // row's watcher, still tied to its previous market, would copy this market's values
            // into that market's list.
            EditTextUtils.setText(et1, marketAmountCacheMap[item].safeGet(0))
            EditTextUtils.setText(et2, marketAmountCacheMap[item].safeGet(1))
            EditTextUtils.setText(et3, marketAmountCacheMap[item].safeGet(2))
            EditTextUtils.setText(et4, marketAmountCacheMap[item].safeGet(3))
            // Each watcher captures item and a fixed index, so typing 500 into the third field of
            // market X stores "500" at position 2 of X's cached list.
            bindTextWatcher(et1, object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    marketAmountCacheMap[item].safeSet(0, s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            bindTextWatcher(et2, object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    marketAmountCacheMap[item].safeSet(1, s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            bindTextWatcher(et3, object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    marketAmountCacheMap[item].safeSet(2, s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            bindTextWatcher(et4, object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    marketAmountCacheMap[item].safeSet(3, s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        // Replaces the watcher kept in the view's tag so recycled rows don't stack listeners
        fun bindTextWatcher(et: EditText, textWatcher: TextWatcher) {
            if (et.tag is TextWatcher) {
                et.removeTextChangedListener(et.tag as TextWatcher)
            }
            et.addTextChangedListener(textWatcher)
            // The tag holds the current watcher so that the next bind or convert call can find it
            // and remove it. Storing anything else in these fields' tags would break that lookup.
            et.tag = textWatcher
        }
    }

    private fun onSaveClick(activity: TradeMostUsedAmountSettingActivity, view: View) {
        KeyboardUtils.hideSoftInput(activity)

        // Every market in the map is written back, edited or not, using the field strings as
        // typed.
        for ((key, value) in marketAmountCacheMap.entries) {
            TradeSettingsManager.getInstance().setTradeOrderMostUsedAmountTextList(key, value)
        }

        // The activity finishes only after the loop has written every market.
        activity.finish()
    }

}
