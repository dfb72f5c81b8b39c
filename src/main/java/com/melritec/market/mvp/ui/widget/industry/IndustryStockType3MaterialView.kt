/*
 * Epoxy model view for one stock card in an industry-chain list. setData formats the bound stock's
 * counter id and asks ConfigManager2 for a permission flag and a support flag (inWatchlist).
 * Missing permission masks the industry and business fields with "--". The support flag decides
 * whether the checkbox or the market label shows, whether the follow view shows, the title colors,
 * and whether clicks reach the listener. isFirstChose picks a highlighted background. setData must
 * run before any click, because the click handler reads the inWatchlist value it stores.
 */
package com.melritec.market.mvp.ui.widget.industry

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.libui.checkbox.SilentCheckBox
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.StockFollowView
import com.melritec.market.mvvm.viewmodel.IndustryStock
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import ui.ViewHelper

import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

@ModelView(defaultLayout = R.layout.market_ui_item_industry_stock_type3_material)
class IndustryStockType3MaterialView @JvmOverloads constructor(context: Context,
                                                                attrs: AttributeSet? = null,
                                                                defStyleAttr: Int = -1) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TYPE_SHOW_CHECKBOX = false
        const val TYPE_SHOW_FOLLOW = true
    }

    private val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)!!
    }

    private val tvMarket: TextView by lazy {
        findViewById<TextView>(R.id.tv_title_market)!!
    }
    private val tvIndustryValue: TextView by lazy {
        findViewById<TextView>(R.id.tv_industry_value)!!
    }
    private val tvGetValue: TextView by lazy {
        findViewById<TextView>(R.id.tv_get_value)!!
    }
    private val tvGetValueText: TextView by lazy {
        findViewById<TextView>(R.id.tv_get_value_text)!!
    }
    private val checkBox: SilentCheckBox by lazy {
        findViewById<SilentCheckBox>(R.id.scb_view)!!
    }
    private val rlRoot: IndustryStockType3MaterialView by lazy {
        findViewById<IndustryStockType3MaterialView>(R.id.rl_root)!!
    }

    private val stockFollowView: StockFollowView by lazy {
        findViewById<StockFollowView>(R.id.sf_view)!!
    }
    private val clFollow: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_flollow)!!
    }
    /**
     * There is no default, so every model must set stock before setData runs. Epoxy does not
     * require IndustryStock to define hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    lateinit var stock: IndustryStock

    // Epoxy resolves defaultValue by the name of the constant
    @set:ModelProp(defaultValue = "TYPE_SHOW_CHECKBOX")
    var showCheckBox = false

    @set:ModelProp(defaultValue = "TYPE_SHOW_FOLLOW")
    var showFollow = true

    private val followDisabled: Boolean = !ConfigManager.getInstance().isEnabled("follow")
    /**
     * Written on each bind and read later by the click handler, so clicks follow the most recent
     * bind.
     */
    private var inWatchlist = false
    private var hasQuotePermission = false

    @AfterPropsSet
    fun setData() {
        // Both lookups use the formatted symbol, but the follow view below receives the raw
        // counter_id.
        val symbol = QuoteUtils.formatCounterId(stock.counter_id)
        hasQuotePermission = ConfigManager2.getInstance().hasPermission(symbol)
        inWatchlist = ConfigManager2.getInstance().isSupported(symbol)
        val noInfoColor = context.getColor(R.color.text_color_3)
        // The checkbox shows only when requested and the symbol is supported. With showCheckBox
        // true but inWatchlist false, the checkbox is gone and the market label stays visible.
        val chose = (showCheckBox && inWatchlist)
        checkBox.visibility = if (chose) View.VISIBLE else View.GONE
        // INVISIBLE keeps the market label's space, so the title row does not shift when the
        // checkbox replaces it.
        tvMarket.visibility = if (chose) View.INVISIBLE else View.VISIBLE
        // Set even while the checkbox is hidden, so a recycled view never carries over the
        // previous stock's checked state.
        checkBox.isChecked = stock.chose
        tvTitle.text = if (TextUtils.isEmpty(stock.name)) "--" else stock.name
        tvMarket.text = if (TextUtils.isEmpty(stock.market)) "--" else stock.market
        // Colours the label by market; for unsupported symbols the dim colour further down
        // overrides this.
        tvMarket.setTextColor(QuoteUtils.getMarketColor(stock.market))
        tvIndustryValue.text = if (!TextUtils.isEmpty(stock.main_industry) && hasQuotePermission) stock.main_industry else "--"
        ViewHelper.makeBold(tvGetValue)
        // Without permission the ratio shows "--". Otherwise max_business_ratio is parsed as a
        // number and formatted as a percent.
        tvGetValue.text = if (!hasQuotePermission) "--" else NumberUtils2.formatPercent(NumberUtils2.parseDouble(stock.max_business_ratio))
        tvGetValueText.text = if (!TextUtils.isEmpty(stock.max_business_name) && hasQuotePermission) stock.max_business_name else "--"
        // The checkbox is display-only; taps fall through to the card, whose click handler decides
        // what happens.
        checkBox.isFocusable = false
        checkBox.isClickable = false
        checkBox.isEnabled = false
        // The first chosen stock gets a drawable built from brand_10, the card_radius_2 corner
        // size, brand_60 and a 0.5dp width; every other card resets to the skin's bordered
        // drawable.
        if (stock.isFirstChose) {
            val radius = context.resources.getDimension(R.dimen.card_radius_2)
            rlRoot.background = DrawableUtils.createShapeDrawable(R.color.brand_10, radius, R.color.brand_60, 0.5f.dp().toFloat())
        } else {
            rlRoot.background = SkinCompatResources.getDrawable(context, R.drawable.bg_sp_stroke_r8_border)
        }
        // The follow view shows only when the checkbox is hidden, showFollow is true and the
        // symbol is supported. With showCheckBox true and inWatchlist true, chose is true, so the
        // follow view is gone.
        stockFollowView.visibility = if (!chose && showFollow && inWatchlist) View.VISIBLE else View.GONE
        // Runs even when the follow view is hidden, so it always carries the current stock's id
        // and name.
        stockFollowView.initCounterId(stock.counter_id, stock.name, false, false, "产业链个股")
        // Unsupported symbols dim both title and market. Supported ones reset only the title
        // colour, so the market keeps the colour set above; resetting is needed because recycled
        // views keep old colours.
        if (!inWatchlist) {
            tvTitle.setTextColor(noInfoColor)
            tvMarket.setTextColor(noInfoColor)
        } else {
            tvTitle.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        }
    }


    @CallbackProp
    fun setLiveClickListener(listener: OnClickListener?) {
        // A non-null wrapper is always installed, so the card stays clickable even when listener
        // is null. The listener fires only if the last bind found the symbol supported.
        setOnClickListener { view ->
            if (listener != null) {
                if (inWatchlist) {
                    listener.onClick(view)
                }
            }
            // Reported to Sensors Data analytics on every tap, including taps the listener
            // ignores.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
