/*
 * Shows every market function grouped by region and lets the user choose and reorder a short row
 * of shortcuts. On start it restores the saved shortcut list from local config, then requests the
 * menu groups from the server, and each non-empty response rebuilds both lists through refreshAll.
 * The right title button switches into edit mode, where section items are marked addable or not
 * and the shortcut row shows removable, draggable items. Saving is refused below four shortcuts;
 * otherwise the list is written as JSON to MarketConfig3 and a ShortCutChangedEvent is posted,
 * while back or cancel drops the edits by reloading the saved JSON.
 */
package com.melritec.market.mvp.ui.fragment.market

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melritec.android.mdmarket.export.entity.MarketShortCut
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem.Option
import com.melritec.android.mdmarket.export.entity.MarketShortCutSection
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.ClickThrottle
import com.melritec.common.utils.ToastUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.MarketActivityFunctionMenuBinding
import com.melritec.market.mvp.ui.fragment.market.adapter.MarketFunctionMenuAdapter
import com.melritec.market.mvp.ui.fragment.market.adapter.MarketFunctionMenuItemAdapter
import events.ShortCutChangedEvent
import menuapi.MenuApi
import org.greenrobot.eventbus.EventBus

@Route(path = "/market/all_function")
class MarketFunctionMenuActivity : FBaseActivity<BasePresenter<*>>(), MarketFunctionMenuItemAdapter.ItemEditListener {
    /**
     * Limits how often loadData may actually send the menu request.
     */
    private val requestThrottle = ClickThrottle()

    private var editMode = false
    /**
     * Menu groups from the server; empty until the first response and replaced only by a non-empty
     * list.
     */
    private var shortCuts: List<MarketShortCut> = arrayListOf()

    /**
     * Working shortcut selection; null means nothing was saved locally and it has not yet been
     * seeded from the server's GROUP_SHORTCUT group.
     */
    private var selectedItems: MutableList<MarketShortCutItem>? = null

    lateinit var mBinding: MarketActivityFunctionMenuBinding

    var shortCutItemAdapter = MarketFunctionMenuItemAdapter(null, this)

    var allItemAdapter = MarketFunctionMenuAdapter(null, this)


    override fun setFitsSystemWindows() {
    }

