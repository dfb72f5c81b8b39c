/*
 * Keeps a numeric quantity typed into the field between a lower and an upper bound. At
 * construction an InputFilter built from the upper bound replaces the field's filters. A
 * TextWatcher then reparses the text after every change into currentValue, drops a leading zero,
 * and replaces out-of-range input with the bound formatted without decimals. Subclasses read and
 * overwrite the cached number through getMValue and setMValue.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils

/**
 * des:限制EditText输入框的最大值和最小值
 */

class  DealQuantityEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : DealEditText2(context, attrs, defStyleAttr) {
    /**
     * Last parsed value of the text, 0.0 when the text is empty; setMValue can overwrite it
     * without touching the text.
     */
    private var currentValue = 0.0

    /**
     * Upper clamp, also handed to DecimalMaxInputFilter so typing past it is limited before the
     * watcher runs.
     */
    private val maxValue = 9_999_999_999.0
    private val minValue = -9999999.0

    init {
        // Assigning the array replaces any filters set earlier, for example from XML, with this
        // single filter.
        filters = arrayOf<InputFilter>(DecimalMaxInputFilter(maxValue))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val inputStr = s.toString()
                currentValue = if (StringUtils.isEmpty(inputStr)) 0.0 else NumberUtils2.parseDouble(inputStr)
                // For example "05" parses to 5.0 and becomes "5"; the cursor is moved to the end
                // because setText puts it back at the start.
                if (currentValue >=1 && inputStr.startsWith("0")) {
                    setText(inputStr.substring(1))
                    setSelection(length())
                }
                //如果是0.或者.1这种情况，没有变成.1或0.1。交给后面的方法处理。
                if (currentValue == 0.0 && inputStr.startsWith("0") && inputStr.length > 1 && !inputStr.contains(".")) {
                    setText(inputStr.substring(1))
                    setSelection(length())
                }
                when {
                    // For example 12000000000 is replaced by the max value written with 0
                    // decimals, and currentValue takes the bound.
                    currentValue > maxValue -> {
                        currentValue = maxValue
                        setText(QuoteUtils.formatDecimal(currentValue.toString(), 0))
                        setSelection(length())
                    }
                    currentValue < minValue -> {
                        currentValue = minValue
                        setText(QuoteUtils.formatDecimal(currentValue.toString(), 0))
                        setSelection(length())
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Returns the cached number and does not reparse the current text.
     */
    protected fun getMValue(): Double = currentValue

    protected fun setMValue(value: Double) {
        currentValue = value
    }

}
