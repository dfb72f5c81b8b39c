/*
 * Reads the stock ids and list source from the fragment arguments and requests that source's
 * articles once the view exists. It then fills the layout's ll_concepts container with one title
 * row per article. Each row keeps its article's id and the same source, so a tap routes to that
 * article's detail page.
 */
package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.router.ServiceRouter
import com.melritec.libnews.R

/**
 * The articles about some stocks or a concept (ServiceRouter.newsListFragment: "ids", else the "extra" id), newest
 * first, from the list the "source" names; a row opens the article.
 */
@Route(path = "/news/article_list_fragment")
class StockNewsListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_hot_concept, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        // "ids" wins when present; otherwise "extra" becomes a one-element list, and with neither
        // set the request goes out with an empty id array.
        val ids = args.getStringArrayList("ids") ?: listOfNotNull(args.getString("extra"))
        val source = args.getString("source")
        CommentApi.fetchTopicArticles(source, ids.toTypedArray(), false, null, null, 20, null, null, 0, null, false, null)
            .enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    val list = view.findViewById<LinearLayout>(R.id.ll_concepts)!!
                    // Clearing first keeps a second successful answer from stacking its rows under
                    // the first one's.
                    list.removeAllViews()
                    // A null result or a null article list draws no rows and leaves the container
                    // empty.
                    result?.articles.orEmpty().forEach { article ->
                        val row = layoutInflater.inflate(R.layout.market_item_news, list, false)
                        row.findViewById<TextView>(R.id.tv_title)!!.text = article.title
                        row.setOnClickListener { ServiceRouter.openNewsDetail(article.id, source, null, false).navigation(requireContext()) }
                        list.addView(row)
                    }
                }
            })
    }
}
