/*
 * Draws a bar chart as a custom view. init reads layout attributes into the fields below. onDraw
 * paints reference lines, then axis titles, then hands bar drawing to a ChartProxy set through
 * setDrawProxy. barMargin and startMargin are shared mutable layout state, rewritten by onMeasure,
 * calculateMargin, setMargin and, when autoBarMargin is on, by drawTitles itself. In direction 1,
 * titles go under the bars through a TitleDrawer; otherwise they are right-aligned left of
 * barHoriMarginStart.
 */
package com.melritec.common.uiLib.chart.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.annotation.ColorRes
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.spToPx as sp2px
import com.melritec.common.uiLib.drawableview.BaseCustomView
import skin.support.content.res.SkinCompatResources

class BarGraphChart(context: Context, attrs: AttributeSet?) : BaseCustomView(context, attrs) {

    /**
     * Stays false until the step posted by initTitle has run calculateMargin; drawTitles draws
     * nothing while it is false.
     */
    private var marginReady = false
    /**
     * Fixed at 3dp, since no attribute sets it, and it reaches the proxy only in setDrawProxy.
     */
    private var cornerRadius = dp2px(3)
    private var graphCount = 2
    private var barMargin = dp2px(20)
    private var barWidth = dp2px(5)
    private var titles: Array<String>? = null
    private lateinit var paint: Paint
    private var level = 1
    /**
     * Colour resource ids, resolved through SkinCompatResources on every draw, so a skin change
     * shows on the next redraw.
     */
    private var lineColor = R.color.common_color_normal
    private var startMargin = dp2px(5)
    private var endMargin = 0f
    private var titleBaselineY: Float = 0F
    private var titleHeight: Float = 0F
    private var titleSize = sp2px(10)
    private var titleColor = R.color.common_color_normal
    /**
     * Space kept below the bars when no titles are set; see getBottomY.
     */
    private var customTitleHeight = dp2px(0)
    private var barDirection: Int = 1 //1水平， 2垂直
    private val directionHorizontal: Int = 1
    private val directionVertical: Int = 2
    private val titleRotation: Int //标题倾斜
    private val titleXOffset: Float //标题 X左右偏移量
    private var barHoriMarginStart: Float = dp2px(0) //垂直展时左边开始距离
    private var gravityCenter: Boolean = false
    private var barMaxLength: Float = dp2px(0)
    private var barMinLength: Float = dp2px(0)
    private val autoBarMargin: Boolean
    private val autoBarWidth: Boolean
    private val titleLineVisible: Boolean
    /**
     * When nonzero, onMeasure spaces the bars as if this many of them fill the width.
     */
    private var barMaxSize = 0
    private var titleProxy: TitleDrawer? = null
    private val defaultGap: Float = dp2px(3)
    private var drawProxy: ChartProxy? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BarGraphChart)
        graphCount = typedArray.getInt(R.styleable.BarGraphChart_graph_count, 2)
        barMargin = typedArray.getDimension(R.styleable.BarGraphChart_graph_bar_margin, dp2px(20))
        barWidth = typedArray.getDimension(R.styleable.BarGraphChart_graph_bar_width, dp2px(5))
        startMargin = typedArray.getDimension(R.styleable.BarGraphChart_graph_start_margin, dp2px(5))
        endMargin = typedArray.getDimension(R.styleable.BarGraphChart_graph_end_margin, 0f)
        customTitleHeight = typedArray.getDimension(R.styleable.BarGraphChart_graph_custom_title_height, dp2px(0))
        level = typedArray.getInt(R.styleable.BarGraphChart_graph_level, 1)//图表水平分割线的个数
        titleColor = typedArray.getResourceId(R.styleable.BarGraphChart_graph_title_color, R.color.common_color_normal)
        lineColor = typedArray.getResourceId(R.styleable.BarGraphChart_graph_line_color, R.color.common_color_normal)
        titleSize = typedArray.getDimension(R.styleable.BarGraphChart_graph_title_size, sp2px(10))
        barDirection = typedArray.getInt(R.styleable.BarGraphChart_graph_bar_direction, 1)
        titleRotation = typedArray.getInt(R.styleable.BarGraphChart_graph_title_rotation, 0)
        titleXOffset = typedArray.getDimension(R.styleable.BarGraphChart_graph_title_x_offset, 0f)
        barHoriMarginStart = typedArray.getDimension(R.styleable.BarGraphChart_graph_bar_hori_margin_start, dp2px(0))
        gravityCenter = typedArray.getBoolean(R.styleable.BarGraphChart_graph_gravity_center, false)
        barMaxLength = typedArray.getDimension(R.styleable.BarGraphChart_graph_bar_maxlength, dp2px(0))
        barMinLength = typedArray.getDimension(R.styleable.BarGraphChart_graph_bar_minlength, dp2px(0))
        autoBarMargin = typedArray.getBoolean(R.styleable.BarGraphChart_graph_auto_bar_margin, false)
        autoBarWidth = typedArray.getBoolean(R.styleable.BarGraphChart_graph_auto_bar_width, false)
        titleLineVisible = typedArray.getBoolean(R.styleable.BarGraphChart_graph_title_line_visible, true)
        barMaxSize = typedArray.getInt(R.styleable.BarGraphChart_graph_bar_max_size, 0)

        // Rotation 0 picks the centred drawer and any other angle picks the rotated one; with no
        // drawer, direction 1 titles are skipped.
        if (barDirection == 1) { //title处理只在水平柱状图有效
            titleProxy = if (titleRotation == 0) {
                CenteredTitleDrawer()
            } else {
                RotatedTitleDrawer(titleRotation, titleXOffset)
            }
        }
        typedArray.recycle()
        // Runs last so the paint is built with titleSize as read from the attributes.
        initPaint()
    }

    private fun drawLines(canvas: Canvas?) {
        paint.color = SkinCompatResources.getColor(context, lineColor)
        paint.pathEffect = null
        // The proxy decides which lines appear; with no proxy set, no lines are drawn.
        if (drawProxy?.isBaseLineVisible() == true) {
            if (barDirection == directionHorizontal) {
                canvas?.drawLine(0f, getBottomY(), getMeasuredWidth().toFloat(), getBottomY(), paint)
                if (drawProxy?.isTopLineVisible() == true) {
                    canvas?.drawLine(0f, getTopY(), getMeasuredWidth().toFloat(), getTopY(), paint)
                }
            } else {
                canvas?.drawLine(barHoriMarginStart, 0f, barHoriMarginStart, canvas.height.toFloat(), paint)
            }
        }
        if (drawProxy?.isLevelLineVisible() == true) {
            paint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            for (i in 0 until level) {
                // Splits topY..bottomY into level equal steps starting at topY. Because i never
                // reaches level, the bottom edge is left to the base line. For example, top 6,
                // bottom 106 and level 4 give y = 6, 31, 56 and 81.
                canvas?.drawLine(0f, getTopY() + i * (getBottomY() - getTopY()) / level, getMeasuredWidth().toFloat(),
                    getTopY() + i * (getBottomY() - getTopY()) / level, paint)
            }
        }
        // Cleared so the title tick lines drawn next with the same paint are solid.
        paint.pathEffect = null
    }

    private fun drawTitles(canvas: Canvas?) {
        if (titles.isNullOrEmpty()) return
        if (marginReady) {
            paint.color = SkinCompatResources.getColor(context, titleColor)

            //柱状自动margin
            if (autoBarMargin) {
                // The divisor depends on which side margins are zero: n+1 gaps when both are zero,
                // n when one is, and n-1 (at least 1) when neither is. For example, width 400,
                // barWidth 10, no margins and 3 titles give 390 / 4 = 97.5.
                barMargin = if (startMargin == 0f && endMargin == 0f) {
                    (getWidth() - startMargin - endMargin - barWidth) / (titles!!.size + 1)
                } else if (startMargin == 0f || endMargin == 0f) {
                    (getWidth() - startMargin - endMargin - barWidth) / (titles!!.size)
                } else {
                    (getWidth() - startMargin - endMargin - barWidth) / (titles!!.size - 1).coerceAtLeast(1)
                }
            }
            if (barDirection == directionHorizontal) {
                for ((index, title) in titles!!.withIndex()) {
                    // With both margins zero, titles sit at (index+1)*barMargin, which gives 97.5,
                    // 195 and 292.5 above. Otherwise each sits at its bar's centre,
                    // index*barMargin + startMargin + barWidth/2.
                    val pX = if (autoBarMargin && startMargin == 0f && endMargin == 0f) {
                        (index + 1) * barMargin
                    } else {
                        (index) * barMargin + startMargin + barWidth / 2
                    }
                    titleProxy?.drawTitle(canvas, title, titleBaselineY, pX, getMeasuredHeight().toFloat(), paint)
                    if (titleLineVisible) {
                        // A short tick below the base line, one tenth of the title line height
                        // long.
                        canvas?.drawLine(pX, getBottomY(), pX, getBottomY() + titleHeight / 10 , paint)
                    }
                }
            } else {
                for ((index, title) in titles!!.withIndex()) {
                    // Adding titleBaselineY/2 places the baseline so the text is vertically
                    // centred on index*barMargin + startMargin.
                    val pY = (index) * barMargin + startMargin + titleBaselineY / 2
                    // Shrinks the text to fit within barHoriMarginStart. The fitted size stays on
                    // the paint, and each title starts again from titleSize.
                    val fittedSize = fitTextSize(titleSize, barHoriMarginStart, title)
                    paint.textSize = fittedSize
                    // Right-aligned so it ends 2dp left of the vertical axis.
                    canvas?.drawText(title, 0, title.length, barHoriMarginStart - paint.measureText(title) - dp2px(2), pY, paint)
                }
            }
        }
    }

    /**
     * Drops 2px per step until the text width is at most maxWidth or the size is 2px or less.
     * paint.textSize is left at the returned size.
     */
    private fun fitTextSize(size: Float, maxWidth: Float, text: String): Float {
        paint.textSize = size
        return if (maxWidth - paint.measureText(text) < 0 && size > 2f) {
            fitTextSize(size - 2f, maxWidth, text)
        } else {
            size
        }
    }

    /**
     * When titles are set, even as an empty array, 1.2 title line heights are kept below the base
     * line; otherwise customTitleHeight is used. For example, height 200 and titleHeight 14 give
     * 183.2.
     */
    private fun getBottomY(): Float = getMeasuredHeight().toFloat() - if (titles != null) titleHeight * 1.2F else customTitleHeight
    private fun getTopY() = dp2px(2)

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = titleSize
        val d = paint.fontMetrics
        val rect = Rect()
        paint.getTextBounds("资产", 0, 2, rect)
        // The bounds top is negative, so -(bottom + top) is twice the baseline offset that centres
        // the sample glyphs on a y position; drawTitles halves it.
        titleBaselineY = -(rect.bottom + rect.top).toFloat()
        // Full line height at titleSize, used for the space under the bars and for the tick
        // length.
        titleHeight = d.bottom - d.top
    }

    /**
     * The value may later be replaced by onMeasure, calculateMargin or the autoBarMargin step in
     * drawTitles.
     */
    fun setMargin(margin: Float, isRefresh: Boolean = true) {
        barMargin = margin
        if (isRefresh)
            invalidate()
    }

    /*
     * 初始化线的颜色,colorRes颜色ID
     */
    fun initLineColor(@ColorRes colorRes: Int) {
        // Nothing is invalidated here; the colour shows on the next draw.
        lineColor = colorRes
    }

    /*
     * 初始化标签
     */
    fun initTitle(vararg titles: String) {
        this.titles = arrayOf(*titles)
        // calculateMargin is deferred through post; until it runs, marginReady stays false and
        // titles are not drawn.
        post { refreshMarginArray(this) }
    }

    private fun refreshMarginArray(barGraphChart: BarGraphChart) {
        barGraphChart.calculateMargin()
        barGraphChart.marginReady = true
    }

    /*
     * 初始化标签
     */
    fun initTitle(titles: MutableList<String>) {
        this.titles = titles.toTypedArray()
        post { refreshMarginList(this) }
    }

    /**
     * Same steps as refreshMarginArray.
     */
    private fun refreshMarginList(barGraphChart: BarGraphChart) {
        barGraphChart.calculateMargin()
        barGraphChart.marginReady = true
    }

    fun calculateMargin() {
        if (titles == null)
            return
        //居中柱子
        if (gravityCenter) {
            // Centres the group along the bar axis as (extent - barMargin*(n-1)) / 2. For example,
            // width 300, barMargin 50 and 3 titles give (300 - 100) / 2 = 100. This uses barMargin
            // as it stands before the autoBarWidth step below.
            startMargin = ((if (barDirection == directionHorizontal) getMeasuredWidth()
            else getMeasuredHeight()).toFloat() - (barMargin) * (titles!!.size - 1)) / 2
        }
        //宽度自动展开
        if (autoBarWidth) {
            // Spreads the bars across the full width, and coerceAtLeast keeps a single title from
            // dividing by zero. For example, width 310, barWidth 10 and 4 titles give 300 / 3 =
            // 100.
            barMargin = (getMeasuredWidth().toFloat() - barWidth) / (titles!!.size - 1).coerceAtLeast(1)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Lines come first so bars cover them, and drawTitles may rewrite barMargin before it is
        // handed to the proxy.
        drawLines(canvas)
        drawTitles(canvas)
        if (barDirection == directionHorizontal) {
            drawProxy?.drawHorizontalBars(canvas, getTopY(), getBottomY(), startMargin, barMargin, barWidth, cornerRadius, customTitleHeight)
        } else {
            drawProxy?.drawVerticalBars(canvas, barHoriMarginStart, getMeasuredWidth().toFloat(), startMargin, barMargin, barWidth, barMaxLength, barMinLength, false)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (barMaxSize != 0) {
            // For example, width 360, margins 20 and 20, barMaxSize 4 and barWidth 10 give (360 -
            // 40 - 40) / 4 = 70. calculateMargin below can still replace it.
            barMargin = (getMeasuredWidth() - startMargin - endMargin - barMaxSize * barWidth) / barMaxSize
        }
        calculateMargin()
    }

    fun setDrawProxy(proxy: ChartProxy) {
        this.drawProxy = proxy
        // Bar width and corner radius are passed once, only here.
        proxy.initBarSize(barWidth, cornerRadius)
        proxy.setRefreshCallback {
            // The redraw is posted, so the proxy's callback queues it on the view's message queue
            // instead of invalidating inline.
            post {
                invalidate()
            }
        }
    }
}

/** dp as unrounded pixels, the unit this chart measures in. */
private fun dp2px(value: Number): Float = value.dp
