/*
 * Horizontal picker of option expiry dates: a RecyclerView strip of date cells sits under a
 * full-size mask view whose clear rectangle marks the selection slot. Setting dataSource refreshes
 * the adapter and posts a jump that puts initialScrollToIndex under the clear rect's center. While
 * the list scrolls, the cell whose center is nearest the clear rect's center becomes the adapter's
 * selected index, deferred until the list is idle. When the onIdle callback runs, the nearest cell
 * is smooth-scrolled to exact center, the clear rect is resized to 100 dp for a date in another
 * year or 80 dp for the current year, and a new index vibrates once and is reported. Tapping a
 * cell reports its position and scrolls toward it.
 */
package com.melritec.mdtrade.widget.option

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.OptionChainDataListV4
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.mdtrade.adapter.TradeOptionDateLineAdapter
import com.melritec.mdtrade.dialogs.ConvertDateLine.OptionDate
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources
import kotlin.math.abs
import kotlin.math.roundToInt

open class TradeOptionDateScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): TradeOptionBaseScrollView(context, attrs, defStyleAttr) {

    private val cellHorizontalMarginPx: Int
        get() = dpToPxInt(4)

    /**
     * Latest centered index seen while the list was scrolling or computing layout; the posted
     * runnable applies it and then clears it.
     */
    private var pendingCenterIndex: Int? = null
    /**
     * Kept so a newer deferred update can remove the older one, leaving only the latest index to
     * be applied.
     */
    private var pendingScrollRunnable: Runnable? = null
    /**
     * Index last pushed to the adapter as selected; -1 means none yet, so the first valid center
     * always updates.
     */
    private var lastCenteredIndex: Int = -1
    /**
     * Index that last produced haptic feedback; starting at -1 makes the first settled index
     * vibrate.
     */
    private var lastHapticIndex: Int = -1
    /**
     * Read only when the posted scrollToInitialIndex runs, so setting it in the same main-thread
     * turn as dataSource still takes effect; out-of-range values are clamped there.
     */
    var initialScrollToIndex: Int = 0

    private var lastSelectedIndex: Int = -1

    /**
     * Set when scrollToNearestOption starts a centering scroll, and cleared in the onIdle
     * callback.
     */
    private var pendingManualScroll: Boolean = false

    /**
     * The jump is posted rather than run at once, so it happens after the adapter update has been
     * queued and the view has had a chance to lay out.
     */
    var dataSource: List<OptionDate> = mutableListOf()
        set(value) {
            field = value
            adapter.updateData(value)
            post {
                scrollToInitialIndex()
            }
        }

    private val collectionView:RecyclerView by lazy {
        createCollectionView()
    }

