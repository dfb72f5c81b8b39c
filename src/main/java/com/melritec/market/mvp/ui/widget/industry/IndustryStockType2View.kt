/*
 * Epoxy model view for a collapsible group header that shows a type name and an arrow for the open
 * state. Epoxy binds the props first, then applies them together in setData. A click listener is
 * forwarded to the whole row.
 */
package com.melritec.market.mvp.ui.widget.industry

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView

import com.melritec.market.R

import skin.support.widget.SkinCompatLinearLayout

@ModelView(defaultLayout = R.layout.market_ui_item_industry_stock_type2)
class IndustryStockType2View @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TYPE_NAME = ""
        const val TYPE_OPEN = false
    }

    private val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)!!
    }

    private val ivImageView: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_right)!!
    }

    private val llRoot: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_root)!!
    }

    // Epoxy resolves defaultValue by the name of the constant
    @set:ModelProp(defaultValue = "TYPE_NAME")
    var typeName: String? = TYPE_NAME

    /**
     * Epoxy's default is TYPE_OPEN (false), not the field's initial true, so a model that never
     * sets opened binds as closed.
     */
    @set:ModelProp(defaultValue = "TYPE_OPEN")
    var opened = true

    @AfterPropsSet
    fun setData() {
        tvTitle.text = typeName
        // Closed gives market_arrow_down and open gives market_arrow_up; both branches set an
        // image, so a recycled view never keeps the previous arrow.
        if (!opened) {
            ivImageView.setImageResource(R.mipmap.market_arrow_down)
        } else {
            ivImageView.setImageResource(R.mipmap.market_arrow_up)
        }
    }

    /**
     * The listener goes on the whole row rather than on the arrow. Epoxy passes null here on
     * unbind, which clears it.
     */
    @CallbackProp
    fun setOpenClickListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

}
