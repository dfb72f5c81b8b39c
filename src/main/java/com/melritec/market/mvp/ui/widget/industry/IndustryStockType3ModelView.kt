/*
 * Renders one industry-chain stock card as an Epoxy model view. Epoxy sets the props `stock`,
 * `type`, `showCheckBox` and `showFollow`, then calls `setData`. `setData` reads permission and
 * support flags from `ConfigManager2` for the stock's symbol, fills four label/value pairs chosen
 * by `type`, and sets the background, follow view and title colours. The click listener reads
 * `isFollowed`, which `setData` writes, so click behaviour always follows the most recent bind.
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
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.dpToPxF
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.StockFollowView
import com.melritec.market.mvvm.viewmodel.IndustryStock
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

@ModelView(defaultLayout = 15450)
class IndustryStockType3ModelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must be set before `setData` runs, because the lateinit access throws otherwise. The Epoxy
     * option lets this prop type be used without its own hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    lateinit var stock: IndustryStock

    /**
     * The default names the companion constant 0. Only the value 2 selects the financial layout;
     * any other value, including null, selects the ratio layout.
     */
    @set:ModelProp(defaultValue = "TYPE")
    var type: Int? = TYPE

    /**
     * Recomputed on every bind from `hasPermission` for the formatted symbol. When false, every
     * value cell except market value shows "--".
     */
    private var isValid: Boolean = false

    /**
     * Computed once when the view is constructed, not on each bind. It gates only the market value
     * cell in the type 2 layout.
     */
    private val isRestricted: Boolean = !ConfigManager2.getInstance().isAuthorized()

    @set:ModelProp(defaultValue = "TYPE_SHOW_CHECKBOX")
    var showCheckBox: Boolean = TYPE_SHOW_CHECKBOX

    @set:ModelProp(defaultValue = "TYPE_SHOW_FOLLOW")
    var showFollow: Boolean = TYPE_SHOW_FOLLOW

    /**
     * Set from `isSupported` on every bind. It gates the checkbox, the follow view, the title
     * colours and click forwarding.
     */
    private var isFollowed: Boolean = false

    /**
     * Each lookup resolves on first access, after the layout is inflated. The `!!` throws if the
     * layout lacks the id.
     */
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)!!
    }
    private val tvMarket by lazy {
        findViewById<TextView>(R.id.tv_title_market)!!
    }
    private val tvWealth by lazy {
        findViewById<TextView>(R.id.tv_wealth)!!
    }
    private val tvWealthValue by lazy {
        findViewById<TextView>(R.id.tv_wealth_value)!!
    }
    private val tvMarketName by lazy {
        findViewById<TextView>(R.id.tv_market)!!
    }
    private val tvMarketValue by lazy {
        findViewById<TextView>(R.id.tv_market_value)!!
    }
    private val tvNet by lazy {
        findViewById<TextView>(R.id.tv_net)!!
    }
    private val tvNetValue by lazy {
        findViewById<TextView>(R.id.tv_net_value)!!
    }
    private val tvPerft by lazy {
        findViewById<TextView>(R.id.tv_perft)!!
    }
    private val tvPerftValue by lazy {
        findViewById<TextView>(R.id.tv_perft_value)!!
    }
    private val checkBox by lazy {
        findViewById<SilentCheckBox>(R.id.scb_view)!!
    }
    private val rlRoot by lazy {
        findViewById<IndustryStockType3ModelView>(R.id.rl_root)!!
    }
    private val stockFollowView by lazy {
        findViewById<StockFollowView>(R.id.sf_view)!!
    }
    private val clFollow by lazy {
        findViewById<ConstraintLayout>(R.id.cl_flollow)!!
    }

    @AfterPropsSet
    fun setData() {
        val symbol = QuoteUtils.formatCounterId(stock.counter_id)
        isValid = ConfigManager2.getInstance().hasPermission(symbol)
        isFollowed = ConfigManager2.getInstance().isSupported(symbol)
        val tv3Color = this.context.getColor(R.color.text_color_3)
        // The checkbox needs both the prop and support. For example, `showCheckBox` true with
        // `isFollowed` false hides the checkbox and shows the market label. INVISIBLE keeps the
        // market label's space when the checkbox is shown.
        val isShowCheckBox = showCheckBox && isFollowed
        checkBox.visibility = if (isShowCheckBox) View.VISIBLE else View.GONE
        tvMarket.visibility = if (!isShowCheckBox) View.VISIBLE else View.INVISIBLE
        checkBox.isChecked = stock.chose
        tvTitle.text = stock.name
        tvMarket.text = stock.market
        tvMarket.setTextColor(QuoteUtils.getMarketColor(stock.market))

        if (type == 2) {
            tvWealth.text = resources.getString(R.string.common_wealth_title)
            tvNet.text = resources.getString(R.string.market_industry_data_revenue)
            tvPerft.text = resources.getString(R.string.market_income_curreny)
            tvMarketName.text = resources.getString(R.string.market_market_value_short)
            tvWealthValue.text = if (!TextUtils.isEmpty(stock.total_assets) && isValid) NumberUtils2.formatNumber(stock.total_assets) else "--"
            // Unlike the other cells, this one is gated by the construction-time `isRestricted`,
            // not by `isValid`.
            tvMarketValue.text = if (!TextUtils.isEmpty(stock.mkt_val) && !isRestricted) NumberUtils2.formatNumber(stock.mkt_val) else "--"
            tvNetValue.text = if (!TextUtils.isEmpty(stock.operating_revenue) && isValid) NumberUtils2.formatNumber(stock.operating_revenue) else "--"
            tvPerftValue.text = if (!TextUtils.isEmpty(stock.net_profit) && isValid) NumberUtils2.formatNumber(stock.net_profit) else "--"

        } else {
            tvWealth.text = "ROE"
            tvMarketName.text = resources.getString(R.string.common_wealth_level_tip_title)
            tvPerft.text = resources.getString(R.string.market_relation_industry_chose_profit)
            tvNet.text = resources.getString(R.string.market_relation_industry_chose_turnover)
            // The raw value is divided by 100 first, so a roe of "15" passes 0.15 to
            // `formatPercent`. Net profit margin below is handled the same way.
            tvWealthValue.text = if (!TextUtils.isEmpty(stock.roe) && isValid) NumberUtils2.formatPercent(NumberUtils2.parseDouble(stock.roe) / 100) else "--"
            tvMarketValue.text = if (!TextUtils.isEmpty(stock.leverage) && isValid) NumberUtils2.formatNumber(stock.leverage) else "--"
            tvNetValue.text = if (!TextUtils.isEmpty(stock.assetTurn) && isValid) NumberUtils2.formatNumber(stock.assetTurn) else "--"
            tvPerftValue.text = if (!TextUtils.isEmpty(stock.net_profit_margin) && isValid) NumberUtils2.formatPercent(NumberUtils2.parseDouble(stock.net_profit_margin) / 100) else "--"

        }
        // The checkbox is display only: its state comes solely from `stock.chose`, and taps fall
        // through to the card's own click listener.
        checkBox.isFocusable = false
        checkBox.isClickable = false
        checkBox.isEnabled = false

        // The first chosen stock gets a filled, brand-stroked shape with an 8dp radius; other
        // stocks get the standard bordered drawable.
        if (stock.isFirstChose) {
            rlRoot.background = DrawableUtils.createShapeDrawable(R.color.brand_10, 8.dpToPx().toFloat(), R.color.brand_60, 0.5f.dpToPxF())
        } else {
            rlRoot.background = SkinCompatResources.getDrawable(context, R.drawable.bg_sp_stroke_r8_border)

        }
        // Shown only when the checkbox is hidden, `showFollow` is true and the stock is supported.
        stockFollowView.visibility = if (isShowCheckBox || !showFollow || !isFollowed) View.GONE else View.VISIBLE
        // Called on every bind, whether or not the view is visible.
        stockFollowView.initCounterId(stock.counter_id, stock.name, false, false, "产业链个股")
        // Unsupported stocks are greyed, which overwrites the market colour set above. Supported
        // stocks reset the title colour explicitly because recycled views keep the previous bind's
        // colour.
        if (!isFollowed) {
            tvTitle.setTextColor(tv3Color)
            tvMarket.setTextColor(tv3Color)
        } else tvTitle.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))


    }

    /**
     * `isFollowed` is read when the click happens, not when the listener is set. A null listener
     * still installs a handler, so the card stays clickable but does nothing.
     */
    @CallbackProp
    fun setLiveClickListener(listener: OnClickListener?) {
        // Clicks are only forwarded for available stocks
        setOnClickListener { v ->
            if (listener != null && isFollowed) {
                listener.onClick(v)
            }
        }
    }

    /**
     * The ModelProp annotations above refer to these constants by name as their defaults.
     */
    companion object {
        const val TYPE_SHOW_CHECKBOX = false
        const val TYPE_SHOW_FOLLOW = true
        const val TYPE = 0
    }

}
