/*
 * Epoxy model view that inflates market_ui_item_industry_stock_type1 and shows a single label, the
 * type name, in its tv_title view.
 */
package com.melritec.market.mvp.ui.widget.industry

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView

import com.melritec.market.R

import skin.support.widget.SkinCompatLinearLayout

@ModelView(defaultLayout = R.layout.market_ui_item_industry_stock_type1)
class IndustryStockType1View @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first access, after the layout is inflated; the !! throws if the layout has no
     * tv_title.
     */
    private val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)!!
    }

    companion object {
        const val TYPE_NAME = ""
    }

    // Epoxy resolves defaultValue by the name of the constant
    @set:ModelProp(defaultValue = "TYPE_NAME")
    var typeName: String? = TYPE_NAME


    /**
     * Epoxy calls this once all props are bound, so the title always shows the latest typeName; a
     * null typeName leaves the TextView empty.
     */
    @AfterPropsSet
    fun setData() {
        tvTitle.text = typeName
    }

}
