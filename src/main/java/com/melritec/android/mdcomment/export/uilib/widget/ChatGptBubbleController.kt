/*
 * Holds the state for one target's prompt bubble and guide: the target id and type, the fetched
 * template and its formatted name, the guide view, and the delayed show and hide runnables.
 * requestQuestion first checks canShow and cancels scheduled work. It then asks the global comment
 * service for a template for the target as it stood at call time, stamps that target on the
 * result, formats its name through the comment service and calls refreshView. Subclasses supply
 * the gating, cancelling, redraw, hide and reset hooks. showGuide must create the guide view
 * before showBarPopView can post anything. Request and scene flags are keyed by target id and
 * type, so changing targetId through updateGroupId reads a different set of flags.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.global.entity.ChatGptTemplate
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.GlobalCommentService

import unnamed.setVisible

abstract class ChatGptBubbleController(
    private val context: Context?,
    targetId: String,
    targetType: String
) {

    /**
     * Scene names become the last part of the sceneKey keys; showBubble records sceneList as
     * shown.
     */
    companion object {
        const val sceneBar = "scene_bar"
        const val sceneList = "scene_list"
    }


    /**
     * Both fields are public and mutable, and every flag key is built from them. The init block
     * copies the constructor values into them.
     */
    var targetId = ""
    var targetType = ""
    private var templateName: String? = null
    private var guideView: View? = null
    private val globalCommentService =
        ServiceRouter.globalCommentService() as GlobalCommentService
    private var chatGptTemplate: ChatGptTemplate? = null
    /**
     * Pending hide task for the bubble view, kept so that a later showBubble can cancel the
     * earlier one.
     */
    private var bubbleHideRunnable: Runnable? = null
    // Does nothing by default; subclasses may override getShowRunnable()
    private val showRunnable: Runnable = Runnable {
    }
    /**
     * Posted by showBarPopView at 8500 ms; it reads guideView only when it runs and calls
     * setVisible(false) on it.
     */
    private val autoHideRunnable =
        Runnable {
            guideView?.setVisible(false)
        }
    /**
     * Maps "id_type_scene" to a flag. Only true is written here, and a missing key reads as false.
     */
    private val shownScenes = hashMapOf<String, Boolean>()
    /**
     * Maps "id_type" to a flag; the requestQuestion callback writes true for each response it
     * gets.
     */
    private val requestedTargets = hashMapOf<String, Boolean>()

    init {
        this.targetId = targetId
        this.targetType = targetType
    }

    /**
     * Example: targetId "g1" and targetType "stock" give the key "g1_stock". A missing key gives
     * null, which fails == true, so the result is false.
     */
    protected fun isRequested(): Boolean {
        return requestedTargets.get(targetId + "_" + targetType) == true
    }

    private fun markRequested(requested: Boolean) {
        requestedTargets[targetId + "_" + targetType] = requested
    }

    protected fun isSceneShown(scene: String): Boolean {
        return shownScenes[sceneKey(scene)] ?: false
    }

    /**
     * Open so subclasses can record more; the base version stores true under the current target's
     * scene key.
     */
    protected open fun markSceneShown(scene: String) {
        shownScenes[sceneKey(scene)] = true
    }

    protected fun getGuideView(): View? {
        return guideView
    }

    protected fun setGuideView(view: View?) {
        guideView = view
    }

    protected fun getGlobalCommentService(): GlobalCommentService {
        return globalCommentService
    }

    protected fun getChatGptTemplate(): ChatGptTemplate? {
        return chatGptTemplate
    }

    protected fun setChatGptTemplate(template: ChatGptTemplate?) {
        chatGptTemplate = template
    }

    fun getContext(): Context? {
        return context
    }

    protected fun getTemplateName(): String? {
        return templateName
    }

    protected fun setTemplateName(name: String?) {
        templateName = name
    }

    protected fun getDismissRunnable(): Runnable? {
        return bubbleHideRunnable
    }

    protected fun setDismissRunnable(value: Runnable?) {
        bubbleHideRunnable = value
    }

    protected open fun getShowRunnable(): Runnable {
        return showRunnable
    }

    abstract fun setDrawerOpen(isOpenDrawer: Boolean?)

    open fun requestQuestion(popup: Boolean = false) {
        if (!canShow()) return
        cancelScheduled()
        // Captured so that a late callback stamps and flags the target the request was made for,
        // even if targetId changes before the reply.
        val currentTargetId = targetId
        val currentTargetType = targetType
        globalCommentService.requestChatGptTemplate(
            currentTargetId,
            currentTargetType,
            popup
        ) { template ->
            requestedTargets[currentTargetId + "_" + currentTargetType] = true
            // The target is flagged as requested before this check. A null template or an empty
            // name keeps the previous template and skips refreshView.
            if (template != null && !template.name.isNullOrEmpty()) {
                template.target_id = currentTargetId
                template.target_type = currentTargetType
                chatGptTemplate = template
                // The display name is stored in formatted form, separately from the raw
                // template.name.
                templateName =
                    ApiComponentHolder.commentService().formatCommentText(
                        template.name
                    )
                refreshView()
            }
        }
    }

    protected abstract fun canShow(): Boolean

    protected abstract fun isSceneAllowed(scene: String): Boolean

    /**
     * Example: "g1", "stock" and "scene_bar" give "g1_stock_scene_bar".
     */
    private fun sceneKey(scene: String): String {
        return "${targetId}_${targetType}_$scene"
    }

    abstract fun cancelScheduled()

    /**
     * Returns without posting if showGuide has not set a view. Earlier posts are removed first so
     * that repeated calls do not stack. The show task runs at 500 ms and the hide task at 8500 ms,
     * leaving about 8 s between them. getShowRunnable must return the same instance on every call,
     * or removeCallbacks will miss the earlier post.
     */
    protected fun showBarPopView(isHotPop: Boolean=false) {
        cancelScheduled()
        val guideView = guideView ?: return
        guideView.removeCallbacks(getShowRunnable())
        guideView.removeCallbacks(autoHideRunnable)
        guideView.postDelayed(getShowRunnable(), 500L)
        guideView.postDelayed(autoHideRunnable, 8500L)
    }

    /**
     * Removes any guide added before and inflates a new one with attachToRoot false, then adds it
     * to the container hidden. A tap runs the callback and then calls setVisible(false).
     */
    protected open fun showGuide(guideContainerView: ViewGroup, clickCallBack: () -> Unit){
        guideView?.let {
            guideContainerView.removeView(it)
        }
        guideView =
            LayoutInflater.from(context).inflate(
                R.layout.comment_optional_drawer_bar_chatgpt_guide,
                guideContainerView, false
            )
        guideView?.setVisible(false)
        guideContainerView.addView(guideView)
        guideView?.setOnClickListener {
            clickCallBack()
            guideView?.setVisible(false)
        }
    }


    /**
     * Scales from 0 to full size around a pivot at 90% of the width and the bottom edge, over 250
     * ms, easing out. Because fillAfter is false, the final transform is not kept after the
     * animation ends.
     */
    protected fun playScaleInAnimation(view: View) {
        val scaleAnimation =
            ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 1f)
        scaleAnimation.duration = 250
        scaleAnimation.interpolator = LinearOutSlowInInterpolator()
        scaleAnimation.fillAfter = false
        view.clearAnimation()
        view.startAnimation(scaleAnimation)
    }

    /**
     * A null view does nothing. Otherwise the view is shown, any earlier hide task is cancelled
     * and a new one is posted 5000 ms out, and sceneList is recorded as shown for the current
     * target.
     */
    protected fun showBubble(ivChatIconBubbleView: View?, clickCallBack: () -> Unit) {
        ivChatIconBubbleView?.let {
            it.setVisible(true)
            if (null != bubbleHideRunnable) {
                it.removeCallbacks(bubbleHideRunnable!!)
            }
            val runnable = Runnable { it.setVisible(false) }
            bubbleHideRunnable = runnable
            it.postDelayed(runnable, 5000)
            markSceneShown(sceneList)
            it.setOnClickListener { _ ->
                clickCallBack()
                it.setVisible(false)
            }
        }
    }

    /**
     * A null id becomes "". Flags stored under the old id stay in the maps.
     */
    open fun updateGroupId(groupId: String?) {
        if (targetId == groupId) return
        targetId = groupId.orEmpty()
    }

    /**
     * Sets the drawer state to closed first, so that refreshView runs afterwards with that state.
     */
    open fun dismiss() {
        setDrawerOpen(false)
        refreshView()
    }

    protected abstract fun refreshView()

    fun cancelPopup() {
        cancelScheduled()
    }

    abstract fun hideViews()

    /**
     * hideViews always runs before the subclass onReset hook.
     */
    open fun reset() {
        hideViews()
        onReset()
    }

    protected abstract fun onReset()

}
