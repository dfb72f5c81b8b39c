package com.melritec.watchlist.export.widget.draw

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import kotlin.math.max

/**
 * The drawn quote columns of a list row: rows, columns and texts laid out like a small view tree
 * (width/height -2 wraps the content, -1 fills the parent) and drawn on one canvas.
 * Align and textAlign flags: 4 puts a child at the end, 64 centres it vertically.
 */
class DrawLayerBuilder {
    class Cap {
        var width = -2f
        var height = -2f
        var minWidth = 0f
        var paddingStart = 0f
        var align = 0
        var text: CharSequence = ""
        var fontSize = 0f
        var textColor = 0
        var maxLines = 1
        var textAlign = 0
        /** Space between a row's children. */
        var spacing = 0f
        var onClick: (() -> Unit)? = null
        /** A text's box fill, bold face and the space after it in its row. */
        var background: Drawable? = null
        var bold = false
        var marginEnd = 0f

        // The option chain rows' calls (chainList): the same settings by call, plus the space above.
        var paddingTop = 0f
        var marginTop = 0f
        fun weight(flags: Int) { align = flags }
        fun gravity(flags: Int) { align = flags; textAlign = flags }
        fun width(value: Number) { width = value.toFloat() }
        fun height(value: Number) { height = value.toFloat() }
        /** Start, top, end and bottom padding (px): the start and top ones move the content. */
        fun padding(values: FloatArray) { paddingStart = values[0]; paddingTop = values[1] }
        fun backgroundDrawable(drawable: Drawable?) { background = drawable }
        fun click(action: () -> Unit) { onClick = action }
        fun color(value: Int) { textColor = value }
        fun fontSize(size: Float) { fontSize = size }
        fun singleLine(single: Boolean) { maxLines = if (single) 1 else Int.MAX_VALUE }
        fun marginTop(value: Float) { marginTop = value }
    }

    class Node(val kind: Int, val cap: Cap) {
        val children = ArrayList<Node>()
        var left = 0f
        var top = 0f
        var w = 0f
        var h = 0f
    }

    class DrawLayerScope internal constructor(internal val node: Node) {
        internal var fillWidth = false
        internal var fillHeight = false

        fun clear() = node.children.clear()
        fun matchParentWidth() { fillWidth = true }
        fun matchParentHeight() { fillHeight = true }

        fun row(cap: Cap.() -> Unit = {}, block: DrawLayerScope.() -> Unit) = add(ROW, cap, block)
        fun column(cap: Cap.() -> Unit = {}, block: DrawLayerScope.() -> Unit) = add(COLUMN, cap, block)

        fun text(text: CharSequence, cap: Cap.() -> Unit = {}) {
            node.children.add(Node(TEXT, Cap().apply { this.text = text }.apply(cap)))
        }

        // The rank rows' builders (drawscope): a row, column or text set up by its scope.
        fun reset() = clear()

        fun addRow(style: (drawscope.RowScope) -> Unit, block: DrawLayerScope.() -> Unit) = Row(style, block)

        fun Row(style: (drawscope.RowScope) -> Unit, block: (DrawLayerScope) -> Unit) {
            val s = drawscope.RowScope().apply(style)
            add(ROW, { align = s.gravity; spacing = s.itemSpacing; height = s.height }, block)
        }

        fun Column(style: (drawscope.ColumnScope) -> Unit, block: (DrawLayerScope) -> Unit) {
            val s = drawscope.ColumnScope().apply(style)
            add(COLUMN, { align = s.gravity; width = s.width; height = s.height }, block)
        }

        fun addText(text: CharSequence?, style: drawscope.TextScope.() -> Unit) = Text(text, style)

        fun Text(text: CharSequence?, styles: (drawscope.TextScope) -> Unit) {
            val s = drawscope.TextScope().apply(styles)
            this.text(text ?: "") {
                fontSize = s.fontSize
                textColor = s.textColor
                width = s.width.toFloat()
                height = s.height.toFloat()
                maxLines = if (s.singleLine) 1 else s.maxLines
                align = s.textGravity
                textAlign = s.textGravity
                background = s.background
                bold = s.bold
                marginEnd = s.marginEnd
            }
        }

        private fun add(kind: Int, cap: Cap.() -> Unit, block: DrawLayerScope.() -> Unit) {
            val child = Node(kind, Cap().apply(cap))
            DrawLayerScope(child).block()
            node.children.add(child)
        }

        /** A blank of the cap's size (keeps columns aligned). */
        fun empty(cap: Cap.() -> Unit) = text("", cap)

