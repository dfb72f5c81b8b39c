/*
 * An Epoxy header row whose layout is inflated by the generated model from common_layout_header,
 * with child views looked up lazily by id. It has a title shown in a medium typeface, optional
 * tail text that can be tapped, a tail icon whose visibility is set directly, a click handler for
 * the whole row, and adjustable vertical padding. Each setter changes its own views at once, and
 * the setters do not depend on each other.
 */
package com.melritec.common.uiLib.epoxy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.dpFloat
import com.melritec.common.kotlin.extends_.lazyFindView
import skin.support.widget.SkinCompatLinearLayout
import ui.ViewHelper

@SuppressLint("NonConstantResourceId")
@ModelView(defaultLayout = R.layout.common_layout_header)
class CommonHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    private val tvHeaderTitle: TextView by lazyFindView(R.id.tv_header_title)
    private val tvHeaderTail: TextView by lazyFindView(R.id.tv_header_tail)
    private val ivHeaderTail: ImageView by lazyFindView(R.id.iv_header_tail)

    /**
     * The medium typeface is applied again on every bind, before the text is set.
     */
    @TextProp
    fun setHeaderTitle(title: CharSequence?) {
        ViewHelper.setMediumTypeface(tvHeaderTitle)
        tvHeaderTitle.text = title
    }

    /**
     * Null, empty or whitespace-only text hides the tail and clears it, so no stale text remains
     * for a recycled row.
     */
    @TextProp
    fun setHeaderTailDesc(desc: CharSequence?) {
        if (desc.isNullOrBlank()) {
            tvHeaderTail.visibility = View.GONE
            tvHeaderTail.text = ""
        } else {
            tvHeaderTail.visibility = View.VISIBLE
            tvHeaderTail.text = desc
        }
    }

    @CallbackProp
    fun setHeaderTailClickListener(listener: OnClickListener?) {
        tvHeaderTail.setOnClickListener(listener)
    }

    @CallbackProp
    fun setHeaderClickListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

    /**
     * Takes a raw View visibility constant, and the default is VISIBLE.
     */
    @ModelProp(defaultValue = "HEADER_TAIL_VISIBILITY")
    fun setHeaderTailVisibility(visibility: Int) {
        ivHeaderTail.visibility = visibility
    }

    @JvmOverloads
    @ModelProp
    fun setHeaderPaddingVertical(paddingVertical: IntArray = intArrayOf(8.dpFloat().toInt(), 8.dpFloat().toInt())) {
        setPadding(20.dpFloat().toInt(), paddingVertical[0], 20.dpFloat().toInt(), paddingVertical[1])
    }

    companion object {
        const val HEADER_TAIL_VISIBILITY = View.VISIBLE
    }
}
