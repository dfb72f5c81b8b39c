/*
 * Binds a hot-theme `Container` into an Epoxy row that shows a cover image, a title and a
 * subscribe toggle. `setHotThemeData` fills the views and installs two click listeners: one on the
 * subscribe icon and one on the whole row. Subscribing runs through `toggleSubscribe`, which sends
 * the request with the inverse of the current `is_star`. `SubscribeCallback` then flips `is_star`
 * on the same `Container` object and redraws the icon. Because the click listener reads that same
 * object, the next tap sees the updated state.
 */
package com.melritec.libcomment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.showFailureToast
import com.melritec.common.utils.showSuccessToast
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.R
import global.longbridge.libpierui.widget.RoundImageView
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatRelativeLayout
import callback.RequestCallback

@ModelView(
    defaultLayout = R.layout
        .view_post_feature_hot_theme
)
@SuppressLint("NonConstantResourceId")
class PostFeatureHotThemeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each child view is looked up once on first use; `!!` makes a layout without the id fail on
     * first access.
     */
    private val ivHotTheme: RoundImageView by lazy { findViewById<RoundImageView>(R.id.riv_hot_theme)!! }
    private val ivCoverHotTheme: RoundImageView by lazy { findViewById<RoundImageView>(R.id.cover_view_hot_theme)!! }
    private val tvHotThemeTitle: TextView by lazy { findViewById<TextView>(R.id.tv_hot_theme_title)!! }
    private val ivHotThemeSubscribe: ImageView by lazy { findViewById<ImageView>(R.id.iv_hot_theme_subscribe)!! }

    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setHotThemeData(container: Container?) {
        // A null container returns early, so a recycled view keeps whatever it was bound to
        // before.
        container ?: return
        // The placeholder is resolved through the skin library so it follows the active skin; it
        // doubles as the loading placeholder passed to `ImageLoader`.
        val background = SkinCompatResources.getDrawable(context, R.mipmap.bg_top_theme_placeholder)
        // With no cover, the placeholder is shown instead.
        val cover = container.cover
        if (cover != null) {
            ImageLoader.loadImage(
                ivHotTheme, cover, background
            )
        } else {
            ivHotTheme.setImageDrawable(background)
        }

        tvHotThemeTitle.text = container.title
        setHotThemeSubscribeIcon(container)
        // Replaces any listener from a previous bind; the lambda captures this container instance.
        ivHotThemeSubscribe.setOnClickListener {
            // Null counts as not subscribed, so null and false subscribe immediately. Only a true
            // value asks for confirmation first.
            if (container.is_star != true) {
                toggleSubscribe(container)
            } else {
                val tips = context.getString(R.string.news_cancel_subscribe_tips)
                CommonDialog.newInstance(null, tips).apply {
                    clearRightBtnTypeFace()
                    val thinkAgain = this@PostFeatureHotThemeView.context.getString(R.string.news_cancel_think_again)
                    setLeftBtn(thinkAgain) {
                        dismiss()
                    }
                    val cancelText = this@PostFeatureHotThemeView.context.getString(R.string.news_cancel_subscribe)
                    // The confirm button sends the unsubscribe request before closing the dialog;
                    // the icon changes only after the request succeeds.
                    setRightBtn(cancelText) {
                        toggleSubscribe(container)
                        dismiss()
                    }
                    show(this@PostFeatureHotThemeView.context)
                }
            }
        }
        setOnClickListener {
            // Opens the topic detail page for this container's id, built on the shared web base
            // URL.
            val url = "${WebViewUtils.getBaseUrl()}/spa/topics/detail/${container.id}?need_login=0&lbFitsStatusBar=1"
            ServiceRouter.webPage(url, LBJsApi::class.java).navigation()
            LbTrackerManager.trackClick("20033", 2, container.id)
            LbTrackerManager.trackClick("20016", 33)
        }
    }

    private fun toggleSubscribe(container: Container) {
        LbTrackerManager.trackClick("20016", 34)
        // The third argument is the requested new state: true when `is_star` is null or false,
        // false when it is true.
        CommentApi.starHashtag(
            container.id, container.hashtag_id,
            container.is_star != true
        ).enqueue(SubscribeCallback(container, this))
    }

    /**
     * Chooses the icon from `is_star`; null shows the unsubscribed icon.
     */
    internal fun setHotThemeSubscribeIcon(container: Container) {
        ivHotThemeSubscribe.setImageResource(
            if (container.is_star == true) R.mipmap.ic_hot_theme_subscribe
            else R.mipmap.ic_hot_theme_unsubscribe
        )
    }

    /**
     * Holds the container and view so the result can update both once the request completes.
     */
    private class SubscribeCallback(
        private val container: Container,
        private val view: PostFeatureHotThemeView
    ) : RequestCallback<Boolean>() {
        override fun onReqSuccess(result: Boolean?) {
            // Flips the local flag without reading `result`. Null or false becomes true, and true
            // becomes false; for example, null becomes true, so the subscribed icon and subscribe
            // toast follow.
            container.is_star = true != container.is_star
            view.setHotThemeSubscribeIcon(container)
            (if (container.is_star == true) R.string.common_subscribe_success
            else R.string.common_unsubscribe_success).showSuccessToast()
        }

        override fun onReqFailed(code: Int, message: String?) {
            // On failure `is_star` is untouched, so the icon keeps its previous state.
            R.string.common_operation_failed.showFailureToast()
        }
    }
}
