/*
 * Lays out one equal-width TextView per SegmentItem in a horizontal row and colours the selected
 * one. setItems rebuilds every child and then selects an index. setSelectedItem and setTextSize
 * expect every child to be one of those TextViews. A tap selects its segment and then tells the
 * listener; selecting from code never calls the listener.
 */
package global.longbridge.libpierui.segment

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import global.longbridge.libpierui.R

/**
 * A row of segments with one selected (order page toggles, intraday settings). A tap selects the
 * segment and tells the listener.
 */
class SegmentedControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnSegItemClickListener {
        fun onClick(item: SegmentItem?, position: Int)
    }

    private var items: List<SegmentItem> = emptyList()
    private var listener: OnSegItemClickListener? = null
    private var textSizePx = 0f

    /**
     * -1 means no segment is selected.
     */
    var selectedIndex = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setItems(items: List<SegmentItem>, selectedIndex: Int = 0) {
        // A copy, so later changes to the caller's list do not shift the indices.
        this.items = items.toList()
        removeAllViews()
        this.items.forEachIndexed { index, item ->
            addView(TextView(context).apply {
                text = item.text
                gravity = Gravity.CENTER
                // Zero means no size was set, so the TextView keeps its default size.
                if (textSizePx > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                setPadding(24, 0, 24, 0)
                setOnClickListener {
                    setSelectedItem(index)
                    listener?.onClick(item, index)
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        setSelectedItem(selectedIndex)
    }

    fun setSelectedItem(index: Int) {
        // An index out of range clears the selection: index 3 with three items, or any index with
        // no items, gives -1 and no highlighted segment.
        selectedIndex = if (index in items.indices) index else -1
        for (i in 0 until childCount) {
            val segment = getChildAt(i) as TextView
            val selected = i == selectedIndex
            segment.isSelected = selected
            segment.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.segment_selected_bg else android.R.color.transparent))
            segment.setTextColor(ContextCompat.getColor(context, if (selected) R.color.segment_selected_text else R.color.segment_text))
        }
    }

    fun setOnSegItemClickListener(listener: OnSegItemClickListener?) {
        this.listener = listener
    }

    /** Text size of the segments, in pixels. */
    fun setTextSize(px: Int) {
        // Stored so that segments made by a later setItems get the same size.
        textSizePx = px.toFloat()
        for (i in 0 until childCount) (getChildAt(i) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
    }
}
