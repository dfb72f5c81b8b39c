/*
 * A decimal price input that re-reads its own text after every edit, stores the parsed number in
 * currentValue and rewrites the text when it breaks a format rule. A leading dot clears the field,
 * extra leading zeros are dropped, digits past the allowed decimal count are cut with
 * QuoteUtils.formatDecimal, and values above mMaxValue are clamped. Each setText inside the
 * watcher runs afterTextChanged again on the new text, so fixes happen one after another. The
 * decimal count comes from countAfterPoint when set, otherwise from DealCalcHelper using
 * dealInfoBean and the current value.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.trade.R

/**
 * 交易-价格EditText
 */
class DealPriceEditText constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : DealEditText2(context, attrs, defStyleAttr) {
    private var currentValue: Double = 0.0

    /**
     * 价格位数
     */
    var countAfterPoint: Int? = null
    /**
     * Upper bound shared by the input filter set in init and the default of mMaxValue.
     */
    protected val MAX_VALUE_PRICE = 9.9999999999E6
    protected var mMaxValue = MAX_VALUE_PRICE
    var dealInfoBean: DealInfoBean? = null

    protected var mValue: Double
        get() = currentValue
        set(currentValue) {
            this.currentValue = currentValue
        }

    /**
     * A non-null countAfterPoint always wins. Otherwise the count depends on currentValue, so it
     * is read at 74, after currentValue has been updated for the new text.
     */
    private fun getCountPoint(): Int = countAfterPoint ?: DealCalcHelper.getPriceDecimalCount(dealInfoBean?.counterId, currentValue, dealInfoBean?.bid_sizes)

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        filters = arrayOf<InputFilter>(DecimalMaxInputFilter(MAX_VALUE_PRICE))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val string = s.toString()
                // Empty text and text equal to the market_market string both give 0.0, so the
                // market label never reaches NumberUtils2.parseDouble.
                currentValue = when {
                    StringUtils.isEmpty(string) -> 0.0
                    context?.getString(R.string.market_market) == string -> 0.0
                    else -> NumberUtils2.parseDouble(string)
                }
                // This check runs after parsing. setText("") then runs the watcher again with
                // empty text, which resets currentValue to 0.0.
                if (string.startsWith(".")) {
                    setText("")
                    return
                }
                // For example "05" parses to 5.0 and becomes "5". "0.5" is below 1.0 and is kept.
                if (currentValue >= 1.0 && string.startsWith("0")) {
                    setText(string.substring(1))
                    setSelection(length())
                }
                // Handles zeros with no dot. "000" becomes "00", and the nested watcher call then
                // turns it into "0", one character per pass.
                if (currentValue == 0.0 && string.startsWith("0") && string.length > 1 && !string.contains(".")) {
                    setText(string.substring(1))
                    setSelection(length())
                }
                val countPoint = getCountPoint()
                if (string.contains(".")) {
                    // For example "1.2345" has its dot at index 1, so 6 - 1 - 1 = 4 digits follow
                    // it. With countPoint 2 the text is reformatted to two decimals.
                    val afterLength = string.length - string.indexOf(".") - 1
                    if (afterLength > countPoint) {
                        setText(QuoteUtils.formatDecimal(string, countPoint))
                        setSelection(length())
                    }
                }
                if (currentValue < 0) {
                    currentValue = 0.0
                }
                // Clamping also rewrites the text, so the field shows the capped value, formatted
                // to countPoint decimals.
                if (currentValue > mMaxValue) {
                    currentValue = mMaxValue
                    setText(QuoteUtils.formatDecimal(currentValue.toString(), countPoint))
                    setSelection(length())
                }
            }
        })
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

}
