package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * What the param views' popups share: a padded column of "title  value" lines; a tap on it closes it. Each popup's
 * update() writes its own lines.
 */
abstract class StockParamPopupWindow(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var emptyClickListener: OnClickCallback? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.front_bg_color_1)
        val padding = DensityUtils.dp2px(16f)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { emptyClickListener?.onClick() }
    }

    fun setEmptyClickListener(clickCallback: OnClickCallback) {
        emptyClickListener = clickCallback
    }

    /** value in format (the last price's digits), as it is when it isn't a number or there is no format. */
    protected fun price(value: String?, format: DecimalFormat?): String? =
        if (format == null) value else value?.toBigDecimalOrNull()?.let { format.format(it) } ?: value

    /** Adds the line "title  value" (a placeholder for no value) and returns it. */
    protected fun line(title: Int, value: String?): TextView {
        val text = TextView(context)
        text.setTextColor(context.resources.getColor(R.color.text_color_1))
        text.text = context.getString(title) + "  " + (if (value.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else value)
        addView(text)
        return text
    }
}
