/*
 * Shows CommentViewHistoryFragment inside the fragment_container of act_comment_view_history.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActCommentViewHistoryBinding
import com.melritec.libcomment.ui.fragment.CommentViewHistoryFragment

/** The member's browsing history (the mine tab's history count opens it): everything they viewed, newest first. */
@Route(path = "/mine/browse_history")
class CommentViewHistoryActivity : MBaseActivity<ActCommentViewHistoryBinding>() {

    override fun getLayoutId(): Int = R.layout.act_comment_view_history

    override fun initViews() {
        // After recreation the FragmentManager restores the fragment added before, so the tag
        // check stops a second copy from stacking on top.
        if (supportFragmentManager.findFragmentByTag("view_history") != null) return
        // The "view_history" tag added here is the one the check above looks for.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, CommentViewHistoryFragment.newInstance(null), "view_history").commit()
    }
}
