/*
 * Lets the user reorder the rank categories by dragging and choose which ones are shown. It keeps
 * categorySettings, an (id, isShow) snapshot in display order, in step with the adapter's data
 * after every change. Categories and labels arrive as intent extras written by start, and
 * initViews wires the adapter listeners, drag handling and title-bar buttons. Going back saves the
 * current setup through the view model, but is blocked with a toast while no category is visible.
 * The right title-bar button reloads the categories for this location and saves them as the
 * default.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityRankGroupEditBinding
import com.melritec.market.mvp.model.entity.CategoryRankSetting
import com.melritec.market.mvp.model.entity.MarketStockCategory
import com.melritec.market.mvp.model.entity.MarketStockSubCategory
import com.melritec.market.mvp.ui.adapter.RankGroupEditAdapter
import com.melritec.market.mvvm.viewmodel.RankGroupEditVM
import global.longbridge.libpierui.adapter.drag.TouchCallback
import java.util.ArrayList
import java.util.HashMap

@Route(path = "/market/rank/group/edit")
class RankGroupEditActivity : MBaseActivity<ActivityRankGroupEditBinding>() {

    companion object {
        /**
         * Packs the list and labels under the same extra keys that initParams reads back; with a
         * null context the intent is built but nothing is started.
         */
        fun start(context: Context?, categories: ArrayList<MarketStockSubCategory>,
                  locationId: Int, marketName: String, title: String) {
            Intent(context, RankGroupEditActivity::class.java)
                .apply {
                    putParcelableArrayListExtra("categories", categories)
                    putExtra("locationId", locationId)
                    putExtra("marketName", marketName)
                    putExtra("title", title)
                }
                .run {
                    context?.startActivity(this)
                }
        }
    }

    private var subCategories: List<MarketStockSubCategory> = ArrayList()
    private lateinit var adapter: RankGroupEditAdapter
    /**
     * The location selects which category source observeCategories uses: 4, 6, or any other value.
     */
    private var locationId: Int = 4
    private var marketName: String = "all"
    private var title: String = ""   //这个界面对应的排行榜的标题

    private lateinit var viewModel: RankGroupEditVM
    /**
     * Snapshot of (id, isShow) in the current row order, rebuilt from the adapter data after each
     * change so that it follows drags; for example, after dragging the third row to the top, its
     * id becomes the first entry.
     */
    private var categorySettings: List<CategoryRankSetting> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_rank_group_edit
    }

    override fun initParams() {
        subCategories = (intent?.getParcelableArrayListExtra("categories") ?: ArrayList())
        // An intent without this extra gives 4, while a null intent gives 0, which
        // observeCategories sends to the market branch.
        locationId = intent?.getIntExtra("locationId", 4) ?: 0
        marketName = intent?.getStringExtra("marketName").toString()
        title = intent?.getStringExtra("title").toString()

        categorySettings = subCategories.map { CategoryRankSetting(it.id, it.isShow) }
    }

    override fun initObserver() {
        // viewModel is lateinit, so this must have run before the back or reset button calls
        // submitSettings or observeCategories.
        viewModel = getAppViewModel(RankGroupEditVM::class.java)
    }

    override fun initDataBinding() {

    }

    override fun initViews() {
        // Both listeners rebuild categorySettings from the adapter's data rather than patching one
        // entry, so the snapshot also picks up any earlier reordering.
        adapter = RankGroupEditAdapter(subCategories)
                .apply {
                    setOnCategoryChangedListener { category ->
                        categorySettings = data.map { CategoryRankSetting(it.id, it.isShow) }
                        LbTrackerManager.trackElementClick("20040", 2, category.name)
                    }
                    // A visibility toggle is tracked with the state "1" for shown and "0" for
                    // hidden, next to the category name.
                    setOnCategoryShowChangedListener { category, isShow ->
                        categorySettings = data.map { CategoryRankSetting(it.id, it.isShow) }
                        val properties = HashMap<String, String>()
                        properties["state"] = if (isShow) "1" else "0"
                        LbTrackerManager.trackElementClick("20040", 4, category.name, properties)
                    }
                }
        mBinding.recyclerView.run {
            setHasFixedSize(true)
            mBinding.titleBar.run {
                titleBarRightBtn.setOnClickListener {
                    resetToDefault()
                    LbTrackerManager.trackClick("20040", 1)
                }
            }
        }
        // TouchCallback lets the ItemTouchHelper move rows within the adapter; a drag only begins
        // when a row's drag flag is clicked and startDrag is called on that holder.
        val callback = TouchCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(mBinding.recyclerView)
        adapter.setOnDragFlagClickListener { holder ->
            holder?.let {
                itemTouchHelper.startDrag(it)
                // The name is looked up by the holder's position at the moment of the click.
                val name = adapter.data[it.adapterPosition].name
                LbTrackerManager.trackElementClick("20040", 3, name)
            }
        }
        adapter.bindToRecyclerView(mBinding.recyclerView)
        mBinding.titleBar.run {
            titleBarLeftBtn.setOnClickListener {
                onBackPressed()
            }
        }
        setTitle()

    }

    /**
     * The back press finishes the screen only after saving the settings as non-default. For
     * example, with all rows hidden, only the toast appears and the screen stays open.
     */
    override fun onBackPressed() {
        if (hasVisibleCategory()) {
            submitSettings(false)
            super.onBackPressed()
        } else {
            ToastUtils.showToast(getString(R.string.market_rank_setting_one_least))
        }
    }

    /**
     * Page end and page start are paired with onResume, so each visible period is reported once.
     */
    override fun onPause() {
        super.onPause()
        LbTrackerManager.trackPageEnd("20040", "1002")
    }

    override fun onResume() {
        super.onResume()
        LbTrackerManager.trackPageStart("20040", "1001")
    }

    private fun hasVisibleCategory(): Boolean {
        // Returns true as soon as any row is shown; an empty list gives false, which blocks
        // leaving by back.
        return adapter.data.find { it.isShow } != null
    }

    private fun submitSettings(isDefault: Boolean) {
        // The snapshot is recomputed right before saving, so the saved order never depends on a
        // listener having fired.
        categorySettings = adapter.data.map { CategoryRankSetting(it.id, it.isShow) }
        viewModel.saveRankSettings(locationId, isDefault, marketName, categorySettings)
    }

    private fun resetToDefault() {
        // The save runs right after the observer is registered, so whether it already holds the
        // reloaded categories depends on the LiveData delivering its value during observe.
        observeCategories()
        submitSettings(true)
    }

    private fun observeCategories() {
        val categoryObserver = Observer<MarketStockCategory> {
            // An empty or missing category list is ignored, which keeps the current rows and
            // snapshot.
            if (!CollectionUtils.isEmpty(it.categories)) {
                adapter.setNewData(it.categories)
                categorySettings = adapter.data.map { category ->  CategoryRankSetting(category.id, category.isShow)}
            }
        }
        // 按位置监听对应的分类数据
        when (locationId) {
            // Location 4 and location 6 each have their own source; every other value falls
            // through to the market categories.
            4 -> viewModel.getMyselfCategories().observe(this, categoryObserver)
            6 -> viewModel.getHkCategories().observe(this, categoryObserver)
            else -> viewModel.getMarketCategories().observe(this, categoryObserver)
        }
    }

    fun setTitle() {
        mBinding.titleBar.titleBarTitle.run {
            // The rank title from the extras is inserted into the localized title format.
            text = getString(R.string.market_rank_setting_title, title)
        }
    }

}
