/*
 * Decides whether the comment guide may show, from a server switch, a show count kept across all
 * stocks and a flag per stock, and records each showing in AppPreferences. GuideQueue shows guides
 * configured through GuideBuilder one at a time, each as a dimmed layer added over the activity's
 * content view. Closing a guide removes its layer, runs its callbacks and then shows the next
 * queued guide.
 */
package com.melritec.market.mvp.ui.utils

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.common.manager.ConfigManager2
import com.melritec.market.R
import prefs.AppPreferences

/**
 * The comment guide over the detail page's operation bar (server switch "stock_comment_guide"): once
 * per stock, at most [MAX_SHOWS] times in all. showGuide shows a page's guides one after another.
 */
object GuideHelper {
    /**
     * Shared by all stocks: each increaseShowCount call adds one, and shouldShowCommentGuide
     * refuses once the stored count reaches MAX_SHOWS, so after three calls the guide stays off
     * for every stock.
     */
    private const val KEY_COUNT = "stock_comment_guide_count"
    private const val MAX_SHOWS = 3
    /**
     * The stock that markShown flags; call setCounterId first, because markShown writes whatever
     * id was stored last.
     */
    private var counterId = ""

    fun isEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("stock_comment_guide")

    fun setCounterId(counterId: String) {
        this.counterId = counterId
    }

    /**
     * All three checks must pass, and the per-stock key read here is the same key that markShown
     * writes.
     */
    fun shouldShowCommentGuide(counterId: String): Boolean = isEnabled()
            && AppPreferences.getInt(KEY_COUNT) < MAX_SHOWS
            && !AppPreferences.getBoolean("stock_comment_guide_$counterId")

    fun getGuideTitle(): String = AppContextHolder.getContext().getString(R.string.market_comment_guide_title)

    fun getGuideContent(): String = AppContextHolder.getContext().getString(R.string.market_comment_guide_content)

    /**
     * Flags only the stored counterId; it does not raise the show count, so the caller also needs
     * increaseShowCount.
     */
    fun markShown() {
        AppPreferences.putBoolean("stock_comment_guide_$counterId", true)
    }

    fun increaseShowCount() {
        AppPreferences.putInt(KEY_COUNT, AppPreferences.getInt(KEY_COUNT) + 1)
    }

    /** Shows the guides [guides] adds over [activity]'s screen, one after another. */
    fun showGuide(activity: Activity, guides: GuideQueue.() -> Unit) {
        // apply runs the caller's block, which fills the queue through addGuide, before the first
        // showNext starts the chain.
        GuideQueue(activity).apply(guides).showNext()
    }

    class GuideQueue(private val activity: Activity) {
        private val guides = ArrayList<GuideBuilder>()

        fun addGuide(config: GuideBuilder.() -> Unit) {
            guides.add(GuideBuilder().apply(config))
        }

        /**
         * The next guide: a dimmed layer with the guide's layout [offset] px below its target; its
         * OK, or a tap beside it, closes it and shows the one after.
         */
        fun showNext() {
            // Each call removes the first guide, so the chain ends when the queue is empty; a
            // missing content view also ends it, and the guides still queued are never shown.
            val guide = guides.removeFirstOrNull() ?: return
            val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val layer = FrameLayout(activity)
            layer.setBackgroundColor(Color.argb(0x99, 0, 0, 0))
            val card = LayoutInflater.from(activity).inflate(guide.layout, layer, false)
            card.findViewById<TextView>(R.id.tv_guide_title)?.text = guide.title
            card.findViewById<TextView>(R.id.tv_guide_content)?.text = guide.content
            card.findViewById<TextView>(R.id.tv_guide_ok)?.text = guide.okText
            // Without a target both arrays stay zero and the card sits at the layer's top left,
            // moved down by offset. With a target, the card's position is the target's window
            // position minus the root's, moved down by the target's height and offset. For
            // example, a target at window y 300 with height 40, under a root at y 80 and with
            // offset 10, gives topMargin 300 - 80 + 40 + 10 = 270.
            val target = IntArray(2)
            guide.target?.getLocationInWindow(target)
            val origin = IntArray(2)
            if (guide.target != null) root.getLocationInWindow(origin)
            layer.addView(card, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = target[0] - origin[0]
                topMargin = target[1] - origin[1] + (guide.target?.height ?: 0) + guide.offset
            })
            // Removes this layer before the callbacks and then chains to the next guide, so only
            // one layer is on screen at a time; onDismiss runs on both kinds of close.
            val close = { ok: Boolean ->
                root.removeView(layer)
                if (ok) guide.onOk()
                guide.onDismiss()
                showNext()
            }
            card.findViewById<View>(R.id.tv_guide_ok)?.setOnClickListener { close(true) }
            // A tap that the layer itself receives closes the guide without running onOk.
            layer.setOnClickListener { close(false) }
            root.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /** One guide: the view it points at, its texts and what its OK and its closing do. */
    class GuideBuilder {
        internal var target: View? = null
        internal var radius = 0
        internal var offset = 0
        /**
         * A layout's missing title, content or OK view is skipped by the safe calls in showNext,
         * but then the guide has no OK button to tap.
         */
        internal var layout = R.layout.common_new_view_guide
        internal var title = ""
        internal var content = ""
        internal var okText = ""
        internal var onOk: () -> Unit = {}
        internal var onDismiss: () -> Unit = {}

        fun setTarget(view: View?) { target = view }
        fun setRadius(radius: Int) { this.radius = radius }
        fun setOffset(offset: Int) { this.offset = offset }
        fun setLayout(layout: Int) { this.layout = layout }
        fun setTitle(title: String) { this.title = title }
        fun setContent(content: String) { this.content = content }
        fun setOkText(okText: String) { this.okText = okText }
        fun setOnOk(action: () -> Unit) { onOk = action }
        fun setOnDismiss(action: () -> Unit) { onDismiss = action }
    }
}
