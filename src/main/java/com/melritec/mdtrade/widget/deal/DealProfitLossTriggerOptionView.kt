/*
 * Shows one trigger-price row of a conditional order: a switch that enables it, an input holding
 * either an absolute price or a percentage offset from the cost price, and two labels for the
 * resulting profit/loss amount and the converted value. Edits to the input, new quantity values
 * from the view model and the first stock-info fetch lead into refreshTriggerState. That method
 * derives triggerPrice, percentValue and difValue and then calls updateDisplay. The percentMode
 * flag, flipped by tapping the converted-value label, decides what the input holds and what the
 * label shows. The type field, set through setTypeUi, picks the direction of every price offset
 * and the switch colours.
 */
package com.melritec.mdtrade.widget.deal

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.manger.PriceManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.toSafeBigDecimal
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.EditTextUtils
import com.melritec.common.utils.FontUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.utils.InputEmptyUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.normal.DealBaseInputView
import com.melritec.mdtrade.widget.normal.DealStockBaseView
import com.melritec.trade.databinding.TradeViewDealProfitLossTriggerOptionBinding
import com.melritec.wealth.util.BlurNumberHelper
import deal.DealStockInterface
import deal.DealWatcher
import java.math.BigDecimal
import java.math.RoundingMode
import skin.support.content.res.SkinCompatResources
import unnamed.setEnabledState
import ui.ViewHelper

/**
 * 委托收益条件单
 */
