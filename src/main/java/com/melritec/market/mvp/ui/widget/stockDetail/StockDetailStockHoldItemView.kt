/*
 * Fills one holding row from a StockHold: the name, the quantity (wrapped in an option unit for
 * option counters), the cost, the value or "--" when the last price is zero, and two label pairs
 * and two tag pairs taken from the wealth data service. Each label and tag also goes through
 * BlurNumberHelper after its text is set. setTitleVis and setUnderlyingStyle only change the
 * header texts, colors and visibility, not the holding data. The underlying holdings list calls
 * setStockHold, then setUnderlyingStyle, then setTitleVis for each row.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.StockHold
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.WealthDataService
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailStockHoldItemBinding
import com.melritec.wealth.util.BlurNumberHelper
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import java.math.BigDecimal

/**
 * The -1 default for defStyleAttr is passed straight to the skin-aware LinearLayout.
 */
class StockDetailStockHoldItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    private val binding: StockDetailStockHoldItemBinding = StockDetailStockHoldItemBinding.inflate(
            LayoutInflater.from(context), this)
    private var stockHold: StockHold? = null

    fun setStockHold(stockHold: StockHold?) {
        // A null holding returns at once and leaves the row showing whatever it showed before.
        stockHold ?: return
        this.stockHold = stockHold
        with(binding) {
            TextViewUtils.setText(f, stockHold.getInPageName())
            TextViewUtils.applyStyle(f)

            var quantity = AmountFormatter.formatQuantity(stockHold.quantity)
            // The option unit is added only when the formatted quantity is not empty, so an empty
            // quantity is passed on unchanged.
            if (QuoteUtils.isOptionCounter(stockHold.counter_id) && !TextUtils.isEmpty(quantity)) {
                quantity = context.getString(R.string.market_option_unit, quantity)
            }
            TextViewUtils.setTextOrGone(k, quantity)

            // Cost goes through the same quantity formatter as the quantity, not the amount
            // formatter used for value.
            TextViewUtils.setText(d, AmountFormatter.formatQuantity(stockHold.cost))
            // compareTo ignores scale, so a last price of 0.00 also counts as zero and shows "--"
            // instead of the value.
            TextViewUtils.setText(o, if (BigDecimal.ZERO.compareTo(stockHold.lastPrice) == 0) {
                "--"
            } else {
                AmountFormatter.format(stockHold.value)
            })
            ServiceRouter.wealthDataService().let {
                // Labels and tags are read at indexes 0 and 1, so each list from the service needs
                // at least two entries.
                val labels = it.getStockLabels(stockHold)
                TextViewUtils.setText(h, labels[0])
                BlurNumberHelper.applyBlur(h, labels[0])
                TextViewUtils.setText(i, labels[1])
                BlurNumberHelper.applyBlur(i, labels[1])
            }
            ServiceRouter.wealthDataService().let {
                val tags = it.getStockTags(stockHold)
                TextViewUtils.setText(l, tags[0])
                BlurNumberHelper.applyBlur(l, tags[0])
                TextViewUtils.setText(m, tags[1])
                BlurNumberHelper.applyBlur(m, tags[1])
            }
        }
    }

    /**
     * All four header views follow the same flag, so a row shows its headers as a group or not at
     * all.
     */
    fun setTitleVis(vis: Boolean){
        binding.g.visibility = if (vis) View.VISIBLE else View.GONE
        binding.e.visibility = if (vis) View.VISIBLE else View.GONE
        binding.j.visibility = if (vis) View.VISIBLE else View.GONE
        binding.n.visibility = if (vis) View.VISIBLE else View.GONE
    }
    /**
     * This only sets texts, colors and VISIBLE, never GONE, so once applied its effect stays on
     * that view instance.
     */
    fun setUnderlyingStyle() {
        with(binding) {
            g.setText(R.string.market_code_and_quantity)
            e.setText(R.string.market_value_and_cost)
            k.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
            d.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
            o.visibility = View.VISIBLE
            f.visibility = View.VISIBLE
            c.visibility = View.VISIBLE
        }
    }
}
