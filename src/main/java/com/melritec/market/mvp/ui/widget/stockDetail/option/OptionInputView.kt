/*
 * A titled text input for the option calculator that reports user activity to one registered
 * OptionInputCallback. Typing, writes to value, focus gain and taps on the refresh icon each pass
 * the view itself to the callback, so one callback can serve several inputs and tell them apart.
 * Focus gain turns edit mode on. Only the refresh tap turns it off, and that tap also clears
 * focus, hides the keyboard and spins the icon before notifying. Events that arrive before
 * setCallback are dropped by the null-safe calls.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.option

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewOptionDetailCalculatorInputBinding
import skin.support.constraint.SkinCompatConstraintLayout

class OptionInputView @kotlin.jvm.JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : SkinCompatConstraintLayout(context, attrs) {

    /**
     * Becomes true on the first focus gain and stays true when focus is lost; only
     * onRefreshIconClick resets it.
     */
    private var editMode = false
    private val binding: MarketViewOptionDetailCalculatorInputBinding
    val isEditMode: Boolean
        get() = editMode
    private var callback: OptionInputCallback? = null

    /**
     * Writing this replaces the field text, which fires afterTextChanged and so onTextChange, just
     * as typing does.
     */
    var value: String
        get() = binding.etValue.text.toString()
        set(value) {
            binding.etValue.setText(value)
        }

    interface OptionInputCallback {

        fun onFocusChange(inputView: OptionInputView)

        fun onRefreshClick(inputView: OptionInputView)

        fun onTextChange(inputView: OptionInputView)
    }

    init {
        binding = MarketViewOptionDetailCalculatorInputBinding.inflate(LayoutInflater.from(context), this)
        binding.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                callback?.onTextChange(this@OptionInputView)
            }
        })
        binding.etValue.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Focus loss is ignored, so moving to another field leaves edit mode set.
                if (hasFocus) {
                    editMode = true
                    callback?.onFocusChange(this@OptionInputView)
                }
            }
        }
        binding.ivRefresh.setOnClickListener {
            onRefreshIconClick(it)
        }
        binding.layoutInput.background = DrawableUtils.createShapeDrawable(R.color.tag_bg_color, 8.dp, R.color.transparent, 0f)
    }

    fun setCallback(call: OptionInputCallback?) {
        callback = call
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    private fun onRefreshIconClick(v: View) {
        // Resetting to 0 first makes every tap spin a full turn; without it, a second animation
        // would start at 360 and not move.
        binding.ivRefresh.rotation = 0F
        binding.ivRefresh.animate().rotation(360f).start()
        editMode = false
        binding.etValue.clearFocus()
        // The view's context must be an Activity here, or the cast throws.
        KeyboardUtils.hideKeyboard(context as Activity)
        callback?.onRefreshClick(this)
    }
}