        /** Taps reach every part that has a click {} (see BaseDrawLayerView); nothing more to switch on. */
        fun enableClick() = Unit
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var root = Node(ROW, Cap())
    private var scope = DrawLayerScope(root)

    /** Runs the page's builder on an empty layer. */
    fun build(builder: DrawLayerScope.() -> Unit) {
        root = Node(ROW, Cap())
        scope = DrawLayerScope(root).apply(builder)
    }

    /** The content's size: width and height. */
    fun measure(): FloatArray {
        measure(root)
        return floatArrayOf(root.w, root.h)
    }

    /** Lays the layer out in a box of the view's size. */
    fun layout(width: Float, height: Float) {
        measure(root)
        if (scope.fillWidth) root.w = width
        if (scope.fillHeight || root.h < height) root.h = height
        place(root, 0f, 0f)
    }

    fun draw(canvas: Canvas) = draw(canvas, root)

    /** The tap target under (x, y), if any. */
    fun clickAt(x: Float, y: Float, node: Node = root): (() -> Unit)? {
        node.children.forEach { c -> clickAt(x, y, c)?.let { return it } }
        val hit = x >= node.left && x <= node.left + node.w && y >= node.top && y <= node.top + node.h
        return if (hit) node.cap.onClick else null
    }

    private fun textLines(node: Node) = node.cap.text.toString().split('\n').take(max(1, node.cap.maxLines))

    private fun measure(node: Node) {
        val cap = node.cap
        var w: Float
        var h: Float
        if (node.kind == TEXT) {
            paint.textSize = cap.fontSize
            paint.isFakeBoldText = cap.bold
            val lines = textLines(node)
            w = lines.maxOf { paint.measureText(it) }
            h = lines.size * paint.fontSpacing
        } else {
            node.children.forEach { measure(it) }
            if (node.kind == ROW) {
                w = cap.paddingStart + node.children.sumOf { (it.w + it.cap.marginEnd).toDouble() }.toFloat() + cap.spacing * max(0, node.children.size - 1)
                h = node.children.maxOfOrNull { it.h } ?: 0f
            } else {
                w = cap.paddingStart + (node.children.maxOfOrNull { it.w } ?: 0f)
                h = cap.paddingTop + node.children.sumOf { (it.h + it.cap.marginTop).toDouble() }.toFloat()
            }
        }
        // A text keeps the width it is given; a box grows to its content.
        node.w = max(cap.minWidth, if (cap.width < 0) w else if (node.kind == TEXT) cap.width else max(cap.width, w))
        node.h = if (cap.height < 0) h else cap.height
    }

    private fun place(node: Node, left: Float, top: Float) {
        node.left = left
        node.top = top
        var x = left + node.cap.paddingStart
        var y = top + node.cap.paddingTop
        node.children.forEach { c ->
            if (node.kind == ROW) {
                val cy = if (c.cap.align and CENTER_VERTICAL != 0 || node.cap.align and CENTER_VERTICAL != 0) top + (node.h - c.h) / 2 else y + c.cap.marginTop
                place(c, x, cy)
                x += c.w + c.cap.marginEnd + node.cap.spacing
            } else {
                val cx = if (c.cap.align and END != 0) left + node.w - c.w else x
                place(c, cx, y + c.cap.marginTop)
                y += c.h + c.cap.marginTop
            }
        }
    }

    private fun draw(canvas: Canvas, node: Node) {
        if (node.kind != TEXT) {
            node.children.forEach { draw(canvas, it) }
            return
        }
        val cap = node.cap
        cap.background?.apply {
            setBounds(node.left.toInt(), node.top.toInt(), (node.left + node.w).toInt(), (node.top + node.h).toInt())
            draw(canvas)
        }
        paint.textSize = cap.fontSize
        paint.isFakeBoldText = cap.bold
        val spanned = cap.text as? Spanned
        paint.color = spanned?.getSpans(0, spanned.length, ForegroundColorSpan::class.java)?.firstOrNull()?.foregroundColor
            ?: cap.textColor
        val lines = textLines(node)
        var baseline = node.top + (node.h - lines.size * paint.fontSpacing) / 2 - paint.fontMetrics.ascent
        lines.forEach { line ->
            val x = if ((cap.textAlign or cap.align) and END != 0) node.left + node.w - paint.measureText(line) else node.left
            canvas.drawText(line, x, baseline, paint)
            baseline += paint.fontSpacing
        }
    }

    companion object {
        const val ROW = 0
        const val COLUMN = 1
        const val TEXT = 2
        const val END = 4
        const val CENTER_VERTICAL = 64
    }
}