    /**
     * The onIdle order matters: snap the nearest cell to center first, then size the mask for it,
     * then give feedback and report the index.
     */
    private fun createCollectionView(): RecyclerView {
        val view = RecyclerView(context)
        return configureRecyclerViewCommon(
            rv = view,
            lm = flowLayout,
            adapter = adapter,
            onScrolled = { scrollViewDidScroll(it) },
            onIdle = { state ->
                scrollToNearestOption()
                updateMaskSizeForCenterCell2()
                onAfterScroll(false)
                if (state >= 0) {
                    // Both branches vibrate only when the settled index differs from the last one;
                    // the manual branch also clears the flag set by scrollToNearestOption.
                    if (pendingManualScroll) {
                        if (lastHapticIndex != state) {
                            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                            lastHapticIndex = state
                        }
                        pendingManualScroll = false
                    } else if (lastHapticIndex != state) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        lastHapticIndex = state
                    }
                    notifyIfIndexChanged(state)
                } else {
                    // A negative state reports nothing and only drops the pending manual-scroll
                    // flag.
                    pendingManualScroll = false
                }
            }
        )
    }

    /**
     * The clear rect starts at 100 × 80 dp, the larger of the two cell widths, until a centered
     * date resizes it.
     */
    private val overlayMaskView:LBGenericMaskView by lazy {
        createOverlayMaskView()
    }

    private val flowLayout: OptionFlowLayoutManager by lazy {
        OptionFlowLayoutManager(context)
    }

    private fun createOverlayMaskView(): LBGenericMaskView {
        val v = LBGenericMaskView(context)
        v.clearRectSize = Size(dpToPx(100f), dpToPx(80f))
        return v
    }

    /**
     * Rounds to the nearest pixel, so at density 2.75, 80 dp becomes 220 px and 100 dp becomes 275
     * px.
     */
    private fun dpToPx(dpValue: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dpValue * density).roundToInt()
    }
    
    private fun dpToPxInt(dpValue: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dpValue * density).roundToInt()
    }

    /**
     * Clamps the requested index into the list, so with 5 items, 7 becomes 4 and -2 becomes 0.
     * With an empty list the second branch yields -1 and the guard below skips the jump.
     */
    private fun scrollToInitialIndex() {
        val targetIndex = when {
            initialScrollToIndex < 0 -> 0
            initialScrollToIndex >= dataSource.size -> dataSource.size - 1
            else -> initialScrollToIndex
        }
        
        if (targetIndex >= 0 && targetIndex < dataSource.size) {
            collectionView.post {
                val lm = flowLayout
                // 优先使用已存在的 child 测量，否则回退到预估尺寸
                val child = lm.findViewByPosition(targetIndex)
                // An already laid-out cell gives its real decorated width. Otherwise the width is
                // estimated from the expiry year: 100 dp for another year or 80 dp for the current
                // year, plus 4 dp margins on both sides. At density 2 and another year this gives
                // 200 + 16 = 216 px.
                val cellWidthPx = if (child != null) {
                    // decorated* 包含 item decoration，更准确
                    val left = lm.getDecoratedLeft(child)
                    val right = lm.getDecoratedRight(child)
                    right - left
                } else {
                    val date = dataSource[targetIndex].expireDate?.expire_date
                    val year = date?.take(4)
                    val widthDp = if (DateUtils.isNotSame(year, DateUtils.getCurrentYear())) kCellWidthNormal else kCellWidthSameYear
                    val baseWidth = dpToPx(widthDp)
                    baseWidth + cellHorizontalMarginPx * 2
                }

                // 计算遮罩在全局坐标中的中心 X
                val maskLoc = IntArray(2)
                overlayMaskView.getLocationInWindow(maskLoc)
                // 计算 RecyclerView 在全局坐标中的左边界（考虑 paddingLeft）
                val rvLoc = IntArray(2)
                collectionView.getLocationInWindow(rvLoc)

                val clearRectCenterX = overlayMaskView.getClearRectCenterX() ?: (overlayMaskView.width / 2f)
                val maskCenterXGlobal = maskLoc[0] + clearRectCenterX
                val rvContentStartX = rvLoc[0] + collectionView.paddingLeft.toFloat()
                // This offset places the cell's left edge so its center falls on the clear rect's
                // center. For example, with the mask center at 540, the content starting at 100
                // and a cell width of 216, the offset is 540 − 100 − 108 = 332.
                val desiredOffsetPx = (maskCenterXGlobal - rvContentStartX - cellWidthPx / 2f).roundToInt()

                // 用像素偏移直接定位到目标 position
                lm.scrollToPositionWithOffset(targetIndex, desiredOffsetPx)

                // 同步更新 centeredIndex 与 mask 尺寸、选中状态（不走动画）
                updateCenterIndex()
                // The mask is sized from the target index rather than a measured child, because
                // the jump's layout may not have run yet.
                updateMaskWidthForIndex2(targetIndex)
                onAfterScroll(false)
            }
        }
    }

    /**
     * Sizes and centers the clear rect for whichever cell is currently nearest the mask center; it
     * does nothing when the list has no children or the child has no valid adapter position.
     */
    private fun updateMaskSizeForCenterCell2() {
        LogUtils.debug(logTag,"updateMaskSizeForCenterCell()")
        val centerCell = findCenterCell() ?: run {
            LogUtils.info(logTag,"centerCell is null")
            return
        }

        val centerIndex = collectionView.getChildAdapterPosition(centerCell)
        if (centerIndex < 0 || centerIndex >= dataSource.size) return

        LogUtils.print(logTag, "   centerIndex :$centerIndex " +
                ", initialScrollToIndex : $initialScrollToIndex  ")

        val cellWidth = if (centerCell.width > 0) centerCell.width else 0
        val oldMaskWidth = overlayMaskView.clearRectSize.width 
        val realDate = dataSource[centerIndex].expireDate?.expire_date
        val realYear = realDate?.take(4)
        val isFutureYear = DateUtils.isNotSame(realYear, DateUtils.getCurrentYear())
        var targetMaskWidth = if (isFutureYear) dpToPx(100f) else dpToPx(80f)
        LogUtils.print(logTag, "   targetMaskWidth :$targetMaskWidth " +
                ",year : $realYear " +
                ",realDate :$realDate")

        // 使用view的中心点来计算mask的中心点
        val maskCenterX = this.width / 2f

        LogUtils.print(logTag, "updateMaskSizeForCenterCell: centerIndex=$centerIndex, " +
                "expireDate=$realDate, year=$realYear, isFutureYear=$isFutureYear, " +
                "cellWidth=$cellWidth, oldMaskWidth=$oldMaskWidth, " +
                "targetMaskWidth=$targetMaskWidth, centerX=$maskCenterX")
        // The center is reset every time; when the width is unchanged, invalidate() still requests
        // a redraw.
        overlayMaskView.setClearRectCenterX(maskCenterX)

        if (oldMaskWidth != targetMaskWidth) {
            LogUtils.print(logTag, "updateMaskSizeForCenterCell: mask width change $oldMaskWidth -> $targetMaskWidth")
            overlayMaskView.clearRectSize = Size(targetMaskWidth, dpToPx(80f))
        } else {
            overlayMaskView.invalidate()
        }
    }

    /**
     * Applies the same year-based width rule as updateMaskSizeForCenterCell2, but from a known
     * index. This lets it run right after a jump, before the target cell is laid out.
     */
    private fun updateMaskWidthForIndex2(index: Int) {
        LogUtils.debug(logTag,"updateMaskWidthForIndex()")
        if (index < 0 || index >= dataSource.size) return

        val realDate = dataSource[index].expireDate?.expire_date
        val realYear = realDate?.take(4)
        val isFutureYear = DateUtils.isNotSame(realYear, DateUtils.getCurrentYear())
        val targetMaskWidth = if (isFutureYear) dpToPx(100f) else dpToPx(80f)
        val oldMaskWidth = overlayMaskView.clearRectSize.width   

        // 使用view的中心点来计算mask的中心点
        val maskCenterX = this.width / 2f

        LogUtils.print(logTag, "updateMaskWidthForIndex: index=$index, " +
                "expireDate=$realDate, realYear=$realDate, isFutureYear=$isFutureYear, " +
                "oldMaskWidth=$oldMaskWidth, targetMaskWidth=$targetMaskWidth")
        overlayMaskView.setClearRectCenterX(maskCenterX)

        if (oldMaskWidth != targetMaskWidth) {
            LogUtils.print(logTag, "updateMaskWidthForIndex: mask width change $oldMaskWidth -> $targetMaskWidth")
            overlayMaskView.clearRectSize = Size(targetMaskWidth, dpToPx(80f))
        } else {
            overlayMaskView.invalidate()
        }
    }

    /**
     * Pushes the selection to the adapter at once only when the list is idle and not computing
     * layout. Otherwise it posts the update, replacing any earlier pending one, which keeps
     * adapter changes out of the layout pass and scroll.
     */
    private fun updateCenterIndex() {
        findCenterCell()?.let { cell ->
            val idx = collectionView.getChildAdapterPosition(cell)
            if (idx >= 0 && lastCenteredIndex != idx) {
                if (!collectionView.isComputingLayout && collectionView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastCenteredIndex = idx
                    adapter.updateSelectedIndex(idx)
                } else {
                    pendingCenterIndex = idx
                    pendingScrollRunnable?.let { collectionView.removeCallbacks(it) }
                    val runnable = Runnable {
                        val toIndex = pendingCenterIndex
                        pendingScrollRunnable = null
                        pendingCenterIndex = null
                        // The check is repeated because an immediate update may have set the same
                        // index between posting and running.
                        if (toIndex != null && toIndex != lastCenteredIndex) {
                            lastCenteredIndex = toIndex
                            adapter.updateSelectedIndex(toIndex)
                        }
                    }
                    pendingScrollRunnable = runnable
                    collectionView.post(runnable)
                }
            }
        }
    }

    /**
     * Measures in screen coordinates and compares each child's center X with the clear rect's
     * center X. With child centers at 300, 520 and 740 and a mask center at 540, the distances are
     * 240, 20 and 200, so the second child wins. Because the comparison is strict, a tie keeps the
     * earlier child.
     */
    fun findCenterCell(): View? {
        val childCount = collectionView.childCount
        if (childCount == 0) return null

        val overlayLoc = IntArray(2)
        overlayMaskView.getLocationOnScreen(overlayLoc)
        val overlayCenterLocalX = overlayMaskView.getClearRectCenterX() ?: (overlayMaskView.width / 2f)
        val overlayCenterGlobalX = overlayLoc[0] + overlayCenterLocalX

        var bestChild: View? = null
        var bestDist = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = collectionView.getChildAt(i)
            val loc = IntArray(2)
            child.getLocationOnScreen(loc)
            val childCenterX = loc[0] + child.width / 2f
            val dist = abs(childCenterX - overlayCenterGlobalX)
            if (dist < bestDist) {
                bestDist = dist
                bestChild = child
            }
        }

        LogUtils.print(logTag, "findCenterCell: maskCenterOnScreen=$overlayCenterGlobalX, " +
                "childCount=$childCount, resultIndex=${bestChild?.let { collectionView.getChildAdapterPosition(it) }}")
        return bestChild
    }

    /**
     * Returns -1 when there are no children, and RecyclerView.NO_POSITION (-1) when the nearest
     * child has no adapter position.
     */
    val centeredIndex: Int
        get() {
            val center = findCenterCell()
            return if (center == null) -1 else collectionView.getChildAdapterPosition(center)
        }

    /**
     * Left empty, so the calls from onIdle and scrollToInitialIndex do nothing in this class;
     * subclasses of this open class may override it.
     */
    override fun onAfterScroll(isManualScroll: Boolean) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * The list gets a strip one cell high, centered vertically: with a height of 300 px and a cell
     * of 220 px, it spans 40 to 260. The mask covers the whole view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val cellHeight = dpToPx(kCellHeight)
        val topOffset = (height - cellHeight) / 2
        collectionView.layout(0, topOffset, width, topOffset + cellHeight)

        // 使用smallest 宽度计算
        val contentWidth = dpToPx(kotlin.math.min(kCellWidthSameYear,kCellWidthNormal))
        // Side insets are computed from the smaller cell width (80 dp) together with the cell
        // margin.
        applySideInsetsForMinWidth(collectionView, contentWidth, cellHorizontalMarginPx)

        overlayMaskView.layout(0, 0, width, height)
    }

    /**
     * Width is kept from super. Height is the exact size when one is given, min(80 dp, limit)
     * under AT_MOST, so 150 at density 2, and 80 dp otherwise.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desired = dpToPx(kCellHeight)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        val finalHeight = when (hMode) {
            MeasureSpec.EXACTLY -> hSize
            MeasureSpec.AT_MOST -> kotlin.math.min(desired, hSize)
            else -> desired
        }
        setMeasuredDimension(measuredWidth, finalHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun requestLayout() {
        super.requestLayout()
    }

    /**
     * Compares this view's horizontal center with the cell's decorated center in list coordinates.
     * These agree because the list is laid out from x = 0 across the full width. The 0.5 px
     * threshold stops a sub-pixel offset from starting a new smooth scroll every time this runs
     * from the onIdle callback.
     */
    fun scrollToNearestOption() {
        val centerCell = findCenterCell() ?: return
        val index = collectionView.getChildAdapterPosition(centerCell)
        if (index < 0) return
        val overlayCenterGlobalX = this.width / 2f
        val lm = collectionView.layoutManager
        val childCenterGlobalX = if (lm != null) {
            (lm.getDecoratedLeft(centerCell) + lm.getDecoratedRight(centerCell)) / 2f
        } else {
            // Without a layout manager, the undecorated bounds are used instead.
            centerCell.left + centerCell.width / 2f
        }
        val deltaX = overlayCenterGlobalX - childCenterGlobalX
        val smooth = CenteringSmoothScroller(context)
        smooth.targetPosition = index
        if (kotlin.math.abs(deltaX) > 0.5f) {
            pendingManualScroll = true
            flowLayout.startSmoothScroll(smooth)
        } else {
            // 即使不滚动也认为本次是手动选择导致的可见状态，记录已处理
            pendingManualScroll = false
        }
    }

    /**
     * Runs on every scroll callback; updateCenterIndex defers the adapter update while the list is
     * moving.
     */
    fun scrollViewDidScroll(scrollView: RecyclerView) {
        updateCenterIndex()
    }

    /**
     * Sizes in dp: 100 wide for an expiry in another year, 80 for the current year, and 80 high
     * for every cell.
     */
    companion object {
        const val kCellHeight: Float = 80f
        const val kCellWidthNormal: Float = 100f
        const val kCellWidthSameYear: Float = 80f

        private const val logTag = "TradeOptionDate_"
    }

    private val adapter: TradeOptionDateLineAdapter by lazy {
        createAdapter()
    }

    private fun createAdapter(): TradeOptionDateLineAdapter {
        // The listener is told before any scrolling happens. lastSelectedIndex is recorded only
        // when a scroll actually starts. smoothScrollToPosition goes through flowLayout rather
        // than CenteringSmoothScroller, so exact centering comes later from scrollToNearestOption
        // in the onIdle callback.
        return TradeOptionDateLineAdapter(dataSource as MutableList<OptionDate>,  object: TradeOptionDateLineAdapter.OnExpireDateClickListener {
            override fun onExpireDateClick(
                position: Int,
                expireDate: OptionChainDataListV4.ExpireDate
            ) {
                LogUtils.debug(logTag,"onExpireDateClick: ")
                LogUtils.print(logTag,"       position: $position")
                isManualScroll = true

                didSelectItemAtIndex?.invoke(position)

                // Tapping the index already at the center notifies the listener but does not scroll.
                if (centeredIndex != position) {
                    collectionView.smoothScrollToPosition(position)
                    lastSelectedIndex = position
                }
            }
        })
    }

    // 将目标 item 的中心对齐到可视区域中心
    private inner class CenteringSmoothScroller(context: android.content.Context) :
        LinearSmoothScroller(context) {
        /**
         * Returns the shift that moves the view's center onto the box's center and ignores
         * snapPreference. For a box of 0..1080 (center 540) and a view of 700..900 (center 800),
         * the result is -260.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            return boxCenter - viewCenter
        }
    }

    /**
     * Must stay after all the lazy property declarations, because addView(collectionView) creates
     * the list, which needs the flowLayout and adapter delegates to be initialized already.
     */
    init {
        lastCenteredIndex  = -1
        lastHapticIndex  = -1
        setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        addView(collectionView)
        addView(overlayMaskView)
    }

}
