package com.melritec.libcomment.util

import android.text.TextUtils
import com.melritec.common.router.ServiceRouter

/** Replies to a post from a list row. */
object TopicReplyHelper {

    /**
     * A post carried over from elsewhere ([contentVia] with its [sourceUrl]) is replied to on its source page, which
     * opens here: true. Else false, and the caller opens the post's own page. [type], [id], [replyType] and
     * [fromFeed] describe the post and where the tap came from.
     */
    @JvmStatic
    fun replyTopic(type: Int, id: String?, replyType: String?, fromFeed: Boolean, contentVia: String?, sourceUrl: String?): Boolean {
        if (TextUtils.isEmpty(contentVia) || TextUtils.isEmpty(sourceUrl)) return false
        ServiceRouter.webPage(sourceUrl).navigation()
        return true
    }
}
