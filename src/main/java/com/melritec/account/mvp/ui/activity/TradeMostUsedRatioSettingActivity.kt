/*
 * Lets the user edit, for each market, four most-used ratio values and save them through
 * TradeSettingsManager. initParams fills marketList and a per-market cache of ratio strings, and
 * initViews hands marketList to the adapter, which reads the cache when it binds rows. Each row's
 * four EditTexts write back into that cache through TextWatchers bound to fixed indexes, so the
 * cache tracks what is typed. Pressing save fills empty entries from the default list, checks
 * every market's list against the default list's size after duplicate removal, and only then
 * stores each market and closes.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.ListUtils

class TradeMostUsedRatioSettingActivity : SettingBaseActivity<BasePresenter<*>>() {
    /**
     * Callers open the screen through start; no extras are put on the Intent, so all state comes
     * from TradeSettingsManager in initParams.
     */
    companion object RatioSettingLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, TradeMostUsedRatioSettingActivity::class.java))
        }
    }

    lateinit var mBinding: AccountActivityTradeMostUsedSettingBinding
    /**
     * Keyed by the market strings from marketList; each value is the editable list of ratio
     * strings whose positions 0 to 3 match the four input fields of that market's row.
     */
    var marketRatioCacheMap: HashMap<String, MutableList<String>> = HashMap()
    var marketList: MutableList<String> = mutableListOf()

    /**
     * Returns 0 because the layout comes from view binding in getContentLayoutView instead of a
     * resource id.
     */
    override fun getContentLayoutResId(): Int = 0

    override fun getContentLayoutView(): View {
        mBinding = AccountActivityTradeMostUsedSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {
        marketList = TradeSettingsManager.getInstance().getMarkets()
        marketList.forEach {
            val ratioSaveList: MutableList<String> = TradeSettingsManager.getInstance().getTradeOrderMostUsedRatioTextList(it)
            marketRatioCacheMap[it] = ratioSaveList
        }
    }

    override fun initViews() {
        setBarTitle(R.string.trade_common_positions)
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener {
            // Hiding the keyboard ends the current edit; the cache is already current because the
            // watchers write on every text change.
            KeyboardUtils.hideSoftInput(this@TradeMostUsedRatioSettingActivity)
            // Set when any blank entry was replaced, so one toast is shown after the loop however
            // many fields were blank.
            var needResetDefault = false
            // Empty ratios fall back to the default value at the same position
            marketRatioCacheMap.forEach { (k, v) ->
                v.forEachIndexed { index, str ->
                    if (TextUtils.isEmpty(str)) {
                        v.safeSet(index, TradeSettingsManager.getInstance().getDefaultRatioTextList().safeGet(index))
                        needResetDefault = true
                    }
                }
            }
            if (needResetDefault) {
                ToastUtils.showToast(R.string.trade_most_used_ratio_rest_default_tip)
            }
            var canSave = true
            marketRatioCacheMap.forEach { (k, v) ->
                if (ListUtils.removeDuplicates(v).size != TradeSettingsManager.getInstance().getDefaultRatioTextList().size) {
                    canSave = false
                    return@forEach
                }
            }
            // Nothing is stored for any market unless every market passed, so a failed check
            // leaves the saved settings as they were.
            if (!canSave) {
                return@setTitleBarRightClickListener
            }
            // Each market's list is written under its own key, and the screen closes only after
            // all writes.
            marketRatioCacheMap.forEach { (k, v) ->
                TradeSettingsManager.getInstance().saveTradeOrderMostUsedRatioTextList(k, v)
            }
            finish()
        }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
        // Rows are the market strings; their values are looked up in marketRatioCacheMap at bind
        // time.
        mBinding.recyclerView.adapter = TradeDefaultAdapter(marketList)
    }

    inner class TradeDefaultAdapter(data: MutableList<String>?) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item_market_trade_most_used_ratio, data) {

        /**
         * One filter array, built with bounds 1 and 9999, is shared by all four fields of every
         * row.
         */
        var filters: Array<InputFilter?> = arrayOf(EditTextUtils.NumberRangeInputFilter(1, 9999))

        /**
         * The view's tag remembers the watcher attached here, so a recycled row can drop the
         * previous market's watcher before the new one is added; without this, edits would also
         * land in the list of the market the row showed before.
         */
        fun bindTextWatcher(et: EditText, textWatcher: TextWatcher) {
            if (et.tag is TextWatcher) {
                et.removeTextChangedListener(et.tag as TextWatcher)
            }
            et.addTextChangedListener(textWatcher)
            et.tag = textWatcher
        }

        override fun convert(helper: BaseViewHolder, item: String) {
            item ?: return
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
            // Texts are set while no watcher is attached, so filling the fields does not write
            // back into the cache.
            EditTextUtils.setText(et1, marketRatioCacheMap[item].safeGet(0))
            EditTextUtils.setText(et2, marketRatioCacheMap[item].safeGet(1))
            EditTextUtils.setText(et3, marketRatioCacheMap[item].safeGet(2))
            EditTextUtils.setText(et4, marketRatioCacheMap[item].safeGet(3))
            // Fresh watchers capture this row's market string, so typing updates that market's
            // list at the field's index.
            bindTextWatcher(et1, FirstRatioWatcher(this@TradeMostUsedRatioSettingActivity, item))
            bindTextWatcher(et2, SecondRatioWatcher(this@TradeMostUsedRatioSettingActivity, item))
            bindTextWatcher(et3, ThirdRatioWatcher(this@TradeMostUsedRatioSettingActivity, item))
            bindTextWatcher(et4, FourthRatioWatcher(this@TradeMostUsedRatioSettingActivity, item))
        }

        /**
         * Stores the first field's text at index 0 of the market's cached list after every change;
         * the other three watchers do the same for indexes 1, 2 and 3.
         */
        private inner class FirstRatioWatcher(private val activity: TradeMostUsedRatioSettingActivity,
                                        private val item: String) : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                activity.marketRatioCacheMap[item].safeSet(0, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

        private inner class SecondRatioWatcher(private val activity: TradeMostUsedRatioSettingActivity,
                                         private val item: String) : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                activity.marketRatioCacheMap[item].safeSet(1, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

        private inner class ThirdRatioWatcher(private val activity: TradeMostUsedRatioSettingActivity,
                                        private val item: String) : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                activity.marketRatioCacheMap[item].safeSet(2, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

        private inner class FourthRatioWatcher(private val activity: TradeMostUsedRatioSettingActivity,
                                         private val item: String) : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                activity.marketRatioCacheMap[item].safeSet(3, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
    }
}
