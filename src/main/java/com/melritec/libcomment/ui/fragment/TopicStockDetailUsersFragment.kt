package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import com.airbnb.mvrx.fragmentViewModel
import com.melritec.common.global.entity.User
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper
import com.melritec.libcomment.viewmodel.TopicStockArticleViewModel

/**
 * One key member's posts about a stock (a page of TopicStockDetailUsersActivity): the stock's posts
 * list, kept to the member's own. [kind], [entity] and [user] don't change the list.
 */
class TopicStockDetailUsersFragment : TopicStockArticleNewFragment() {

    /** The list's own view model (Mavericks hands this fragment one instance per class). */
    private val viewModel: TopicStockArticleViewModel by fragmentViewModel()

    override fun initParams(savedInstanceState: Bundle?) {
        super.initParams(savedInstanceState)
        viewModel.setMemberId(savedInstanceState?.getString("member_id"))
    }

    companion object {
        @JvmStatic
        fun newInstance(counterId: String?, memberId: String?, kind: String?, entity: StockKeySpeakerUsersWrapper?, user: User?) =
            TopicStockDetailUsersFragment().apply {
                arguments = Bundle().apply {
                    putString("slug", "stock_topic")
                    putString("counter_id", counterId)
                    putString("member_id", memberId)
                }
            }
    }
}
