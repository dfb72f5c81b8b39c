/*
 * Shows the first vote of an article inside a stub layout, delegating drawing to a
 * TopicVoteActionView and hiding itself when the article has no vote.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import android.annotation.SuppressLint
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.uiLib.epoxy.base.BaseEpoxyModel
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.widget.TopicVoteActionView
import skin.support.widget.SkinCompatFrameLayout
import unnamed.setVisibleOrGone

@SuppressLint("NonConstantResourceId")
@ModelView(baseModelClass = BaseEpoxyModel::class, defaultLayout = R.layout.view_topic_item_vote_stub)
class TopicItemVoteView : SkinCompatFrameLayout {

    /**
     * Looked up lazily. The getter casts it, so the view with id view_topic_vote in the layout
     * must be a TopicVoteActionView or the cast throws ClassCastException.
     */
    private val topicVoteView: Lazy<View> = bindView(R.id.view_topic_vote)

    private val getTopicVoteView: TopicVoteActionView
        get() {
            return topicVoteView.value as TopicVoteActionView
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @ModelProp
    fun setVoteData(article: Article?) {
        // Only the first vote wrapper is used. A null article, an empty votes list or a wrapper
        // with a null vote all lead to the gone branch.
        val wrapper = article?.votes?.firstOrNull()
        val vote = wrapper?.vote
        if (vote == null) {
            setVisibleOrGone(false)
        } else {
            setVisibleOrGone(true)
            getTopicVoteView.setData(article?.id, vote, wrapper?.options)
        }
    }
}
