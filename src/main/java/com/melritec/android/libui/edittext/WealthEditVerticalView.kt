/*
 * Wraps an input field in a vertical skinnable layout whose text is checked after every edit and
 * whose tip, text and underline colours follow the result. The text watcher added in the
 * constructor sends each change to validateInput, which stores the result through setMInputInvalid
 * and hands it to showError. showError then sets tip visibility, bottom padding and colours, and
 * ends with updateLineColor. The change listener runs after validation, and the typeface is
 * refreshed last. The SWIFT and bank flags, setMax and the colour setters only take effect on the
 * next edit or showError call, while setInputMatchRegex revalidates at once.
 */
package com.melritec.android.libui.edittext

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.annotation.ColorRes

import com.melritec.android.libui.R
import com.melritec.android.libui.databinding.WealthViewEditVerticalBinding
import com.melritec.common.kotlin.extends_.dp2px

import java.util.regex.Pattern

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

import appcontext.AppContextHolder
import unnamed.setVisible

/**
 * 可定制需要验证的类型和正则表达式
 */
class WealthEditVerticalView : SkinCompatLinearLayout {


    /**
     * Assigned once in the constructor; every child view this class changes is reached through it.
     */
    private val binding: WealthViewEditVerticalBinding

    private var isSwiftCode: Boolean = false
    /**
     * Last result of validateInput; inputInvalid reads it only when the field is not empty.
     */
    private var invalid: Boolean = false
    private var isBankCode: Boolean = false
    /**
     * When true the tip stays visible whenever it has text, and the show flag only changes its
     * colour; the constructor turns this on.
     */
    private var errorTipResident: Boolean = false
    private var contentChangeListener: WealthContentChangeListener? = null

    /**
     * Last value passed to showError; updateLineColor reads it to choose the error line colour.
     */
    private var errorShown: Boolean = false
    /**
     * -1 means no limit in validateInput; it is compared with the raw text length and is separate
     * from any LengthFilter set by setInputMaxLength.
     */
    private var maxLength: Int = -1
    /**
     * These are colour resource ids, not resolved colours; showError resolves them through the
     * skin resources each time it runs.
     */
    private var tipNormalColor: Int = R.color.text_color_2
    private var contentTextColor: Int = R.color.color_neutral_colour_11
    /**
     * Only affects the underline colour that updateLineColor picks when no error is shown.
     */
    private var modifiable: Boolean = true
    private var bold: Boolean = true
    /**
     * Empty means no pattern check; a non-empty pattern must match the whole input.
     */
    private var matchRegex = ""

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val binding = WealthViewEditVerticalBinding.b(LayoutInflater.from(context), this)
        this.binding = binding
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL

        // Tapping anywhere on the layout requests focus for the binding's b view.
        setOnClickListener { binding.b.requestFocus() }

