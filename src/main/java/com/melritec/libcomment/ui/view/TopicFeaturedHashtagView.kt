/*
 * Featured hashtag card for an Epoxy list. Props arrive through the annotated setters, and
 * refreshHashtagUI then loads the background image, shows or hides the label and sets the title. A
 * tap opens parentUrl when isSubject is true; otherwise it goes to the hashtag detail route built
 * from containerId, hashtagId and the encoded name. The card background colour and the image
 * placeholder are resolved through the skin library, both after construction and again in
 * applySkin when the skin changes.
 */
package com.melritec.libcomment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.R
import com.melritec.libcomment.uilib.ShadowLayout
import global.longbridge.libpierui.card.CardFrameLayout
import global.longbridge.libpierui.widget.RoundImageView
import skin.support.content.res.SkinCompatResources

@SuppressLint("NonConstantResourceId")
@ModelView(
    defaultLayout = R.layout.item_topic_featured_hashtag
)
class TopicFeaturedHashtagView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = -1) : ShadowLayout(context, attrs, defStyleAttr) {

    /**
     * Child lookups are deferred because the children come from defaultLayout and are not yet
     * added while the constructor runs; the !! makes a missing id fail at first use.
     */
    private val cardContainerLazy = lazy { findViewById<CardFrameLayout>(R.id.card_container)!! }
    private val ivHashtagImgLazy = lazy { findViewById<RoundImageView>(R.id.iv_hashtag_img)!! }
    private val tvHashtagContentTagLazy = lazy { findViewById<TextView>(R.id.tv_hashtag_content_tag)!! }
    private val tvHashtagTitleLazy = lazy { findViewById<TextView>(R.id.tv_hashtag_title)!! }

    /* container id */
    @set:ModelProp
    var containerId: String? = null

    /* hashtagId */
    @set:ModelProp
    var hashtagId: String? = null

    /**
     * This flag chooses the click route in refreshHashtagUI: true opens parentUrl, false goes to
     * hashtag detail.
     */
    @set:ModelProp
    var isSubject: Boolean = false

    /* 专栏跳转链接 */
    @set:ModelProp
    var parentUrl: String? = null

    // hashtag name
    @set:ModelProp
    var hashtagName: String? = null

    /* label */
    @set:ModelProp
    var labelText: String? = null

    // 背景图片
    @set:ModelProp
    var backgroundImageUrl: String? = null

    @set:ModelProp
    var viewCount: Int = 0

    init {
        // Posted so the card lookup runs after the layout children have been added.
        post {
            cardContainerLazy.value.setBackgroundResource(SkinCompatResources.getTargetResId(context, R.color.bg_card_topic_featured_hashtag))
        }
    }

    override fun applySkin() {
        super.applySkin()
        cardContainerLazy.value.setBackgroundResource(SkinCompatResources.getTargetResId(context, R.color.bg_card_topic_featured_hashtag))
        // The image is reloaded so its placeholder matches the newly applied skin.
        ImageLoader.loadImage(ivHashtagImgLazy.value, backgroundImageUrl.orEmpty(), SkinCompatResources.getTargetResId(context, R.mipmap.common_placeholder_head))

    }

    @AfterPropsSet
    fun refreshHashtagUI() {
        ImageLoader.loadImage(ivHashtagImgLazy.value, backgroundImageUrl.orEmpty(), SkinCompatResources.getTargetResId(context, R.mipmap.common_placeholder_head))
        // A null label and an empty label both hide the tag view.
        if (TextUtils.isEmpty(labelText)) {
            tvHashtagContentTagLazy.value.visibility = View.GONE
        } else {
            tvHashtagContentTagLazy.value.visibility = View.VISIBLE
            tvHashtagContentTagLazy.value.text = labelText

        }
        tvHashtagTitleLazy.value.text = hashtagName
        setOnClickListener {
            if (isSubject) {
                // An empty or null parentUrl makes the tap do nothing.
                if (TextUtils.isEmpty(parentUrl)) return@setOnClickListener
                UrlRouter.open(context, parentUrl)
            } else {
                // The hashtag name is percent-encoded with Uri.encode before it goes into the
                // route.
                ServiceRouter.toHashtagDetail(containerId, hashtagId, Uri.encode(hashtagName)).navigate()
            }
        }
    }

}
