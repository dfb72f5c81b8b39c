/*
 * Shows one followers or following list by hosting FollowUserListFragment in a container.
 * Arguments come through ARouter field injection or the start helpers' extras. initParams rereads
 * them from the intent and picks the title string from followType, and initViews adds the total to
 * the title and installs the fragment.
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.User
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActFollowUserListBinding
import com.melritec.libcomment.ui.fragment.FollowUserListFragment
import kotlin.jvm.JvmField

@Route(path = "/community/comment/follow_user_list")
class FollowUserListActivity : MBaseActivity<ActFollowUserListBinding>() {

    private var titleText: String = ""

    @Autowired(name = "memberType")
    @JvmField
    var memberType = User.TYPE_INSTITUTE

    @Autowired(name = "followType")
    @JvmField
    var followType = User.TYPE_FOLLOWERS

    @Autowired(name = "followId")
    @JvmField
    var followId = ""

    @Autowired(name = "followTotal")
    @JvmField
    var followTotal = "0"

    companion object {
        fun start(context: Context, memberType: String, followType: String, followId: String, followTotal: String = "0") {
            val intent = Intent(context, FollowUserListActivity::class.java)
            intent.putExtra("memberType", memberType)
            intent.putExtra("followType", followType)
            intent.putExtra("followId", followId)
            intent.putExtra("followTotal", followTotal)
            context.startActivity(intent)
        }

        /**
         * Fixes memberType to TYPE_INSTITUTE and followType to TYPE_FOLLOWERS.
         */
        fun startForFollowers(context: Context, followId: String, followTotal: String = "0") {
            start(context, User.TYPE_INSTITUTE, User.TYPE_FOLLOWERS, followId, followTotal)
        }
    }

    override fun getLayoutId() = R.layout.act_follow_user_list

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initParams() {
        // A missing extra keeps the same default the field declares, so direct and routed launches
        // agree.
        memberType = intent?.getStringExtra("memberType") ?: User.TYPE_INSTITUTE
        followType = intent?.getStringExtra("followType") ?: User.TYPE_FOLLOWERS
        followId = intent?.getStringExtra("followId") ?: ""
        followTotal = intent?.getStringExtra("followTotal") ?: "0"
        // Only TYPE_FOLLOWERS gets the followers title; every other followType gets the following
        // title.
        titleText = if (followType == User.TYPE_FOLLOWERS) {
            context.getString(R.string.common_user_follower)
        } else {
            context.getString(R.string.common_user_following)
        }
    }

    override fun initViews() {
        // The total is shown only when it is non-empty and not "0", so "8" gives the title plus "
        // 8".
        if (followTotal.isEmpty() || followTotal == "0") {
            mBinding.titleBar.getTitleBarTitle().text = titleText
        } else {
            mBinding.titleBar.getTitleBarTitle().text = "$titleText $followTotal"
        }
        val fragment = FollowUserListFragment.newInstance(memberType, followType, followId)
        // replace swaps out whatever fl_follow_user_list already holds rather than stacking a
        // second fragment.
        supportFragmentManager.beginTransaction().replace(R.id.fl_follow_user_list, fragment).commit()
    }
}
