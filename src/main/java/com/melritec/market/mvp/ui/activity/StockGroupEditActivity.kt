/*
 * Lets the user reorder, check, search and remove the stocks of one watchlist group or one share
 * list, then saves the new order and reports whether anything changed. initParams loads the
 * working list into stocks, either from the share list's JSON or from the watch list service, and
 * initViews wires the adapter, search box and bottom buttons to that list. Check state lives in
 * checkedMap, keyed by counter id, so it survives switching between the full list and the search
 * results. Select all, add to and remove all act on whichever list is visible. mDataChanged is set
 * by drags, moves and removals; the right title button saves only when it is set, and finish
 * publishes it whenever a group or share list was loaded.
 */
package com.melritec.market.mvp.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import inputrule.ArticleClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.android.libui.widget.DividerItemDecoration
import com.melritec.common.base.MBaseTrackActivity
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.resetWith
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.core.rust.RustApi
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.api.ShareListApi
import com.melritec.market.databinding.MarketActivityStockGroupEditBinding
import com.melritec.market.mvp.ui.adapter.StockGroupEditAdapter
import com.melritec.market.mvp.ui.dialog.StockDeleteConfirmDialog
import com.melritec.market.mvp.ui.dialog.StockListSelectionDialog
import com.melritec.market.mvp.ui.utils.StockUtils
import com.melritec.market.mvvm.viewmodel.ShareListChangeEvent
import com.melritec.market.mvvm.viewmodel.ShareListChangeViewModel
import global.longbridge.libpierui.adapter.drag.TouchCallback
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import watchlist.FollowListType
import com.melritec.watchlist.export.router.WatchListManagerService
import callback.RequestCallback

/**
 * Two launch modes share this screen: a share list, where isShareList is true and shareListInfo is
 * set, or a watchlist group, where stockGroup is set. Branches below pick the share-list path by
 * testing isShareList or shareListInfo.
 */
@Route(path = "/market/stock_group_edit")
class StockGroupEditActivity : MBaseTrackActivity<MarketActivityStockGroupEditBinding>() {

    /**
     * Set by drags, move-to-top or move-to-bottom and successful removals. It decides whether the
     * right title button saves, and finish reports it.
     */
    private var mDataChanged = false
    private var isShareList = false
    private var shareListInfo: StockListInfo? = null
    private var stockGroup: StockGroup? = null
    private var isAISort = false

    /**
     * Full working list in display order; refreshList removes deleted entries from it, while
     * saveStocks sends adapter.sourceData instead of this list.
     */
    private val stocks: MutableList<BaseStock> = mutableListOf()
    /**
     * Filtered subset of stocks for the current search key; filterStocks clears it when the key
     * becomes empty.
     */
    private val searchResults: MutableList<BaseStock> = mutableListOf()
    /**
     * Checked flags shared by the full list and the search results, so a stock checked while
     * searching is still checked after the search is cleared. Entries are never removed; counts
     * look only at the visible list.
     */
    private val checkedMap: HashMap<String, Boolean> = hashMapOf()

    private val watchListManager = ServiceRouter.service(WatchListManagerService::class.java)
    val mAccountService = ServiceRouter.accountService()

    /**
     * Stocks without a counter id cannot be checked: they are skipped here, and isChecked reports
     * false for them.
     */
    private fun setChecked(counterId: String?, checked: Boolean) {
        if (counterId.isNullOrEmpty()) return
        checkedMap[counterId] = checked
    }

    /**
     * Built on first access with the values of isCollectedGroup and isAISort at that moment, so
     * stockGroup and isAISort must be set in initParams before anything touches the adapter.
     */
    private val adapter: StockGroupEditAdapter by lazy {
        StockGroupEditAdapter(
            this,
            mutableListOf(),
            isCollectedGroup,
            mutableListOf(),
            isAISort
        )
    }

    private val emptyView: DataEmptyView by lazy {
        DataEmptyView(this)
    }

    /**
     * Checks or unchecks only the list on screen; while searching, stocks outside the results keep
     * their state. The adapter is reloaded so that every row redraws its box.
     */
    private fun selectAll(checked: Boolean) {
        if (isSearching) {
            searchResults.forEach { setChecked(it.counter_id, checked) }
            adapter.replaceData(searchResults)
        } else {
            stocks.forEach { setChecked(it.counter_id, checked) }
            adapter.replaceData(stocks)
        }
        updateButtons()
    }

