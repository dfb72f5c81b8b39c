package drawscope

import android.graphics.drawable.Drawable

/**
 * A drawn text's settings (DrawLayerBuilder): size, colour, box (-2 wraps, -1 fills), gravity flags
 * (4 end, 64 centred vertically), lines, end margin, background and weight. Set as properties or by the
 * same-named calls.
 */
class TextScope {
    var fontSize = 0f
    var textColor = 0
    var width: Number = -2f
    var height: Number = -2f
    var textGravity = 0
    var maxLines = 1
    var singleLine = false
    var marginEnd = 0f
    var background: Drawable? = null
    var bold = false

    fun textSize(size: Float) { fontSize = size }
    fun textColor(color: Int) { textColor = color }
    fun width(value: Number) { width = value }
    fun height(value: Number) { height = value }
    fun gravity(flags: Int) { textGravity = flags }
    fun maxLines(lines: Int) { maxLines = lines }
    fun marginEnd(value: Number) { marginEnd = value.toFloat() }
    fun background(drawable: Drawable?) { background = drawable }
    fun bold(value: Boolean) { bold = value }
}
