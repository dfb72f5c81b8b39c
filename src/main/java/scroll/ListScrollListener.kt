package scroll

/** Told how far a list has scrolled. */
fun interface ListScrollListener {
    fun onScrolled(dx: Int, dy: Int)
}
