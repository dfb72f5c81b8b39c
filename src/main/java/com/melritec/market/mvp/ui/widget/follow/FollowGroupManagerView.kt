/*
 * Shows the user's watchlist groups in a two-column grid where the user can pick a group, reorder
 * groups by dragging in a sort mode, or go on to create or manage groups. Groups are read from
 * WatchListManagerService into stockGroups, which the adapter displays. The follow-list callback
 * registered in setLifecycle reloads that list whenever groups change. The sortEdit flag changes
 * how input behaves: while it is on, taps are ignored and long-presses start drags. In sort mode,
 * closing, creating or managing first opens a dialog asking whether to save the order. Picking a
 * group reports it through selectCallback and then hides the view, which fires dismissCallback.
 */
package com.melritec.market.mvp.ui.widget.follow

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.melritec.common.global.entity.StockGroup
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.replaceWith
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.rust.RustApi
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.adapter.StockListDragItemTouchHelper
import com.melritec.market.mvp.ui.adapter.StockListManagerAdapter
import com.melritec.market.mvp.ui.activity.StockListManageActivity
import com.melritec.market.mvp.ui.utils.StockGroupHelper
import com.melritec.watchlist.export.router.WatchListManagerService

import event.StockGroupAutoCreateEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

import skin.support.widget.SkinCompatLinearLayout

import watchlist.FollowListCallback
import watchlist.FollowListType