    /**
     * Passes the counter ids checked in the visible list to the selection dialog, in list order;
     * stocks without an id are dropped by mapNotNull.
     */
    private fun showStockListSelection() {
        val list = if (isSearching) searchResults else stocks
        val selected = list.filter { isChecked(it.counter_id) }
            .mapNotNull { it.counter_id }
            .toTypedArray()
        StockListSelectionDialog.newInstance(selected).show(supportFragmentManager, "StockListSelectionDialog")
        LbTrackerManager.trackClick(pageId, 8)
    }

    /**
     * The selected ids are captured before any dialog opens. Share lists get a generic confirm
     * dialog followed by a server call. Groups use StockDeleteConfirmDialog, and this screen
     * updates its own state only when that dialog's confirm listener fires.
     */
    private fun showRemoveDialog() {
        val list = if (isSearching) searchResults else stocks
        val selected = list.filter { isChecked(it.counter_id) }
            .mapNotNull { it.counter_id }
            .toTypedArray()
        if (isShareList) {
            val confirmDialog = CommonDialog.newInstance(
                R.string.market_remove_stock,
                R.string.market_remove_stock_from_share_list_confirm
            )
            confirmDialog.setDismissLeftBtn(R.string.comm_cancel)
            confirmDialog.setRightBtn(R.string.comm_confirm) {
                confirmDialog.dismiss()
                removeStocksFromShareList(selected)
            }
            confirmDialog.show(supportFragmentManager)
        } else {
            StockDeleteConfirmDialog.newInstance(stockGroup, selected, true)
                .setOnConfirmListener {
                    // Notifies EventBus subscribers, marks the screen as changed and drops the
                    // checked rows locally.
                    EventBus.getDefault().post(ArticleClickListener())
                    mDataChanged = true
                    refreshList()
                    LbTrackerManager.trackClick(pageId, 10)
                }
                .show(supportFragmentManager)
            LbTrackerManager.trackClick(pageId, 9)
        }
    }

    private fun isChecked(counterId: String?): Boolean {
        if (counterId.isNullOrEmpty()) return false
        return checkedMap[counterId] ?: false
    }

    /**
     * Counts checked rows in the visible list only. Example: 5 stocks with 2 checked, then a
     * search showing 1 of those 2, gives a count of 1.
     */
    private fun countChecked(): Int = if (isSearching) {
        searchResults.count { isChecked(it.counter_id) }
    } else {
        stocks.count { isChecked(it.counter_id) }
    }

    /**
     * Left empty; status bar spacing is applied in initViews through SystemUiUtils.fitStatusBar.
     */
    override fun setFitsSystemWindows() {
    }

    companion object {
        fun startWithShareList(context: Context?, shareListInfo: StockListInfo?) {
            val intent = Intent(context, StockGroupEditActivity::class.java)
            // The Parcelable cast selects the Parcelable putExtra overload, which matches
            // getParcelableExtra in initParams.
            intent.putExtra("shareList", shareListInfo as Parcelable)
            context?.startActivity(intent)
        }

        /**
         * 启动编辑自选股分组
         */
        fun startWithGroup(context: Context?, stockGroup: StockGroup?, isAISort: Boolean) {
            val intent = Intent(context, StockGroupEditActivity::class.java)
            intent.putExtra("stockGroup", stockGroup)
            intent.putExtra("isAISort", isAISort)
            // Only an Activity can start another for a result, so any other context falls back to
            // a plain start and no EDIT_GROUP_CODE result comes back.
            if (context is Activity) {
                context.startActivityForResult(intent, EDIT_GROUP_CODE)
            } else {
                context?.startActivity(intent)
            }
        }

        /**
         * 编辑自选股分组回调码
         */
        const val EDIT_GROUP_CODE = 666
    }

    override fun initParams() {
        // A missing intent or extra gives false.
        isAISort = intent?.getBooleanExtra("isAISort", false) ?: false
        val listInfo = intent?.getParcelableExtra<StockListInfo>("shareList")
        // The group arrives as a Serializable extra and the share list as a Parcelable one,
        // matching the two start helpers.
        stockGroup = intent?.getSerializableExtra("stockGroup") as StockGroup?
        shareListInfo = listInfo
        if (stockGroup == null && shareListInfo == null) {
            finish()
        }
        // When a share list is present, its branch is taken even if a group was also passed.
        if (shareListInfo != null) {
            isShareList = true
            // Stocks are parsed from the share list's JSON string; a null parse result leaves an
            // empty list.
            stocks.resetWith(JsonUtils.fromJsonList(shareListInfo!!.stocks, BaseStock::class.java) ?: emptyList())
        } else {
            // Copies the group's stocks from the watch list service into the working list.
            val watchListGroup = watchListManager.getStockListByGroup(stockGroup, true)
            stocks.clear()
            watchListGroup.forEach { stocks.add(it) }
        }
    }

