/*
 * Binds one comment inside a fold list as an Epoxy item. It shows the author's avatar, name, time,
 * owner mark and badges, the HTML body as spannable text, a first-image thumbnail and a
 * translation. setData fills these from the comment prop, hands the body and image to bindContent
 * and defers the badge layout with post. Taps on the row or the body invoke replyClickAction,
 * while taps on the avatar or name open the profile. A long press on the body passes the comment
 * to longClickListener. Each click handler also reports to the Sensors Data tracker.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.libui.span.SpanTouchListener
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.common.global.entity.CommonPhoto
import com.melritec.common.global.entity.User
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.uiLib.ExImageView
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentFoldListDialogItemBinding
import com.melritec.libcomment.dragablePhotoPreview.extension.PhotoPreviewHelper
import com.melritec.libcomment.util.LBTopicMakerEngine
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.File
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommentFoldItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: CommentFoldListDialogItemBinding = CommentFoldListDialogItemBinding
        .inflate(LayoutInflater.from(context), this, true)

    @set:ModelProp
    var position: Int? = null
    @set:ModelProp
    var comment: Comment? = null
    /**
     * Fired for both a tap on the whole row and a tap on the body text.
     */
    @set:CallbackProp
    var replyClickAction: (() -> Unit)? = null
    @set:CallbackProp
    var longClickListener : ((Comment) -> Unit)? = null


    /**
     * Runs after Epoxy sets the props; a null comment still binds, falling back to "--", time 0
     * and hidden content.
     */
    @AfterPropsSet
    fun setData() {
        with(binding.viewUserAvatar) {
            setUserData(comment?.user)
            val listener = OnClickListener {
                onUserClick(it)
            }
            setOnClickListener(listener)
        }
        val listener = OnClickListener {
            onUserClick(it)
        }
        binding.tvUserName.text = comment?.user?.name ?: "--"
        binding.tvUserName.setOnClickListener(listener)
        // created_at is a string of seconds turned into milliseconds; for example, "120" becomes
        // 120000 ms, and a missing value becomes 0.
        binding.tvCreateTime.text = DateUtils.formatTime(NumberUtils.parseLong(comment?.created_at ?: "0") * 1000)
        comment?.user?.let { buser->
            post {
                bindBadge(buser)
            }

        }
        // Both Chinese variants use icon_comment_owner, and every other language uses the _en
        // icon.
        val imageRes = if (LanguageUtils.isSimplifiedChinese() || LanguageUtils.isTraditionalChinese())
            R.mipmap.icon_comment_owner
        else
            R.mipmap.icon_comment_owner_en
        binding.ivOwner.setImageResource(imageRes)
        // The owner icon is hidden when topic_owner is false or null.
        binding.ivOwner.visibility = if (comment?.topic_owner == true) View.VISIBLE else View.GONE
        bindContent()
        CommentItemView.Companion.bindTranslation(comment, comment?.locale_option?.current, binding.tvTranslate, binding.tvCommentContent)
        // Row clicks go to onReplyClick, which shares replyClickAction with body taps.
        setOnClickListener { view->
            onReplyClick(view)
        }
    }

    private fun bindContent() {
        val tvContent = binding.tvCommentContent
        // An empty or null body_html hides the body text view entirely.
        if (TextUtils.isEmpty(comment?.body_html)) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_level_1))
            tvContent.apply {
                val string = LBTopicMakerEngine.buildSpannable(
                    context,
                    comment?.body_html,
                    clickListener = null,
                    textSize = textSize
                )
                // SpanTouchListener handles touches on the spans in the built text, because
                // buildSpannable is given no click listener.
                setOnTouchListener(SpanTouchListener())
                text = string
                setOnClickListener {
                    onContentClick(it)
                }
                // onContentLongClick always returns true, which consumes the long press so the
                // body's click handler does not also fire.
                setOnLongClickListener {
                    onContentLongClick(it)
                }
            }

        }
        with(binding) {
            val imageView = rivCommentImg
            val longImageTagView = tvCommentImgLong
            // Only the first image is shown. A null or empty list, or an empty adaptedImage on the
            // first entry, hides the thumbnail and tag and clears the click handler. The early
            // return is safe here because image handling is the last step.
            if (comment?.images.isNullOrEmpty() || TextUtils.isEmpty(comment!!.images?.get(0)?.adaptedImage)) {
                imageView.visibility = View.GONE
                imageView.setOnClickListener(null)
                longImageTagView.visibility = View.GONE
                return
            }
            val image = comment!!.images!!.get(0)
            // A missing meta or isLong counts as not long, which hides the long-image tag.
            val isLongImage = image.meta?.isLong ?: false
            imageView.visibility = View.VISIBLE
            imageView.setExScaleType(ExImageView.ExImageScaleType.FIT_TOP)
            ImageLoader.load(imageView, image.adaptedImage!!)
            imageView.setOnClickListener {
                onImageClick(imageView, image, it)
            }
            longImageTagView.visibility = if (isLongImage) View.VISIBLE else View.GONE
        }
    }

    @SensorsDataInstrumented
    private fun onReplyClick(view: View) {
        replyClickAction?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onUserClick(view: View) {
        UserProfileNavigator.open(context, comment?.user)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onImageClick(imageView: ExImageView, image: CommonPhoto, view: View) {
        val localPath = File(Environment.getExternalStorageDirectory(), "pictures")
        // The preview opens image.url, while the thumbnail was loaded from adaptedImage.
        PhotoPreviewHelper.previewImage(imageView, imageView, image.url)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onContentClick(view: View) {
        replyClickAction?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Returns true even when comment is null, so a long press is consumed without invoking the
     * listener.
     */
    private fun onContentLongClick(view: View):Boolean  {
        val cmt = comment
        cmt?.let {
            longClickListener?.invoke(cmt)
        }
        return true
    }

    private fun bindBadge(user: User) {
        // With the community_badge config turned off, the badge view is hidden and no width is
        // computed.
        if (!ConfigManager2.getInstance().isEnabled("community_badge")) {
            binding.profileBadgeNameView.setVisible(false)
            return
        }
        // Width left for the badges after the user name and the owner icon
        val nameWidth = binding.tvUserName.paint.measureText(binding.tvUserName.text?.toString() ?: "")
        val ownerWidth = binding.ivOwner.width +
            ((binding.ivOwner.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0)
        // Margins count as 0 when the layout params are not MarginLayoutParams. For example, right
        // 1000, name left 200, badge margins 8 and 8, name text 300.6 (truncated to 300) and an
        // owner icon of 40 plus a margin of 8 leave 1000 - 200 - 16 - 300 - 48 = 436.
        val width = right - binding.tvUserName.left -
            ((binding.profileBadgeNameView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
            ((binding.profileBadgeNameView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) -
            nameWidth.toInt() - ownerWidth
        binding.profileBadgeNameView.setData(user.wear_badges, user, width)
    }
}
