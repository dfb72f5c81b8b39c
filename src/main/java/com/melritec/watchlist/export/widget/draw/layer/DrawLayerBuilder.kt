package com.melritec.watchlist.export.widget.draw.layer

import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder.Cap
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder.DrawLayerScope

/**
 * The option chain header's form of the row-drawing DSL (OptionChainListFieldLayout): Row and Text
 * with their settings as calls, building on [scope] of the drawn layer (draw.DrawLayerBuilder).
 */
class DrawLayerBuilder(private val scope: DrawLayerScope) {
    /** A row's settings: [size] takes the gravity flags of its children (64 centres them vertically). */
    class RowStyle(private val cap: Cap) {
        fun size(flags: Int) { cap.align = flags }
    }

    /** A text's settings: box (px), font size (px), colour and the space after it in its row. */
    class TextStyle(private val cap: Cap) {
        fun width(value: Number) { cap.width = value.toFloat() }
        fun height(value: Number) { cap.height = value.toFloat() }
        fun textSize(size: Number) { cap.fontSize = size.toFloat() }
        fun color(value: Int) { cap.textColor = value }
        fun trailingMargin(value: Number) { cap.marginEnd = value.toFloat() }
    }

    fun reset() = scope.reset()

    fun Row(style: RowStyle.() -> Unit, block: DrawLayerBuilder.() -> Unit) =
        scope.row({ RowStyle(this).style() }) { DrawLayerBuilder(this).block() }

    fun Text(text: CharSequence?, style: TextStyle.() -> Unit) = scope.text(text ?: "") { TextStyle(this).style() }
}