    override fun initParams() {
        // The content view comes from the view binding here rather than from a layout id.
        mBinding = MarketActivityFunctionMenuBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initViews() {
        initTitleBar()
        mBinding.rvAllFunctions.adapter = allItemAdapter
        // Local data is read before the request so isInShortCuts compares against the saved
        // selection when the groups arrive.
        loadLocalData()
        loadData()
        // Also attaches shortCutItemAdapter to rvShortcut.
        initDragHelper()
    }

    private fun refreshAll() {
        refreshShortCutItems()
        refreshAllSections()
    }

    /**
     * Builds a flat list with a header section followed by an item section for each group; for
     * groups 1, 3, 4 the result is HK header, HK items, US header, US items, because
     * GROUP_SHORTCUT and unknown groups get an empty title and are skipped.
     */
    private fun refreshAllSections() {
        if (!shortCuts.isEmpty()) {
            var items = arrayListOf<MarketShortCutSection>()
            shortCuts.forEach { item ->
                val title = when (item.group) {
                    GROUP_ALL_MARKET -> getString(R.string.function_list_allmarket)
                    GROUP_HK -> getString(R.string.common_country_hk)
                    GROUP_US -> getString(R.string.common_country_us)
                    GROUP_CN -> getString(R.string.common_country_full_cn)
                    GROUP_SG -> getString(R.string.common_country_sg)
                    else -> ""
                }
                if (title.isEmpty()) {
                    return@forEach
                }
                items.add(MarketShortCutSection(true, title))
                val marketItems = arrayListOf<MarketShortCutItem>()
                item.marketShortCutItems?.forEach { marketItem: MarketShortCutItem ->
                    if (editMode) {
                        // An item already in the selection gets NONE so it cannot be added a
                        // second time.
                        val option = if (isInShortCuts(marketItem)) Option.NONE else Option.ADDABLE
                        // The option is set on the objects held in shortCuts, so each rebuild
                        // overwrites the previous marking.
                        marketItem.setOption(option)
                    } else {
                        marketItem.setOption(Option.NONE)
                    }
                    marketItems.add(marketItem)
                }
                items.add(MarketShortCutSection(false, "", marketItems))
            }
            allItemAdapter.setNewData(items)
        }
    }

    //刷新快捷入口
    private fun refreshShortCutItems() {
        // Outside edit mode the shortcut adapter is left alone, since its layout is hidden.
        if (editMode) {
            // Seeds the selection from the server's shortcut group on the first entry into edit
            // mode when no saved list exists.
            if (selectedItems == null) {
                //初始化
                selectedItems = arrayListOf()
                shortCuts.firstOrNull { item ->
                    item.group == GROUP_SHORTCUT
                }?.let {
                    it.marketShortCutItems?.forEach { item ->
                        item.setOption(Option.REMOVEABLE)
                        selectedItems?.add(item)
                    }
                }
            } else {
                selectedItems?.forEach { item ->
                    item.setOption(Option.REMOVEABLE)
                }
            }
            shortCutItemAdapter.setNewData(selectedItems)
        }
    }

    private fun isInShortCuts(marketShortCutItem: MarketShortCutItem?): Boolean {
        selectedItems?.forEach {
            // Two items count as the same when linkUrl and title both match; TextUtils.equals
            // treats two nulls as equal.
            if (TextUtils.equals(it.linkUrl, marketShortCutItem?.linkUrl) && TextUtils.equals(it.title, marketShortCutItem?.title)) {
                return true
            }
        }

        return false
    }

    private fun initTitleBar() {
        // Pads the title bar by the status bar height so its content sits below it.
        mBinding.titleBar.setPaddingRelative(0, QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
        SystemUiUtils.applyWindowInsets(mBinding.root, true)
        mBinding.titleBar.titleBarRightBtn.textSize = 14f
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            onBackPressed()
        }
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            if (editMode) {
                val saveSelectedItems = selectedItems
                val size = saveSelectedItems?.size ?: 0
                // With three or fewer shortcuts the save is refused and the early return keeps the
                // screen in edit mode.
                if (CollectionUtils.isEmpty(selectedItems) || size < 4) {
                    ToastUtils.showToast(R.string.wealth_shortcut_entrances_fixed_four)
                    return@setOnClickListener
                } else {
                    // The list is stored before the event is posted, so listeners reading
                    // MarketConfig3 see the new selection.
                    MarketConfig3.setShortCutJson(JsonUtils.toJson(selectedItems))
                    EventBus.getDefault().post(ShortCutChangedEvent())
                    editMode = false
                    ToastUtils.showSuccessToast(R.string.common_save_success)
                }
            } else {
                editMode = true
            }
            // Both lists and the title bar are rebuilt after any mode change.
            refreshAll()
            resetEditStatus()
        }
    }

    private fun loadData() {
        // A call dropped by the throttle sends no request, for example an applySkin right after
        // initViews.
        if (!requestThrottle.canRun()) return
        val request = MenuApi.getMineMenuList(4, ServiceRouter.accountService().memberId)
        ApiRequestHelper.request(request, object : RequestCallback2<FPageResult<MarketShortCut>>() {
            override fun onReqSuccess(isCache: Boolean, result: FPageResult<MarketShortCut>?) {
                // Cached and fresh responses are handled alike, so a null or empty list keeps the
                // current groups and refreshAll may run once for each.
                if ((result != null) && !CollectionUtils.isEmpty(result.list)) {
                    shortCuts = result.list
                    refreshAll()
                }
            }

            override fun onReqFailed(code: Int, message: String) {
                LogUtils.i("jordan", "load data fail")
            }

        })
    }

    private fun loadLocalData() {
        val localSource = MarketConfig3.getShortCutJson()
        if (!TextUtils.isEmpty(localSource)) {
            // The saved JSON is parsed into a mutable list so items can later be added, removed
            // and reordered.
            selectedItems = JsonUtils.fromJson(localSource, object : TypeToken<MutableList<MarketShortCutItem>>() {}.type) as MutableList<MarketShortCutItem>?
        } else {
            selectedItems = null
        }
    }

