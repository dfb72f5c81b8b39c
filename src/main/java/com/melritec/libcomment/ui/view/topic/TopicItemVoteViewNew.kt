/*
 * Shows the title and participation count of an article's first vote. Epoxy sets article, then
 * calls setData. setData hides the view when there is no vote, or makes it visible and passes the
 * vote to bindVote. bindVote picks either the "ended" string or a string with the days remaining.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicVoteDis
import com.melritec.common.kotlin.extends_.toSafeLong
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentTopicItemVoteViewNewBinding
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.setVisibleOrGone

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class TopicItemVoteViewNew : SkinCompatConstraintLayout {
    /**
     * Excluded from Epoxy's hashCode requirement, so changes inside the same Article instance may
     * not be detected as a prop change.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var article: Article? = null

    private val binding: CommentTopicItemVoteViewNewBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = CommentTopicItemVoteViewNewBinding
            .inflate(LayoutInflater.from(context), this, true)
    }

    @AfterPropsSet
    fun setData() {
        // A null article returns early without touching visibility, so the view keeps its previous
        // state.
        val article = article ?: return
        val vote = article.votes?.firstOrNull()?.vote
        if (vote == null) {
            setVisibleOrGone(false)
        } else {
            setVisibleOrGone(true)
            bindVote(vote)
        }
    }

    private fun bindVote(vote: TopicVoteDis) {
        binding.tvTitle.text = vote.title
        binding.tvSubmittedCount.text = if (vote.ended) {
            resources.getString(R.string.topic_vote_submitted_count_ended_join, vote.submitteds_count)
        } else {
            // Days left until the vote ends (end time in seconds), counting the current day
            val remainTime = (((vote.ended_at?.toSafeLong() ?: 0L) - (System.currentTimeMillis() / 1000)) / (24 * 60 * 60)) + 1
            resources.getString(R.string.topic_vote_submitted_count_end_join, remainTime, vote.submitteds_count)
        }
    }
}
