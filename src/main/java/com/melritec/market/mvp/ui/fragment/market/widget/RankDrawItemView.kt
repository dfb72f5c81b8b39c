/*
 * Draws one market rank row as drawn layers, using data pushed in through one of several setData
 * overloads: rank item with tag, screener result, AH premium, concept model, hot-list bean or
 * stock info list. Each overload stores its data, calls refreshLayerRect and then invalidate.
 * Setting one source does not clear the others. The builder functions, starting from the
 * RankDrawRowBuilder held in layerBuilder, read this view's size fields and call its helpers to
 * turn raw data into display text and rise, fall or flat colors. Those colors come from the
 * AccountService obtained through ServiceRouter.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import android.content.Context
import android.util.AttributeSet
import com.melritec.android.mdmarket.export.entity.HotListBean
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.spToPx
import com.melritec.common.kotlin.extends_.toDoubleOr
import com.melritec.common.kotlin.extends_.toDoubleValue
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.model.ConceptRankItemModel
import com.melritec.market.mvp.model.entity.Premium
import com.melritec.market.mvp.model.entity.ScreenerResultItem
import com.melritec.market.mvp.model.entity.ScreenerResultItemIndicator
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankIndicator
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankItemData
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag
import com.melritec.market.mvp.ui.utils.ValueFormatter
import com.melritec.market.widget.StockListItemInfo
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import skin.support.content.res.SkinCompatResources
import java.util.Locale

/**
 * 描述: 榜单条目的 Draw 版本
 *
 * builders:
 * - [RankDrawRowBuilder]: 整行入口
 * - [RowLayoutBuilder]: 行级 align / spacing / height
 * - [ColumnSpacerBuilder] / [FixedColumnBuilder]: 列级 align / height
 * - [CnStockColumnBuilder] / [HkStockColumnBuilder]: 单边主副文
 * - [AhPremiumTextBuilder]: AH 溢价
 */
