package page

/** A page of a tabbed screen that shares what it shows when the screen's share button is tapped. */
interface Refreshable {
    fun onShare()
}
