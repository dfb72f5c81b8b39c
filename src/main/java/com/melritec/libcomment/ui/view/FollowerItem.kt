package com.melritec.libcomment.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.User
import com.melritec.libcomment.R

/** A user row of the mention picker: the name (the searched keyword in the accent colour); a tap picks the user. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FollowerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var user: User? = null

    @set:ModelProp
    var showDivider: Boolean = false

    @set:ModelProp
    var keyword: String? = null

    private val name = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(context.getColor(R.color.text_color_1))
        gravity = Gravity.CENTER_VERTICAL
        minHeight = (52 * resources.displayMetrics.density).toInt()
    }
    private val divider = View(context).apply { setBackgroundColor(context.getColor(R.color.color_82888D)) }

    init {
        orientation = VERTICAL
        setPadding((16 * resources.displayMetrics.density).toInt(), 0, 0, 0)
        addView(name)
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    @CallbackProp
    fun onClick(listener: OnClickListener?) = setOnClickListener(listener)

    @AfterPropsSet
    fun bind() {
        val text = user?.nickname?.takeIf { it.isNotEmpty() } ?: user?.name ?: ""
        val key = keyword
        val at = if (key.isNullOrEmpty()) -1 else text.indexOf(key, ignoreCase = true)
        name.text = if (at < 0) text else SpannableString(text).apply {
            setSpan(ForegroundColorSpan(context.getColor(R.color.color_geek_blue_5)), at, at + key!!.length, 0)
        }
        divider.visibility = if (showDivider) VISIBLE else GONE
    }
}
