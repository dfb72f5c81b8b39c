package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedNextPage
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicPinnedWrapper
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper

/**
 * A list of posts about a stock ([slug] names the list: "stock_topic" its posts, "stock_opinion" deep
 * views, "stock_view" the calls): the posts, the boxes above and between them, the cursor of the next
 * page and the last request.
 */
data class TopicActivityState(
    val slug: String = "",
    val counterId: String? = null,
    val sort: Int = 0,
    val articleType: Int = 0,
    val memberId: String? = null,
    val nextPage: TopicActivityFeaturedNextPage = TopicActivityFeaturedNextPage(),
    val featured: List<TopicActivityFeatured> = emptyList(),
    val topped: List<TopicActivityFeatured> = emptyList(),
    val pinned: TopicPinnedWrapper? = null,
    val list: List<Article> = emptyList(),
    val stockUsers: StockKeySpeakerUsersWrapper? = null,
    // Any: a failure keeps whatever value the retained property held (TopicActivityViewModel)
    val featuredResult: Async<Any?> = Uninitialized,
    val hasMore: Boolean = false,
    val needToTop: Boolean = false,
    val isLoading: Boolean = false,
    val page: Int = 0,
    val count: Int = 0,
    val isEmpty: Boolean = false,
    val snapshot: TopicActivityStateSnapshot? = null
) : MavericksState

/** The list as it stood, kept by TopicActivityViewModel.RetainStateUpdate. */
data class TopicActivityStateSnapshot(
    val featured: List<TopicActivityFeatured>,
    val nextPage: TopicActivityFeaturedNextPage,
    val list: List<Article>,
    val pinned: TopicPinnedWrapper?,
    val featuredResult: Async<Any?>
)
