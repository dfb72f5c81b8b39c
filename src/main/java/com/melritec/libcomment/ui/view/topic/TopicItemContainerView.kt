/*
 * Shows an Article inside an Epoxy carousel laid out as a vertical, unspaced, non-snapping list.
 * Epoxy sets data, position and the two callbacks, then calls setDataUI. setDataUI installs a
 * click handler that tracks the click and forwards it, and it may schedule a one-off background
 * highlight. Separately, Epoxy's visibility tracking calls onVisibilityStateChanged, which reports
 * the current article and position to visibleListener. Both handlers read data when they fire
 * rather than when they are installed, so a rebind with a new Article is picked up without
 * reinstalling anything.
 */
package com.melritec.libcomment.ui.view.topic

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.common.kotlin.expansion.setupCarousel
import com.melritec.common.uiLib.epoxy.CommonCarousel
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ColorAnimUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.util.TrackUtils
import skin.support.content.res.SkinCompatResources

@SuppressLint("ClickableViewAccessibility")
@Suppress("MemberVisibilityCanBePrivate", "unused")
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class TopicItemContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CommonCarousel(context, attrs, defStyleAttr) {

    /**
     * hashCode is not required of Article here; the handlers read the latest instance through this
     * property.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: Article? = null

    @set:ModelProp
    var position: Int? = null

    @set:CallbackProp
    var itemClickListener: View.OnClickListener? = null

    /**
     * Receives position, article and a visible flag from every Epoxy visibility change while data
     * is set.
     */
    @set:CallbackProp
    var visibleListener: ArticleVisibilityCallback? = null

    init {
        setupCarousel(this)
        isNestedScrollingEnabled = false
    }

    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return 0
    }

    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        // Nothing is reported before data is bound. position is passed as is and may be null. The
        // flag is true only for VisibilityState.VISIBLE, and any other state value reports false.
        val article = data ?: return
        visibleListener?.onVisibilityChanged(position, article, visibilityState == VisibilityState.VISIBLE)
    }

    @AfterPropsSet
    fun setDataUI() {
        setOnClickListener {
            // A deleted article that is not a topic still gets tracked and forwarded; only a
            // missing article, or a topic that is also deleted, is ignored.
            if (data == null || (data?.isTopic == true && data?.isDeleted == true)) {
                // missing or deleted topics do not react to clicks
                return@setOnClickListener
            }
            // Tracking runs before itemClickListener, with a fixed null and false in the third and
            // fourth arguments and the counts read from data.
            data?.let { article ->
                TrackUtils.trackArticleClick(
                    article.type,
                    article.id,
                    null,
                     false,
                    article.content_via,
                     article.source_url,
                    data?.likes_count,
                    data?.comments_count,
                     data?.bookmarkes_count
                )
            }
            itemClickListener?.onClick(it)
        }

        // Every bind with needAnim true schedules another highlight 500 ms later, so a rebind
        // within that window queues a second one.
        if (data?.needAnim == true) {
            postDelayed({
                ColorAnimUtils.animateBackground(
                    this,
                    SkinCompatResources.getColor(context, R.color.front_bg_color_1),
                    SkinCompatResources.getColor(context, R.color.color_geek_blue_5)
                ) {
                    // restore the normal background once the highlight ends
                    setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
                }
                // The event is posted right after animateBackground is called inside the same
                // delayed runnable, separately from the completion block that restores the
                // background.
                AppUtils.postEvent("topic_anim_completed", true)
            }, 500)
        }
    }
}
