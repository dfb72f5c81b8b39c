/*
 * Epoxy item view that shows a hashtag banner image and, when tapped, passes the tag to the
 * optional callback and then routes to its parent_url. Epoxy sets item and callback before calling
 * setData, which loads background_image, using an empty path when it is null, with a placeholder
 * resolved through the skin library.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.HashTag
import com.melritec.common.router.UrlRouter
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class SolicitArticleBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

    private val ivBannerImg by lazy { findViewById<ImageView>(R.id.iv_banner_img) }

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    lateinit var item: HashTag

    @set:CallbackProp
    var callback: ((HashTag) -> Unit)? = null

    init {
        // With attachToRoot true, inflate returns this view itself, so the listener covers the
        // whole banner.
        val view = LayoutInflater.from(context).inflate(R.layout.view_solicit_article_banner, this, true)
        view.setOnClickListener {
            // item is lateinit, so a tap before Epoxy has set it would throw.
            callback?.invoke(item)
            UrlRouter.open(context, item.parent_url)
        }
    }

    @AfterPropsSet
    fun setData() {
        ImageLoader.load(ivBannerImg, item.background_image ?: "", SkinCompatResources.getTargetResId(context, R.mipmap.common_placeholder_head))
    }
}