    override fun initViews() {
        SystemUiUtils.fitStatusBar(mBinding.layoutRoot, true)

        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            LbTrackerManager.trackClick(pageId, 3)
            finish()
        }

        // rightButton
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            // Acts as cancel-search, close or save-and-close. While searching, clearing the text
            // makes filterStocks restore the full list. A collected group closes without saving.
            // Otherwise a save happens only when something changed and the list is not empty.
            LbTrackerManager.trackClick(pageId, 2)
            if (isSearching) {
                mBinding.etSearch.setText("")
                KeyboardUtils.hideSoftInput(this)
            } else if (isCollectedGroup) {
                finish()
            } else {
                //save stocks
                if (mDataChanged && stocks.size > 0) {
                    // Closes only on success; on failure the screen stays open with the edits
                    // kept.
                    saveStocks { success ->
                        if (success) finish()
                    }
                } else {
                    finish()
                }
            }
        }

        mBinding.tvAddTo.setOnClickListener {
            showStockListSelection()
        }

        mBinding.tvRemove.setOnClickListener {
            showRemoveDialog()
        }

        mBinding.ivClearSearch.setOnClickListener { mBinding.etSearch.setText("") }
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Filtering is deferred by 50 ms. filterStocks drops the call if the text has
                // changed in the meantime, so fast typing filters only the latest text.
                mBinding.etSearch.postDelayed({
                    filterStocks(s.toString())
                }, 50)
                mBinding.ivClearSearch.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Hiding the add-to button here also skips the gravity change below.
        if ("-12" == stockGroup?.id || "-12" == shareListInfo?.id) {
            mBinding.tvAddTo.visibility = View.GONE
        }
        // Collected groups cannot remove stocks; with the remove button gone, the add-to button is
        // moved to the end of the bar.
        if (isCollectedGroup) {
            mBinding.tvRemove.visibility = View.GONE
            if (mBinding.tvAddTo.visibility != View.GONE) {
                val layoutParams = mBinding.tvAddTo.layoutParams as LinearLayout.LayoutParams
                layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                mBinding.tvAddTo.layoutParams = layoutParams
            }
        }
        // The group's show_name wins; the share list name is used only when there is no group.
        mBinding.titleBar.titleBarTitle.text = stockGroup?.show_name ?: shareListInfo?.name
        mBinding.rvStocks.layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        // Dividers are inset 48 dp from the left edge.
        dividerItemDecoration.setPadding(DensityUtils.dp2px(48f), 0, 0, 0)
        mBinding.rvStocks.addItemDecoration(dividerItemDecoration)

        // Drag reordering goes through TouchCallback wrapping the adapter; the drag handle
        // listener below also starts a drag by hand.
        val touchCallback = TouchCallback(adapter)
        val helper = ItemTouchHelper(touchCallback)
        helper.attachToRecyclerView(mBinding.rvStocks)

        // The adapter reads and writes check state through this listener, so checkedMap stays the
        // single store for it.
        adapter.setOnCheckListener(object : StockGroupEditAdapter.OnCheckListener {
            override fun onItemCheckChanged(counterId: String?, checked: Boolean) {
                setChecked(counterId, checked)
            }

            override fun isItemChecked(counterId: String?): Boolean {
                return isChecked(counterId)
            }
        })

        adapter.bindToRecyclerView(mBinding.rvStocks)
        // holder is force-unwrapped, so the adapter must pass a non-null holder.
        adapter.setOnDragFlagClickListener { holder ->
            helper.startDrag(holder!!)
            LbTrackerManager.trackDrag(pageId, 6)
        }
        adapter.setOnCheckCountChangeListener {
            refreshCount()
        }
        // Any reorder, whether a drag or a move to top or bottom, marks the list as changed so
        // that the right button saves it.
        adapter.setOnDataChangeListener(object : StockGroupEditAdapter.OnDataChangeListener {
            override fun onMoveTop() {
                mDataChanged = true
                LbTrackerManager.trackClick(pageId, 5)
            }

            override fun onMoveBottom() {
                mDataChanged = true
                LbTrackerManager.trackClick(pageId, 5)
            }

            override fun onMove(fromPosition: Int, toPosition: Int) {
                mDataChanged = true
            }
        })
        // The empty view stays hidden until a search finds nothing; filterStocks toggles it.
        adapter.setEmptyView(emptyView)
        emptyView.setDataEmpty(
            R.mipmap.common_list_empty,
            R.string.market_search_result_empty
        )
        emptyView.visibility = View.GONE
        mBinding.cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
            LbTrackerManager.trackClick(pageId, 7)
            selectAll(isChecked)
        }
        // The initial load shows the full list with every row unchecked, since checkedMap starts
        // empty.
        adapter.replaceData(stocks)
        updateButtons()
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_stock_group_edit
    }

    override fun initDataBinding() {
        mBinding.setLifecycleOwner(this)
    }

    override fun getControlValue(): String? {
        return null
    }

    /**
     * False when there is no group, so a share list is never treated as collected.
     */
    private val isCollectedGroup: Boolean
        get() = stockGroup?.isCollect ?: false

    /**
     * Page id used for tracking: system groups and other groups get different ids, and share lists
     * get null.
     */
    override fun getPageId(): String? {
        return if (stockGroup != null) {
            if (stockGroup!!.isSystem) {
                "10004"
            } else {
                "10006"
            }
        } else null
    }

    private fun refreshCount() {
        updateButtons()
    }

    /**
     * True whenever the search box holds any text, so a single space counts as searching.
     */
    private val isSearching
        get() = !TextUtils.isEmpty(mBinding.etSearch.text)

    /**
     * Recomputes button labels, colors, enabled state and the select-all box from the visible
     * list. Call it after any change to the checks or to the shown list.
     */
    private fun updateButtons() {
        LbTrackerManager.trackClick(pageId, 4)
        mBinding.tvAddTo.text = getString(
            R.string.market_add_num_to_s,
            countChecked().toString()
        )
        // System groups label the remove action as unfollow; the click still opens the same
        // dialog.
        if (stockGroup?.isSystem == true) {
            mBinding.tvRemove.text = getString(
                R.string.market_unfollow_num_s,
                countChecked().toString()
            )
        } else {
            mBinding.tvRemove.text = getString(
                R.string.market_remove_num_s,
                countChecked().toString()
            )
        }
        val colorPrimary = SkinCompatResources.getColor(
            this,
            R.color.link_text_color
        )
        val colorTertiary = SkinCompatResources.getColor(
            this,
            R.color.text_color_3
        )
        // Both action buttons stay disabled and greyed until at least one visible row is checked.
        if (countChecked() > 0) {
            mBinding.tvAddTo.setTextColor(colorPrimary)
            mBinding.tvRemove.setTextColor(colorPrimary)
            mBinding.tvAddTo.isEnabled = true
            mBinding.tvRemove.isEnabled = true
        } else {
            mBinding.tvAddTo.setTextColor(colorTertiary)
            mBinding.tvRemove.setTextColor(colorTertiary)
            mBinding.tvAddTo.isEnabled = false
            mBinding.tvRemove.isEnabled = false
        }
        val itemCount = if (isSearching) searchResults.size else stocks.size
        // The box shows checked only when every visible row is checked. Example: 3 of 3 checked
        // gives checked, while 0 of 0 gives unchecked, so an empty search never shows it checked.
        if (countChecked() > 0 && countChecked() == itemCount) {
            mBinding.cbSelectAll.setCheckedSilent(true)
        } else {
            mBinding.cbSelectAll.setCheckedSilent(false)
        }
    }

    /**
     * Saves the adapter's current row order, which reflects drags. With no rows it reports false
     * without any request; otherwise it shows progress and reports the result through b.
     */
    private fun saveStocks(b: ((Boolean) -> Unit)?) {
        if (CollectionUtils.isEmpty(adapter.sourceData)) {
            b?.invoke(false)
            return
        }
        showProgress()
        if (isShareList) {
            // Share lists are sent to the server as counter ids.
            ShareListApi.updateStocks(
                shareListInfo!!.id,
                StockUtils.getCounterIds(adapter.sourceData)
            ).bindLifecycle(this).enqueue(object : RequestCallback<Any>() {
                override fun onReqFailed(code: Int, message: String?) {
                    dismissProgress()
                    b?.invoke(false)
                }

                override fun onReqSuccess(result: Any?) {
                    dismissProgress()
                    b?.invoke(true)
                }
            })
        } else {
            // Groups are saved through the watch list service; on success the stock follow list is
            // refreshed before b is called.
            watchListManager.updateGroupStocks(
                stockGroup!!.id,
                adapter.sourceData.map {
                    it.counter_id
                },
                object : RustApi.RustCallback {
                    override fun onSuccess() {
                        dismissProgress()
                        watchListManager.refreshFollowList(FollowListType.STOCK)
                        b?.invoke(true)
                    }

                    override fun onError(code: Long, msg: String) {
                        dismissProgress()
                        b?.invoke(false)
                    }
                })
        }
    }

    /**
     * Drops checked rows from the visible list. While searching, the same stocks are also removed
     * from stocks so they stay gone once the search is cleared. Example: stocks A, B, C with a
     * search showing A and B, and B checked, leave searchResults as A and stocks as A and C.
     */
    private fun refreshList() {
        val list = if (isSearching) searchResults else stocks
        val remainList = list.filter { !isChecked(it.counter_id) }
        if (isSearching) stocks.removeAll { it in list && isChecked(it.counter_id) }
        list.resetWith(remainList)
        adapter.replaceData(list)
        updateButtons()
    }

    /**
     * Sends the ids as a JSON array. Only on success does the screen mark itself changed and drop
     * the checked rows; on failure it only hides the progress.
     */
    private fun removeStocksFromShareList(stockList: Array<String>) {
        showProgress()
        ShareListApi.removeStocks(
            shareListInfo!!.id,
            JsonUtils.toJson(stockList)
        ).bindLifecycle(this).enqueue(object : RequestCallback<Any>() {
            override fun onReqFailed(code: Int, message: String) {
                dismissProgress()
            }

            override fun onReqSuccess(result: Any?) {
                dismissProgress()
                ToastUtils.showIconToast(
                    R.string.market_remove_success,
                    R.mipmap.common_check_white
                )
                mDataChanged = true
                refreshList()
            }
        })
    }

    /**
     * Matches the key against name or code as a case-insensitive substring using Locale.ROOT.
     * Example: the key "ap" keeps a stock named "Apple" and one coded "AAPL".
     */
    private fun filterStocks(key: String) {
        // The comparison ignores case, so a delayed call made for "A" still runs after the text
        // has become "a".
        if (!mBinding.etSearch.text.toString().equals(key, true)) return
        // An empty key leaves search mode and shows the full list again.
        if (TextUtils.isEmpty(key)) {
            searchResults.clear()
            adapter.setSearchKey("")
            adapter.setSearchMode(false)
            adapter.replaceData(stocks)
        } else {
            val results = stocks.filter {
                it.name?.lowercase(Locale.ROOT)?.contains(key.lowercase(Locale.ROOT)) == true ||
                        it.code?.lowercase(Locale.ROOT)?.contains(key.lowercase(Locale.ROOT)) == true
            }
            searchResults.resetWith(results)
            if (searchResults.isEmpty()) {
                emptyView.setDataEmpty(
                    R.mipmap.common_list_empty,
                    R.string.market_search_result_empty
                )
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            adapter.setSearchKey(key)
            adapter.setSearchMode(true)
            adapter.replaceData(searchResults)
        }
        updateButtons()
    }

    /**
     * Before closing, posts the change flag and the list id to the app-scoped
     * ShareListChangeViewModel. Nothing is posted when neither a group nor a share list was
     * loaded.
     */
    override fun finish() {
        // 判断数据是不是改变了
        val viewModel = ModelManager.getInstance().getProvider(AppContextHolder.getApplication())
            .get(ShareListChangeViewModel::class.java)
        if (isShareList && shareListInfo != null) {
            viewModel.changeLiveData.value =
                ShareListChangeEvent(mDataChanged, shareListInfo?.id ?: "")
        } else if (!isShareList && stockGroup != null) {
            viewModel.changeLiveData.value =
                ShareListChangeEvent(
                    mDataChanged,
                    stockGroup?.id ?: ""
                )
        }
        super.finish()
        // The closing animation is set right after super.finish.
        overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ActivityHelper.beforeCreate runs before super.onCreate, and swipe-back is turned off
        // after it.
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
    }
}
