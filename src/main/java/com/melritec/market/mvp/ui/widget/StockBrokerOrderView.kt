/*
 * Draws one side of a broker order book as a grouped list. Each group row is a price level showing
 * a 1-based index badge, a volume and count text, and a price; each child row under it shows a
 * broker name and the value from getExtraData. updateData supplies the groups, the side (BUY, or
 * any other value, which mirrors the layout horizontally) and the market used to resolve brokers,
 * then refreshes colors. Price, volume and count for each level come from the bidAskDepthCallback
 * lookup, which is also given whether the side is BUY and the previous level's price from
 * priceCache. Touches are matched against price bounds rebuilt by collectPriceRects and reported
 * through priceClickCallback.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.global.entity.StockBroker
import com.melritec.common.global.entity.StockBrokerInfo
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.fontHeight
import com.melritec.common.kotlin.extends_.fontOffset
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.paint
import com.melritec.common.kotlin.extends_.toSafeFloat
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.config.BrokerConfig
import com.melritec.market.mvvm.adapter.VolumeFormatter
import global.longbridge.libpierui.widget.SampleGroupListView
import skin.support.content.res.SkinCompatResources
import kotlin.math.abs

class StockBrokerOrderView(
        context: Context?,
        attrs: AttributeSet?
) : SampleGroupListView<StockBrokerInfo, StockBroker>(context, attrs) {

    /**
     * titlePaint is a var because onConfigurationChanged replaces it. fitTextSize also changes its
     * textSize while drawing, so callers set it back to 12dp after use.
     */
    private var titlePaint: Paint = Paint().paint(textSize = 12.dp, textColor = R.color.text_color_1)
    private var extraPaint: Paint = Paint().paint(textSize = 10.dp, textColor = R.color.white)
    private val pricePaint: Paint = Paint().paint(textSize = 12.dp)
    private val indexPaint: Paint = Paint().paint()
    private val backgroundPaint: Paint = Paint().paint()
    private var priceClickCallback: ((String) -> Unit)? = null
    private var bidAskDepthCallback: ((Int?, Boolean, String) -> StockBidAskDepths?)? = null
    /**
     * Sets the view height: onMeasure sizes it to type + 1 rows of 36dp.
     */
    private var type = 5
    private val isDark = LanguageUtils.isDefaultLanguage()
    private val placeholder: String = context?.getString(R.string.common_text_placeholder).orEmpty()

    private val textHeight = titlePaint.fontHeight()
    private val textOffset = titlePaint.fontOffset()

    /**
     * Compared only with BUY. Any other value, including the initial 0, takes the mirrored layout
     * and the fall-side colors.
     */
    private var orderType: Int? = 0

    private val accountService: AccountService = ServiceRouter.accountService()

    /**
     * Reference price. A level's price is colored rise when above it, fall when below it and flat
     * when equal, after converting both with toSafeFloat.
     */
    private var comparePrice = ""
    private val leftPadding = 8.dp
    private val rightPadding = 8.dp

    private val indexWidth = 14.dp
    private val rowPadding = 18.dp

    private var market = ""

    /**
     * BUY uses the rise color for index badges and other sides use the fall color. The row
     * background swaps between the orange and cyan tints depending on isRedRise, so the two sides
     * always get opposite tints. Ends with invalidate so the new colors are drawn.
     */
    private fun refreshColors() {
        indexPaint.color = if (orderType == BUY)
            accountService.getRiseColor()
        else accountService.getFallColor()
        if (orderType == BUY) {
            backgroundPaint.color = SkinCompatResources.getColor(context, if (accountService.isRedRise())
                R.color.color_orange_30
            else R.color.color_cyan_20)
        } else {
            backgroundPaint.color = SkinCompatResources.getColor(context, if (accountService.isRedRise())
                R.color.color_cyan_20
            else R.color.color_orange_30)
        }
        invalidate()
    }

    /**
     * Left-pads a count with tabs according to its number of digits, using one tab fewer when it
     * is negative to leave room for the sign. For example, 7 gets three tabs, 42 two, 512 one and
     * 1000 or more none, while -7 gets two.
     */
    private fun countPadding(count: Long): String {
        val neg = count < 0
        if (abs(count) < 10) {
            return if (neg) "\t\t" else "\t\t\t"
        }
        if (abs(count) < 100) {
            return if (neg) "\t" else "\t\t"
        }
        if (abs(count) < 1000) {
            return if (neg) "" else "\t"
        }
        return ""
    }

    /**
     * Shrinks titlePaint's size in steps of 2 (in the same units as textSize) until the text fits
     * width or the size falls below 6dp. The size it stops at is both returned and left set on
     * titlePaint.
     */
    private fun fitTextSize(textSize: Float, width: Float, text: String): Float {
        titlePaint.textSize = textSize
        return if (textSize < 6.dp || titlePaint.measureText(text) <= width) {
            textSize
        } else {
            fitTextSize(textSize - 2.0f, width, text)
        }
    }

    /**
     * Recomputes where drawItem places the price of group index and records that bounding box with
     * the price text in map. It adds no entry when no lookup is set, the lookup returns null, or
     * the returned price is null. It reads priceCache for the previous level, so it matches the
     * drawn values only after drawItem has run for the earlier groups.
     */
    private fun collectPriceRects(width: Float, top_y: Float, bottom_y: Float, data: StockBrokerInfo, index: Int, map: HashMap<Rect, String>) {
        bidAskDepthCallback ?: return
        var currentPrice = ""
        if (index != 0) {
            currentPrice = priceCache[index - 1] ?: ""
        }
        val callback = bidAskDepthCallback?.invoke(data.price_level, orderType == BUY, currentPrice)
        if (callback != null) {
            val priceStr = callback.price ?: return
            pricePaint.color = when {
                priceStr.toSafeFloat() > comparePrice.toSafeFloat() -> accountService.getRiseColor()
                priceStr.toSafeFloat() < comparePrice.toSafeFloat() -> accountService.getFallColor()
                else -> accountService.getFlatColor()
            }
            // Mirrors drawItem: BUY right-aligns the price against rightPadding, and other sides
            // start it at leftPadding.
            val x = if (orderType == BUY) width - rightPadding - titlePaint.measureText(priceStr) else leftPadding
            // Centers the baseline vertically. For a row from 0 to 36dp with a textHeight of 14dp,
            // y = 25dp and the rect spans 11dp to 25dp.
            val y = (top_y + bottom_y + textHeight) / 2
            val xEnd = x + pricePaint.measureText(priceStr)
            val rect = Rect(x.toInt(), (y - textHeight).toInt(), xEnd.toInt(), y.toInt())
            map[rect] = priceStr
        }
    }

    /**
     * Walks the groups in order, advancing one group height plus one item height per child, so hit
     * rects line up with the drawn rows. It stops once a row would extend past the view's height,
     * so only visible levels are hit-tested. Returns true after calling priceClickCallback for the
     * first rect that strictly contains (x, y), and false otherwise.
     */
    private fun handlePriceClick(x: Float, y: Float, needInvoke: Boolean): Boolean {
        val rectMap = HashMap<Rect, String>()
        var bottomY = getGroupHeight()
        var topY = 0f
        for (groupIndex in 0 until mData.size) {
            val group = mData[groupIndex]
            collectPriceRects(this.width.toFloat(), topY, bottomY, group, groupIndex, rectMap)
            val childCount = getChildCount(group)
            for (childIndex in 0 until childCount) {
                bottomY += getItemHeight()
                if (bottomY > this.height) {
                    break
                }
            }
            // The next group row starts where this group's last child row ended.
            topY = bottomY
            bottomY = topY + getGroupHeight()
            if (bottomY > this.height) {
                break
            }
        }
        if (CollectionUtils.isEmpty(rectMap.keys)) return false
        rectMap.keys.forEach { rect ->
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                rectMap[rect]?.let {
                    priceClickCallback?.invoke(it)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Re-measures only on an actual change, because onMeasure derives the height from type.
     */
    fun changeType(type: Int) {
        if (this.type != type) {
            this.type = type
            requestLayout()
        }
    }

    fun setComparePrice(price: String) {
        comparePrice = price
    }

    override fun getItemHeight(): Float {
        return 36.dp
    }

    override fun getGroupHeight(): Float {
        return 36.dp
    }

    /**
     * Rebuilds the title and extra paints, which also drops any size shrink left by fitTextSize,
     * then reapplies the side colors for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        extraPaint = Paint().paint(textSize = 10.dp, textColor = R.color.white)
        titlePaint = Paint().paint(textSize = 12.dp, textColor = R.color.text_color_1)
        refreshColors()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the measured height and keeps the width. For example, type 5 gives 6 × 36dp =
        // 216dp.
        setMeasuredDimension(measuredWidth, (36.dp * (type + 1)).toInt())
    }

    override fun getChildCount(data: StockBrokerInfo?): Int {
        return data?.brokers?.size ?: 0
    }

    /**
     * Resolves the broker entry at dataIndex against the current market, so updateData must set
     * market before child rows are drawn.
     */
    override fun getChildData(parent: StockBrokerInfo?, dataIndex: Int): StockBroker? {
        return BrokerConfig.getInstance().getBroker(market, parent?.brokers?.safeGet(dataIndex))
    }

    override fun getExtraData(parent: StockBrokerInfo?, dataIndex: Int): Any? {
        return parent?.brokers?.safeGet(dataIndex)
    }

    /**
     * Only ACTION_DOWN is checked for price hits. The result is ignored, and the event still goes
     * to the base class.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            handlePriceClick(event.x, event.y, false)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Draws the broker name, or placeholder when no broker resolved, on the opposite side from the
     * extra text. The name gets the width left after the extra text's width, 3dp and both
     * paddings, and it shrinks through fitTextSize when it does not fit.
     */
    override fun drawChildItem(canvas: Canvas?, width: Float, top_y: Float, bottom_y: Float, data: StockBroker?, extra: Any?) {
        val text = data?.dislayName ?: placeholder
        val titleWidth = leftPadding + titlePaint.measureText(extra?.toString().orEmpty()) + 3.dp + rightPadding
        titlePaint.textSize = fitTextSize(12.dp, width - titleWidth, text)
        val baseLineOffset = titlePaint.fontHeight()
        // Non-BUY rows right-align the name and put the extra text at leftPadding; BUY rows swap
        // the two.
        if (orderType != BUY) {
            canvas?.drawText(text, 0, text.length, width - rightPadding - titlePaint.measureText(text), (top_y + bottom_y + baseLineOffset) / 2, titlePaint)
            // Restores the default size after fitTextSize, so the extra text and later rows are
            // measured and drawn at 12dp.
            titlePaint.textSize = 12.dp
            if (extra != null) {
                val extraText = extra as String
                canvas?.drawText(extraText, 0, extraText.length, leftPadding, (top_y + bottom_y + textHeight) / 2, titlePaint)
            }
        } else {
            canvas?.drawText(text, 0, text.length, leftPadding, (top_y + bottom_y + baseLineOffset) / 2, titlePaint)
            titlePaint.textSize = 12.dp
            if (extra != null) {
                val extraText = extra as String
                canvas?.drawText(extraText, 0, extraText.length, width - rightPadding - titlePaint.measureText(extraText), (top_y + bottom_y + textHeight) / 2, titlePaint)
            }
        }
    }

    /**
     * Holds the price drawn for each group index on the last pass, placeholder included. drawItem
     * and collectPriceRects read entry index − 1 as the previous level's price.
     */
    private val priceCache = hashMapOf<Int, String>()

    private val roundRectPath = Path()

    override fun drawItem(canvas: Canvas?, width: Float, top_y: Float, bottom_y: Float, data: StockBrokerInfo, index: Int) {
        // Only the row ending exactly at the measured height is filled through roundRectPath with
        // per-corner radii; every other row uses a plain rectangle.
        if (bottom_y == measuredHeight.toFloat()) {
            canvas?.apply {
                roundRectPath.reset()
                val radii = if (orderType != BUY)
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                else floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                roundRectPath.addRoundRect(0f, top_y, width, bottom_y, radii, Path.Direction.CW)
                drawPath(roundRectPath, backgroundPaint)
            }
        } else canvas?.drawRect(0f, top_y, width, bottom_y, backgroundPaint)
        val orderIndex = (index + 1).toString()
        if (orderType == BUY) {
            canvas?.drawRoundRect(
                    RectF(leftPadding, (top_y + bottom_y - indexWidth) / 2, leftPadding + indexWidth, (top_y + bottom_y + indexWidth) / 2),
                    2.dp,
                    2.dp,
                    indexPaint
            )
            // Centers the number in the badge at x = (2 × leftPadding + indexWidth − textWidth) /
            // 2. With 8dp padding, a 14dp badge and a 6dp-wide digit, x is 12dp, which centers the
            // digit on the badge center at 15dp. The +1 and −2 shift it slightly.
            canvas?.drawText(orderIndex, 0, orderIndex.length, (leftPadding * 2 + indexWidth - titlePaint.measureText(orderIndex)) / 2 + 1, ((top_y + bottom_y + textHeight) / 2 - 2), extraPaint)
        } else {
            val rect = RectF(width - rightPadding - indexWidth, (top_y + bottom_y - indexWidth) / 2, width - rightPadding, (top_y + bottom_y + indexWidth) / 2)
            canvas?.drawRoundRect(
                    rect,
                    2.dp,
                    2.dp,
                    indexPaint
            )
            canvas?.drawText(orderIndex, 0, orderIndex.length, rect.centerX() - titlePaint.measureText(orderIndex) / 2 + 1, ((top_y + bottom_y + textHeight) / 2 - 2), extraPaint)
        }
        // Without a lookup, only the background and the index badge are drawn for the level.
        if (bidAskDepthCallback != null) {
            var currentPrice = ""
            if (index != 0) {
                currentPrice = priceCache[index - 1] ?: ""
            }
            val callback = bidAskDepthCallback?.invoke(data.price_level, orderType == BUY, currentPrice)
            if (callback != null) {
                // Null, empty or non-positive prices show the placeholder. The placeholder is also
                // what gets cached and is drawn in the flat color.
                val priceStr = if (callback.price.isNullOrEmpty()) {
                    placeholder
                } else if (callback.price.toSafeFloat() <= 0) {
                    placeholder
                } else {
                    callback.price!!
                }
                priceCache[index] = priceStr
                pricePaint.color = when {
                    priceStr == placeholder -> accountService.getFlatColor()
                    priceStr.toSafeFloat() > comparePrice.toSafeFloat() -> accountService.getRiseColor()
                    priceStr.toSafeFloat() < comparePrice.toSafeFloat() -> accountService.getFallColor()
                    else -> accountService.getFlatColor()
                }
                var volStr = if (TextUtils.isEmpty(VolumeFormatter.format(callback.volume))) placeholder else VolumeFormatter.format(callback.volume)
                val childCount = getChildCount(data)
                // A count of 0 falls back to the number of brokers in the group, and a count of −1
                // shows the placeholder instead of a number.
                if (callback.count == 0 && childCount > 0) {
                    callback.count = childCount
                }
                // For example, a count of 42 yields " V(\t\t42) ", where V is the formatted volume
                // or the placeholder.
                val countStr = String.format(" %s(${countPadding(callback.count.toLong())}%s) ", volStr, if (callback.count == -1) placeholder else callback.count.toString())
                // BUY draws volume and count just after the left badge and right-aligns the price;
                // other sides mirror both.
                if (orderType == BUY) {
                    canvas?.drawText(countStr, 0, countStr.length, leftPadding + indexWidth + 4.dp, ((top_y + bottom_y + textHeight) / 2), titlePaint)
                    canvas?.drawText(priceStr, 0, priceStr.length, width - rightPadding - titlePaint.measureText(priceStr), ((top_y + bottom_y + textHeight) / 2), pricePaint)
                } else {
                    canvas?.drawText(countStr, 0, countStr.length, width - rightPadding - indexWidth - titlePaint.measureText(countStr) - 4.dp, ((top_y + bottom_y + textHeight) / 2), titlePaint)
                    canvas?.drawText(priceStr, 0, priceStr.length, leftPadding, (top_y + bottom_y + textHeight) / 2, pricePaint)
                }
            } else {
                // The lookup returned nothing for this level, so placeholders fill both the count
                // slot and the price slot.
                if (orderType == BUY) {
                    canvas?.drawText(placeholder, 0, placeholder.length, leftPadding + indexWidth, ((top_y + bottom_y + textHeight) / 2), titlePaint)
                    canvas?.drawText(placeholder, 0, placeholder.length, width - rightPadding - titlePaint.measureText(placeholder), ((top_y + bottom_y + textHeight) / 2), titlePaint)
                } else {
                    canvas?.drawText(placeholder, 0, placeholder.length, width - rightPadding - indexWidth - titlePaint.measureText(placeholder), ((top_y + bottom_y + textHeight) / 2), titlePaint)
                    canvas?.drawText(placeholder, 0, placeholder.length, leftPadding, (top_y + bottom_y + textHeight) / 2, pricePaint)
                }
            }
        }
    }

    /**
     * Replaces the groups, sets the side and market, and lets refreshColors invalidate so the new
     * data is drawn.
     */
    fun updateData(datas: List<StockBrokerInfo>, market: String, type: Int) {
        mData = datas
        orderType = type
        this.market = market
        refreshColors()
    }

    fun setPriceClickCallBack(it: ((String) -> Unit)) {
        priceClickCallback = it
    }

    /**
     * Stores the lookup. Until it is set, levels show no volume, count or price, and
     * collectPriceRects records no hit areas.
     */
    fun getBidAskDepthCallback(call: ((Int?, Boolean, String) -> StockBidAskDepths?)) {
        bidAskDepthCallback = call
    }

    companion object {
        const val BUY = 99
        const val SELL = 100
    }
}
