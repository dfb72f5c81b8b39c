package event

/**
 * Posted on EventBus between the main screen and its tab pages: the main screen tells a page it was
 * refreshed ([REFRESH]) or reselected ([RESELECT]); a page hands up other news as data (the live
 * index posts a LiveUnReadEntity once lives are read).
 */
class MainPageEvent(val data: Any?) {

    fun isRefresh(): Boolean = data == REFRESH

    fun isReselect(): Boolean = data == RESELECT

    companion object {
        const val REFRESH = "refresh"
        const val RESELECT = "reselect"
    }
}
