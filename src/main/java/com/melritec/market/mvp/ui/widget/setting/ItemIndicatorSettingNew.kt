/*
 * Builds a numeric stepper row: a name label, an optional divider, and an edit field with plus and
 * minus icons, inflated from a layout and set up from the ItemIndicatorSetting styled attributes.
 * The allowed range lives in minValue and maxValue, and a maxValue of 0 switches off every
 * upper-bound check. The add and reduce clicks rewrite the field text. A single TextWatcher reacts
 * to every text change, whatever its source, by updating the icons, showing a toast when the value
 * is out of range and notifying the registered listener. Callers read the result through getValue,
 * which falls back to the value last passed to initValue.
 */
package com.melritec.market.mvp.ui.widget.setting

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.dp2pxFloat as dpToPxFloat
import com.melritec.common.kotlin.extends_.toSafeInt as toIntSafe
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.market.R

import global.longbridge.libpierui.card.CardRelativeLayout

import skin.support.content.res.SkinCompatResources

class ItemIndicatorSettingNew @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        CardRelativeLayout(context, attrs) {

    private val divider: View by bindView(R.id.divider)
    private val tvName: TextView by bindView(R.id.tv_name)
    private val rlAddReduce: LinearLayout by bindView(R.id.rl_add_reduce)
    private val etParams: EditText by bindView(R.id.et_params)
    private val ivAdd: ImageView by bindView(R.id.iv_add)
    private val ivReduce: ImageView by bindView(R.id.iv_reduce)
    /**
     * These initializers run before the init block below, which then overwrites them from the
     * styled attributes.
     */
    private var name: String? = ""
    private var dividerShow = true
    private var circleColor = 0
    /**
     * A maxValue of 0 means there is no upper bound, because every upper check also requires
     * maxValue != 0; for example, with max 0 the plus icon never shows as disabled.
     */
    private var maxValue: Int = 0
    private var minValue: Int = 0
    /**
     * This is the fallback that getValue returns, and only initValue sets it.
     */
    private var value: Int = 0
    /**
     * This is a public alias of etParams, assigned in init, and the click handlers and the text
     * watcher all go through it.
     */
    var input: EditText
    private var onStatusValueChangeListener: OnStatusValueChangeListener? = null

    /**
     * Returns the parsed text as it is, without the range fallback that getValue applies.
     */
    fun getInputValue() = etParams.text.toString().toIntSafe()

    fun getOnStatusValueChangeListener(): OnStatusValueChangeListener? {
        return onStatusValueChangeListener
    }

    fun setOnStatusValueChangeListener(onStatusValueChangeListener: OnStatusValueChangeListener?) {
        this.onStatusValueChangeListener = onStatusValueChangeListener
    }

    // Falls back to the initial value when the input is out of range
    fun getValue(): Int {
        // Worked case with min 1, max 10 and initValue(5): text 12 gives 5, text 0 gives 5 and
        // text 7 gives 7. With max 0 only the lower check applies, so text 500 is returned.
        var pValue = etParams.text.toString().toIntSafe()
        if (pValue > maxValue && maxValue != 0) {
            pValue = this.value
        }
        if (pValue < minValue) {
            pValue = this.value
        }
        return pValue
    }

    fun initValue(value: Int) {
        // setText runs the TextWatcher synchronously, so onValueChanged fires here while
        // this.value still holds the previous value.
        this.input.setText("$value")
        this.value = value
    }

    fun setDividerShow(show: Boolean) {
        this.dividerShow = show
        divider.visibility = if (dividerShow) View.VISIBLE else View.GONE
    }

    fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue
    }

    fun setMinValue(minValue: Int) {
        this.minValue = minValue
    }

    fun setName(pName: String) {
        this.name = pName
        tvName.text = name
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_indicator_setting_new, this, true)
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.ItemIndicatorSetting)
        name = typedArray?.getString(R.styleable.ItemIndicatorSetting_name)
        circleColor = typedArray?.getResourceId(
                R.styleable.ItemIndicatorSetting_circleColor,
                R.color.transparent
        ) ?: R.color.transparent
        // Both bounds default to 0, which means a lower bound of 0 and no upper bound.
        maxValue = typedArray?.getInt(R.styleable.ItemIndicatorSetting_maxValue, 0)!!
        minValue = typedArray?.getInt(R.styleable.ItemIndicatorSetting_minValue, 0) ?: 0
        dividerShow =
                typedArray?.getBoolean(R.styleable.ItemIndicatorSetting_dividerShow, true) ?: true
        typedArray.getInt(R.styleable.ItemIndicatorSetting_circleVisible, 0)
        typedArray.getInt(R.styleable.ItemIndicatorSetting_checkBoxVisible, 0)
        // The TypedArray is recycled only after all the attribute reads above.
        typedArray.recycle()
        divider.visibility = if (dividerShow) View.VISIBLE else View.GONE
        tvName.text = name
        rlAddReduce.background = DrawableUtils.createBackground(
                R.color.transparent,
                4.dpToPx(),
                R.color.line_color,
                0.5f.dpToPxFloat()
        )
        // This must come before the listener setup below, because the watcher is attached through
        // input.
        this.input = this.etParams
        ivAdd.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // At or above a nonzero max, the click does not step; it shows a toast and
                        // sets the text to maxValue, so with max 10 the text 15 becomes 10.
                        val value = input.text.toString().toIntSafe()
                        if (value >= maxValue && maxValue != 0) {
                            val str: String = String.format(
                                    context?.getString(R.string.indicator_params_error) ?: "",
                                    minValue.toString(),
                                    maxValue.toString()
                            )
                            ToastUtils.showToast(str)
                            input.setText("$maxValue")
                        } else
                            input.setText("${input.text.toString().toIntSafe() + 1}")
                    }
                }
        )

        ivReduce.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The value steps down only while it is above minValue. Otherwise, when a
                        // max is set, the click shows a toast and sets the text to minValue, so
                        // with min 1 the text -3 becomes 1. With max 0, a click at or below min
                        // does nothing.
                        if (input.text.toString().toIntSafe() > minValue)
                            input.setText("${input.text.toString().toIntSafe() - 1}")
                        else if (maxValue != 0) {
                            val str: String = String.format(
                                    context?.getString(R.string.indicator_params_error) ?: "",
                                    minValue.toString(),
                                    maxValue.toString()
                            )
                            ToastUtils.showToast(str)
                            input.setText("$minValue")
                        }
                    }
                }
        )
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s.toString().toIntSafe()
                // The minus icon is disabled at or below min, and the plus icon is disabled at or
                // above max only when max is nonzero. For example, with min 1, max 10 and text 10,
                // plus is disabled and minus is enabled.
                if (value <= minValue)
                    ivReduce.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.market_icon_deal_minus_disable))
                else
                    ivReduce.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.market_icon_deal_minus))

                if (value >= maxValue && maxValue != 0)
                    ivAdd.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.market_icon_deal_plus_disable))
                else
                    ivAdd.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.market_icon_deal_plus))

                // The toast only appears when maxValue is set, so with max 0 a value below min
                // passes silently. After a button sets the text to a bound, the value equals that
                // bound, so this check does not show a second toast.
                if (value > maxValue || value < minValue) {
                    if (maxValue != 0) {
                        val str: String = String.format(
                                context?.getString(R.string.indicator_params_error) ?: "",
                                minValue.toString(),
                                maxValue.toString()
                        )
                        ToastUtils.showToast(str)
                    }

                }

                // This fires for every change, including typing, button steps and initValue, and
                // also when the value is out of range.
                getOnStatusValueChangeListener()?.onValueChanged()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })
    }

    /**
     * The callback carries no value, so implementers read it back through getValue or
     * getInputValue.
     */
    interface OnStatusValueChangeListener {
        fun onValueChanged()
    }
}
