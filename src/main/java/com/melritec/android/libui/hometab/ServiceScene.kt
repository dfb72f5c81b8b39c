package com.melritec.android.libui.hometab

/** The main tabs a title bar sits on (attr HomeTabTitleView_scene = ordinal); key = the tab's entry in "app_top_icon_menu". */
enum class ServiceScene(val key: String) {
    Watchlist("watchlist"), Market("market"), Feed("feed"), Portfolio("portfolio"), Me("me")
}