class RankDrawItemView(
        context: Context,
        attrs: AttributeSet?
) : BaseDrawLayerView(context, attrs) {

    // ---------- 数据 ----------
    internal var rankItemData: MarketRankItemData? = null
    /**
     * Section tag whose indicators list runs parallel to rankItemData's indicators. It supplies
     * the format and color type for each index.
     */
    private var rankSecTag: MarketRankSecTag? = null
    internal var screenerItem: ScreenerResultItem? = null
    internal var hotListBean: HotListBean? = null
    internal var premium: Premium? = null
    private var showFullPremium = false
    internal var conceptModel: ConceptRankItemModel? = null
    internal var isHotConcept = false
    internal var itemInfos: List<StockListItemInfo>? = null

    /**
     * Makes colorForChange use the account service's "special" rise and fall colors for this flag.
     * It is not used by indicatorColor.
     */
    private var isVAHK = false

    /**
     * Placeholder for missing data. colorForChange maps exactly this text to the flat color.
     */
    private val emptyText = "--"
    val maxLines = 20
    /** The value texts' gravity flags: the value the other builders pass as gravity from [maxLines]. */
    val textGravity = maxLines
    val accountService: AccountService =
            ServiceRouter.accountService()

    private val showChangeRate = true

    // ---------- 尺寸 ----------
    var titleTextSize: Float = spToPx(15)
    var valueWidth: Float = dpToPx(80)
        private set

    /**
     * The full layout uses 15sp titles, 80dp values, a 12dp gap, 24dp rows and a 42dp layer, while
     * the compact layout uses 14sp, 72dp, 8dp, 20dp and 38dp. This method itself calls neither
     * refreshLayerRect nor invalidate, so the new sizes are picked up on the next setData or
     * redraw.
     */
    fun setFullColumn(isFullColumn: Boolean) {
        if (isFullColumn) {
            titleTextSize = spToPx(15)
            valueWidth = dpToPx(80)
            spacing = dpToPx(12)
            rowHeight = dpToPx(24)
            this.layerHeight = dpToPx(42)
        } else {
            titleTextSize = spToPx(14)
            valueWidth = dpToPx(72)
            spacing = dpToPx(8)
            rowHeight = dpToPx(20)
            this.layerHeight = dpToPx(38)
        }
        // Keeps the base view's mLayerHeight equal to the layerHeight just chosen.
        mLayerHeight = layerHeight
    }

    fun setData(data: MarketRankItemData, tag: MarketRankSecTag?) {
        rankItemData = data
        rankSecTag = tag
        refreshLayerRect()
        invalidate()
    }

    /**
     * Only stores the flag, without redrawing. Call it before setData so the next draw picks
     * colors with it.
     */
    fun setIsVAHK(isVAHK: Boolean) {
        this.isVAHK = isVAHK
    }

    fun setData(data: ScreenerResultItem?) {
        screenerItem = data
        refreshLayerRect()
        invalidate()
    }

    /**
     * pShowFullPremium is stored alongside the premium, and the view is then re-laid out and
     * redrawn like the other overloads.
     */
    fun setData(data: Premium?, pShowFullPremium: Boolean) {
        premium = data
        showFullPremium = pShowFullPremium
        refreshLayerRect()
        invalidate()
    }

    fun setData(data: ConceptRankItemModel?, pIsHot: Boolean) {
        conceptModel = data
        isHotConcept = pIsHot
        refreshLayerRect()
        invalidate()
    }

    fun setData(data: HotListBean?) {
        hotListBean = data
        refreshLayerRect()
        invalidate()
    }

    fun setData(listItemInfo: List<StockListItemInfo>) {
        itemInfos = listItemInfo
        refreshLayerRect()
        invalidate()
    }

    var spacing: Float = dpToPx(12)
        private set
    var rowHeight: Float = dpToPx(24)
        private set
    val subRowHeight: Float = dpToPx(18)
    val subTextSize: Float = spToPx(12)
    var layerHeight: Float = dpToPx(42)
        private set

    // ---------- 公共辅助 ----------

    internal fun colorForChange(text: String?): Int {
        // Checks run in order. "--" gives flat, any "+" gives rise, and any "-" gives fall.
        // Otherwise the "%" is stripped and the text is parsed, with 0.0 when it does not parse.
        // For example, "3.2%" becomes 3.2 and gives rise, while "0.00%" gives flat.
        if (text != null && text == emptyText) {
            return SkinCompatResources.getColor(context, accountService.getFlatColorRes())
        }
        if (text != null && text.contains("+")) return accountService.getRiseColorSpecial(isVAHK)
        if (text != null && text.contains("-")) return accountService.getFallColorSpecial(isVAHK)
        val v = (text?.replace("%", "")).toDoubleOr(0.0)
        return when {
            v > 0 -> accountService.getRiseColorSpecial(isVAHK)
            v < 0 -> accountService.getFallColorSpecial(isVAHK)
            else -> SkinCompatResources.getColor(context, accountService.getFlatColorRes())
        }
    }

    /**
     * Reads the value and its indicator definition at the same index from the two parallel lists.
     * It formats with the indicator's format, or with "" when the tag or the entry is missing.
     */
    internal fun indicatorText(index: Int): String {
        val value = rankItemData?.indicators.safeGet(index) as String?
        val indicator = rankSecTag?.indicators.safeGet(index) as MarketRankIndicator?
        return ValueFormatter.format(value, indicator?.format ?: "")
    }

    /**
     * The default is text_color_1. Only a non-empty value whose indicator color type is "volatile"
     * switches to rise for a value above 0 or fall for a value below 0, so "0" stays the default.
     * It uses the plain rise and fall colors, so isVAHK has no effect here.
     */
    internal fun indicatorColor(index: Int): Int {
        val value = rankItemData?.indicators.safeGet(index) as String?
        val indicatorColor = rankSecTag?.indicators.safeGet(index) as MarketRankIndicator?
        val colorType = indicatorColor?.color ?: ""
        val directionValue = value.toDoubleOr(0.0)
        var color = SkinCompatResources.getColor(context, R.color.text_color_1)
        if (!value.isNullOrEmpty()) {
            if (colorType == "volatile") {
                if (directionValue > 0) color = accountService.getRiseColor()
                else if (directionValue < 0) color = accountService.getFallColor()
            }
        }
        return color
    }

    internal fun formatIndicatorValue(item: ScreenerResultItemIndicator?): String {
        if (item == null) return emptyText
        // Key checks come before unit and field_name checks, so a filter_prevchg entry whose unit
        // is "%" still takes its own branch. A null item gives "--".
        return when {
            "filter_prevclose" == item.key -> item.value ?: ""
            "filter_prevchg" == item.key -> {
                val value = NumberUtils2.parseFloat(item.value)
                // Zero and negatives get no sign, so -1.234 becomes "-1.23%" and 0 becomes
                // "0.00%", while 1.5 becomes "+1.50%". The decimal separator follows the default
                // locale.
                if (value <= 0) String.format(Locale.getDefault(), "%.2f%%", value)
                else String.format(Locale.getDefault(), "+%.2f%%", value)
            }

            "%" == item.unit -> NumberUtils2.formatPercent(NumberUtils2.parseFloat(item.value))
            "text" == item.field_name -> item.value ?: ""
            else -> NumberUtils2.format(item.value, 2)
        }
    }

    /**
     * Returns the formatted pre_post_chg and a session label, or two "--" when there is no rank
     * item.
     */
    internal fun getTradeAfterTextArray(): Array<String> {
        val data = rankItemData ?: return arrayOf(emptyText, emptyText)
        val valueArr = arrayOf("", "")
        valueArr[0] = QuoteUtils.formatChangeRate(data.pre_post_chg.toDoubleValue())
        valueArr[1] = context.getString(
                when (rankItemData?.is_pre_post) {
                    2 -> R.string.market_list_trade_status_after
                    3 -> R.string.market_list_trade_status_overnight
                    else -> R.string.market_list_trade_status_pre
                }
        )
        return valueArr
    }

    /**
     * Works the same way for the hot-list bean, using extend_chg for the rate and extend_state for
     * the label. A state of 2 means after hours, 3 means overnight, and anything else means
     * pre-market.
     */
    internal fun getHotBeanTradeAfterTextArray(): Array<String> {
        val bean = hotListBean ?: return arrayOf(emptyText, emptyText)
        val valueArr = arrayOf("", "")
        valueArr[0] = QuoteUtils.formatChangeRate(bean.extend_chg.toDoubleValue())
        valueArr[1] = context.getString(
                when (hotListBean?.extend_state) {
                    2 -> R.string.market_list_trade_status_after
                    3 -> R.string.market_list_trade_status_overnight
                    else -> R.string.market_list_trade_status_pre
                }
        )
        return valueArr
    }

    // ---------- Builder ----------
    override val layerBuilder: (DrawLayerBuilder.DrawLayerScope) -> Unit =
            RankDrawRowBuilder(context, this)
}

/**
 * Converts a dp amount to pixels through the shared dp extension. It is used for every dp-based
 * size field above.
 */
private fun dpToPx(value: Number): Float = value.dp
