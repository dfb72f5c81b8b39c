/*
 * Shows an invitation card with a title, an optional description, and either an action button or a
 * short row of overlapping invitee avatars. loadData stores the invite info and picks the layout.
 * With no avatars it shows the button. Otherwise showAvatarList builds a list of at most three
 * avatar URLs plus an optional count entry and hands it to a fresh adapter. Tapping anywhere on
 * the card opens the info's link in a web page. applySkin re-renders the current info.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.R
import com.melritec.account.databinding.AccountInvitationEventItemBinding
import com.melritec.account.databinding.LayoutAccountInvitationEventBinding
import com.melritec.account.mvp.model.entity.AccountInviteInfo
import com.melritec.account.mvvm.ui.widget.BaseAccountView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.webview.LBJsApi
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.DensityUtils
import global.longbridge.libpierui.adapter.BaseBindingAdapter

class AccountInvitationEventView constructor(context: Context?, attrs: AttributeSet?) :
    BaseAccountView(context, attrs) {
    private val binding = LayoutAccountInvitationEventBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * The root is inflated without attaching and is added here. A 12dp bottom padding then
     * separates the card from what follows.
     */
    init {
        addView(binding.root)
        setPadding(0, 0, 0, DensityUtils.dp2px(12f))
        setupRecyclerView()
    }

    /**
     * Caps the number of avatars shown before the count entry is appended.
     */
    private val maxVisibleAvatars = 3

    private fun setupRecyclerView() {
        binding.rvAvatars.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Neighbouring avatars overlap by 6dp through AvatarOverlapDecoration.
            addItemDecoration(AvatarOverlapDecoration(6))
        }
        setOnClickListener {
            // The click reads inviteInfo at tap time, so it follows the latest loaded info and
            // does nothing while there is no link.
            inviteInfo?.link?.let { url ->
                ServiceRouter.instance.webPage(url, LBJsApi::class.java)
                    .navigation()
            }
        }
    }

    private var inviteInfo: AccountInviteInfo? = null

    override fun initData() {

    }


    override fun applySkin() {
        super.applySkin()
        // Clearing the field first forces loadData past its equality check; if the info is null,
        // the field stays null and nothing is redrawn.
        val info = inviteInfo
        inviteInfo = null
        loadData(info)
    }

    fun loadData(inviteInfo: AccountInviteInfo?) {
        // Equal info returns early, and so does null info, so the card keeps showing the last
        // non-null data.
        if (this.inviteInfo == inviteInfo) {
            return
        }
        if (inviteInfo != null) {
            this.inviteInfo = inviteInfo
        } else {
            return
        }
        binding.tvTitle.text = this.inviteInfo?.title

        val description = this.inviteInfo?.description
        if (!description.isNullOrEmpty()) {
            binding.tvDescription.visibility = View.VISIBLE
            binding.tvDescription.text = description
        } else {
            binding.tvDescription.visibility = View.GONE
        }

        val avatars = this.inviteInfo?.avatars
        if (avatars.isNullOrEmpty()) {
            showButtonOnly()
        } else {
            showAvatarList()
        }

        // The card becomes visible only after real info has been bound.
        this.visibility = View.VISIBLE
    }


    private var adapter: BaseBindingAdapter<AccountInvitationEventItemBinding, String>? = null

    @SuppressLint("NotifyDataSetChanged")
    private fun showAvatarList() {
        binding.tvButton.visibility = View.GONE
        binding.rvAvatars.visibility = View.VISIBLE
        binding.avatarContainer.visibility = View.VISIBLE

        val invitees = this.inviteInfo?.invitees ?: 0
        val avatars = this.inviteInfo?.avatars ?: emptyList()
        // For example, 5 invitees with 4 URLs gives the first 3 URLs plus an empty entry shown as
        // "5+", while 2 invitees with 3 URLs gives just the first 2 URLs.
        val list = if (invitees > maxVisibleAvatars) {
            val avatarsList = avatars.take(maxVisibleAvatars).toMutableList()
            // an empty entry shows the total invitee count
            avatarsList.add("")
            avatarsList
        } else {
            avatars.take(invitees)
        }
        val adapter = this.adapter
        // The adapter is rebuilt on every call so that it holds the current list.
        if (adapter == null) {
            // The adapter receives a mutable copy of the list built above.
            this.adapter = object : BaseBindingAdapter<AccountInvitationEventItemBinding, String>(list.toMutableList()) {
                override fun getLayoutResId(position: Int) = R.layout.account_invitation_event_item

                override fun onBindItem(
                    binding: AccountInvitationEventItemBinding?,
                    item: String?,
                    position: Int,
                    holder: BaseViewHolder?
                ) {
                    binding?.run {
                        // An empty item is the count entry, shown with no image, a gray background
                        // and the invitee total followed by a plus sign. Every other item gets a
                        // white background and its URL loaded as the avatar.
                        if (item.isNullOrEmpty()) {
                            ivAvatar.setImageResource(0)
                            container.setBackgroundResource(R.drawable.account_invitation_event_gray)
                            tvCount.visibility = View.VISIBLE
                            tvCount.text = "${inviteInfo?.invitees}+"
                        } else {
                            tvCount.visibility = View.GONE
                            container.setBackgroundResource(R.drawable.account_invitation_event_white)
                            ImageLoader.load(ivAvatar, item)
                        }
                    }
                }

            }

            binding.rvAvatars.adapter = this.adapter
        } else {
            // Dropping the old adapter and recursing reaches the creation branch, because the
            // field is now null.
            this.adapter = null
            showAvatarList()
        }
    }

    private fun showButtonOnly() {
        binding.tvButton.visibility = View.VISIBLE
        binding.tvButton.text = this.inviteInfo?.button_text
        binding.rvAvatars.visibility = View.GONE
        binding.avatarContainer.visibility = View.GONE
    }

    /**
     * Shifts every item after the first to the left by overlapWidth dp, so each avatar partly
     * covers the one before it.
     */
    class AvatarOverlapDecoration(private val overlapWidth: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position > 0) {
                outRect.left = -overlapWidth.dpToPx() // 设置负数实现叠加，数值越大覆盖越多
            }
        }
    }
}