    private fun resetEditStatus() {
        if (editMode) {
            mBinding.titleBar.titleBarTitle.setText(R.string.wealth_shortcut_settings)
            mBinding.titleBar.titleBarLeftBtn.setText(R.string.comm_cancel)
            mBinding.titleBar.setLeftButtonDrawableVisible(false)
            mBinding.titleBar.titleBarRightBtn.setText(R.string.common_save)
            mBinding.layoutShortcut.visibility = View.VISIBLE
        } else {
            mBinding.titleBar.titleBarTitle.setText(R.string.wealth_all_functions)
            mBinding.titleBar.titleBarLeftBtn.setText("")
            mBinding.titleBar.setLeftButtonDrawableVisible(true)
            mBinding.titleBar.titleBarRightBtn.setText(R.string.wealth_manange)
            mBinding.layoutShortcut.visibility = View.GONE
        }
    }

    override fun onItemAdd(item: MarketShortCutItem) {
        val shortCutSize = selectedItems?.size ?: 0
        // Adding is allowed only while fewer than four shortcuts are selected; with three, the new
        // item becomes the fourth, and with four a toast is shown instead.
        if (CollectionUtils.isEmpty(selectedItems) || shortCutSize < 4) {
            var newItem = item
            // Round-tripping through Gson gives the shortcut row its own object, so setting
            // REMOVEABLE does not change the section entry; if it throws, the original item is
            // used.
            try {
                // copy the item so the shortcut list does not share it with the section list
                val gson = Gson()
                val json = gson.toJson(item)
                newItem = gson.fromJson(json, MarketShortCutItem::class.java)
            } catch (ignore: Exception) {
            }
            newItem.setOption(Option.REMOVEABLE)
            // New shortcuts go to the front of the row.
            selectedItems?.add(0, newItem)
            refreshAll()
        } else {
            ToastUtils.showToast(R.string.wealth_shortcut_entrances_fixed_four)
        }
    }

    override fun onItemRemove(item: MarketShortCutItem) {
        selectedItems?.remove(item)
        // The rebuild marks the matching section item ADDABLE again.
        refreshAll()
    }

    override fun onBackPressed() {
        // Back in edit mode cancels instead of leaving: the saved JSON is reloaded, discarding
        // unsaved adds, removals and reordering.
        if (editMode) {
            editMode = false
            resetEditStatus()
            loadLocalData()
            refreshAll()
        } else {
            super.onBackPressed()
        }
    }

    override fun isEditMode(): Boolean {
        return editMode
    }

    override fun applySkin() {
        super.applySkin()
        // Reloads the menu after a skin change.
        loadData()
    }

    private fun initDragHelper() {
        shortCutItemAdapter.setWithShareAnim(true)
        // Only dragging is handled; swiping is disabled and drags may move in all four directions
        // across the shortcut grid.
        val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            /**
             * 当用户拖动item时会回调此方法
             */
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Reordering itself is delegated to the adapter with the two adapter positions;
                // returning true accepts every move.
                shortCutItemAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN
                        or ItemTouchHelper.START or ItemTouchHelper.END, 0)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper.attachToRecyclerView(mBinding.rvShortcut)
        // Tapping an item's drag flag starts a drag on that holder straight away.
        shortCutItemAdapter.setOnDragFlagClickListener { holder ->
            startDragHolder(itemTouchHelper, holder)
        }
        mBinding.rvShortcut.adapter = shortCutItemAdapter
    }

    private fun startDragHolder(itemTouchHelper: ItemTouchHelper, holder: RecyclerView.ViewHolder?) {
        // A null holder is ignored, so no drag starts.
        if (holder != null)
            itemTouchHelper.startDrag(holder)
    }

    /**
     * Group codes returned by the server; GROUP_SHORTCUT holds the default shortcut set and has no
     * section title.
     */
    companion object {
        const val GROUP_SHORTCUT = 1
        const val GROUP_ALL_MARKET = 2
        const val GROUP_HK = 3
        const val GROUP_US = 4
        const val GROUP_CN = 5
        const val GROUP_SG = 6
    }
}
