package com.melritec.libcomment.ui.activity

import android.content.Context
import com.melritec.libcomment.R

/**
 * The tabs of a member's search (ProfileSearchActivity.getTabs): each a title and the page type its adapter makes
 * of it (0 posts, 2 collections, 3 stocks).
 */
class TabListBuilder(private val context: Context) {

    fun postsTab(): Pair<String, Int> = Pair(context.getString(R.string.comment_profile_search_tab_posts), 0)

    fun collectionTab(): Pair<String, Int> = Pair(context.getString(R.string.comment_profile_search_tab_collections), 2)

    fun stocksTab(): Pair<String, Int> = Pair(context.getString(R.string.comment_stock), 3)

    fun build(): List<Pair<String, Int>> = listOf(postsTab(), collectionTab(), stocksTab())
}
