/*
 * Shows a hidden header that appears only once a share-reward request returns a titled result. On
 * attach, if the "content.share.remind" config flag is on, loadData sends the request and its
 * success callback hands the data to showRewards. showRewards checks that the view is still
 * attached and that a title is present, then fills the title, gives non-empty item subtitles to
 * the marquee, and makes the detail text open the jump route. Only after that does it make the
 * view visible.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.melritec.android.libui.marquee.MarqueeView
import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.ShareTaskRewardItem
import com.melritec.android.mdcomment.export.entity.ShareTaskRewards
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.manager.ConfigManager
import com.melritec.common.router.UrlRouter
import com.melritec.core.cache.ApiRequestHelper
import skin.support.constraint.SkinCompatConstraintLayout
import callback.RequestCallback2

class TaskHeaderShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These lazy lookups run on first use, which comes after init has inflated the layout; the !!
     * throws if the layout lacks the id.
     */
    private val tvTaskTitle by lazy { findViewById<TextView>(R.id.tv_task_title)!! }
    private val marqueeViewTaskDone by lazy { findViewById<MarqueeView>(R.id.marquee_task_user_done)!! }
    private val tvTaskDetail by lazy { findViewById<TextView>(R.id.tv_task_detail)!! }

    init {
        inflate(context, R.layout.comment_task_header_share_view, this)
        // The value is 20 dp converted to pixels and is used for left, top and right padding;
        // bottom padding is 0.
        val sizeTen = dpToPx(20).toInt()
        setPadding(sizeTen, sizeTen, sizeTen, 0)
        // The view stays GONE until showRewards finishes, so a disabled flag, an empty response or
        // a missing title never leaves an empty header on screen.
        visibility = View.GONE
    }

    private fun isShareRemindEnabled(): Boolean {
        return ConfigManager.getInstance().isEnabled("content.share.remind")
    }

    private fun showRewards(shareTaskRewards: ShareTaskRewards?) {
        if (!isAttachedToWindow()) return
        if (shareTaskRewards == null) return
        if (shareTaskRewards.title.isNullOrEmpty()) return
        tvTaskTitle.text = shareTaskRewards.title
        val subtitles = collectSubtitles(shareTaskRewards.items)
        // The list may be empty when items is null or every subtitle is empty.
        marqueeViewTaskDone.startWithList(subtitles)
        tvTaskDetail.text = shareTaskRewards.jump_text
        // The listener captures the jump_route of this particular response.
        tvTaskDetail.setOnClickListener { UrlRouter.open(shareTaskRewards.jump_route) }
        visibility = View.VISIBLE
    }

    /**
     * Order is kept and null or empty subtitles are dropped, e.g. subtitles "a", null, "" give
     * ["a"]; null items give an empty list.
     */
    private fun collectSubtitles(items: ArrayList<ShareTaskRewardItem>?): List<String> {
        val result = mutableListOf<String>()
        if (items != null) {
            for (item in items) {
                val subtitle = item.subtitle
                if (!subtitle.isNullOrEmpty()) {
                    result.add(subtitle)
                }
            }
        }
        return result
    }

    private fun loadData() {
        ApiRequestHelper.request(
            2,
            CommentApi.ShareTaskRequests.getShareTaskRewards(),
            object : RequestCallback2<ShareTaskRewards>() {
                // fromCache is not checked, so every success call fills the views again with
                // whatever data it carries.
                override fun onReqSuccess(fromCache: Boolean, data: ShareTaskRewards?) {
                    showRewards(data)
                }
            })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach checks the flag again and sends a new request.
        if (isShareRemindEnabled()) {
            loadData()
        }
    }
}
