/*
 * Shows a stock's investment style as scale and style captions, a combined type name and a style
 * grid, with an optional collapse control. setData fills everything from StockStyleTextData. When
 * expansion is allowed, setData restores the saved expand state from MarketConfig3 and wires the
 * toggle. The expanded flag is shared by the toggle, the arrow icon and the share hooks. Share
 * capture forces the section open and hides the arrow, then restores the flag afterwards.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.StockDetailInvestTypeViewBinding
import com.melritec.market.mvp.ui.widget.stockDetail.base.ShareLifecycleCallbacks
import com.melritec.market.mvvm.entity.StockStyleTextData
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.utils.SpanUtils
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

class StockDetailInvestTypeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), ShareLifecycleCallbacks {
    /**
     * Inflated with attachToRoot true, so unlike a detached inflate no addView call is needed.
     */
    private val investTypeBinding: StockDetailInvestTypeViewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.stock_detail_invest_type_view,
        this,
        true
    )

    /**
     * Mirrors the binding's isExpand and stays true until setData with canExpand reads the saved
     * value.
     */
    private var expanded = true

    init {
        expanded = true
        ViewHelper.applyTextStyle(investTypeBinding.tvTypeName)
        orientation = VERTICAL
        investTypeBinding.isExpand = expanded
    }

    override fun afterForShare() {
        investTypeBinding.isExpand = expanded
    }

    /**
     * Opens the section for capture without touching expanded, which lets afterForShare put back
     * the user's choice.
     */
    override fun beforeForShare() {
        investTypeBinding.isExpand = true
    }

    override fun getShareHideViews(): MutableList<View> {
        return arrayListOf<View>(investTypeBinding.imgIconArrow)
    }

    /**
     * The new state is saved through MarketConfig3, so any instance that later calls setData with
     * canExpand starts in the same state.
     */
    private fun onExpandClick() {
        expanded = !expanded
        investTypeBinding.isExpand = expanded
        MarketConfig3.setInvestTypeExpand(expanded)
        setImgIconArrow()
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: StockStyleTextData?, isEtf: Boolean = false, canExpand: Boolean = false, call: ((String?) -> Unit)? = null) {
        if (data != null) {
            investTypeBinding.tvScale.text = SpanUtils()
                .append(data.scale_txt_name ?: "")
                .append(" ")
                .append(data.scale_txt_value ?: "")
                .setForegroundColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                .create()
            investTypeBinding.tvStyle.text = SpanUtils()
                .append(data.style_txt_name ?: "")
                .append(" ")
                .append(data.style_txt_value ?: "")
                .setForegroundColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                .create()
            // In English a non-empty scale description gets a trailing space, so "Large" and
            // "Growth" read "Large Growth". Other languages join the two directly, and a null
            // description becomes "".
            val scaleText =
                if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(data.scale_description)) "${data.scale_description} " else data.scale_description
                    ?: ""
            // ETF data leaves out the scale part and shows only the style description.
            investTypeBinding.tvTypeName.text = if (isEtf) data.invest_style_description.toString() else "$scaleText${data.invest_style_description}"
            investTypeBinding.styleGridView.setData(data.invest_style_grid)
            // The callback gets the final type name text, before any expand handling below runs.
            call?.invoke(investTypeBinding.tvTypeName.text?.toString())
            if (canExpand) {
                expanded = MarketConfig3.isInvestTypeExpand()
                investTypeBinding.isExpand = expanded
                setImgIconArrow()
                // Each setData call with canExpand replaces the earlier listener, so a click
                // always toggles once.
                investTypeBinding.expandLayout.setOnClickListener {
                    onExpandClick()
                }
                MarketUtils.setInvestGrid(investTypeBinding.styleGridContainer, data.invest_style_grid)
            }
        }
        // This runs even for null data, which only updates the expand control's visibility and
        // leaves earlier texts in place.
        investTypeBinding.setShowExpand(canExpand)
    }

    fun setImgIconArrow() {
        investTypeBinding.imgIconArrow.setImageResource(SkinCompatResources.getTargetResId(context, if (expanded) R.mipmap.common_arrow_up_supplement else R.mipmap.common_arrow_down_supplement))
    }

    fun setTypeNameTextSize(textSize: Float) {
        investTypeBinding.tvTypeName.setTextSize(textSize)
    }
}
