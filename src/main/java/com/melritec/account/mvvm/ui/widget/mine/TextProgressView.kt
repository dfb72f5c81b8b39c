/*
 * Shows a text label next to a progress count, both taken from an inflated layout. Each setter
 * returns the view so that calls can be chained.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.melritec.account.databinding.ViewAccountTextProgressBinding

import skin.support.widget.SkinCompatLinearLayout

import com.melritec.core.uitls.TextViewUtils

class TextProgressView constructor(context: Context, attrs: AttributeSet?) :
        SkinCompatLinearLayout(context, attrs) {
    private val binding: ViewAccountTextProgressBinding

    private var text: String? = null

    init {
        // Inflating with this as the parent attaches the layout's views directly inside this
        // LinearLayout.
        binding = ViewAccountTextProgressBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setProgress(progress: Int, total: Int): TextProgressView {
        // A total of zero or less returns early and leaves the previously shown count unchanged.
        if (total <= 0) {
            return this
        }
        // Progress 3 with total 10 shows "3/10". Progress is not clamped, so 12 of 10 shows
        // "12/10".
        binding.tvProgress.setText("${progress}/$total")
        TextViewUtils.applyStyle(binding.tvProgress)
        return this
    }

    fun setText(text: String?): TextProgressView {
        this.text = text
        binding.tvText.setText(text)
        return this

    }
}
