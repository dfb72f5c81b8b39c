package drawscope

/** A drawn row's settings (DrawLayerBuilder): gravity flags for its children, the space between them, its height. */
class RowScope {
    var gravity = 0
    var itemSpacing = 0f
    var height = -2f

    fun gravity(flags: Int) { gravity = flags }
    fun align(flags: Int) { gravity = flags }
    fun spacing(value: Float) { itemSpacing = value }
    fun height(value: Number) { height = value.toFloat() }
}
