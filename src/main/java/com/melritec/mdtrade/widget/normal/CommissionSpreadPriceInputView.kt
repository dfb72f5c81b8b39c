/*
 * Edits the price offset for spread-type deals: the view shows only for spread deal types, puts
 * "-" or "+" before the input by order action, and lets the user either type an offset (depth
 * level 0, shown as MO) or pick one of ten order-book levels from a popup. The chosen level lives
 * in the shared deal info's limit_depth_level. Text edits and popup picks both end in setData,
 * which writes the posted offset to the deal info and the view model and refreshes the place-order
 * button. updateUi must run after any level change so the input and sign are hidden or shown to
 * match.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import appcontext.AppContextHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.GridDealInfoBean
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.KeyboardUtils
import com.melritec.common.utils.PopupUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.utils.InputEmptyUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeGridTriggeringPopViewBinding
import dealtype.DealTypeFormatter
import global.longbridge.libpierui.button.RoundButton
import global.longbridge.libpierui.popup.RelativePopupWindow
import unnamed.setViewVisible

class CommissionSpreadPriceInputView(context: Context?, attrs: AttributeSet?) :
        DealLotSizePriceInputView(context, attrs) {
    /**
     * Shows the sign before the offset; set by setInputBeforeText from the order action.
     */
    var tvBefore: TextView? = null
    var tv_before_select: RoundButton? = null

    override fun inflate(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input_commission_spread_price, this,
                true)
    }

    override fun initViews() {
        super.initViews()

        refreshInfoData(iDealStockInterface.getDealInfo())
        setLotSize(0.001)

        // Views are looked up after super.initViews, and refreshInputLayout at the end runs only
        // once they exist, so the sign and saved offset can be applied.
        tvBefore = findViewById<TextView>(R.id.tv_before_input)
        tv_before_select = findViewById<RoundButton>(R.id.tv_before_select)
        tv_before_select?.setOnClickListener {
            if (iDealStockInterface == null) {
                return@setOnClickListener
            }
            // Entries alternate sell and buy for levels 1 to 5, so the popup's even positions are
            // always sells and odd positions buys, which the row colouring relies on.
            val itemList: List<Int> = arrayListOf(
                    GridDealInfoBean.SELL_1,
                    GridDealInfoBean.BUY_1,
                    GridDealInfoBean.SELL_2,
                    GridDealInfoBean.BUY_2,
                    GridDealInfoBean.SELL_3,
                    GridDealInfoBean.BUY_3,
                    GridDealInfoBean.SELL_4,
                    GridDealInfoBean.BUY_4,
                    GridDealInfoBean.SELL_5,
                    GridDealInfoBean.BUY_5
            )

            // The callback index is a position in itemList and maps straight back to its level; a
            // null index stores 0, the typed-offset mode.
            showListPopupWindow(tv_before_select!!, itemList, iDealStockInterface.getDealInfo().limit_depth_level) { index, _ ->
                val dealInfoBean = iDealStockInterface.getDealInfo()
                // A null index means the "MO" option was chosen
                dealInfoBean.limit_depth_level = if (index != null) itemList[index] else 0
                // updateUi comes before setData because getPostValue reads the new level; picking
                // a book level therefore clears limitOffset to null.
                updateUi()
                setData()
                return@showListPopupWindow
            }
        }
        // Every edit is pushed at once, so the deal info always holds the current text.
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setData()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        refreshInputLayout(true)
    }

    /**
     * A zero offset is accepted as input.
     */
    override fun inputNotAllowZero() = false

    /**
     * A manual deal-type change passes false, an automatic one true.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshInputLayout(!isChangeByManual)
    }

    /**
     * Warns when the typed value exceeds the commission price by 0.1 or more; e.g. 10.15 against
     * 10.00 gives 0.15 and shows the tip, 10.05 does not. Non-positive values or a missing
     * commission price show nothing.
     */
    override fun onTextValueChanged(value: String) {
        if (NumberUtils.parseDouble(value) <= 0) {
            return
        }
        val stockModel = iDealStockInterface?.getDealViewModel() ?: return
        val commissionsTxt = stockModel.getCommissionsPrice()
        if (NumberUtils.parseDouble(commissionsTxt) <= 0) {
            return
        }
        val differ: Double = NumberUtils.subtract(value,
                commissionsTxt)
        //差价
        if (differ >= 0.1) { //差价大于等于0.1
            KeyboardUtils.showTip(etInput, context.getString(R.string.price_diff_tip), 1, true,
                    -DensityUtils.dp2px(70f), false)
        }
    }

    /**
     * Non-spread deal types hide the view and return before the sign or value is touched. An
     * orderAction of 2 gets "-", any other value "+". A stored limitOffset is put back into the
     * input.
     */
    override fun refreshInputLayout(refreshAll: Boolean?) {
        iDealStockInterface?.run {
            val dealInfoBean: DealInfoBean = getDealInfo()
            if (!DealTypeFormatter.isSpreadDealType(dealInfoBean.dealType)) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE

            if (2 == dealInfoBean.orderAction) {
                setInputBeforeText("-")
            } else {
                setInputBeforeText("+")
            }
            updateUi()
            if (!TextUtils.isEmpty(dealInfoBean.limitOffset)) {
                this@CommissionSpreadPriceInputView.setValue(dealInfoBean.limitOffset)
            }
        }
    }

    /**
     * Only the typed-offset mode can count as empty; with a book level chosen this reports false.
     */
    fun getEditEmpty(): Boolean {
        return if (iDealStockInterface != null && iDealStockInterface.getDealInfo().limit_depth_level == 0) {
            InputEmptyUtils.isInputEmpty(this@CommissionSpreadPriceInputView)
        } else false
    }

    fun setInputBeforeText(text: String?) {
        tvBefore?.text = text
    }

    /**
     * A new counter only re-evaluates visibility, sign and saved offset.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshInputLayout(true)
    }

    /**
     * The same posted value goes to the deal info and the view model, with the button refresh
     * between the two writes.
     */
    fun setData() {
        if (iDealStockInterface == null) {
            return
        }
        val model = iDealStockInterface.getDealViewModel() ?: return
        val dealInfoBean = iDealStockInterface.getDealInfo()
        if (dealInfoBean == null) {
            return
        }
        dealInfoBean.limitOffset = getPostValue()
        mWatcher?.refreshPlaceOrderBtn()
        model.updateLimitOffset(getPostValue())
    }

    /**
     * Non-null only when the view is visible and the level is 0, so a chosen book level always
     * posts no offset.
     */
    fun getPostValue(): String? {
        if (visibility != View.VISIBLE) {
            return null
        }
        return if (iDealStockInterface != null && iDealStockInterface.getDealInfo().limit_depth_level == 0) {
            valueStr
        } else null
    }

    /**
     * Level 0 shows the sign and input and labels the button MO; any other level hides both and
     * labels the button with that level's text.
     */
    fun updateUi() {
        iDealStockInterface?.run {
            val limitTriggeringPriceType = getDealInfo().limit_depth_level
            if (limitTriggeringPriceType == 0) {
                tvBefore?.visibility = View.VISIBLE
                etInput.visibility = View.VISIBLE
                tv_before_select?.text = AppContextHolder.getApplication().getString(R.string.common_order_mo)
            } else {
                tvBefore?.visibility = View.GONE
                etInput.visibility = View.GONE
                tv_before_select?.text = GridDealInfoBean.getTriggeringPriceTypeStr(limitTriggeringPriceType, null)
            }
        }
    }

    /**
     * Builds the level popup: the MO row is checked when the current level is 0, and a list row is
     * checked when its level equals the current one.
     */
    private fun showListPopupWindow(
            anchorView: View,
            itemList: List<Int>,
            limit_depth_level: Int,
            callBack: (index: Int?, value: String?) -> Unit
    ) {
        val accountService = ServiceRouter.instance.accountService()
        //先构造binding在转换view
        val binding = TradeGridTriggeringPopViewBinding.bind(LayoutInflater.from(anchorView.context).inflate(
                R.layout.trade_grid_triggering_pop_view, null, false))

        binding.ctvMo.setText(getContext().getString(R.string.common_mo))
        binding.ctvMo.setChecked(limit_depth_level == 0)
        setViewVisible(binding.topView, false)
        setViewVisible(binding.bottomView, false)
        val adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.market_view_popup_long_term_item, itemList.toMutableList()) {
            override fun convert(helper: BaseViewHolder, item: Int) {
                val ctvCt = helper.getView<CheckedTextView>(R.id.ctv_ct)
                var checked = false
                setViewVisible(helper.getView(R.id.view_line), true)
                if (null != item && limit_depth_level == item) {
                    checked = true
                }
                // Even rows (sells) use the rise colour and odd rows (buys) the fall colour.
                if (helper.layoutPosition % 2 == 0) {
                    ctvCt.setTextColor(accountService.getRiseColor())
                } else {
                    ctvCt.setTextColor(accountService.getFallColor())
                }
                ctvCt.minWidth = dpToPx(90).toInt()
                ctvCt.isChecked = checked
                ctvCt.paint.isFakeBoldText = checked
                ctvCt.text = GridDealInfoBean.getTriggeringPriceTypeStr(item, null)
            }
        }
        adapter.addChildClickViewIds(R.id.ctv_ct)
        binding.rvList.adapter = adapter
        val popupWindow: RelativePopupWindow? = PopupUtils.showPopup(anchorView, binding.popupContent)
        // The popup is dismissed before the callback, which gets the clicked position as the
        // index.
        adapter.setOnItemChildClickListener { _, _, position ->
            popupWindow?.dismiss()
            callBack.invoke(position, null)
        }
        // Choosing MO passes a null index, which the caller turns into level 0.
        binding.ctvMo.setOnClickListener {
            popupWindow?.dismiss()
            callBack.invoke(null, GridDealInfoBean.GMO)
        }
    }
}
