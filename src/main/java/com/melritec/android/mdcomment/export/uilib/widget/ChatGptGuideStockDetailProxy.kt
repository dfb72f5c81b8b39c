package com.melritec.android.mdcomment.export.uilib.widget

import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.UrlBuilder
import unnamed.setVisible

/**
 * The assistant's guide on a stock page's drawer: while the drawer is closed a hint with the
 * assistant's question shows above the drawer's tab bar; once it is open the bubble by the list
 * icon shows. Each shows once per stock and scene; a tap opens the assistant with the question.
 */
class ChatGptGuideStockDetailProxy(
    private val activity: AppCompatActivity,
    private val root: RelativeLayout,
    private val tabBar: View,
    listIcon: View,
    private val bubble: View?
) : ChatGptBubbleController(activity, "", "stock") {

    private var scene = ""
    private var drawerOpen = false

    private val show = Runnable {
        getGuideView()?.let {
            it.setVisible(true)
            playScaleInAnimation(it)
        }
    }

    fun setScene(scene: String) {
        this.scene = scene
    }

    fun onDrawerOpened() {
        setDrawerOpen(true)
        refreshView()
    }

    fun onDrawerClosed() {
        setDrawerOpen(false)
        refreshView()
    }

    /** Dragging the drawer hides the guide until it settles. */
    fun onDrawerScroll() {
        cancelScheduled()
        getGuideView()?.setVisible(false)
    }

    fun bindStock(drawerOpen: Boolean, counterId: String?, stockName: String?) {
        updateGroupId(counterId)
        setDrawerOpen(drawerOpen)
        requestQuestion()
    }

    override fun setDrawerOpen(isOpenDrawer: Boolean?) {
        drawerOpen = isOpenDrawer == true
    }

    override fun canShow() = targetId.isNotEmpty() && !activity.isFinishing

    override fun isSceneAllowed(scene: String) = !isSceneShown(scene)

    override fun getShowRunnable(): Runnable = show

    override fun cancelScheduled() {
        getGuideView()?.removeCallbacks(show)
    }

    override fun refreshView() {
        if (getChatGptTemplate() == null || !canShow()) return
        if (drawerOpen) {
            if (isSceneAllowed(sceneList)) showBubble(bubble) { openAssistant() }
        } else if (isSceneAllowed(sceneBar)) {
            showGuide(root) { openAssistant() }
            (getGuideView() as? TextView)?.text = getTemplateName()
            (getGuideView()?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.ABOVE, tabBar.id)
            markSceneShown(sceneBar)
            showBarPopView()
        }
    }

    override fun hideViews() {
        cancelScheduled()
        getGuideView()?.setVisible(false)
        bubble?.setVisible(false)
    }

    override fun onReset() {
        setChatGptTemplate(null)
        setTemplateName(null)
    }

    /** The assistant's page on the web host, asked the template's question about the stock. */
    private fun openAssistant() {
        val url = UrlBuilder.build("/portai") + "?target_id=" + Uri.encode(targetId) + "&target_type=" + Uri.encode(targetType) +
            "&question=" + Uri.encode(getTemplateName() ?: "")
        ServiceRouter.webPage(url).navigation(activity)
    }
}
