package com.melritec.mdtrade.data.entity

/** What a BottomTipTextView shows: its three texts, their colour resource ids (0 = the default) and the tag's visibility. */
class BottomTip {
    var titleText: String? = null
    var contentText: String? = null
    var tipText: String? = null
    var titleColor: Int = 0
    var contentColor: Int = 0
    var tipColor: Int = 0
    var tagVisible: Int = android.view.View.GONE
}
