package com.melritec.wealth.mvp.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import java.lang.ref.WeakReference

/**
 * A horizontal scroll view whose scrolling is shared with the other views of its group (a card's
 * header and its holding rows scroll their value columns together).
 */
class SyncHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private var onScrollListener: ((Int) -> Unit)? = null
    internal var group: MutableList<WeakReference<SyncHorizontalScrollView>>? = null

    /** Told the new scrollX whenever this view scrolls. */
    fun setOnScrollListener(listener: ((Int) -> Unit)?) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        group?.forEach { ref -> ref.get()?.takeIf { it !== this && it.scrollX != l }?.scrollTo(l, 0) }
        onScrollListener?.invoke(l)
    }

    /** Groups of views that scroll together, by name. */
    class SyncScrollHelper {
        private val groups = HashMap<String, MutableList<WeakReference<SyncHorizontalScrollView>>>()

        /** Joins [view] to [groupName] at the group's position; returns the view. */
        fun register(groupName: String, view: SyncHorizontalScrollView): SyncHorizontalScrollView {
            val group = groups.getOrPut(groupName) { ArrayList() }
            group.removeAll { it.get() == null }
            val other = group.firstOrNull { it.get() != null && it.get() !== view }?.get()
            if (group.none { it.get() === view }) group.add(WeakReference(view))
            view.group = group
            if (other != null && other.scrollX != view.scrollX) view.scrollTo(other.scrollX, 0)
            return view
        }
    }
}
