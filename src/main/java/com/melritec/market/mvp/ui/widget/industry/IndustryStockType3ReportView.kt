/*
 * Shows one industry-chain stock row as an Epoxy model view: name, market, report type, revenue
 * and net profit with their year-over-year ratios, and currency. Epoxy sets stock, showCheckBox,
 * showFollow and the click callback, then calls setData once all props are set. setData looks up
 * the formatted counter id in ConfigManager2 to fill hasData and clickEnabled. The click wrapper
 * reads clickEnabled only when a click happens. Without permission the values show "--", and the
 * two flags also decide whether the checkbox, market label and follow button are shown.
 */
package com.melritec.market.mvp.ui.widget.industry

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.libui.checkbox.SilentCheckBox
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.dpToPxF
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.StockFollowView
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.IndustryStock
import kotlin.jvm.JvmOverloads
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

/**
 * 股票列表view
 */
@ModelView(defaultLayout = 15451)
class IndustryStockType3ReportView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * No default is given, so stock must be set before setData runs. IgnoreRequireHashCode lets
     * Epoxy accept IndustryStock without requiring it to implement hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    lateinit var stock: IndustryStock
    /**
     * The default is given as the companion constant's name, which is false.
     */
    @set:ModelProp(defaultValue = "TYPE_SHOW_CHECKBOX")
    var showCheckBox: Boolean = TYPE_SHOW_CHECKBOX
    @set:ModelProp(defaultValue = "TYPE_SHOW_FOLLOW")
    var showFollow: Boolean = TYPE_SHOW_FOLLOW
    private val titleView by lazy { findViewById<TextView>(R.id.tv_title)!! }
    private val marketView by lazy { findViewById<TextView>(R.id.tv_title_market)!! }
    private val reportNameView by lazy { findViewById<TextView>(R.id.tv_report_name)!! }
    private val getValueView by lazy { findViewById<TextView>(R.id.tv_get_value)!! }
    private val getValueYoyView by lazy { findViewById<TextView>(R.id.tv_get_value_yoy)!! }
    private val reportValueView by lazy { findViewById<TextView>(R.id.tv_pert_value)!! }
    private val reportValueYoyView by lazy { findViewById<TextView>(R.id.tv_pert_value_yoy)!! }
    private val checkBox by lazy { findViewById<SilentCheckBox>(R.id.scb_view)!! }
    /**
     * The root container is looked up as this same class. Its background highlights the first
     * chosen stock.
     */
    private val rlRoot by lazy { findViewById<IndustryStockType3ReportView>(R.id.rl_root)!! }
    private val stockFollowView by lazy { findViewById<StockFollowView>(R.id.sf_view)!! }
    private val currencyView by lazy { findViewById<TextView>(R.id.tv_currency)!! }

    /**
     * Both flags are refreshed on every bind. clickEnabled is also read later by the click
     * wrapper.
     */
    private var hasData: Boolean = false
    private var clickEnabled: Boolean = false
    private val unavailable = !ConfigManager2.getInstance().isAuthorized()

    @CallbackProp
    fun setLiveClickListener(listener: OnClickListener?) {
        // The wrapper is installed even when listener is null. A click is forwarded only if the
        // last bind found the counter supported.
        setOnClickListener {
            if (listener != null && clickEnabled) {
                listener.onClick(it)
            }
        }
    }

    @AfterPropsSet
    fun setData() {
        val counterId = QuoteUtils.formatCounterId(stock.counter_id)
        hasData = ConfigManager2.getInstance().hasPermission(counterId)
        clickEnabled = ConfigManager2.getInstance().isSupported(counterId)
        @ColorInt val color0 = context.getColor(R.color.text_color_3)
        // For example, if showCheckBox is true but the counter is unsupported, the checkbox is
        // gone and the market label is shown.
        val isShowCheckBox = showCheckBox && clickEnabled
        checkBox.visibility = if (isShowCheckBox) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the market label's space when the checkbox replaces it.
        marketView.visibility = if (!isShowCheckBox) View.VISIBLE else View.INVISIBLE
        checkBox.isChecked = stock.chose
        titleView.text = MarketUtils.getDisplayText(stock.name)
        marketView.text = MarketUtils.getDisplayText(stock.market)
        marketView.setTextColor(QuoteUtils.getMarketColor(stock.market))
        reportNameView.text = MarketUtils.getDisplayText(stock.financial_report_type)
        getValueView.text = if (hasData) NumberUtils2.formatAmount(stock.operating_revenue) else "--"
        reportValueView.text = if (hasData) NumberUtils2.formatAmount(stock.net_profit) else "--"
        currencyView.text = MarketUtils.getDisplayText(stock.currency)
        MarketUtils.setRatioText(getValueYoyView, stock.operating_revenue_yoy, false)
        MarketUtils.setRatioText(reportValueYoyView, stock.net_profit_yoy, false)
        // The checkbox only mirrors stock.chose. Disabling it leaves taps to the row's listener.
        checkBox.isFocusable = false
        checkBox.isClickable = false
        checkBox.isEnabled = false
        // The first chosen stock gets a brand fill with 8dp corners and a 0.5dp stroke. Other rows
        // get the skinned bordered drawable.
        rlRoot.background = if (stock.isFirstChose) DrawableUtils.createShapeDrawable(R.color.brand_10, 8.dpToPx().toFloat(), R.color.brand_60, 0.5f.dpToPxF()) else {
            SkinCompatResources.getDrawable(context, R.drawable.bg_sp_stroke_r8_border)
        }
        // The follow button appears only when the checkbox is hidden, showFollow is true and the
        // counter is supported.
        stockFollowView.visibility = if (isShowCheckBox || !showFollow || !clickEnabled) View.GONE else View.VISIBLE
        stockFollowView.initCounterId(stock.counter_id, stock.name, follow_scene = "产业链个股")

        // For unsupported counters, the grey colour overrides the market colour set earlier. For
        // supported ones, only the title is recoloured, so the market keeps its market colour.
        if (!clickEnabled) {
            titleView.setTextColor(color0)
            marketView.setTextColor(color0)
        } else {
            titleView.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        }
        // This must run after setRatioText so that the "--" and grey colour replace the ratio text
        // it wrote.
        if (!hasData) {
            getValueYoyView.text = "--"
            reportValueYoyView.text = "--"
            getValueYoyView.setTextColor(color0)
            reportValueYoyView.setTextColor(color0)
        }
    }

    companion object {
        const val TYPE_SHOW_CHECKBOX = false
        const val TYPE_SHOW_FOLLOW = true
    }
}
