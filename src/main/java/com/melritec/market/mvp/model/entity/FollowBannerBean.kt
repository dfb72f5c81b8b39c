package com.melritec.market.mvp.model.entity

/**
 * A banner over the watchlist that invites the user to open an account: its image and size (px),
 * link, texts and the words of the title to highlight.
 */
class FollowBannerBean {
    var id: String? = null
    var type: Int = 0
    var title: String? = null
    var highlight_title_strs: List<String>? = null
    var subtitle: String? = null
    var button_text: String? = null
    var image_url: String? = null
    var image_width: Int = 0
    var image_height: Int = 0
    var link_url: String? = null
}
