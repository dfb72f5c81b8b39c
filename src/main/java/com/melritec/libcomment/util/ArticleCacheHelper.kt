package com.melritec.libcomment.util

/**
 * The posts kept on the device. This build keeps none (pages load posts from the server, and a vote's change
 * reaches the open pages as "topic_vote_changed"), so there is no copy to bring up to date.
 */
object ArticleCacheHelper {

    /** A vote's new count on the kept copy of the post [topicId]. */
    @JvmStatic
    fun updateVoteCount(topicId: String, voteId: String, count: Int) {
    }
}
