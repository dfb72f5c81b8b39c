package global.melritec.android

/**
 * Maps a main-screen tab's key to its position in the tab bar.
 */
object TabKeyIndexResolver {
    /** The main screen's tabs, in the order they stand in the tab bar. */
    val TAB_KEYS = listOf("watchlist", "market", "feed", "mine")

    fun getTabIndex(tabKey: String): Int = TAB_KEYS.indexOf(tabKey)
}
