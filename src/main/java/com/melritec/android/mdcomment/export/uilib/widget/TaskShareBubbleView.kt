/*
 * Floats a tip bubble over an activity's content frame just below an anchor view, at most once per
 * day and account. showAt checks the remind flag and the stored per-day flag, then creates a
 * bubble whose showAnchor adds it to android.R.id.content, waiting first for the anchor to attach
 * if needed. Adding the bubble triggers loadData; if the share task is not done and has text,
 * showInfo sets the text and scheduleReposition places and shows the bubble. The shown flag is
 * saved only at that final step, so an early exit does not use up the day's showing.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.melritec.market.mvp.ui.widget.bubblelayout.BubbleLayout
import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.ShareTaskInfo
import com.melritec.common.manager.ConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import prefs.AppPreferences
import skin.support.constraint.SkinCompatConstraintLayout
import callback.RequestCallback2

class TaskShareBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The date part is taken on each lookup. The account id is appended on
         * each lookup in shownKey.
         */
        private val bubbleShowKey: String get() = "key_show_bubble_time" + DateUtils.formatDate(System.currentTimeMillis())

        // The bubble is shown at most once per day and account.
        private val shownKey: String get() {
            // Both parts are read on every access, so a new day or a different account gives a
            // different key.
            val accountService: AccountService = ServiceRouter.accountService()
            return bubbleShowKey + accountService.getAccountId()
        }

        private fun isRemindEnabled(): Boolean {
            return ConfigManager.getInstance().isEnabled("content.share.remind")
        }

        private fun wasShown(): Boolean {
            // The key is computed at call time, so this reads the flag that saveShown stored for
            // today's date and the current account.
            return AppPreferences.getBoolean(shownKey)
        }

        private fun saveShown() {
            AppPreferences.putBoolean(shownKey, true)
        }

        @JvmOverloads
        fun showAt(
            anchor: View?,
            marginHorizontal: Int = 0,
            verticalOffset: Int = 0,
            arrowOffSet: Int = 0
        ) {
            if (!isRemindEnabled()) return
            if (wasShown()) return
            if (anchor == null) return
            // Each call makes a new bubble; its request starts only once showAnchor attaches it.
            TaskShareBubbleView(anchor.context).showAnchor(
                anchor, marginHorizontal, verticalOffset, arrowOffSet
            )
        }
    }

    private val bubbleLayout by lazy { findViewById<BubbleLayout>(R.id.bubbleLayout)!! }
    private val tvShareTip by lazy { findViewById<TextView>(R.id.tv_share_tip)!! }
    /**
     * These four fields keep the showAnchor arguments so the posted reposition can use them after
     * the asynchronous response arrives.
     */
    private var anchorView: View? = null
    private var marginHorizontal: Int = 0
    private var verticalOffset: Int = 0
    private var arrowOffset: Int = 0

    init {
        inflate(context, R.layout.commet_task_share_bubble_view, this)
        // INVISIBLE rather than GONE keeps the bubble measured, so scheduleReposition can read a
        // real measuredWidth.
        visibility = View.INVISIBLE
    }

    private fun scheduleHide() {
        // After 3000 ms the bubble becomes GONE but stays a child of the content frame.
        postDelayed({ visibility = View.GONE }, 3000)
    }

    private fun showInfo(shareTaskInfo: ShareTaskInfo?) {
        if (!isAttachedToWindow()) return
        // A null info or empty text returns here, leaving the bubble invisible and the day's flag
        // unsaved.
        if (TextUtils.isEmpty(shareTaskInfo?.text)) return
        tvShareTip.text = shareTaskInfo?.text
        scheduleReposition()
    }

    private fun showAnchor(
        anchor: View?,
        marginHorizontal: Int,
        verticalOffset: Int,
        arrowOffset: Int
    ) {
        if (anchor == null) return
        // The Activity is needed to reach its window's content frame; with any other context the
        // request is dropped without notice.
        if (anchor.context !is Activity) return
        if (!anchor.isAttachedToWindow) {
            // Retry once the anchor is attached.
            anchor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself first so the retry happens only once, with the
                    // same arguments.
                    v.removeOnAttachStateChangeListener(this)
                    showAnchor(anchor, marginHorizontal, verticalOffset, arrowOffset)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
            return
        }
        anchorView = anchor
        this.marginHorizontal = marginHorizontal
        this.verticalOffset = verticalOffset
        this.arrowOffset = arrowOffset
        val rootView =
            (anchor.context as Activity).window.decorView.findViewById<FrameLayout>(android.R.id.content)!!
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.TOP or Gravity.LEFT
        // A view that already has a parent cannot be added again, so it is detached first.
        if (parent != null) {
            (parent as? ViewGroup)?.removeView(this)
        }
        // Adding the view attaches it, which runs onAttachedToWindow and starts the request.
        rootView.addView(this, layoutParams)
    }

    private fun scheduleReposition() {
        val anchor = anchorView ?: return
        post {
            // If the anchor is hidden, nothing is shown or saved, so the bubble can appear on a
            // later attempt.
            if (anchor.visibility != View.VISIBLE) return@post
            val screenWidth = DensityUtils.getScreenWidth(context)
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val bottomY = location[1] + anchor.height
            val centerX = location[0] + anchor.measuredWidth / 2
            // Example: screen 1080, anchor x 1000 and width 60 give centerX 1030; a bubble of
            // width 200 gives nudgeLeft 930; with margin 16, 930+200+16 > 1080, so the left edge
            // becomes 1080-16-200 = 864.
            val nudgeLeft = centerX - measuredWidth / 2
            // Keep the bubble inside the horizontal margins of the screen.
            val frameMarginLeft =
                if (nudgeLeft - marginHorizontal < 0) marginHorizontal
                else if (nudgeLeft + measuredWidth + marginHorizontal > screenWidth) screenWidth - marginHorizontal - measuredWidth
                else nudgeLeft
            val params = layoutParams as FrameLayout.LayoutParams
            // The top edge sits verticalOffset pixels below the anchor's bottom, taken from its
            // screen position.
            params.setMargins(frameMarginLeft, bottomY + verticalOffset, 0, 0)
            // Setting the params again makes the new margins take effect.
            layoutParams = params
            // Continuing the example, 1030-864 = 166; with arrow width 20, the arrow starts at 156
            // plus arrowOffset.
            val localCenterX = centerX - frameMarginLeft
            val arrowWidth = bubbleLayout.getArrowWidth()
            bubbleLayout.setArrowPosition(localCenterX - arrowWidth / 2 + arrowOffset)
            visibility = View.VISIBLE
            scheduleHide()
            // The flag is saved only here, after the bubble is actually shown.
            saveShown()
        }
    }

    private fun loadData() {
        ApiRequestHelper.request(
            2,
            CommentApi.ShareTaskRequests.getShareTaskInfo(),
            object : RequestCallback2<ShareTaskInfo>() {
                override fun onReqSuccess(fromCache: Boolean, data: ShareTaskInfo?) {
                    // Only an explicit false shows the bubble; null data or a null is_done is
                    // ignored.
                    if (data?.is_done == false) {
                        showInfo(data)
                    }
                }
            })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attach sends a fresh request.
        loadData()
    }
}
