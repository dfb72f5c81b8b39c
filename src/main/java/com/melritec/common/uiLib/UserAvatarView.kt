/*
 * Combines an avatar image with a small corner badge that marks a virtual or certified user, and
 * keeps the two visually joined. Each public setter funnels into setInnerUserData, which starts
 * the image load, picks the badge, then posts updateClipLayout. That step sizes the badge's
 * padding and negative margins from this view's size and passes the same size and offset to
 * UserAvatarImageView, which erases a matching circle from the avatar. The badge is measured at a
 * fixed fraction of this view, and on attach, clipping is turned off here and on two ancestors so
 * the shifted badge stays visible.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Dimension
import androidx.annotation.DrawableRes

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.melritec.common.R
import com.melritec.common.global.entity.User
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.DensityUtils

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

import com.melritec.core.image.ResultCallback

class UserAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SkinCompatFrameLayout(context, attrs, defStyleAttr) {


    /**
     * Internal so AvatarDrawableTarget can set the loaded drawable directly.
     */
    internal val ivAvatarMain by lazy { findViewById<UserAvatarImageView>(R.id.iv_avatar_main)!! }
    private val viewOfficial by lazy { findViewById<ShapeableImageView>(R.id.iv_cert_official)!! }
    /**
     * Records which icon the badge shows, so applySkin can re-resolve the same icon under a new
     * skin.
     */
    private var isOfficial: Boolean = false

    private var clickListener: OnClickListener? = null

    @DrawableRes
    private var defaultResId: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_avatar, this, true)
        // Badge taps go to the listener set through setVOnClickListener; with none set they do
        // nothing.
        viewOfficial.setOnClickListener {
            clickListener?.onClick(it)
        }
        defaultResId = R.mipmap.account_avatar_default_ic
    }

    @JvmOverloads
    fun setUserData(user: User?, @Dimension strokeWidth: Float = 0f, strokeColor: Int? = null) {
        setInnerUserData(user?.avatar, user?.isCertification, user?.isVirtual, strokeWidth, strokeColor)
    }

    @JvmOverloads
    fun setUserDataWithCallback(user: User?, callback: ResultCallback<Drawable>? = null) {
        setInnerUserData(user?.avatar, user?.isCertification, user?.isVirtual,
            callback =  callback)
    }

    @JvmOverloads
    fun setUserData(
        userAvatar: String?,
        isCertification: Boolean?,
        isVirtual: Boolean? = false,
        @Dimension strokeWidth: Float = 0f,
        strokeColor: Int? = null
    ) {
        setInnerUserData(userAvatar, isCertification, isVirtual, strokeWidth, strokeColor)
    }

    /** A member's profile (its avatar and certification). */
    fun setUserData(profile: com.melritec.common.global.entity.MemberSocialProfile?) {
        // isVirtual takes its default of false here, so a profile can only show the certified
        // badge.
        setInnerUserData(profile?.avatar, profile?.isCertification)
    }

    fun setCommunityUserData(avatar: String?, certification: Boolean?, isVirtual: Boolean?) {
        setInnerUserData(avatar, certification, isVirtual)
    }


    @JvmOverloads
    fun setSystemData(
        @DrawableRes imageResId: Int = SkinCompatResources.getTargetResId(
            context,
            R.mipmap.account_avatar_default_ic
        ),
    ) {
        // System avatars show no badge and drop any padding on the image.
        viewOfficial.visibility = View.GONE
        ivAvatarMain.setImageResource(imageResId)
        ivAvatarMain.setPadding(0, 0, 0, 0)
        invalidate()
    }

    private fun setInnerUserData(
        avatar: String?,
        certification: Boolean?,
        isVirtual: Boolean? = false,
        @Dimension strokeWidth: Float = 0f,
        strokeColor: Int? = null,
        callback: ResultCallback<Drawable>? = null,
    ) {
        // The default drawable is resolved now, so a later load failure shows the skin's version
        // as of this call.
        val defaultDrawable = SkinCompatResources.getDrawable(context, defaultResId)
        // Prefers the declared layout size, falling back to the measured size when there are no
        // layout params.
        val width = layoutParams?.width ?: measuredWidth
        val height = layoutParams?.height ?: measuredHeight
        // With a callback the result goes through AvatarDrawableTarget, which reports success or
        // failure; without one the loader fills the image view itself.
        if(callback != null) {
            ImageLoader.loadIntoTarget(context, avatar.orEmpty(), width, height, AvatarDrawableTarget(defaultDrawable, this, callback))
        }else{
            ImageLoader.load(ivAvatarMain, avatar.orEmpty())
        }

        // The badge starts hidden; virtual is checked first, so a user who is both virtual and
        // certified gets the virtual icon.
        viewOfficial.visibility = View.GONE
        if (isVirtual == true) {
            isOfficial = false
            viewOfficial.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.icon_avatar_virtual))
            viewOfficial.visibility = View.VISIBLE
        } else if (certification == true) {
            isOfficial = true
            viewOfficial.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.icon_avatar_official))
            viewOfficial.visibility = View.VISIBLE
        }
        // Posted so the clip is computed after the current layout pass, when width, height and the
        // badge's measured size are known.
        post {
            updateClipLayout()
        }
    }

    override fun applySkin() {
        super.applySkin()
        // Any exception while resolving the stroke color is discarded, so the icon refresh below
        // still runs.
        try {
            viewOfficial.setStrokeColor(
                SkinCompatResources.getColorStateList(
                    context,
                    R.color.front_bg_color_1
                )
            )
        } catch (t: Exception) {

        }
        // A hidden badge keeps its image untouched.
        if (viewOfficial.visibility == View.VISIBLE) {
            if (isOfficial) {
                viewOfficial.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.icon_avatar_official))
            } else {
                viewOfficial.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.icon_avatar_virtual))
            }
        }
    }

    /**
     * set viewOfficial 39% width and height of parent
     */
    override fun measureChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        // The badge gets a fixed size from this view; every other child is measured normally.
        if (!measureOfficialChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)) {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
        }
    }

    override fun measureChildWithMargins(
        child: View?,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        if (!measureOfficialChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applySkin()
        // Reset so each attach walks the same number of views up the tree.
        clipDepth = 0
        disableClipChildren(this)
    }

    fun resetDefaultResId() {
        defaultResId = R.mipmap.account_avatar_default_ic
    }

    fun setDefaultResId(@DrawableRes defaultResId: Int) {
        // Zero or negative ids are ignored and the previous default stays.
        if (defaultResId <= 0) {
            return
        }
        this.defaultResId = defaultResId
    }

    fun setVOnClickListener(listener: OnClickListener) {
        this.clickListener = listener
    }

    fun setAvatarSize(size: Int) {
        // Without layout params only requestLayout runs and the size is unchanged.
        ivAvatarMain.layoutParams?.run {
            width = size
            height = size
        }
        ivAvatarMain.requestLayout()
    }

    private var clipDepth = 0

    /**
     * Clears clipping on this view and its parent and grandparent: the fourth call finds clipDepth
     * 4 and stops. Needed because the badge's negative margins place it partly outside this view.
     */
    private fun disableClipChildren(v: View?) {
        clipDepth += 1
        if (v == null || clipDepth > 3) return
        if (v is ViewGroup) {
            v.clipChildren = false
            v.clipToPadding = false
        }
        disableClipChildren(v.parent as? View)
    }

    private fun measureOfficialChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int): Boolean {
        val parentW = MeasureSpec.getSize(parentWidthMeasureSpec)
        val parentH = MeasureSpec.getSize(parentHeightMeasureSpec)

        if (child?.id == R.id.iv_cert_official) {
            // Example: a 100 px parent gives 39 + 1 = 40 px in each direction.
            child.measure(
                MeasureSpec.makeMeasureSpec((parentW * 0.39f).toInt() + 1, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((parentH * 0.39f).toInt() + 1, MeasureSpec.EXACTLY)
            )
            return true
        }
        return false
    }

    private fun updateClipLayout() {
        // Sizes scale against a 44 dp reference. Example at 1 px per dp with size 88: offset 3 ×
        // 88 / 44 = 6, stroke 2, badge padding 3, margins -6. The stroke is capped at 3 px.
        val size = maxOf(height, width).toFloat()
        if (size <= 0f) return
        val baseSize = DensityUtils.dp(44f).toFloat()
        val offset = (DensityUtils.dp(3f) * size / baseSize).toInt()
        val strokeWidth = (DensityUtils.dp(1f) * size / baseSize).coerceAtMost(3.0f)
        val certVisible = viewOfficial.visibility == View.VISIBLE
        if (certVisible) {
            viewOfficial.strokeWidth = 0f
            val d = strokeWidth.toInt() + 1
            viewOfficial.setPadding(d, d, d, d)
            setOfficialMargin(viewOfficial, -offset)
        }
        var clipSize = 0f
        var clipOffset = 0f
        if (certVisible) {
            // The clip circle takes the badge's measured height as its diameter and the margin
            // offset as its offset, so the erased area follows the badge.
            val certHeight = viewOfficial.measuredHeight.toFloat()
            val actualClipSize = certHeight
            val actualClipOffset = offset.toFloat()
            clipSize = actualClipSize
            clipOffset = actualClipOffset
        }
        // Run from the avatar view's own queue; applyClipToAvatar then invalidates it so onDraw
        // uses the new clip.
        ivAvatarMain.post {
            applyClipToAvatar(certVisible, clipSize, clipOffset)
        }
    }

    private fun setOfficialMargin(view: View, offset: Int) {
        val lp = view.layoutParams
        // Right and bottom margins get the (negative) offset, pushing the badge past the
        // bottom-right corner.
        view.layoutParams = (lp as? ViewGroup.MarginLayoutParams)?.apply {
            rightMargin = offset
            bottomMargin = offset
        }
    }


    private fun applyClipToAvatar(certVisible: Boolean, clipSize: Float, clipOffset: Float) {
        ivAvatarMain.setDrawClip(certVisible)
        ivAvatarMain.setDrawClipSize(clipSize, clipOffset)
        ivAvatarMain.invalidate()
    }

    /**
     * Glide target used when a caller wants a result: it sets the image on the avatar, then
     * informs the callback; on failure it shows the default drawable captured at request time.
     */
    class AvatarDrawableTarget(
        private val defaultDrawable: Drawable,
        private val avatarView: UserAvatarView,
        private val callback: ResultCallback<Drawable>
    ) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            avatarView.ivAvatarMain.setImageDrawable(resource)
            callback.onSuccess(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            avatarView.ivAvatarMain.setImageDrawable(defaultDrawable)
            callback.onFail()
        }
    }

}
