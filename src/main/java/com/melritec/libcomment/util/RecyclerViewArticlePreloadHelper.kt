package com.melritec.libcomment.util

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melritec.android.mdcomment.export.entity.Article

/**
 * Warms the image cache for a list's articles as they come into view, so their pictures are ready
 * when the reader opens them; each article once.
 */
class RecyclerViewArticlePreloadHelper {
    private var recyclerView: RecyclerView? = null
    private val preloaded = HashSet<String>()

    fun bind(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean) {
        val view = recyclerView ?: return
        if (!visible || !preloaded.add(article.id ?: return)) return
        article.images?.mapNotNull { it.url }?.forEach { Glide.with(view).load(it).preload() }
    }
}