class FollowGroupManagerView(context: Context?, attrs: AttributeSet?) :
    SkinCompatLinearLayout(context, attrs) {
    @JvmField
    internal var selectCallback: ((String) -> Unit)? = null
    /**
     * Invoked with Unit by dismiss, after the view has been hidden.
     */
    var dismissCallback: ((Unit) -> Unit)? = null
    /**
     * True while the grid is in drag-to-reorder mode; change it only through setSortEdit, so that
     * the button text, the tip and the adapter stay in step.
     */
    private var sortEdit: Boolean = false
    private val ivClose by lazy {
        findViewById<View>(R.id.iv_follow_action)
    }
    private val tvStockListCount by lazy {
        findViewById<TextView>(R.id.tv_stock_list_count)
    }
    private val tvManualSortTip by lazy {
        findViewById<TextView>(R.id.tv_stock_list_sort_tip)
    }
    private val tvManualSort by lazy {
        findViewById<TextView>(R.id.tv_manual_sort)
    }
    /**
     * Backing list given to the adapter; each place that changes it calls notifyDataSetChanged
     * afterwards.
     */
    private val stockGroups = mutableListOf<StockGroup>()
    private var currGroupId: String? = null

    /**
     * Inflates the child views, so none of the lazy findViewById lookups may be read before this
     * block has run.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.follow_group_manager_view, this, true)
        background = DrawableUtils.createRoundDrawable(R.color.color_neutral_colour_30, 18.dp)
    }

    /**
     * Built on first access with the sortEdit and currGroupId values at that moment; later changes
     * reach it through setEditMode and setCurrGroupId.
     */
    private val adapter by lazy {
        StockListManagerAdapter(sortEdit, stockGroups, currGroupId)
    }
    private val rvStockList by lazy {
        findViewById<RecyclerView>(R.id.rv_stock_list)
    }
    private val tvCreateStockList by lazy {
        findViewById<TextView>(R.id.tv_create_stock_list)
    }
    private val tvManageStockList by lazy {
        findViewById<TextView>(R.id.tv_manage_stock_list)
    }
    var lifecycleOwner: LifecycleOwner? = null

    private val currentLifecycleOwner: LifecycleOwner?
        get() = lifecycleOwner
    private val accountService: AccountService = ServiceRouter.accountService()

    // Asks whether to keep the manual sort before running nextCall.
    private fun showSortSaveDialog(nextCall: () -> Unit) {
        CommonDialog.newInstance(
            null,
            context.getString(R.string.stock_list_group_manual_sort_save_tip)
        ).apply {
            // Cancel throws away the drag order by reloading the groups from the service, then
            // leaves sort mode, which also redraws the grid, before nextCall runs.
            setLeftBtn(R.string.comm_cancel) {
                stockGroups.replaceWith(watchListManagerService.getGroups())
                setSortEdit(false)
                nextCall.invoke()
                dialog?.dismiss()
            }
            // Save reuses the sort button's handler: because sortEdit is true, the click turns
            // sort mode off and calls saveGroupOrder, and only then does nextCall run.
            setRightBtn(R.string.common_save) {
                tvManualSort?.performClick()
                nextCall.invoke()
                dialog?.dismiss()
            }
        }.show(context)
    }

    private fun setSortEdit(value: Boolean) {
        // Returning early when the mode is unchanged avoids a needless full redraw.
        if (sortEdit == value) {
            return
        }
        sortEdit = value
        tvManualSort?.setText(
            if (value) {
                R.string.common_complete
            } else {
                R.string.stock_list_group_sort_action
            }
        )
        tvManualSortTip?.visibility = if (value) VISIBLE else GONE
        adapter.setEditMode(value)
        adapter.notifyDataSetChanged()
    }

    /**
     * Sends the group ids to the service in their current list order, parsed to Long. An error
     * shows its message as a toast; success refreshes the GROUP follow list, which then reaches
     * the callback set up in setLifecycle.
     */
    private fun saveGroupOrder() {
        watchListManagerService.deleteGroups(stockGroups.map {
            NumberUtils2.parseLong(it.id)
        }, object : RustApi.RustCallback {
            override fun onError(code: Long, message: String) {
                ToastUtils.showToast(message)
            }

            override fun onSuccess() {
                watchListManagerService.refreshFollowList(FollowListType.GROUP)
            }
        })
    }

    private val watchListManagerService: WatchListManagerService =
        ServiceRouter.service(WatchListManagerService::class.java)

    /**
     * Called from onFinishInflate. It adds listeners and a decoration and appends the groups, so
     * calling it a second time would add a second decoration and duplicate the list.
     */
    fun initView() {
        ivClose?.setOnClickListener {
            interruptBackPressed()
        }
        // Toggles first and saves only when the toggle has ended sort mode, so tapping the
        // complete label is what stores the order.
        tvManualSort?.setOnClickListener {
            setSortEdit(!sortEdit)
            if (!sortEdit) {
                saveGroupOrder()
            }
        }
        rvStockList?.layoutManager = GridLayoutManager(context, 2)
        rvStockList?.addItemDecoration(SpacingItemDecoration())
        rvStockList?.adapter = adapter
        stockGroups.addAll(watchListManagerService.getGroups())
        adapter.notifyDataSetChanged()
        tvStockListCount?.text =
            context.getString(R.string.stock_list_group_mine_selection_count, stockGroups.size)
        val itemHelper = ItemTouchHelper(StockListDragItemTouchHelper(adapter))
        itemHelper.attachToRecyclerView(rvStockList)
        // Taps are ignored while sorting; otherwise the tapped group's id is reported and the
        // panel hides.
        adapter.setOnItemClickListener { _, _, position ->
            if (sortEdit) {
                return@setOnItemClickListener
            }
            selectCallback?.invoke(stockGroups[position].id)
            dismiss()
        }
        // Returns true in both branches, so the long-press is always consumed; only in sort mode
        // is the row's ViewHolder handed to the ItemTouchHelper to drag.
        adapter.setOnItemLongClickListener { _, view, _ ->
            if (!sortEdit) {
                return@setOnItemLongClickListener true
            }
            view?.let {
                rvStockList?.getChildViewHolder(view)?.let {
                    itemHelper.startDrag(it)
                }
            }
            true
        }
        // While sorting, the save dialog comes first, and the create dialog opens after either of
        // its buttons.
        tvCreateStockList?.setOnClickListener {
            if (sortEdit) {
                showSortSaveDialog {
                    StockGroupHelper.showCreateGroupDialog(context, GroupSelectListener(this))
                }
            } else {
                StockGroupHelper.showCreateGroupDialog(context, GroupSelectListener(this))
            }
        }
        tvManageStockList?.setOnClickListener {
            if (sortEdit) {
                showSortSaveDialog {
                    StockListManageActivity.start(context)
                }
            } else {
                StockListManageActivity.start(context)
            }
        }
    }

    /**
     * Used by the close icon. In sort mode it goes through the save dialog, and that dialog's
     * follow-up also calls saveGroupOrder before hiding the view.
     */
    internal fun interruptBackPressed() {
        if (sortEdit) {
            showSortSaveDialog {
                saveGroupOrder()
                dismiss()
            }
        } else {
            dismiss()
        }
    }

    /**
     * Registering on attach and unregistering on detach keeps the event subscription alive only
     * while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * Delivered on the main thread; it simulates a tap on the create button, so the sort-save
     * dialog still applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockGroupAutoCreateEvent(event: StockGroupAutoCreateEvent?) {
        tvCreateStockList?.performClick()
    }

    /**
     * Forwards straight to the adapter, creating the adapter if nothing has accessed it yet.
     */
    fun setCurrGroupId(groupId: String?) {
        adapter.setCurrGroupId(groupId)
    }

    fun setSelectCallback(callback: ((String) -> Unit)?) {
        selectCallback = callback
    }

    /**
     * Each call registers one more callback, scoped to the given owner. On GROUP or ALL changes it
     * reloads the list from the service, redraws the grid and updates the count text.
     */
    fun setLifecycle(life: LifecycleOwner?) {
        this.lifecycleOwner = life
        watchListManagerService.registerFollowListCallback(
            currentLifecycleOwner, object : FollowListCallback {
                override fun onFollowListChanged(fromCache: Boolean, type: FollowListType, ids: List<String>) {
                    if (type == FollowListType.GROUP || type == FollowListType.ALL) {
                        stockGroups.replaceWith(
                            watchListManagerService.getGroups()
                        )
                        adapter.notifyDataSetChanged()
                        tvStockListCount?.text = context.getString(
                            R.string.stock_list_group_mine_selection_count,
                            stockGroups.size
                        )
                    }
                }
            }
        )
    }

    /**
     * Only sets visibility to GONE; the view stays in its parent and shows again when its
     * visibility is set back.
     */
    fun dismiss() {
        visibility = View.GONE
        dismissCallback?.invoke(Unit)
    }

    /**
     * Gives every cell 8dp of space on its right and 12dp below it, with no left or top offset.
     */
    private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = DensityUtils.dp2px(8F)
            outRect.bottom = DensityUtils.dp2px(12F)
        }
    }
}
