/*
 * Renders one blocked user as an Epoxy row and lets the viewer unblock them. Epoxy passes the user
 * through setUserInfo and then calls setDataUI once all props are set, which fills avatar, name,
 * badges and a description line from that stored user. The unblock button opens a bottom confirm
 * dialog. Its confirm action asks the comment service to toggle the block for that user's member
 * id.
 */
package com.melritec.account.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import appcontext.AppContextHolder
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.account.R
import com.melritec.account.databinding.AccountBlackListItemBinding
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.uilib.widget.ProfileBadgeNameView
import com.melritec.common.global.entity.User
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.dialog.BottomConfirmDialog
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class BlackUserItemView @JvmOverloads constructor(
    context: Context?, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attr, defStyleAttr) {

    private val binding = AccountBlackListItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only setUserInfo writes this field, and setDataUI and showUnblockDialog read it, so the row
     * reflects the last prop Epoxy set.
     */
    private var user: User? = null
    val userInfo get() = user

    @AfterPropsSet
    fun setDataUI() {
        val user = user
        // With no user the row shows the system avatar, a blank name and no unblock button, while
        // the description keeps whatever text it already had.
        if (user == null) {
            binding.viewAvatar.setSystemData()
            binding.tvName.text = ""
            binding.tvDescription.visibility = View.VISIBLE
            binding.btnUnblock.visibility = View.GONE
            return
        }

        binding.viewAvatar.setUserData(user)
        binding.tvName.text = user.name

        val hasBadges = !user.wear_badges.isNullOrEmpty()
        binding.profileBadgeNameView.setVisible(hasBadges)

        // the badge view needs its measured width
        post {
            val profileBadgeNameView = binding.profileBadgeNameView
            profileBadgeNameView.setData(user.wear_badges, user, profileBadgeNameView.width)
        }

        val description = user.description ?: ""
        // A non-empty description wins and the follower count is the fallback; when neither
        // applies, the line is hidden.
        if (description.isNotEmpty()) {
            binding.tvDescription.text = description
            binding.tvDescription.setVisible(true)
        } else {
            val followers = user.followers_count?.toIntOrNull() ?: 0 // the server sends the count as text
            // For example, "1" gives the singular string and "12" gives the plural one formatted
            // with 12, while a missing or non-numeric count becomes 0 and hides the line.
            if (followers > 0) {
                val resId: Int = if (followers == 1) {
                    R.string.comment_followed_count
                } else {
                    R.string.comment_followed_counts
                }
                binding.tvDescription.text = resources.getString(resId, followers)
                binding.tvDescription.setVisible(true)
            } else {
                binding.tvDescription.setVisible(false)
            }
        }

        // The listener is replaced on every bind, so a recycled row opens the dialog for its
        // current user.
        binding.btnUnblock.setOnClickListener {
            showUnblockDialog()
        }
    }

    private fun showUnblockDialog() {
        val dialog = BottomConfirmDialog()
        val user = this.user
        val string = AppContextHolder.getAppContext().getString(R.string.comment_unblack_who, user?.name ?: "")
        dialog.setContent(string)
        dialog.setConfirmButton(null) {
            dialog.dismiss()
            // The member id comes from the user that was bound when the dialog was opened.
            val memberId = user?.member_id
            if (memberId != null) {
                ApiComponentHolder.commentService().toggleBlock(memberId)
            }
        }

        // The view's context must be an Activity, because any other context makes this cast throw.
        dialog.show(this.context as android.app.Activity)
    }

    /**
     * IgnoreRequireHashCode lets Epoxy accept User as a prop without requiring it to implement
     * hashCode.
     */
    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setUserInfo(user: User?) {
        this.user = user
    }
}
