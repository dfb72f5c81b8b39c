package com.melritec.libcomment.ui.fragment

import androidx.core.os.bundleOf

/** The trend tab of a hashtag's page: the hashtag's posts, most liked first. */
class HashtagTrendFragment : ContainerDiscussFragment() {

    init {
        popularOrder = true
    }

    companion object {
        @JvmStatic
        fun newInstance(targetId: String, hashtag: String?) =
            HashtagTrendFragment().apply { arguments = bundleOf("target_id" to targetId, "hashtag" to hashtag) }
    }
}
