package com.melritec.android.libui.hometab

/** One entry of the server config "app_top_icon_menu" (scene key -> icon): the title bar's extra service icon. */
data class MenuIcon(val link: String? = null, val icon: Icon? = null) {
    data class Icon(val dayUrl: String? = null, val nightUrl: String? = null)
}
