/*
 * Shows one stock topic's users as a row of up to 15 avatars, paired with one paged fragment per
 * user. start() puts the counter id and a serializable wrapper into the intent, and initParams
 * reads both back into fields that initViews then uses. initViews sets the header text from a
 * stock-detail request and adds avatars from the wrapper's three groups: master profiles, active
 * speakers that have a profile, then daren profiles. It builds the adapter's user list in that
 * same order, so for the first 15 users avatar i and page i are the same user. clickUser keeps the
 * current page and the highlighted avatar in step.
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.forEachIndexed
import androidx.fragment.app.FragmentManager
import callback.StockDetailCallback
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.UserAvatarImageView
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentStockTopicUserAvatarBinding
import com.melritec.libcomment.databinding.CommentTopicStockDetailUsersActivityBinding
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper
import com.melritec.libcomment.ui.fragment.TopicStockDetailUsersFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import global.longbridge.libpierui.adapter.BaseTabAdapter
import com.melritec.core.uitls.DensityUtils
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible
import kotlin.math.max

class TopicStockDetailUsersActivity : MBaseActivity<CommentTopicStockDetailUsersActivityBinding>() {
    /**
     * Both fields stay null until initParams runs, and each is null when its extra is missing.
     */
    private var counterId:String? = null

    private var entity: StockKeySpeakerUsersWrapper? = null

    companion object {
        fun start(context: Context, counterId: String?, entity: StockKeySpeakerUsersWrapper) {
            val intent = Intent(context, TopicStockDetailUsersActivity::class.java)
            intent.putExtra("param_counter_id", counterId)
            intent.putExtra("param_entity", entity)
            context.startActivity(intent)
        }
    }

    /**
     * Matches by member_id, so with duplicate ids the first match wins. A user not in the list
     * changes nothing.
     */
    private fun clickUser(user: User?, scrollToUser: Boolean = false) {
        if (user == null) return
        // The cast needs the adapter to be set already, which is why initViews calls this only
        // after assigning the adapter.
        val index = (mBinding.e.adapter as TabPageAdapter).users.indexOfFirst { it.member_id == user.member_id }
        if (index == -1) return

        mBinding.e.currentItem = index
        // A child's position in c is taken as the page index, so a page at index 15 or above
        // leaves every avatar unhighlighted.
        mBinding.c.forEachIndexed { i, view ->
            val isSelected = index == i
            view.setAvatarSelected(isSelected)
        }

        if (scrollToUser) {
            // Posted rather than run at once, so the scroll happens after initViews returns.
            mBinding.a.post {
                scrollToTab(index)
            }
        }
    }

    /**
     * Scrolls just enough to put avatar i at the right edge. With 180px items, no padding and a
     * 1080px screen, 6 avatars fit, so i = 8 gives (9 - 6) * 180 = 540. Any i below 5 gives a
     * negative value, which is clamped to 0.
     */
    private fun scrollToTab(i: Int) {
        val kItemWidth = DimenUtils.dpToPx(60)
        val screenWidth = DensityUtils.getScreenWidth(context)
        // Integer division drops any partly visible item.
        val visibleCount = (screenWidth - mBinding.c.paddingStart - mBinding.c.paddingEnd) / kItemWidth
        val scrollX = (i + 1 - visibleCount) * kItemWidth
        mBinding.a.scrollX = max(0, scrollX)
    }

    override fun getLayoutId() = R.layout.comment_topic_stock_detail_users_activity

    override fun initParams() {
        counterId = intent.getStringExtra("param_counter_id")
        entity = intent.getSerializableExtra("param_entity") as? StockKeySpeakerUsersWrapper
    }

    override fun initViews() {
        mBinding.b.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        QuoteDataCenter.getInstance().getStockDetail(counterId, object : StockDetailCallback<StockDetail?>() {
            override fun onSuccess(netData: StockDetail?) {
                val temp = SpannableStringBuilder()
                temp.append(QuoteUtils.getDisplayCode(counterId))
                temp.append(" ")

                // A null detail still shows the display code and a space, followed by an empty
                // name.
                val name = SpannableString(netData?.stock_name ?: "")
                name.setSpan(
                    ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_1_supplement)),
                    0,
                    name.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                temp.append(name)
                mBinding.d.text = temp
            }

            override fun onFail(failMessage: String?, failCode: Int) {
            }
        })

        // return@forEach skips only the current element. c's child count also includes avatars
        // from earlier groups, so the cap of 15 is shared: with 10 masters, only 5 speakers are
        // shown.
        entity?.master?.profiles?.forEach {
            // 最多只显示15个
            if (mBinding.c.childCount >= 15) return@forEach

            val avatar = CommentStockTopicUserAvatarBinding.inflate(
                LayoutInflater.from(context),
                mBinding.c,
                true
            )
            ImageLoader.loadAvatar(avatar.a, it.avatar)
            avatar.b.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.comment_icon_stock_master))
            avatar.root.setOnClickListener { view ->
                clickUser(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        entity?.speaker?.active_speakers?.forEach {
            // 最多只显示15个
            if (mBinding.c.childCount >= 15) return@forEach
            if (it.profile == null) return@forEach

            val avatar = CommentStockTopicUserAvatarBinding.inflate(
                LayoutInflater.from(context),
                mBinding.c,
                true
            )
            // A speaker with no profile gets no avatar, matching users, which keeps only non-null
            // profiles.
            ImageLoader.loadAvatar(avatar.a, it.profile?.avatar ?: "")
            avatar.b.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.comment_icon_stock_commentator))
            avatar.root.setOnClickListener { view ->
                clickUser(it.profile)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        entity?.daren?.profiles?.forEach {
            // 最多只显示15个
            if (mBinding.c.childCount >= 15) return@forEach

            val avatar = CommentStockTopicUserAvatarBinding.inflate(
                LayoutInflater.from(context),
                mBinding.c,
                true
            )
            ImageLoader.loadAvatar(avatar.a, it?.avatar ?: "")
            avatar.b.setVisible(false)
            avatar.root.setOnClickListener { view ->
                clickUser(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        // Speakers without a profile are dropped here, just as the loop above skips them, so the
        // order still lines up with the avatars.
        val users = (entity?.master?.profiles ?: mutableListOf())
            .plus(entity?.speaker?.active_speakers?.mapNotNull { it.profile } ?: mutableListOf())
            .plus(entity?.daren?.profiles ?: mutableListOf())

        mBinding.e.adapter = TabPageAdapter(supportFragmentManager, users, counterId, entity)
        // Keeps every page alive instead of recreating fragments when the user pages away.
        mBinding.e.offscreenPageLimit = users.size

        // Selection priority is master, then active speaker, then daren. If all three are null,
        // clickUser returns early and nothing is highlighted.
        val user = if (entity?.selectedMaster != null) {
            entity?.selectedMaster
        } else if (entity?.selectedActiveSpeaker?.profile != null) {
            entity?.selectedActiveSpeaker?.profile
        } else {
            entity?.selectedDaren
        }

        clickUser(user, true)
    }

    /**
     * Throws if the view has no iv_avatar_main child.
     */
    private fun View.setAvatarSelected(isSelected: Boolean) {
        val avatar = findViewById<UserAvatarImageView>(R.id.iv_avatar_main)!!
        if (isSelected) {
            alpha = 1f
            avatar.setBorderWidth(DimenUtils.dpToPx(1))
            avatar.setBorderColor(SkinCompatResources.getColor(context, R.color.common_color_new_brand))
        } else {
            alpha = 0.7f
            // The 0.5dp border is truncated to whole pixels: 1.5 becomes 1 at density 3, and 0.5
            // becomes 0 at density 1, leaving no visible border.
            avatar.setBorderWidth(DimenUtils.floatDpToPx(0.5f).toInt())
            avatar.setBorderColor(SkinCompatResources.getColor(context, R.color.v_line_color))
        }
    }

    /**
     * Page order is exactly the users list built in initViews.
     */
    private class TabPageAdapter(
        fm : FragmentManager,
        val users:List<User>,
        val counterId:String?,
        val entity:StockKeySpeakerUsersWrapper?
    ) : BaseTabAdapter(fm, 1) {
        override fun createFragment(position: Int): TopicStockDetailUsersFragment {
            val user = users.safeGet(position)
            // A position with no user still creates a fragment, with a null user and a null member
            // id.
            return TopicStockDetailUsersFragment.newInstance(counterId, user?.member_id, "Member", entity, user)
        }

        override fun getCount(): Int {
            return users.size
        }
    }
}