        // Runs showError once, so tip visibility, padding and colours are set before any text is
        // entered.
        setErrorTipResident(true)
        binding.b.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Validation runs before the listener, so a listener calling inputInvalid sees the
                // new result.
                validateInput(s.toString())
                contentChangeListener?.onContentChanged()
                updateTypeface()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })


    }

    private fun updateTypeface() {
        // Empty text always uses the normal style, so bold only applies once something is typed.
        if (!TextUtils.isEmpty(getInput())) {
            if (bold) {
                binding.b.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                binding.b.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
        } else {
            binding.b.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }

    /**
     * The first check that applies decides the result. Empty text is never flagged; then the SWIFT
     * flag, the bank flag, the pattern and finally maxLength are tried in that order. A pattern
     * match does not end the check, so matching text can still fail the length limit. For example,
     * with maxLength 5 and no flags or pattern, "abcdef" (6 chars) is flagged and "abc" is not.
     */
    private fun validateInput(input: String) {
        if (TextUtils.isEmpty(input)) {
            setMInputInvalid(false)
            return
        }
        val length = input.length
        if (isSwiftCode) {
            setMInputInvalid(checkSwiftCodeInvalid(input))
            return
        }
        if (isBankCode) {
            setMInputInvalid(checkBankCodeInvalid(input))
            return
        }
        if (!TextUtils.isEmpty(matchRegex)) {
            val p = Pattern.compile(matchRegex)
            // matches() requires the entire text to fit the pattern, not just a part of it.
            if (!p.matcher(input).matches()) {
                setMInputInvalid(true)
                return
            }
        }
        if (-1 == maxLength) {
            setMInputInvalid(false)
            return
        }
        setMInputInvalid(length > maxLength)
    }


    /**
     * 设置contentTextView的字体粗细
     */
    fun setContentTextBold(isBold: Boolean) {
        this.setBold(isBold)
        updateTypeface()
    }

    /**
     * 设置contentTextView的字体颜色
     */
    fun setContentTextViewColor(@ColorRes color: Int) {
        // Only stored; the colour is applied the next time showError runs without an error.
        contentTextColor = color
    }

    fun setDigit(digit: String?) {
        // The non-null assertion throws on null; the new key listener lets only the characters in
        // digit be typed.
        binding.b.keyListener = DigitsKeyListener.getInstance(digit!!)
    }

    fun setErrorDrawable(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        binding.d.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setErrorTip(res: String) {
        binding.d.text = res
        // Re-runs showError with the current state, so the tip's visibility follows whether it now
        // has text.
        showError(errorShown)
    }

    fun setErrorTipResident(resident: Boolean) {
        errorTipResident = resident
        showError(errorShown)
    }

    fun setHint(resId: Int) {
        val resources = resources
        val hint = resources.getString(resId)
        binding.b.hint = hint
        // The same string becomes the field hint and the text of the binding's e view.
        binding.e.text = hint
    }

    fun setHint(resHit: String, tipStr: String) {
        binding.b.hint = resHit
        binding.e.text = tipStr
    }


    fun getEtInput(): EditText = binding.b

    fun getInput(): String? {
        return binding.b.text.toString()
    }

    fun setInput(input: String?) {
        binding.b.setText(input)
    }

    fun setInputFilter(filter: InputFilter) {
        // Replaces all existing filters, including any length filter from setInputMaxLength.
        binding.b.filters = arrayOf(filter)
    }

    fun setInputMatchRegex(regex: String) {
        setMInputMatchRegex(regex)
    }

    fun setInputMaxLength(length: Int) {
        // Only caps typing and does not change maxLength, which validateInput checks separately;
        // it also replaces any other filters.
        binding.b.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    fun setInputType(type: Int) {
        binding.b.inputType = type
    }

    fun setIsBankCode(mIsBankCode: Boolean) {
        isBankCode = mIsBankCode
    }

    fun setIsSwiftCode(isSwiftCode: Boolean) {
        this.isSwiftCode = isSwiftCode
    }

    fun setMax(max: Int) {
        // The current text is not revalidated; the new limit applies from the next edit.
        maxLength = max
    }

    fun setOnWealthContentChangeListener(listener: WealthContentChangeListener?) {
        contentChangeListener = listener
    }

    fun setTagText(tagText: String) {
        binding.c.setVisible(true)
        binding.c.text = tagText
    }

    fun setTipNormalTipColor(@ColorRes color: Int) {
        tipNormalColor = color
    }

    /**
     * The tip is hidden when its text is empty. Otherwise it is always shown if errorTipResident
     * is set, and only while show is true if not. The field's bottom padding follows the tip: 34dp
     * when visible, 14dp when hidden. Tip and field text switch to the error colour while show is
     * true, and back to tipNormalColor and contentTextColor otherwise.
     */
    fun showError(show: Boolean) {
        errorShown = show
        if(TextUtils.isEmpty(binding.d.text.toString())){
            binding.d.visibility = View.GONE
        }else {
            if (errorTipResident) {
                binding.d.visibility = View.VISIBLE
            } else if (show) {
                binding.d.visibility = View.VISIBLE
            } else {
                binding.d.visibility = View.GONE
            }
        }
        if(binding.d.visibility == View.VISIBLE){
            binding.b.setPaddingRelative(binding.b.paddingStart,binding.b.paddingTop,binding.b.paddingEnd, dp2px(34).toInt())
        }else{
            binding.b.setPaddingRelative(binding.b.paddingStart,binding.b.paddingTop,binding.b.paddingEnd, dp2px(14).toInt())
        }

        binding.d.setTextColor(SkinCompatResources.getColor(AppContextHolder.getAppContext(),if (show) R.color.color_tip_50 else tipNormalColor))
        binding.b.setTextColor(SkinCompatResources.getColor(AppContextHolder.getAppContext(),if (show) R.color.color_tip_50 else contentTextColor))
        updateLineColor()
    }

    fun updateLineColor() {
        // The error colour takes precedence over the modifiable state.
        if (errorShown) {
            binding.f.setBackgroundColor(SkinCompatResources.getColor(AppContextHolder.getAppContext(),R.color.color_tip_50))
            return
        }else if (!modifiable) {
            binding.f.setBackgroundColor(SkinCompatResources.getColor(AppContextHolder.getAppContext(),R.color.line_color))
        } else {
            binding.f.setBackgroundColor(SkinCompatResources.getColor(AppContextHolder.getAppContext(),R.color.color_neutral_colour_100))
        }
    }

    fun checkBankCodeInvalid(input: String?): Boolean {
        return if (TextUtils.isEmpty(input)) {
            // Valid only at exactly three characters; empty counts as invalid, although
            // validateInput never passes empty text here.
            true
        } else 3 != input!!.length
    }

    fun checkSwiftCodeInvalid(input: String?): Boolean {
        return if (TextUtils.isEmpty(input)) {
            // Valid lengths are 8 or 11, so an 8-character string passes and a 9-character one
            // fails; the characters themselves are not checked.
            true
        } else 8 != input!!.length && 11 != input.length
    }

    fun inputInvalid(): Boolean {
        // Empty text reports invalid here, while validateInput treats empty text as valid and
        // shows no error.
        return if (TextUtils.isEmpty(binding.b.text.toString())) {
            true
        } else invalid
    }

    fun setCanModify() {
        binding.b.isFocusable = true
        binding.b.isFocusableInTouchMode = true
        // The underline colour is not refreshed here; the new state shows on the next
        // updateLineColor call.
        modifiable = true
    }

    fun setInputFilter(filters: Array<InputFilter>) {
        binding.b.filters = filters
    }

    fun setErrorTip(resId: Int) {
        // Non-positive ids are ignored, and the current tip is kept.
        if (resId <= 0) {
            return
        }
        val errorTip = context.getString(resId)
        setErrorTip(errorTip)
    }

    fun setErrorTip(max: Int, resId: Int) {
        // The new limit is stored before the tip is set, but the current text is not revalidated.
        maxLength = max
        setErrorTip(resId)
    }

    fun setHint(resId: Int, resTipId: Int) {
        val hint = context.getString(resId)
        val tip = context.getString(resTipId)
        setHint(hint, tip)
    }

    fun setNotModify() {
        binding.b.isFocusable = false
        binding.b.isFocusableInTouchMode = false
        // As in setCanModify, the underline colour changes only on the next updateLineColor call.
        modifiable = false

    }

    fun setCapOnly(capOnly: Boolean) {
        // A transformation method changes only how the text is displayed, not the stored text that
        // getInput returns.
        binding.b.transformationMethod = CapOnlyTransformation(capOnly)

    }

    private fun setBold(bold: Boolean) {
        this.bold = bold
        updateLineColor()
    }

    private fun setMInputInvalid(invalid: Boolean) {
        this.invalid = invalid
        // Each validation result goes straight to showError, so an invalid result turns the tip
        // and field text to the error colour.
        showError(this.invalid)
    }

    private fun setMInputMatchRegex(inputMatchRegex: String) {
        matchRegex = inputMatchRegex
        // Revalidates the current text at once, so the new pattern applies without waiting for an
        // edit.
        validateInput(binding.b.text.toString())
    }

}
