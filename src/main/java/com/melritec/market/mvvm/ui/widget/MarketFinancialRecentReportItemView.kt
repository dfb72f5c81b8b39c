/*
 * Renders one financial report metric as a title, an optional info icon and three horizontally
 * scrollable rows: actual values, estimates and comparison against the estimate. setData rebuilds
 * all three rows from the entity's items, adding one fixed-width cell per item to each row so the
 * cells line up in columns. Comparison cells are colored with the account's up, down or flat
 * color. The three scroll views share one offset through scrollX and one listener supplied by the
 * caller.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.toFloatSafe
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.MarketFinancialRencentReportItemViewBinding
import com.melritec.market.mvvm.entity.FinancialRecentReportItem
import global.longbridge.libpierui.widget.LBHorizontalScrollView
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible
import viewstyle.applyTextStyle

class MarketFinancialRecentReportItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatConstraintLayout(context, attrs) {
    private val binding: MarketFinancialRencentReportItemViewBinding = MarketFinancialRencentReportItemViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val accountService: AccountService = ServiceRouter.accountService()

    /**
     * Null or empty values show "--". Anything else goes through NumberUtils2.formatNumber.
     */
    private fun formatValue(value: String?): String {
        return if (value.isNullOrEmpty()) {
            val finalText: String = "--"
            finalText
        } else {
            val finalText = NumberUtils2.formatNumber(value)
            finalText
        }
    }

    private fun formatChange(value: String?): String {
        return if (value.isNullOrEmpty()) {
            val finalText: String = "--"
            finalText
        } else {
            val finalText = NumberUtils2.formatNumber(value)
            // Positive values get a "+" prefix, so "1.5" shows as "+" followed by its formatted
            // text. Zero and negative values keep the formatter's output unchanged.
            if (value.toFloatSafe() > 0) {
                "+$finalText"
            } else {
                finalText
            }
        }
    }

    /**
     * Every cell is 80dp wide and end-aligned with 8dp right padding, so cells at the same
     * position in the three rows form one column.
     */
    private fun getTextView(): TextView {
        val button = TextView(context)
        button.layoutParams = LayoutParams(dp(80), LayoutParams.WRAP_CONTENT)
        button.gravity = Gravity.END
        button.setPadding(0, 0, dp(8), 0)
        button.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        button.textSize = 14f
        return button
    }

    /**
     * Applies one offset to all three rows so that they scroll as a single table.
     */
    fun scrollX(x: Int) {
        binding.scrollActual.scrollX = x
        binding.scrollEstimate.scrollX = x
        binding.scrollComp.scrollX = x
    }

    fun setData(entity: FinancialRecentReportItem?, scrollChangeListener: LBHorizontalScrollView.OnMyScrollChangeListener?, scrollX: Int) {
        // A null entity, or one without items, returns before anything is cleared, so the view
        // keeps its previous content.
        if (entity == null) return
        if (entity.items.isNullOrEmpty()) return
        binding.titleView.text = entity.name
        binding.titleView.applyTextStyle()
        binding.infoIcon.setVisible(!entity.description.isNullOrEmpty())
        binding.infoIcon.setOnClickListener {
            // The dialog needs both a name and a description, while the icon's visibility checks
            // only the description.
            if (!entity.name.isNullOrEmpty() && !entity.description.isNullOrEmpty()) {
                BottomTipDialog().setTitleText(entity.name).setContentText(entity.description).show(context)
            }
        }

        binding.actualContainer.removeAllViews()
        binding.compContainer.removeAllViews()
        binding.estimateContainer.removeAllViews()
        // The market colors are read once per call and reused for every item.
        val upColor: Int = accountService.getUpColor()
        val downColor: Int = accountService.getDownColor()
        val flatColor: Int = accountService.getFlatColor()
        entity.items?.forEach {
            val actual = getTextView()
            // An unreleased item shows the TBA string in text_color_2 instead of the default
            // text_color_1 set by getTextView, and its actual value is not shown.
            val actualText = if (!it.is_released()) {
                actual.setTextColor(SkinCompatResources.getColor(actual.context, R.color.text_color_2))
                actual.context.getString(R.string.market_financial_report_tba)
            } else {
                formatValue(it.actual)
            }
            actual.text = actualText
            binding.actualContainer.addView(actual)

            val estimate = getTextView()
            val estimateText = formatValue(it.estimate)
            estimate.text = estimateText
            binding.estimateContainer.addView(estimate)

            val comp = getTextView()
            if (!it.comp_desc.isNullOrEmpty()) {
                val originString = formatChange(it.comp_value)
                val text = SpannableStringBuilder(originString)
                val descString = SpannableString(it.comp_desc)
                // AbsoluteSizeSpan takes pixels here, so dp(12) sizes the description line at
                // 12dp, below the value, which keeps the 14sp cell size.
                descString.setSpan(AbsoluteSizeSpan(dp(12)), 0, descString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append("\n").append(descString)
                comp.text = text
            } else {
                comp.text = formatChange(it.comp_value)
            }
            // Only "beat_est" and "miss_est" get the up and down colors. Null, empty or any other
            // comp value falls back to the flat color.
            val compColor = if (it.comp.isNullOrEmpty()) {
                flatColor
            } else if (it.comp == "beat_est") {
                upColor
            } else if (it.comp == "miss_est") {
                downColor
            } else {
                flatColor
            }
            comp.setTextColor(compColor)
            binding.compContainer.addView(comp)
        }

        // Restores the caller's offset after the cells are rebuilt, then attaches the same
        // listener to all three scroll views.
        scrollX(scrollX)
        binding.scrollActual.setOnMyScrollChangeListener(scrollChangeListener)
        binding.scrollEstimate.setOnMyScrollChangeListener(scrollChangeListener)
        binding.scrollComp.setOnMyScrollChangeListener(scrollChangeListener)
    }
}
