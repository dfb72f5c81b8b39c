package com.melritec.android.libui.textview

import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Text selection on a [TextView]: a long press selects the text and shows the menu view over it; the menu's
 * actions read the selection, change it, or clear it.
 */
class SelectableTextHelper private constructor(builder: Builder) {

    /** A selected range and its text. */
    data class SelectionInfo(val start: Int = 0, val end: Int = 0, val text: String? = null)

    private val textView: TextView = builder.textView
    private val selectedColor = builder.selectedColor
    private val menuWindow: MenuWindow? = builder.menuView?.let { MenuWindow(it) }
    private var selection = SelectionInfo()
    private var includeEmoji = true
    private var selectListener: SelectionCallback? = null
    private val highlight = BackgroundColorSpan(selectedColor)

    init {
        textView.setOnLongClickListener {
            selectText(0, textView.text.length)
            menuWindow?.show()
            true
        }
    }

    fun setSelectListener(listener: SelectionCallback?) {
        selectListener = listener
    }

    fun getSelectionInfo(): SelectionInfo = selection

    fun getMenuWindow(): MenuWindow? = menuWindow

    fun setIncludeEmoji(include: Boolean) {
        includeEmoji = include
    }

    /** Selects [start, end) of the text and tells the listener. */
    fun selectText(start: Int, end: Int) {
        val length = textView.text.length
        val from = start.coerceIn(0, length)
        val to = end.coerceIn(from, length)
        selection = SelectionInfo(from, to, textView.text.subSequence(from, to).toString())
        (textView.text as? Spannable)?.let {
            it.removeSpan(highlight)
            it.setSpan(highlight, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        selectListener?.onSelectedText(selection.text)
    }

    /** The emoji (outside the basic plane) inside the selection, each as a range. */
    fun getEmojiSelections(): List<SelectionInfo> {
        val text = textView.text
        val result = mutableListOf<SelectionInfo>()
        var i = selection.start
        while (i < selection.end) {
            val cp = Character.codePointAt(text, i)
            val n = Character.charCount(cp)
            if (n > 1) result.add(SelectionInfo(i, i + n, text.subSequence(i, i + n).toString()))
            i += n
        }
        return result
    }

    /** The pictures (image spans) inside the selection, each as a range. */
    fun getImageSelections(): List<SelectionInfo> {
        val spanned = textView.text as? Spannable ?: return emptyList()
        return spanned.getSpans(selection.start, selection.end, ImageSpan::class.java).map {
            val s = spanned.getSpanStart(it)
            val e = spanned.getSpanEnd(it)
            SelectionInfo(s, e, spanned.subSequence(s, e).toString())
        }
    }

    /**
     * Takes [ranges] out of the selected text when emoji are left out (setIncludeEmoji(false)); the selection's
     * bounds stay.
     */
    fun updateSelections(ranges: List<SelectionInfo>) {
        if (includeEmoji || ranges.isEmpty()) return
        val text = textView.text
        val kept = StringBuilder()
        var i = selection.start
        for (range in ranges.sortedBy { it.start }) {
            if (range.start > i) kept.append(text, i, range.start)
            i = maxOf(i, range.end)
        }
        if (i < selection.end) kept.append(text, i, selection.end)
        selection = selection.copy(text = kept.toString())
    }

    fun hideSelectView() {
        menuWindow?.dismiss()
        (textView.text as? Spannable)?.removeSpan(highlight)
    }

    fun resetSelectionInfo() {
        selection = SelectionInfo()
    }

    /** The menu shown over the text. */
    inner class MenuWindow(view: View) {
        private val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
        }

        fun show() {
            if (textView.windowToken != null) window.showAtLocation(textView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        }

        fun dismiss() = window.dismiss()
    }

    class Builder(val textView: TextView) {
        var selectedColor = 0x4D1E6FFF
        var cursorHandleColor = 0
        var cursorHandleSize = 0f
        var menuView: View? = null

        fun setCursorHandleSize(size: Float) = apply { cursorHandleSize = size }

        fun setSelectedColor(color: Int) = apply { selectedColor = color }

        fun setCursorHandleColor(color: Int) = apply { cursorHandleColor = color }

        fun setMenuView(view: View) = apply { menuView = view }

        fun build() = SelectableTextHelper(this)
    }
}
