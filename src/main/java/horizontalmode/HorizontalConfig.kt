package horizontalmode

import appcontext.AppContextHolder

/** The landscape watchlist's display settings kept on the device. */
object HorizontalConfig {
    /** Whether the landscape rows show their intraday chart; [default] until the member chooses. */
    @JvmStatic
    fun isMinuteShow(default: Boolean): Boolean =
        AppContextHolder.getContext().getSharedPreferences("watchlist_horizontal", 0).getBoolean("minute_show", default)
}
