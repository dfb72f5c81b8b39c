package drawscope

/** A drawn column's settings (DrawLayerBuilder): gravity flags (4: children at the end, 64: centred vertically), width, height. */
class ColumnScope {
    var gravity = 0
    var width = -2f
    var height = -2f

    fun align(flags: Int) { gravity = flags }
    fun width(value: Number) { width = value.toFloat() }
    fun height(value: Number) { height = value.toFloat() }
}
