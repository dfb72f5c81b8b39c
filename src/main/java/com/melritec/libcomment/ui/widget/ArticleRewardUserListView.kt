/*
 * Shows a row of 24dp user avatars, optionally followed by a "more" icon, sized to what fits on
 * one line. setShowPhotosNum stores the cap and the always-show-more flag, so it must be called
 * before setUsers to affect the next fill. setUsers clears the row, works out a fit count from the
 * screen width, the parent's padding and this view's margins, then adds avatars and the icon. The
 * view must already have a parent, because setUsers reads it.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.melritec.common.global.entity.User
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

class ArticleRewardUserListView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Upper bound on avatars shown; setUsers uses the smaller of this and the width-based count.
     */
    private var showPhotosNum = 7
    /**
     * When true, setUsers adds the more icon even if every user fits.
     */
    private var alwaysShowMore = false

    private fun addMoreButton(moreListener: OnClickListener?) {
        val size = DensityUtils.dp2px(context, 24f)
        val lp = LayoutParams(size, size)
        lp.marginStart = DensityUtils.dp2px(context, 4f)

        val view = ImageView(context)
        // The icon id goes through the skin library so the active skin can supply its own
        // drawable.
        view.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.ic_article_reward_user_more_2))
        view.setOnClickListener(moreListener)
        addView(view, lp)
    }

    private fun addAvatar(user: User?, hasLeftMargin: Boolean) {
        // Users without an avatar are skipped but still use up their index in setUsers, so fewer
        // than actualNumber avatars can appear. If the first user is skipped, the next avatar
        // keeps its start margin.
        if (TextUtils.isEmpty(user?.avatar)) {
            return
        }
        val size = DensityUtils.dp2px(context, 24f)
        val lp = LayoutParams(size, size)
        if (hasLeftMargin) {
            lp.marginStart = DensityUtils.dp2px(context, 4f)
        }

        val view = UserAvatarView(context)
        view.setUserData(user)
        view.setOnClickListener { UserProfileNavigator.open(context, user) }
        addView(view, lp)
    }

    fun setShowPhotosNum(showPhotosNum: Int, alwaysShowMore: Boolean) {
        this.showPhotosNum = showPhotosNum
        this.alwaysShowMore = alwaysShowMore
    }

    fun setUsers(users: List<User>, moreListener: OnClickListener?) {
        removeAllViews()
        val parentView = parent as View
        var availableSpace = 0
        val pParinting = parentView.paddingEnd + parentView.paddingStart
        val margin: MarginLayoutParams?
        val layoutParams = layoutParams
        if (layoutParams is MarginLayoutParams) {
            margin = layoutParams
            // Adds 4dp to the space before dividing. For example, on a 1080px screen at density 3
            // with no padding or margins, this gives 1092px, and 1092 / 102 gives a maxNum of 10.
            availableSpace = (DensityUtils.getScreenWidth(context) - pParinting - (margin.marginStart + margin.marginEnd)) + DensityUtils.dp2px(context, 4f)
        }
        // If the layout params carry no margins, availableSpace stays 0 and maxNum is 0. In that
        // case a non-empty list shows no avatars and only the more icon.
        val maxNum = availableSpace / DensityUtils.dp2px(context, 34f)
        var actualNumber = Math.min(users.size, showPhotosNum)

        var isFull = false
        // "Full" means every user fits both the width and the cap. For example, 5 users with a cap
        // of 7 and maxNum 10 give 5 avatars and no icon. Otherwise one slot is left for the icon:
        // 12 users give min(10 - 1, 7) = 7 avatars plus the icon.
        if (maxNum >= users.size && users.size <= showPhotosNum) {
            isFull = true
        } else {
            actualNumber = Math.min(maxNum - 1, actualNumber)
        }

        for (i in 0 until actualNumber) {
            addAvatar(users[i], i != 0)
        }
        if (!isFull || alwaysShowMore) {
            addMoreButton(moreListener)
        }

        requestLayout()
        invalidate()
    }
}
