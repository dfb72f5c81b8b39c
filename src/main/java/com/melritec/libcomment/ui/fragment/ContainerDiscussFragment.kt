/*
 * Shows a hashtag's posts in an Epoxy list and keeps them in step with the chosen order and with
 * newly published posts. load fetches one page for the current popularOrder and stores it in
 * articles, then render rebuilds the list's models from that stored list only. setPopular, reached
 * directly or through onCommentAction, changes the order and reloads only once a view exists. A
 * "topic_create" event for this hashtag reloads in newest order; in popular order it instead
 * notifies the NewPostListener that the host set through setNewPostListener.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import callback.RequestCallback
import com.airbnb.epoxy.EpoxyRecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.inter.CommentActionHandler
import com.melritec.android.mdcomment.export.inter.HotRedDotController
import com.melritec.android.mdcomment.export.inter.HotRedDotListener
import com.melritec.android.mdcomment.export.inter.NewPostListener
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.entity.TopicActivityFeaturedItem
import com.melritec.libcomment.util.addArticleItem

/**
 * The posts tab of a hashtag's page (ContainerHashTagActivity): the posts that carry the hashtag,
 * newest first or, switched to popular, most liked first. A post published in the hashtag while
 * the popular order shows is announced to the page (its new-post dot) instead of joining the list.
 */
@Route(path = "/community/container_discuss")
open class ContainerDiscussFragment : Fragment(), HotRedDotController, CommentActionHandler {

    /**
     * Set in onCreateView; render reaches it null-safely, so a render before the view exists
     * builds nothing.
     */
    private var list: EpoxyRecyclerView? = null
    /**
     * Replaced whole by each successful load; render reads nothing else, so the shown rows always
     * match the last fetched page.
     */
    private var articles: List<Article> = emptyList()
    /**
     * Protected so a subclass can set it before its view exists (HashtagTrendFragment does so in
     * init), and then the first load already asks for the popular order.
     */
    protected var popularOrder = false
    private var newPostListener: NewPostListener? = null

    /**
     * Read from the arguments on each use; the same value is matched against both hashtag_id and
     * id of a new post's containers.
     */
    private val hashtagId get() = arguments?.getString("target_id")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EpoxyRecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            list = this
        }

    /**
     * The observer is bound to viewLifecycleOwner, so it stops with the view and a recreated view
     * registers a fresh one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load()
        LiveEventBus.get("topic_create", Article::class.java).observe(viewLifecycleOwner) { article ->
            if (article.containers?.any { it.hashtag_id == hashtagId || it.id == hashtagId } != true) return@observe
            // In popular order the list stays as it is and only the listener hears true; in newest
            // order the whole first page is fetched again.
            if (popularOrder) newPostListener?.onNewPostChanged(true) else load()
        }
    }

    private fun load() {
        // Only success is handled, so a failed request leaves the previously shown posts in place.
        CommentApi.hashtagTopics(hashtagId, popularOrder, null).bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    // A null result or null articles empties the list rather than keeping the old
                    // posts.
                    articles = result?.articles.orEmpty()
                    render()
                }
            })
    }

    private fun render() {
        // Each call installs a builder over the current articles, so calling render again after a
        // load redraws from the new data.
        list?.withModels {
            articles.forEachIndexed { index, article ->
                addArticleItem(TopicActivityFeaturedItem(article), index, {
                    ServiceRouter.build("/community/topic_detail").withString("id", article.id).navigation(activity)
                }, null) { _, _ -> }
            }
        }
    }

    override fun setPopular(popular: Boolean) {
        // An unchanged order returns early, so repeating the same choice does not fetch the same
        // page again.
        if (popularOrder == popular) return
        popularOrder = popular
        // Before onViewCreated only the flag changes, and onViewCreated's own load then uses it;
        // with the view gone nothing is fetched either.
        if (view != null) load()
    }

    /** A call for posts' sort switch (ContainerSolicitArticleActivity): 1 most liked first, else newest. */
    override fun onCommentAction(type: Int) = setPopular(type == CommentActionHandler.ACTION_TYPE_SECOND)

    /**
     * Showing or hiding this tab needs no work here.
     */
    override fun onCommentShow() = Unit

    override fun onCommentHide() = Unit

    /**
     * Only the popular-order branch of the "topic_create" observer calls this listener.
     */
    override fun setNewPostListener(listener: NewPostListener) {
        newPostListener = listener
    }

    // The page shows no hot red dot for this tab: nothing calls these.
    override fun setHotRedDotListener(hotRedDotListener: HotRedDotListener) = Unit

    override fun show() = Unit

    override fun hide() = Unit
}
