/*
 * Lists the user's custom stock groups and lets each one be edited or deleted. The groups list is
 * handed to StockListManageAdapter by reference. Each refresh therefore replaces its contents in
 * place with the isCustom entries from WatchListManagerService.getGroups, then calls
 * notifyDataSetChanged. That reload happens during view setup, after a result for request code
 * 666, and after StockGroupHelper reports a successful edit or delete.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.widget.DividerItemDecoration
import com.melritec.common.base.FBaseTrackActivity
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.kotlin.extends_.replaceAll
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.utils.ActivityHelper
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.R.id as ViewIds
import com.melritec.market.mvp.ui.adapter.StockListManageAdapter
import com.melritec.market.mvp.ui.utils.StockGroupHelper
import com.melritec.market.mvp.ui.widget.follow.StockListDataEmptyView
import com.melritec.watchlist.export.router.WatchListManagerService

/**
 * 管理自定义自选股分组
 */
@Route(path = "/market/stock/list_manage")
class StockListManageActivity : FBaseTrackActivity<BasePresenter<*>>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity((Intent(context, StockListManageActivity::class.java)))
        }
    }

    private val titleBar: CustomTitleBar by lazy { findViewById<CustomTitleBar>(ViewIds.custom_title_bar)!! }
    private val emptyView: StockListDataEmptyView by lazy {
        StockListDataEmptyView(context).apply {
            tvDataEmpty.setText(R.string.market_group_not_available)
            tvCreateStockList.setText(R.string.market_create_group_title)
        }
    }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.recycler_view)!! }

    private val groups = mutableListOf<StockGroup>()
    /**
     * Null items from the adapter are dropped, so editGroup and deleteGroup always receive a
     * group.
     */
    private val itemListener = object : StockListManageAdapter.ActionListener {
        override fun onEditClicked(item: StockGroup?) {
            item?.let { editGroup(it) }
        }

        override fun onDeleteClicked(item: StockGroup?) {
            item?.let { deleteGroup(it) }
        }

    }
    /**
     * Created on first access during initViews and bound to the same groups list. That list must
     * therefore be mutated in place, and each change must be followed by notifyDataSetChanged.
     */
    private val adapter: StockListManageAdapter by lazy {
        StockListManageAdapter(groups, itemListener)
    }

    private val watchListService =
        ServiceRouter.service(WatchListManagerService::class.java)

    override fun getPageId(): String {
        return "10003"
    }

    override fun getControlValue(): String? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_stock_list_manage
    }

    override fun initParams() {
    }

    override fun initViews() {
        // The status-bar inset is applied to act_root here, which is why setFitsSystemWindows is
        // overridden to do nothing.
        SystemUiUtils.fitStatusBar(findViewById(ViewIds.act_root), true)
        // The title bar's right button closes the screen with the slide-out transition from
        // finish.
        titleBar.titleBarRightBtn.setOnClickListener { finish() }

        // Fills the list before the adapter exists. It is loaded again after binding below, and
        // the adapter is notified only at that point.
        groups.addAll(watchListService.getGroups().filter { it.isCustom })

        recyclerView.layoutManager = LinearLayoutManager(this)

        // 分割线左右间距 20dp
        val padding = DensityUtils.dpToPx(20f)
        val divider = DividerItemDecoration(this, 1)
        divider.setPadding(padding, 0, padding, 0)
        recyclerView.addItemDecoration(divider)

        // The first access here creates the adapter over groups and attaches it to recyclerView.
        adapter.bindToRecyclerView(recyclerView)

        groups.replaceAll(watchListService.getGroups().filter { it.isCustom })
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom)
    }

    override fun setFitsSystemWindows() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 666 reloads the custom groups, whatever resultCode or data
        // hold.
        if (requestCode == 666) {
            groups.replaceAll(watchListService.getGroups().filter { it.isCustom })
            adapter.notifyDataSetChanged()
        }
    }

    private fun editGroup(group: StockGroup) {
        // On success the list is rebuilt from the service rather than patched with the returned
        // group, so the rows follow the service's order and contents.
        StockGroupHelper.actions.editGroup(this, group, object:StockGroupHelper.GroupActionCallback {
            override fun onSuccess(action: Any?, group: StockGroup?) {
                groups.replaceAll(watchListService.getGroups().filter { it.isCustom })
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun deleteGroup(group: StockGroup) {
        // As with editing, a successful delete reloads every custom group from the service. The
        // deleted row disappears only if the service no longer returns it.
        StockGroupHelper.actions.deleteGroup(this, group, object :StockGroupHelper.GroupActionCallback {
            override fun onSuccess(action: Any?, group: StockGroup?) {
                groups.replaceAll(watchListService.getGroups().filter { it.isCustom })
                adapter.notifyDataSetChanged()
            }
        })
    }


}
