/*
 * Draws the data cells for one strike of an option chain list: an optional Call/Put title column,
 * then one column per field supplied by the ChainFieldBridge, each holding a main value plus,
 * depending on the field type, a quantity line, a tag or a blank spacer. The setters only store
 * the bridge, side, strategy, quote-extend flags and click callback, and none of them redraws.
 * setOptionDatas stores the data and then either requests a new layout or refreshes, depending on
 * whether the expected size matches the measured one. Because setOptionDatas reads the bridge,
 * side, strategy and flags, those should be set before it is called. All text, colors, quantities
 * and tags come from strategy.calculate, and an empty result falls back to "--".
 */
package com.melritec.market.mvp.ui.widget.option.strategy.chainList

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.melritec.common.global.constant.CommonConst.FieldType
import com.melritec.common.global.entity.OptionFieldSortBean
import com.melritec.common.kotlin.extends_.dpFloat
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.AppLog
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.option.OptionChainData
import com.melritec.market.mvp.ui.widget.option.strategy.OptionStrategy
import com.melritec.market.mvp.ui.widget.option.strategy.StrategyUtils
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder.DrawLayerScope

/**
 * 显示 Option Chain List 中的数据
 */
open class OptionChainListDataLayout(
    context: Context,
    attrs: AttributeSet?
) : BaseDrawLayerView(context, attrs) {

    /**
     * Values accepted by setSide. Only SIDE_ALL draws both sides, SIDE_CALL draws calls, and any
     * other value is drawn as the put side.
     */
    companion object {
        /**
         * call 面
         */
        const val SIDE_CALL = 5

        /**
         * put 面
         */
        const val SIDE_PUT = 6

        /**
         * call 和 put 都显示
         */
        const val SIDE_ALL = 7
    }

    /**
     * quoteExtend means the extension is switched on and quoteSupport means it is supported.
     * setQuoteExtend always sets the two together.
     */
    private var quoteExtend = false
    private var quoteSupport = false

    /**
     * Supplies the field list, the option filter and the selection state. While it is null, no
     * field columns are drawn and a null filter is passed on.
     */
    private var chainFieldBridge: ChainFieldBridge? = null
    private var itemClick: ((isCall: Boolean) -> Unit)? = null

    private val textSize = dpFloat(14)
    private val smallTextSize = dpFloat(12)
    /**
     * columnWidth and rowHeight size the layers, and setOptionDatas also uses them to decide
     * whether the measured size is still correct.
     */
    private val columnWidth = dpFloat(68)
    private val rowHeight = dpFloat(50)

    private var side = SIDE_ALL
    private var optionData: OptionChainData? = null

    private val placeholderText = "--"

    private var strategy = OptionStrategy.OPTION_SINGLE

    private val textColor = resColor(R.color.text_color_1)
    private val textColorNight = resColor(R.color.text_color_1_night)
    private val secondaryTextColor = resColor(R.color.text_color_2)
    private val accountService = ServiceRouter.accountService()

    /**
     * Re-evaluated on every access, so a night-mode change takes effect on the next draw without
     * any stored state.
     */
    private val contentColor: Int get() = if (accountService.isNightMode()) textColorNight else textColor

    // 选中态背景
    private val selectedBackground: Drawable = DrawableUtils.solidDrawable(R.color.color_blue_35)

    // 行内边距
    private val rowPadding = floatArrayOf(0f, dpFloat(7), 0f, dpFloat(7))

    // 标签内边距
    private val tagPadding = floatArrayOf(dpFloat(2), dpFloat(1), dpFloat(2), dpFloat(1))

    private fun isAllSide(): Boolean = side == SIDE_ALL

    private fun isCallSide(): Boolean = side == SIDE_CALL

    /**
     * Requires quoteSupport, while isExtendEnabled requires quoteExtend instead. The text and
     * color helpers branch on both, so support can be on while the extension itself is off.
     */
    private fun isExtendAvailable(): Boolean =
        AbConfigManager.isAbEnabled()
            && strategy == OptionStrategy.OPTION_SINGLE
            && StrategyUtils.supportQuoteExtend(chainFieldBridge?.getOptionFilter())
            && quoteSupport

    private fun isExtendEnabled(): Boolean =
        AbConfigManager.isAbEnabled()
            && quoteExtend
            && strategy == OptionStrategy.OPTION_SINGLE
            && StrategyUtils.supportQuoteExtend(chainFieldBridge?.getOptionFilter())

    /**
     * Only stores the flags. The view changes on the next layer build or setOptionDatas call.
     */
    fun setQuoteExtend(extend: Boolean, support: Boolean) {
        this.quoteExtend = extend
        this.quoteSupport = support
    }

    private fun getSideTitle(isCall: Boolean) = if (isCall) "Call" else "Put"

    /**
     * When the extension is both available and enabled, a side whose strikePriceInfo reports no
     * extend support shows "--". If strikePriceInfo is null, the == false checks fail, so there is
     * no early return and supportExtend ends up false.
     */
    private fun getFieldText(fieldSortBean: OptionFieldSortBean, isCall: Boolean): String {
        return if (isExtendAvailable()) {
            val extendEnabled = isExtendEnabled()
            if (extendEnabled && isCall && optionData?.strikePriceInfo?.supportCallExtend() == false) {
                return placeholderText
            }
            if (extendEnabled && !isCall && optionData?.strikePriceInfo?.supportPutExtend() == false) {
                return placeholderText
            }
            // True only when strikePriceInfo is non-null and its support check for this side
            // returns true. For example, a put whose supportPutExtend() returns true passes true.
            val supportExtend = if (isCall) optionData?.strikePriceInfo?.supportCallExtend() == true else optionData?.strikePriceInfo?.supportPutExtend() == true
            val text = strategy.calculate.getText(
                context,
                "",
                fieldSortBean,
                optionData,
                isCall,
                supportExtend,
                "option_chain"
            )
            // An empty calculated text becomes "--", so a cell is never left blank.
            if (text.isEmpty()) placeholderText else text
        } else {
            val text = strategy.calculate.getText(
                context,
                "",
                fieldSortBean,
                optionData,
                isCall,
                false,
                "option_chain"
            )
            if (text.isEmpty()) placeholderText else text
        }
    }

    /**
     * Tag text exists only for the single-option strategy. Every other strategy returns null, and
     * the caller then draws a spacer.
     */
    private fun getCalculatedText(fieldSortBean: OptionFieldSortBean, isCall: Boolean): String? {
        return if (strategy == OptionStrategy.OPTION_SINGLE) {
            strategy.calculate.getTagText(
                context,
                "",
                fieldSortBean,
                optionData,
                isCall,
                "option_chain"
            )
        } else {
            null
        }
    }

    /**
     * Uses the same branching as getFieldText. Where that method returns "--" for an unsupported
     * side, this one returns the plain content color, so the placeholder is not tinted.
     */
    private fun getTextColorFor(
        fieldSortBean: OptionFieldSortBean,
        content: String,
        isCall: Boolean
    ): Int {
        return if (isExtendAvailable()) {
            val extendEnabled = isExtendEnabled()
            if (extendEnabled && isCall && optionData?.strikePriceInfo?.supportCallExtend() == false) {
                return contentColor
            }
            if (extendEnabled && !isCall && optionData?.strikePriceInfo?.supportPutExtend() == false) {
                return contentColor
            }
            val supportExtend = if (isCall) optionData?.strikePriceInfo?.supportCallExtend() == true else optionData?.strikePriceInfo?.supportPutExtend() == true
            strategy.calculate.getTextColor(
                context,
                "",
                content,
                fieldSortBean,
                optionData,
                isCall,
                supportExtend,
                "option_chain"
            )
        } else {
            strategy.calculate.getTextColor(
                context,
                "",
                content,
                fieldSortBean,
                optionData,
                isCall,
                false,
                "option_chain"
            )
        }
    }

    /**
     * The unsupported-side case returns an empty string rather than "--". The caller checks for
     * emptiness before adding the "x" prefix and shows the placeholder in that case.
     */
    private fun getQuantityText(fieldSortBean: OptionFieldSortBean, isCall: Boolean): String {
        return if (isExtendAvailable()) {
            val extendEnabled = isExtendEnabled()
            if (extendEnabled && isCall && optionData?.strikePriceInfo?.supportCallExtend() == false) {
                return ""
            }
            if (extendEnabled && !isCall && optionData?.strikePriceInfo?.supportPutExtend() == false) {
                return ""
            }
            val supportExtend = if (isCall) optionData?.strikePriceInfo?.supportCallExtend() == true else optionData?.strikePriceInfo?.supportPutExtend() == true
            strategy.calculate.getQuantity(
                context,
                "",
                fieldSortBean,
                optionData,
                isCall,
                supportExtend,
                "option_chain"
            )
        } else {
            strategy.calculate.getQuantity(
                context,
                "",
                fieldSortBean,
                optionData,
                isCall,
                false,
                "option_chain"
            )
        }
    }

    /**
     * Reads side and strategy once at the start, so every row in one build uses the same values
     * even if a setter runs in between. Drawing the extension requires it to be enabled and
     * quoteSupport to be set.
     */
    override val layerBuilder: DrawLayerScope.() -> Unit = {

        val currentSide = side
        val showQuoteExtend = isExtendEnabled()
        val drawExtend = showQuoteExtend && quoteSupport
        val drawAll = currentSide == SIDE_ALL
        val currentStrategy = strategy

        val realCount = ChainLayoutHelper.getRowCount(
            optionData = optionData,
            drawAll = drawAll,
            drawExtend = drawExtend,
            isSingleStrategy = currentStrategy == OptionStrategy.OPTION_SINGLE,
            optionChainFilterBooleans = chainFieldBridge?.getOptionFilter()
        )

        enableClick()

        column({
            // The total height is one rowHeight per row, so two rows give 100dp.
            weight(64)
            height(realCount * rowHeight)
        }) {
            // One row is built per counted row. Each row's side is decided first because the
            // title, selection, click and every cell depend on it.
            repeat(realCount) { position ->
                // 两面都显示时，只有首行可能是 Call 数据
                val isCallData = when {
                    drawAll -> if (showQuoteExtend && quoteSupport) {
                        position == 0 && optionData?.strikePriceInfo?.supportCallExtend() != false
                    } else {
                        position == 0
                    }

                    else -> isCallSide()
                }
                row({
                    weight(2)
                    height(rowHeight)
                    padding(rowPadding)
                    // The bridge decides selection per data and side, so the call and put rows of
                    // the same strike can be highlighted separately.
                    backgroundDrawable(if (chainFieldBridge?.isSelected(optionData, isCallData) == true) selectedBackground else null)
                    // Logs the tap, then passes the row's side to itemClick. Nothing else happens
                    // if no callback is set.
                    click {
                        AppLog.log(
                            "测试期权链点击",
                            "点击了 ${if (isCallData) "Call 期权" else "Put 期权"}"
                        )
                        itemClick?.invoke(isCallData)
                    }
                }) {
                    // The title column exists only when both sides are shown, which matches the
                    // extra column that setOptionDatas counts for SIDE_ALL.
                    if (drawAll) {
                        text(getSideTitle(isCallData)) {
                            color(contentColor)
                            fontSize(textSize)
                            singleLine(true)
                            gravity(64)
                            width(columnWidth)
                            height(rowHeight / 2)
                        }
                    }

                    // Columns follow the bridge's field order. The field key is mapped to a type
                    // that picks what goes under the main value.
                    chainFieldBridge?.getFields()?.forEach { field ->
                        val type = FieldType.getType(field.key)
                        column({
                            width(columnWidth)
                            weight(34)
                        }) {
                            // The text is computed once and passed to the color lookup, so the
                            // color is chosen for exactly the text shown.
                            val content = getFieldText(field, isCallData)
                            text(content) {
                                color(getTextColorFor(field, content, isCallData))
                                fontSize(textSize)
                                singleLine(true)
                                gravity(64)
                                width(columnWidth)
                                height(rowHeight / 2)
                            }
                            // Types 1002 and 1003 get a second line with the quantity prefixed by
                            // "x", so a quantity of 10 shows as "x10". An empty quantity shows
                            // "--".
                            if (type == 1002 || type == 1003) {
                                val quantityText = getQuantityText(field, isCallData)
                                val finalText = if (!StringUtils.isEmpty(quantityText)) {
                                    "x$quantityText"
                                } else {
                                    placeholderText
                                }
                                text(finalText) {
                                    fontSize(smallTextSize)
                                    singleLine(true)
                                    gravity(34)
                                    color(secondaryTextColor)
                                    width(columnWidth)
                                    marginTop(dpFloat(2))
                                    height(rowHeight / 2)
                                }
                            } else if (type == 1001) {
                                // Type 1001 shows a bordered tag only when the tag text is
                                // non-empty. Otherwise a blank spacer of half a row keeps the
                                // column the same height as the others.
                                val calculatedText = getCalculatedText(field, isCallData)
                                if (!calculatedText.isNullOrEmpty()) {
                                    text(calculatedText) {
                                        fontSize(dpFloat(10))
                                        singleLine(true)
                                        gravity(64)
                                        color(secondaryTextColor)
                                        width(-1f)
                                        padding(tagPadding)
                                        height(-1f)
                                        backgroundDrawable(
                                            DrawableUtils.createShapeDrawable(
                                                strokeColor = R.color.tag_border_color,
                                                strokeWidth = dpFloat(0.5f)
                                            )
                                        )
                                    }
                                } else {
                                    empty {
                                        width(columnWidth)
                                        height(rowHeight / 2)
                                    }
                                }
                            } else {
                                // Any other field type gets the same half-row spacer, so every
                                // column lines up as two lines.
                                empty {
                                    width(columnWidth)
                                    height(rowHeight / 2)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the bridge. The field count and filter it supplies are read at the next
     * setOptionDatas call or layer build.
     */
    fun setChainFieldBridge(bridge: ChainFieldBridge) {
        this.chainFieldBridge = bridge
    }

    fun setItemClick(call: (isCall: Boolean) -> Unit) {
        this.itemClick = call
    }

    /**
     * Stores the data and works out the expected size. The width is the field count plus one title
     * column for SIDE_ALL, so 3 fields give 4 × 68dp = 272dp. The height is the row count times
     * rowHeight. If either differs from the measured size, a new layout is requested; otherwise
     * refreshData redraws at the current size.
     */
    fun setOptionDatas(
        data: OptionChainData
    ) {
        this.optionData = data
        val drawAll = isAllSide()
        // With no bridge the field count is 0, so for a single side the expected width is 0.
        var superCount = chainFieldBridge?.getFields()?.size ?: 0
        if (drawAll) {
            superCount = superCount + 1
        }
        val drawExtend = quoteExtend && quoteSupport
        val currentStrategy = strategy
        val realCount = ChainLayoutHelper.getRowCount(
            optionData = optionData,
            drawAll = drawAll,
            drawExtend = drawExtend,
            isSingleStrategy = currentStrategy == OptionStrategy.OPTION_SINGLE,
            optionChainFilterBooleans = chainFieldBridge?.getOptionFilter()
        )

        // The sizes are compared with exact float equality against the measured values.
        if (superCount * columnWidth != measuredWidth.toFloat() ||
            realCount * rowHeight != measuredHeight.toFloat()
        ) {
            requestLayout()
        } else {
            refreshData()
        }
    }

    /**
     * Only stores the strategy. Single versus other strategies changes the row count, the tags and
     * whether the extension is allowed, from the next build on.
     */
    fun setStrategy(strategy: OptionStrategy) {
        this.strategy = strategy
    }

    /**
     * Only stores the side. Call setOptionDatas afterwards so that the width, which includes the
     * title column for SIDE_ALL, is rechecked.
     */
    fun setSide(side: Int) {
        this.side = side
    }
}
