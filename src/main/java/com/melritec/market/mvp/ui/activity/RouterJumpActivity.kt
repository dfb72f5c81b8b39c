/*
 * A debug screen that lists labelled actions and runs the paired lambda when its row is tapped.
 * dataList is built when the activity is constructed, and initViews hands a copy of it to a
 * single-line list adapter.
 */
package com.melritec.market.mvp.ui.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdmarket.export.router.MarketQuoteService
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.openActivity
import com.melritec.common.kotlin.recycler.setupList
import com.melritec.market.R
import com.melritec.market.databinding.AcRouterJumpBinding
import com.melritec.watchlist.export.router.WatchListManagerService
import com.melritec.common.router.ServiceRouter

class RouterJumpActivity : MBaseActivity<AcRouterJumpBinding>() {
    // Debug entries: each title runs its action when the row is tapped.
    val dataList: List<Pair<String, () -> Any>> = arrayListOf<Pair<String, () -> Any>>().apply {
        // Entries with an empty lambda show a row that does nothing when tapped.
        add(Pair("跳转策略向导", {}))
        add(Pair("跳转期权链(新)", {
            context.openActivity(ContainerActivity::class.java) {}
        }))
        add(Pair("测试本地网页对接", {
            context.openActivity(ContainerActivity::class.java) {}
        }))
        add(Pair("测试 MyInfo OAuth (v4/v5)", {
            context.openActivity(ContainerActivity::class.java) {}
        }))
        add(Pair("末日期权", {}))
        add(Pair("测试期权清理弹窗", {
            val service =
                ServiceRouter.service(WatchListManagerService::class.java)
            service.attachFragmentManager(supportFragmentManager)
        }))
        add(Pair("测试市场状态", {
            // Registers a listener for the US and HK markets, owned by this activity, whose
            // callback ignores all three arguments.
            ServiceRouter.service(MarketQuoteService::class.java).addLifecycleListener(arrayOf("US", "HK"), this@RouterJumpActivity, true) { _, _, _ -> }
        }))
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_router_jump
    }

    override fun initViews() {
        val adapter = object : BaseQuickAdapter<Pair<String, () -> Any>, BaseViewHolder>(
            android.R.layout.simple_list_item_1,
            dataList.toMutableList()
        ) {
            // The click listener is set again on every bind, so a recycled row always runs the
            // action of the item it currently shows.
            override fun convert(helper: BaseViewHolder, item: Pair<String, () -> Any>) {
                helper.setText(android.R.id.text1, item.first)
                helper.itemView.setOnClickListener { item.second.invoke() }
            }
        }
        mBinding.rvData.adapter = adapter
        mBinding.rvData.setupList(dp(5), includeStart = true, includeEnd = true)
    }

}
