/*
 * Renders a row of sortable column headers from a list supplied by Epoxy. Epoxy sets indicators
 * and mSortCall and then calls loadUI, which clears the container and adds one equal-width
 * TextView for each entry. A header shows a directional icon in the brand colour when sortOrder is
 * 0 or 1, and a neutral icon otherwise. Tapping a header passes a copy of its entry with the next
 * sort order to mSortCall; the row changes only when Epoxy supplies new props.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setDrawable
import com.melritec.market.R
import com.melritec.market.mvvm.entity.EtfStockHeader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class HKEtfStockHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the lookup runs after init has inflated the layout; it throws if the layout has no
     * group_indicator.
     */
    private val mGroupIndicator: LinearLayout by lazy { findViewById<LinearLayout>(R.id.group_indicator)!! }

    init {
        View.inflate(context, R.layout.market_hk_etf_stock_header, this)
    }

    var indicators: MutableList<EtfStockHeader>? = null
        /**
         * Tells Epoxy's processor not to require that this prop's type implements hashCode.
         */
        @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
        set

    var mSortCall: ((EtfStockHeader) -> Unit)? = null
        @CallbackProp
        set

    private fun createHeaderView(indicator: EtfStockHeader): TextView = TextView(context).apply {
        text = indicator.name
        textSize = 12f
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            10,
            12,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        var img = R.mipmap.market_follow_sort_normal
        var color = R.color.text_color_2
        if (indicator.sortOrder == 0) {
            img = R.mipmap.market_follow_sort_rise
            color = R.color.common_color_new_brand
        } else if (indicator.sortOrder == 1) {
            img = R.mipmap.market_follow_sort_fall
            color = R.color.common_color_new_brand
        }
        val drawable = SkinCompatResources.getDrawable(context, img)
        setTextColor(SkinCompatResources.getColor(context, color))
        setDrawable(drawableLeft = drawable, width = 6.dp, height = 10.dp, direction = 3)
        compoundDrawablePadding = 4.dp.toInt()
        // A width of 0 with weight 1 gives every header an equal share of the row.
        layoutParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                .apply {
                    weight = 1f
                }
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setOnClickListener {
            // cycles 0 -> 1 -> unsorted -> 0
            var order: Int? = 0
            if (indicator.sortOrder == 0) {
                order = 1
            } else if (indicator.sortOrder == 1) {
                order = null
            }
            mSortCall?.invoke(indicator.copy(sortOrder = order))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Rebuilds every header from scratch on each call, so listeners bound to earlier entries are
     * dropped with their views.
     */
    private fun rebuildHeaders() {
        mGroupIndicator.removeAllViews()
        indicators?.forEach { indicator ->
            mGroupIndicator.addView(createHeaderView(indicator))
        }
    }

    @AfterPropsSet
    fun loadUI() {
        rebuildHeaders()
    }
}
