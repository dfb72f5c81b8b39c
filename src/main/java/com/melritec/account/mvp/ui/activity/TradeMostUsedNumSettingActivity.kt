/*
 * Lets the user edit four commonly used order quantities for each market and then save them.
 * initParams loads the market list and each market's text list from TradeSettingsManager into
 * marketNumCacheMap. The adapter shows one row per market, with four EditTexts whose watchers
 * write each edit back into that market's cached list. onSaveClick writes every cached list back
 * to the manager and closes the screen, so edits live only in the map until then. The adapter
 * built in initViews reads marketList and the map, so initParams must fill them first.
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

//常用数量设置
@Route(path = "/mine/tradeMostUsedNumSetting")
class TradeMostUsedNumSettingActivity : SettingBaseActivity<BasePresenter<*>>() {
    lateinit var mBinding: AccountActivityTradeMostUsedSettingBinding
    /**
     * Keyed by market code, with fields 0 to 3 of a row mapping to list indexes 0 to 3. Watchers
     * change entries through safeSet, and onSaveClick persists whatever the map holds.
     */
    var marketNumCacheMap: HashMap<String, List<String>> = hashMapOf()
    var marketList: List<String> = mutableListOf()

    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        // mBinding is lateinit and is read in initViews for the recycler view, so this inflation
        // must happen before initViews.
        mBinding = AccountActivityTradeMostUsedSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {
        marketList = TradeSettingsManager.getInstance().getMarkets()
        marketList.forEach {
            // One entry per market. A market code listed twice ends with the list from its last
            // read.
            marketNumCacheMap[it] = TradeSettingsManager.getInstance().getTradeOrderMostUsedNumTextList(it)
        }
    }

    override fun initViews() {
        setBarTitle(R.string.trade_number_of_commonly_used)
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener { onSaveClick(it) }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
        // The adapter gets its own mutable copy, so changes to its data leave marketList
        // untouched.
        mBinding.recyclerView.adapter = TradeDefaultAdapter(marketList.toMutableList())
    }

    private fun onSaveClick(view: View) {
        // afterTextChanged runs on every keystroke, so the map already holds the focused field's
        // latest text before the lists are written.
        KeyboardUtils.hideKeyboard(this)
        // Every market in the map is written back, including rows the user never touched.
        marketNumCacheMap.forEach {
            TradeSettingsManager.getInstance().setTradeOrderMostUsedNumTextList(it.key, it.value)
        }
        finish()
    }

    inner class TradeDefaultAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item_market_trade_most_used, data) {
        /**
         * A single filters array instance is shared by all four fields of every row.
         */
        var filters = arrayOf<InputFilter>(EditTextUtils.NumberRangeInputFilter(1, 99999999))

        // Replaces the watcher previously stored in the tag so recycled views don't keep stale listeners
        fun bindTextWatcher(et: EditText, textWatcher: TextWatcher) {
            // The tag is the only place the current watcher is kept. A field whose tag holds
            // anything else just gains the new watcher.
            if (et.tag is TextWatcher) {
                et.removeTextChangedListener(et.tag as TextWatcher)
            }
            et.addTextChangedListener(textWatcher)
            et.tag = textWatcher
        }

        override fun convert(helper: BaseViewHolder, item: String) {
            if (item == null) {
                return
            }
            helper.getView<TextView>(R.id.account_tv_title).text = QuoteUtils.getMarketName(item)
            val e1 = helper.getView<EditText>(R.id.account_et1)
            val e2 = helper.getView<EditText>(R.id.account_et2)
            val e3 = helper.getView<EditText>(R.id.account_et3)
            val e4 = helper.getView<EditText>(R.id.account_et4)
            e1.filters = filters
            e2.filters = filters
            e3.filters = filters
            e4.filters = filters
            // The watchers from the row's previous binding are dropped first, and each field is
            // filled before its new watcher is bound, so filling it writes back into no cache.
            (e1.tag as? TextWatcher)?.let { e1.removeTextChangedListener(it) }
            (e2.tag as? TextWatcher)?.let { e2.removeTextChangedListener(it) }
            (e3.tag as? TextWatcher)?.let { e3.removeTextChangedListener(it) }
            (e4.tag as? TextWatcher)?.let { e4.removeTextChangedListener(it) }
            // Filling happens while no watcher is attached, so loading market B's values into a
            // row recycled from market A writes nothing into either market's list.
            EditTextUtils.setText(e1, marketNumCacheMap[item].safeGet(0))
            EditTextUtils.setText(e2, marketNumCacheMap[item].safeGet(1))
            EditTextUtils.setText(e3, marketNumCacheMap[item].safeGet(2))
            EditTextUtils.setText(e4, marketNumCacheMap[item].safeGet(3))
            bindTextWatcher(e1, object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // The watcher captures item, so edits go to the market this row was bound to.
                    // When the row is rebound, this watcher is removed, so it cannot write into
                    // the old market's list.
                    marketNumCacheMap[item].safeSet(0, s.toString())
                }
            })
            bindTextWatcher(e2, object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    marketNumCacheMap[item].safeSet(1, s.toString())
                }
            })
            bindTextWatcher(e3, object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    marketNumCacheMap[item].safeSet(2, s.toString())
                }
            })
            bindTextWatcher(e4, object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Index 3 holds the fourth quantity, matching safeGet(3) used when filling e4.
                    marketNumCacheMap[item].safeSet(3, s.toString())
                }
            })
        }
    }
}
