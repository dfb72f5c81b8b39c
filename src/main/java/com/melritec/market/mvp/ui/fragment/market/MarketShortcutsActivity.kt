/*
 * An activity that shows every shortcut entry grouped by category and, in edit mode, lets the user
 * pick, drop and reorder a fixed number of them for one key. loadData rebuilds the selected list
 * from the saved comma-separated order, tops it up from the full shortcut list, then flattens the
 * entries into header rows and item rows; refreshAll pushes both lists to their adapters. The
 * adapters call back onItemAdd and onItemRemove, which change the selection and the group item
 * options in place before refreshing. The title bar and back press switch editMode, then call
 * resetEditStatus and loadData, so every option is recomputed for the new mode.
 */
package com.melritec.market.mvp.ui.fragment.market

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.ToastUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.MarketActivityFunctionMenuBinding
import com.melritec.market.mvp.ui.fragment.market.adapter.ShortcutGroupAdapter
import com.melritec.market.mvp.ui.fragment.market.adapter.ShortcutItemAdapter
import com.melritec.market.mvp.ui.utils.FundShortcutConfig
import com.melritec.market.mvvm.entity.FundShortcutModel
import com.melritec.market.mvvm.entity.ShortcutGroup
import com.melritec.market.mvvm.entity.ShortcutItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MarketShortcutsActivity : FBaseActivity<BasePresenter<*>>(),
    ShortcutItemAdapter.OnShortcutActionListener {
    /**
     * start returns without launching for a blank key, so this path never opens the screen without
     * one.
     */
    companion object Launcher {
        const val shortcut_key = "shortcut_key"

        fun start(context: Context, key: String) {
            if (key.isBlank()) return
            context.startActivity(
                Intent(
                    context,
                    MarketShortcutsActivity::class.java
                ).putExtra(shortcut_key, key)
            )
        }
    }

    /**
     * Decides whether the selected list is refreshed and whether group entries can be offered as
     * ADDABLE; only the title bar and back press change it.
     */
    private var editMode = false
    private lateinit var shortcutKey: String
    lateinit var mBinding: MarketActivityFunctionMenuBinding

    /**
     * Flat list mixing header rows and item rows for the all-functions list; loadData clears and
     * rebuilds it.
     */
    private val groups = mutableListOf<ShortcutGroup>()
    /**
     * Selected shortcuts in display order; this order is what gets saved, as ids joined by commas.
     */
    private val shortcutItems = mutableListOf<ShortcutItem>()

    /**
     * Both adapters start with null data and use this activity as listener for the edit-mode query
     * and the add/remove callbacks.
     */
    var shortCutItemAdapter: ShortcutItemAdapter = ShortcutItemAdapter(null, this)
    var allItemAdapter: ShortcutGroupAdapter = ShortcutGroupAdapter(null, this)

    private fun updateGroupList() {
        // With no groups the adapter keeps whatever data it had before.
        if (groups.isNotEmpty()) {
            allItemAdapter.setNewData(groups)
            // The header is shown in edit mode, or outside it when there are at least two rows,
            // for example one header row plus one item row.
            mBinding.allFunctionsHeader.visibility =
                if (editMode || groups.size >= 2) View.VISIBLE else View.GONE
        }
    }

    private fun updateItemList() {
        // Outside edit mode the selected list adapter is not given new data and keeps its last
        // contents.
        if (!editMode) return
        shortCutItemAdapter.setNewData(shortcutItems)
    }

    private fun refreshAll() {
        updateItemList()
        updateGroupList()
    }

    private fun initDragHelper() {
        shortCutItemAdapter.setWithShareAnim(true)

        // Allows dragging in all four directions and no swiping; onMove hands the two adapter
        // positions to onItemMove and always reports the move as accepted.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) = makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                    ItemTouchHelper.START or ItemTouchHelper.END, 0)

            override fun isItemViewSwipeEnabled() = false
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ) = shortCutItemAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                .run { true }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
        })

        itemTouchHelper.attachToRecyclerView(mBinding.rvShortcuts)
        // A drag starts only when the adapter reports a click on its drag handle; a null holder is
        // ignored in startDragHolder.
        shortCutItemAdapter.setOnDragFlagClickListener {
            startDragHolder(itemTouchHelper, it)
        }
        mBinding.rvShortcuts.adapter = shortCutItemAdapter
    }

    private fun startDragHolder(
        itemTouchHelper: ItemTouchHelper,
        holder: RecyclerView.ViewHolder?
    ) {
        holder?.run {
            itemTouchHelper.startDrag(this)
        }
    }

    /**
     * Matches group entries by data id, so an entry can be offered again even though it is a
     * different ShortcutItem object; the view is refreshed by the caller.
     */
    @Synchronized
    fun removeShortcut(item: ShortcutItem) {
        shortcutItems.remove(item)
        groups.forEach { grouop ->
            grouop.itemList?.find { it.data.id == item.data.id }?.also {
                it.option = ShortcutItem.Companion.Option.ADDABLE
            }
        }
    }

    override fun isEditMode(): Boolean {
        return editMode
    }

    override fun onItemRemove(item: ShortcutItem) {
        removeShortcut(item)
        refreshAll()
    }

    @Synchronized
    override fun onItemAdd(item: ShortcutItem) {
        // An id that is already selected is ignored, so the selection never gets a second copy
        // through this path.
        for (shortcut in shortcutItems) {
            if (shortcut.data.id == item.data.id) {
                return
            }
        }
        // 已满时移除最后一个
        while (shortcutItems.size >= FundShortcutConfig.Limits.maxShortcutCount()) {
            // For example, with a limit of 4 and 4 selected, the fourth entry is dropped and its
            // group entry becomes ADDABLE again before the new one is inserted.
            updateItemOption(
                shortcutItems.removeAt(shortcutItems.size - 1),
                ShortcutItem.Companion.Option.ADDABLE
            )
        }
        updateItemOption(item, ShortcutItem.Companion.Option.NONE)
        // The new entry goes to the front as a fresh REMOVEABLE item, while its group entry
        // becomes NONE so it cannot be added twice.
        shortcutItems.add(0, ShortcutItem(ShortcutItem.Companion.Option.REMOVEABLE, item.data))
        // 更新数据
        refreshAll()
    }

    /**
     * Updates every entry with the same id in every group, not only the first group that holds it.
     */
    private fun updateItemOption(item: ShortcutItem, option: ShortcutItem.Companion.Option) {
        groups.forEach { grouop ->
            grouop.itemList?.find { it.data.id == item.data.id }?.also {
                it.option = option
            }
        }
    }

    override fun getLayoutId(): Int {
        // Returns 0 because the layout is set through view binding in initParams.
        return 0
    }

    override fun initParams() {
        mBinding = MarketActivityFunctionMenuBinding.inflate(layoutInflater)
        val key = intent.getStringExtra(shortcut_key)
        setContentView(mBinding.root)
        // A blank or missing key finishes the activity and leaves shortcutKey unset, and loadData
        // reads it.
        if (key.isNullOrBlank()) {
            finish()
        } else {
            shortcutKey = key
        }
    }

    override fun initViews() {
        initTitleBar()
        mBinding.rvAllFunctions.adapter = allItemAdapter
        loadData()
        initDragHelper()
    }

    private fun loadData() {
        shortcutItems.clear()
        groups.clear()

        // Saved ids come first in their saved order, up to the limit, and unknown ids are skipped;
        // for the "funs" key each saved id is first mapped through FundShortcutModel.mappedId. For
        // example, saved "b,x,a" with list a,b,c,d and a limit of 3 gives b, a, then c from the
        // fill loop below.
        val shortcutList = FundShortcutConfig.Limits.shortcutList()
        val plainText = MarketConfig3.getShortcutOrder(shortcutKey)
        val innerUsedIDs = mutableSetOf<String>()
        if (!TextUtils.isEmpty(plainText)) {
            plainText!!
                .split(",")
                .forEach { key ->
                    val newKey = if (shortcutKey == "funs") {
                        FundShortcutModel.mappedId(key)
                    } else {
                        key
                    }
                    shortcutList
                        .find { it.id == newKey }
                        ?.takeIf { shortcutItems.size < FundShortcutConfig.Limits.maxShortcutCount() }
                        ?.also { item ->
                            shortcutItems.add(
                                ShortcutItem(
                                    ShortcutItem.Companion.Option.REMOVEABLE,
                                    item
                                )
                            )
                            // The id is recorded so the fill loop below does not add it again.
                            innerUsedIDs.add(newKey)
                        }
                }
        }
        shortcutList.forEach { item ->
            if (shortcutItems.size >= FundShortcutConfig.Limits.maxShortcutCount()) {
                // Returning from the lambda skips only this element; the loop still runs to the
                // end without adding more.
                return@forEach
            }
            if (!innerUsedIDs.contains(item.id)) {
                shortcutItems.add(ShortcutItem(ShortcutItem.Companion.Option.REMOVEABLE, item))
                innerUsedIDs.add(item.id)
            }
        }

        // 构建分组
        val groups = arrayListOf<String?>()
        // Collects the distinct group names in first-seen order, null included.
        shortcutList.forEach {
            if (!groups.contains(it.group)) {
                groups.add(it.group)
            }
        }

        // A null or blank group name gets no header row, but its entries still form an item row.
        groups.forEach { header ->
            if (!header.isNullOrBlank()) {
                this.groups.add(ShortcutGroup(isHeader = true, header = header))
            }
            val items = arrayListOf<ShortcutItem>()

            shortcutList
                .filter { it.group == header }
                .forEach { shortcut ->
                    val option = if (editMode && !innerUsedIDs.contains(shortcut.id)) {
                        ShortcutItem.Companion.Option.ADDABLE
                    } else {
                        ShortcutItem.Companion.Option.NONE
                    }
                    items.add(
                        ShortcutItem(
                            option,
                            shortcut
                        )
                    )
                }
            if (items.isNotEmpty()) {
                this.groups.add(ShortcutGroup(isHeader = false, header = "", itemList = items))
            }
        }

        refreshAll()
    }

    override fun onBackPressed() {
        // Back in edit mode works as cancel: it leaves edit mode and reloads from the saved order,
        // so unsaved changes are dropped.
        if (editMode) {
            editMode = false
            resetEditStatus()
            loadData()
        } else {
            super.onBackPressed()
        }
    }

    private fun initTitleBar() {
        mBinding.titleBar.getTitleBarRightBtn().setTextSize(14f)
        mBinding.titleBar.getTitleBarLeftBtn()
            .setOnClickListener {
                onBackPressed()
            }

        mBinding.titleBar.getTitleBarRightBtn()
            .setOnClickListener {
                if (editMode) {
                    // 如果还未选中完整的数组，则不能保存
                    if (shortcutItems.size < FundShortcutConfig.Limits.maxShortcutCount()) {
                        // A selection below the limit is not saved, and the screen stays in edit
                        // mode because of the early return.
                        ToastUtils.showToast(R.string.wealth_shortcut_entrances_fixed_four)
                        return@setOnClickListener
                    }
                    // Saves the data ids as stored, and for the "funs" key loadData maps each one
                    // through mappedId when reading them back.
                    val plainText = shortcutItems
                        .joinToString(",") { item ->
                            item.data.id
                        }
                    MarketConfig3.saveShortcutOrder(shortcutKey, plainText)
                    editMode = false
                    ToastUtils.showSuccess(R.string.common_save_success)
                } else {
                    editMode = true
                }
                // Both branches update the title bar and reload, so the options and visible lists
                // match the new mode.
                resetEditStatus()
                loadData()
            }
    }

    /**
     * Switches the title, the left and right button texts, the left drawable and the edit tips
     * between the edit-mode and view-mode versions.
     */
    private fun resetEditStatus() {
        if (editMode) {
            mBinding.titleBar.getTitleBarTitle()
                .setText(R.string.wealth_shortcut_settings)
            mBinding.titleBar.getTitleBarLeftBtn()
                .setText(R.string.comm_cancel)
            mBinding.titleBar.setLeftButtonDrawableVisible(false)
            mBinding.titleBar.getTitleBarRightBtn()
                .setText(R.string.common_save)
            mBinding.layoutEditTips.visibility = View.VISIBLE
        } else {
            mBinding.titleBar.getTitleBarTitle().setText(R.string.wealth_all_functions)
            mBinding.titleBar.getTitleBarLeftBtn().text = ""
            mBinding.titleBar.setLeftButtonDrawableVisible(true)
            mBinding.titleBar.getTitleBarRightBtn().setText(R.string.wealth_manange)
            mBinding.layoutEditTips.visibility = View.GONE
        }
    }
}