class DealProfitLossTriggerOptionView(
        context: Context,
        attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {
    /**
     * Inflated and attached to this view at construction; every child widget in this class is
     * reached through it.
     */
    private val binding: TradeViewDealProfitLossTriggerOptionBinding = TradeViewDealProfitLossTriggerOptionBinding.inflate(
            LayoutInflater.from(context), this, true)

    private val accountService: AccountService = ServiceRouter.accountService()

    /**
     * Invoked from the switch listener on each checked change, before the input and labels are
     * enabled or disabled.
     */
    var onEnableChangeCallBack: () -> Unit = {}
    /**
     * Invoked at the end of setDefaultPriceLimit, only after a default price has been written to
     * the input.
     */
    var onDefaultChangeCallBack: () -> Unit = {}

    /**
     * In refreshTriggerState, setDefaultPriceLimit and setTypeUi, any value other than 1 takes the
     * loss branch.
     */
    var type = 1 //1盈利；2亏损

    //是否已经设置过默认值
    var settedDefault = false

    //当前是否是百分比模式
    private var percentMode = false

    //当前百分比的值
    private var percentValue: String = ""

    //当前转换后的价格值
    private var triggerPrice: String = ""

    /**
     * In percent mode the input holds a percentage, so the converted and tick-adjusted
     * triggerPrice is submitted; otherwise the raw input text is submitted.
     */
    val submitPrice: String
        get() {
            return if (percentMode) triggerPrice else editText.text.toString()
        }

    //当前盈亏金额
    protected var difValue: String = ""


    /**
     * 盈亏金额 = (触发买入价－基准价) * 成交数量
     * 波动比例 = (触发买入价 ÷ 基准价－1) ×100
     */
    private fun refreshTriggerState() {
        // Recomputes triggerPrice, percentValue and difValue from the input, the cost price and
        // the quantity, then repaints. Each early return below clears both strings, so
        // updateDisplay shows "--".
        val ts = stockCost
        val dStockInterface = iDealStockInterface
        val tempObser = dStockInterface?.getDealViewModel()?.getInputQtyLiveData()

        // A missing or non-positive cost, or an empty quantity, leaves nothing to derive from; it
        // also keeps calcPercent from dividing by a zero cost.
        if (TextUtils.isEmpty(ts) || ts.toSafeBigDecimal() <= BigDecimal.ZERO
                || TextUtils.isEmpty(tempObser?.value)) {
            percentValue = ""
            triggerPrice = ""
            updateDisplay()
            return
        }
        // In price mode an input that InputEmptyUtils judges empty clears the derived values.
        if (InputEmptyUtils.isInputEmpty(binding.dealTriggerPrice) && !percentMode) {
            percentValue = ""
            triggerPrice = ""
            updateDisplay()
            return
        }

        // In percent mode only a literally empty text counts as empty.
        if (percentMode && TextUtils.isEmpty(binding.dealTriggerPrice.getInputEt().text.toString())) {
            percentValue = ""
            triggerPrice = ""
            updateDisplay()
            return
        }

        if (percentMode) {
            val inputPer = binding.dealTriggerPrice.getInputEt().text.toString()
            // percentValue takes its sign from the input view's symbol, with any '+' removed,
            // while inputPer itself stays unsigned.
            percentValue = (binding.dealTriggerPrice.symbol + inputPer).replace("+", "")
            //翻译单价

            val isReverse = DealCalcHelper.isLongPosition(dStockInterface.getCounterId())
            // Offset = input × cost / 100; e.g. cost 10 and input 5 give 0.5.
            val purPercent = NumberUtils.divide(NumberUtils.multiply(inputPer, ts), "100")
            // When isLongPosition is true, type 1 adds the offset and other types subtract it;
            // otherwise the reverse. So cost 10, input 5, type 1 and a long position give 10.5.
            val finalPrice = if (type == 1) { //止盈
                if (isReverse) {
                    NumberUtils.add(ts, purPercent.toString()).toString()
                } else {
                    NumberUtils.subtract(ts, purPercent.toString()).toString()
                }
            } else {
                if (isReverse) {
                    NumberUtils.subtract(ts, purPercent.toString()).toString()
                } else {
                    NumberUtils.add(ts, purPercent.toString()).toString()
                }
            }.toSafeDouble()

            val bidSize: List<BidSize>? = dStockInterface.getDealInfo().bid_sizes
            val counterId: String = dStockInterface.getDealInfo().counterId
            // The raw price is snapped to a valid price using the counter's bid-size table and
            // then formatted. When formatting returns null, triggerPrice keeps its previous value.
            val orderPriceValue = SessionUtils.adjustToValidPrice(bidSize, counterId, finalPrice)
            val priceFormat = DealCalcHelper.formatPrice(orderPriceValue, dStockInterface.getDealInfo().counterId, dStockInterface.getDealInfo().bid_sizes)
            if (priceFormat != null) {
                triggerPrice = priceFormat
            }
            // difValue reads the new triggerPrice through dif, so it must follow the assignment
            // above.
            difValue = calDif()
        } else {
            // In price mode the input is the trigger price itself. difValue and then percentValue
            // are derived from it, because both read dif, which reads triggerPrice.
            triggerPrice = binding.dealTriggerPrice.getInputEt().text.toString()
            difValue = calDif()
            percentValue = calcPercent()
        }
        updateDisplay()
    }

    private fun calcPercent(): String {
        // Percent = dif / cost × 100, rounded to 2 places with BigDecimal rounding mode 4
        // (ROUND_HALF_UP); e.g. dif 0.5 on cost 10 gives "5.00".
        val dif = NumberUtils.divide(this.dif, stockCost)
        val p = NumberUtils.multiplyDouble(dif, "100")
        val result = BigDecimal(p.toString()).setScale(2, 4)
        return result.toString()
    }

    /**
     * 将百分比价格，换算成价格
     */
    private fun priceFromPercent(per: String): Double {
        // An empty input and a null result from calcPriceByPercent both yield 0.0.
        if (TextUtils.isEmpty(per))
            return 0.0
        return calcPriceByPercent(stockCost, per)
                ?: 0.0
    }

    private fun updateDisplay() {
        // Both strings are empty only after refreshTriggerState bailed out, so both labels show
        // "--" in the account's flat colour.
        if (TextUtils.isEmpty(percentValue) && TextUtils.isEmpty(triggerPrice)) {
            binding.tvDifValue.text = "--"
            binding.tvDifValue.setTextColor(accountService.getFlatColor())
            binding.tvConvertValue.text = "--"
            binding.tvConvertValue.setTextColor(accountService.getFlatColor())
            return
        }
        val blackColor = SkinCompatResources.getColor(context, com.melritec.common.R.color.text_color_1)

        // The colour follows the sign of the amount, and a non-negative amount gets an explicit
        // '+'.
        val priceColor = BlurNumberHelper.getColorByValue(difValue.toSafeDouble())
        //显示价差值
        var pPlus = if (difValue.startsWith("-")) difValue else "+$difValue"

        binding.tvDifValue.text = pPlus
        binding.tvDifValue.setTextColor(priceColor)
        // The label shows the converted price in the default text colour. The input takes the
        // amount's colour unless the percentage parses as zero.
        if (percentMode) { //显示绝对价格数值
            binding.tvConvertValue.text = triggerPrice
            binding.tvConvertValue.setTextColor(blackColor)
            if (NumberUtils2.parseDouble(percentValue) == 0.0) { //百分比为0时,输入框显示黑色
                binding.dealTriggerPrice.setTextColor(blackColor)
            } else {
                binding.dealTriggerPrice.setTextColor(priceColor)
            }
        } else { //显示百分比
            // The percentage gets a '+' when it parses as zero or more, then a '%' sign; e.g.
            // "5.00" becomes "+5.00%".
            var t = percentValue
            t = if (NumberUtils2.parseDouble(t) >= 0.0) "+$t" else t
            binding.tvConvertValue.text = "$t%"
            binding.tvConvertValue.setTextColor(priceColor)
            binding.dealTriggerPrice.setTextColor(blackColor)
        }
    }


    /**
     * 盈亏金额 = 价差 * 数量
     */
    fun calDif(): String {
        // The quantity LiveData value is held in price; for options it is first scaled by
        // optionUnitNum via multiplyByUnit.
        val tempObser = iDealStockInterface?.getDealViewModel()?.getInputQtyLiveData()
        val price = tempObser?.value
        val bean = iDealStockInterface.getDealInfo()
        var stockPrice: String? = price
        if (QuoteUtils.isOption(bean.counterId)) {
            stockPrice = NumberUtils.multiplyByUnit(NumberUtils2.parseDouble(price), bean.optionUnitNum).toString()
        }
        // Amount = dif × quantity, truncated toward zero to 3 places; e.g. dif 0.5 and quantity
        // 200 give "100.000".
        val dif = BigDecimal(NumberUtils.multiply(this.dif.toString(), stockPrice).toString())
        return dif.setScale(3, RoundingMode.DOWN).toPlainString()
    }

    val dif: Double
        get() {
            // Gap = trigger − cost, negated when isLongPosition is false; e.g. trigger 9.5, cost
            // 10 and a non-long position give 0.5.
            val bean = iDealStockInterface.getDealInfo()
            val ts = NumberUtils.subtract(triggerPrice, stockCost)
            return if (!DealCalcHelper.isLongPosition(bean.counterId)) -ts else ts
        }

    val editText: EditText
        get() = binding.dealTriggerPrice.getInputEt()

    val profitLossViewBinding: TradeViewDealProfitLossTriggerOptionBinding
        get() = binding

    val stockCost: String
        get() = PriceManager.getCostPrice(iDealStockInterface.getCounterId())

    val triggerPriceView: DealBaseInputView
        get() = binding.dealTriggerPrice

    /**
     * 是否未填写
     */
    fun isEmpty(): Boolean {
        // A hidden input or an unchecked switch is never reported as empty; only a visible,
        // enabled, blank trigger counts.
        if (binding.dealTriggerPrice.visibility == View.GONE || binding.dealTriggerPrice.visibility == View.INVISIBLE) { //如果没有显示出来,那表示不属于已设置的范畴
            return false
        }
        if (!isEnableTrigger()) { //未开启不算
            return false
        }
        return InputEmptyUtils.isInputEmpty(binding.dealTriggerPrice)
    }

    /**
     * 是否开启止损/止盈属性
     */
    fun isEnableTrigger(): Boolean {
        return binding.switchTrigger.isChecked
    }

    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        binding.tvCurrency.text = iDealStockInterface.getDealInfo().tradeCurrency

        // settedDefault limits the default price and the first refresh to the first stock-info
        // fetch; later fetches only update the currency label.
        if (!settedDefault) {
            settedDefault = true
            setDefaultPriceLimit()
            refreshTriggerState()
        }
    }

    /**
     * 设置触发价是否可以点击
     *
     * @param check
     */
    fun setCheckable(check: Boolean) {
        // Changing isChecked runs the switch listener set in initViews whenever the state actually
        // changes.
        binding.switchTrigger.isChecked = check
    }

    override fun setDealStockInterface(dealStockInterface: DealStockInterface?) {
        super.setDealStockInterface(dealStockInterface)
        // The inner input view gets the same interface, so it can read the same deal data.
        binding.dealTriggerPrice.setDealStockInterface(dealStockInterface)
    }

    /**
     * 调用外部接口,进行百分比设置,内部判断百分此时的百分比模式
     *
     * @param preStr
     */
    fun setPercentStr(preStr: String?) {
        if (TextUtils.isEmpty(preStr)) {
            return
        }
        if (percentMode) { //百分比模式,设置百分比
            // In percent mode the input takes the bare number: '%', '+' and '-' are stripped, so
            // "-5%" becomes "5".
            EditTextUtils.setText(binding.dealTriggerPrice.getInputEt(), preStr?.replace("%", "")?.replace("+", "")?.replace("-", "")
                    ?: "")
        } else {
            // Otherwise the signed percentage is converted against the cost price and written as a
            // price; e.g. "-5%" on cost 10 gives 9.5.
            val price = priceFromPercent(preStr ?: "")
            binding.dealTriggerPrice.setValueByLotSize(price)
        }
    }


    override fun initViewModelObserver(viewModel: StockDealViewModel?, owner: LifecycleOwner) {
        super.initViewModelObserver(viewModel, owner)
        // A new quantity changes the amount, so each new value reruns refreshTriggerState.
        viewModel?.getInputQtyLiveData()?.observe(owner) { refreshTriggerState() }
    }

    override fun initViews() {
        binding.tvDifValue.typeface = FontUtils.getTypeface()
        binding.tvConvertValue.typeface = FontUtils.getTypeface()
        binding.dealTriggerPrice.getInputEt().typeface = FontUtils.getTypeface()
        ViewHelper.applyTextStyle(binding.tvTitle)
        // Toggling the switch calls onEnableChangeCallBack, enables or disables the input and the
        // three labels together, and then asks the watcher to refresh the place-order button.
        binding.switchTrigger.setOnCheckedChangeListener { buttonView, isChecked ->
            onEnableChangeCallBack()
            //更改ui
            if (isEnableTrigger()) {
                binding.dealTriggerPrice.setEnabledState(true)
                binding.tvDifValue.setEnabledState(true)
                binding.tvCurrency.setEnabledState(true)
                binding.tvConvertValue.setEnabledState(true)
            } else {
                binding.dealTriggerPrice.setEnabledState(false)
                binding.tvDifValue.setEnabledState(false)
                binding.tvCurrency.setEnabledState(false)
                binding.tvConvertValue.setEnabledState(false)
            }
            mWatcher?.refreshPlaceOrderBtn()
        }
        // Tapping the converted label flips percentMode and rewrites the input in the new unit.
        // EditText.setText fires the text watcher below, which recomputes the derived values
        // before updateDisplay repaints.
        binding.tvConvertValue.setOnClickListener {
            //切换百分比模式
            percentMode = !percentMode
            binding.dealTriggerPrice.setPercent(percentMode)
            if (percentMode) {
                // A percentage whose sign disagrees with type is reset to "0" before entering
                // percent mode: negative for type 1, positive for type 2.
                if (type == 1 && percentValue.toSafeBigDecimal() < BigDecimal.ZERO) {
                    percentValue = "0"
                } else if (type == 2 && percentValue.toSafeBigDecimal() > BigDecimal.ZERO) {
                    percentValue = "0"
                }
                //切换到百分比模式
                binding.dealTriggerPrice.getInputEt().setText(percentValue.replace("+", "").replace("-", ""))
            } else {
                binding.dealTriggerPrice.getInputEt().setText(triggerPrice)
            }
            updateDisplay()
        }
        binding.dealTriggerPrice.getInputEt().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every text change, typed or set in code, recomputes the state. The watcher then
            // refreshes the place-order button and receives type along with the change.
            override fun afterTextChanged(s: Editable?) {
                refreshTriggerState()
                mWatcher?.refreshPlaceOrderBtn()
                mWatcher?.onTriggerPriceChanged(type)
            }
        })
    }

    /**
     * 设置默认的触发价格
     */
    private fun setDefaultPriceLimit() {
        val ts = stockCost
        // Without a positive cost price no default is written, and onDefaultChangeCallBack is not
        // called.
        if (TextUtils.isEmpty(ts) || ts.toSafeBigDecimal() <= BigDecimal.ZERO) {
            return
        }
        var insPrice = ""
        val isReverse = DealCalcHelper.isLongPosition(iDealStockInterface.getCounterId())
        val utop = iDealStockInterface?.getDealViewModel()?.getReferencePrice()
        // The default lies 10% from cost, in the same direction refreshTriggerState uses, but is
        // pushed past the reference price utop when it falls short of it. E.g. type 1, long, cost
        // 10, reference 12: 11 is below 12, so 12 × 1.1 = 13.2 is used.
        if (type == 1) { //止盈
            if (isReverse) {
                insPrice = NumberUtils.multiply(ts, "1.1").toString()
                if (NumberUtils.subtract(insPrice, utop) < 0) {
                    insPrice = NumberUtils.multiply(utop, "1.1").toString()
                }
            } else {
                insPrice = NumberUtils.multiply(ts, "0.9").toString()
                if (NumberUtils.subtract(insPrice, utop) > 0) {
                    insPrice = NumberUtils.multiply(utop, "0.9").toString()
                }
            }
        } else {
            if (isReverse) {
                insPrice = NumberUtils.multiply(ts, "0.9").toString()
                if (NumberUtils.subtract(insPrice, utop) > 0) {
                    insPrice = NumberUtils.multiply(utop, "0.9").toString()
                }
            } else {
                insPrice = NumberUtils.multiply(ts, "1.1").toString()
                if (NumberUtils.subtract(insPrice, utop) < 0) {
                    insPrice = NumberUtils.multiply(utop, "1.1").toString()
                }
            }
        }
        // The unrounded product is passed as a Double to the input view's setValueByLotSize.
        binding.dealTriggerPrice.setValueByLotSize(insPrice.toSafeDouble())
        onDefaultChangeCallBack()
    }

    fun setTypeUi(type: Int) {
        this.type = type
        binding.dealTriggerPrice.setTypeUi(type)
        //设置开关按钮颜色
        if (type == 1) { //止盈
            // Type 1 uses the red switch when isRedUp is true and the green one otherwise; other
            // types use the opposite pairing.
            if (accountService.isRedUp()) {
                binding.switchTrigger.buttonDrawable = SkinCompatResources.getDrawable(context, com.melritec.common.R.drawable.commonui_icon_switch_red)
            } else {
                binding.switchTrigger.buttonDrawable = SkinCompatResources.getDrawable(context, com.melritec.common.R.drawable.commonui_icon_switch_green)
            }
            //标题文字修改
            binding.tvTitle.text = context.getString(com.melritec.trade.R.string.trade_profit)
        } else {
            if (accountService.isRedUp()) {
                binding.switchTrigger.buttonDrawable = SkinCompatResources.getDrawable(context, com.melritec.common.R.drawable.commonui_icon_switch_green)
            } else {
                binding.switchTrigger.buttonDrawable = SkinCompatResources.getDrawable(context, com.melritec.common.R.drawable.commonui_icon_switch_red)
            }
            //标题文字修改
            binding.tvTitle.text = context.getString(com.melritec.trade.R.string.trade_loss)
        }
    }

    override fun setWatcher(watcher: DealWatcher?) {
        // The inner input view receives the same watcher.
        super.setWatcher(watcher)
        binding.dealTriggerPrice.setWatcher(watcher)
    }

    companion object {
        /**
         * 根据百分比(偏移量)，计算价格加减价后的实际价格
         */
        fun calcPriceByPercent(basePrice: String?, preStr: String?): Double? {
            // Returns null when either argument is empty. The sign comes only from a leading '-'
            // in preStr.
            if (TextUtils.isEmpty(basePrice) || TextUtils.isEmpty(preStr)) {
                return null
            }
            val tper = preStr?.replace("%", "")?.replace("+", "")?.replace("-", "")

            //先计算单价跳价
            var jump = NumberUtils.multiplyDouble(NumberUtils.multiply(basePrice, tper), "0.01")
            return if (preStr?.startsWith("-") == true) {
                NumberUtils.subtract(basePrice, jump.toString())
            } else {
                NumberUtils.add(basePrice, jump.toString())
            }
        }
    }

}
