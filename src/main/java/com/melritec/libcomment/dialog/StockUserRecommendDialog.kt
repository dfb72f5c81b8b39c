/*
 * Fetches posts on one stock, keeps their distinct authors who are neither the member nor already
 * followed, and shows their names, closing itself when none are left. users is written by that
 * fetch and read by followAll, which sends one follow toggle per listed author and counts the
 * answers. Once every request has finished, TopicFollowEvent is posted, carrying true only if
 * every answer reported following. followRequested keeps the follow-all round to one per dialog.
 */
package com.melritec.libcomment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.global.entity.User
import com.melritec.libcomment.R
import com.melritec.libcomment.entity.FollowResult
import org.greenrobot.eventbus.EventBus
import topicevent.TopicFollowEvent

/**
 * The stock page's recommendation: members who post about the stock and whom the member doesn't
 * follow yet. "Follow all" follows each; TopicFollowEvent tells the page when all went through.
 */
class StockUserRecommendDialog : DialogFragment() {
    /**
     * Empty until the fetch answers, so a tap on follow-all before then does nothing.
     */
    private var users: List<User> = emptyList()
    private var followRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.comment_dialog_stock_user_recommend, container, false)
        val names = root.findViewById<TextView>(R.id.tv_users)!!
        CommentApi.fetchTopicArticles(null, arrayOf(requireArguments().getString(COUNTER_ID) ?: ""), false, null, null, 20,
            null, null, 0, null, true, null).bindLifecycle(this).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                // distinctBy keeps one entry per member_id: for posts by A, B and A again, with B
                // already followed, users becomes [A].
                users = result?.articles.orEmpty().mapNotNull { it.author }
                    .filter { !it.isSelf && !it.isFollowing }.distinctBy { it.member_id }
                if (users.isEmpty()) dismissAllowingStateLoss() else names.text = users.joinToString(", ") { it.name ?: "" }
            }
        })
        root.findViewById<View>(R.id.tv_follow_all)!!.setOnClickListener { followAll() }
        return root
    }

    private fun followAll() {
        // The flag is set before any request goes out and stays set for the dialog's life, so
        // every later tap is ignored.
        if (followRequested || users.isEmpty()) return
        followRequested = true
        var answered = 0
        var followed = 0
        for (user in users) {
            NewsStockApi.toggleFollow(user.member_id).enqueue(object : RequestCallback<FollowResult>() {
                override fun onReqSuccess(result: FollowResult?) {
                    if (result?.following == true) followed++
                }

                override fun onFinish() {
                    // followed counts only answers whose following is true, so one failed request
                    // or one answer with following false makes the event carry false.
                    if (++answered == users.size) EventBus.getDefault().post(TopicFollowEvent(followed == users.size))
                }
            })
        }
    }

    companion object {
        private const val COUNTER_ID = "counter_id"

        fun newInstance(counterId: String?) = StockUserRecommendDialog().apply {
            arguments = Bundle().apply { putString(COUNTER_ID, counterId) }
        }
    }
}
