/*
 * Shows a member's following and followers lists as two pages of a ViewPager2 kept in step with a
 * tab strip, with counts appended to the tab labels. Arguments arrive through ARouter injection
 * into the annotated fields or through start's extras, and initParams rereads them from the intent
 * before initViews builds the pager and tabs. While the activity exists it listens on the default
 * EventBus and adjusts the following count on the first tab.
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tab.TabView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActFollowUserBinding
import com.melritec.libcomment.entity.event.FollowUserChangeEvent
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(group = "community", path = "/profile/relationship")
class FollowUserActivity : MBaseActivity<ActFollowUserBinding>() {

    /**
     * Picks the starting page: TYPE_FOLLOWERS opens page 1, and any other value stays on page 0.
     */
    @Autowired(name = "tab")
    @JvmField
    var tab = User.TYPE_FOLLOWING

    @Autowired(name = "memberId")
    @JvmField
    var memberId: String = ""

    @Autowired(name = "title")
    @JvmField
    var title: String = ""

    @Autowired(name = "followingCount")
    @JvmField
    var followingCount = "0"

    @Autowired(name = "followersCount")
    @JvmField
    var followersCount = "0"

    companion object {

        /**
         * Stores every argument as a string extra under the same keys the Autowired fields and
         * initParams read; counts default to "0", which leaves the tab label without a number.
         */
        fun start(context: Context,
                  tab: String,
                  title: String,
                  memberId: String,
                  followingCount: String = "0",
                  followersCount: String = "0"
        ) {
            val intent = Intent(context, FollowUserActivity::class.java)
            intent.putExtra("tab", tab)
            intent.putExtra("title", title)
            intent.putExtra("memberId", memberId)
            intent.putExtra("followingCount", followingCount)
            intent.putExtra("followersCount", followersCount)
            context.startActivity(intent)
        }
    }


    override fun getLayoutId() = R.layout.act_follow_user

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initParams() {
        // Each missing extra falls back to a default, so a launch that omits a key still gets a
        // title and zero counts.
        tab = intent?.getStringExtra("tab") ?: User.TYPE_FOLLOWING
        memberId = intent?.getStringExtra("memberId") ?: ""
        title = intent?.getStringExtra("title") ?: context.getString(R.string.common_user_following)
        followingCount = intent?.getStringExtra("followingCount") ?: "0"
        followersCount = intent?.getStringExtra("followersCount") ?: "0"
    }


    override fun initViews() {
        mBinding.titleBar.getTitleBarTitle().text = title
        mBinding.vp.adapter = FollowUserFragmentAdapter(memberId, this)
        // Swipes move the tab selection and the tab listener below moves the pager, so both stay
        // on the same index.
        mBinding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.tabLayout.setCurrentItem(position)
            }
        })
        val following = context.getString(R.string.common_user_following)
        val followers = context.getString(R.string.common_user_follower)
        // A count is appended only when it is non-empty and not "0": followingCount "12" gives the
        // label plus " 12", while "0" gives the bare label.
        mBinding.tabLayout.setPagerAdapter(arrayOf(
                if (followingCount.isNotEmpty() && followingCount != "0") "$following $followingCount" else following,
                if (followersCount.isNotEmpty() && followersCount != "0") "$followers $followersCount" else followers
        ))
        mBinding.tabLayout.setOnTabChangeListener {
            mBinding.vp.currentItem = it
        }
        mBinding.vp.offscreenPageLimit = 2
        // Posting defers the page switch until the pager has been laid out with its adapter.
        mBinding.vp.post {
            if (tab == User.TYPE_FOLLOWERS) {
                mBinding.vp.currentItem = 1
            }
        }
    }

    @Subscribe
    fun onUserFollowChangeEvent(event: FollowUserChangeEvent) {
        if (event.followType == User.TYPE_FOLLOWING) {
            // Adds one on follow, subtracts one on unfollow, and clamps at zero: "3" with
            // following false becomes 2, and "0" stays 0.
            val count = (if (event.following) followingCount.toSafeInt() + 1 else followingCount.toSafeInt() - 1).coerceAtLeast(0)
            followingCount = count.toString()
            (mBinding.tabLayout.getTabView(0) as? TabView)?.text = if (count == 0) getString(R.string.common_user_following) else "${getString(R.string.common_user_following)} $count"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistering first keeps a repeated registration of the same instance from counting
        // twice.
        EventBus.getDefault().also {
            it.unregister(this)
            it.register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
