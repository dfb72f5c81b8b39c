/*
 * Shows a horizontal row of fund shortcut entries sized to the width available. Entries follow the
 * saved "funs" order first, then any remaining configured shortcuts. When there are more entries
 * than fit, the row is cut short and ends with a "more" entry that opens the full shortcut screen.
 * The per-row count comes from the screen width in initWithVm and is then recomputed from layout
 * changes while the view is attached. initWithVm must be called first, because before it runs no
 * adapter exists and initVisibleView only fills the list.
 */
package com.melritec.market.mvp.ui.widget.fund

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.kotlin.extends_.dpToPxInt
import com.melritec.common.kotlin.extends_.logInfo
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.MarketViewShortcutBinding
import com.melritec.market.mvp.ui.adapter.FundShortcutAdapter
import com.melritec.market.mvp.ui.fragment.market.MarketShortcutsActivity
import com.melritec.market.mvp.ui.utils.FundShortcutConfig
import com.melritec.market.mvvm.entity.FundShortcutModel
import com.melritec.market.mvvm.viewmodel.FundMainViewModel
import skin.support.widget.SkinCompatLinearLayout

class FundShortcutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private lateinit var viewModel: FundMainViewModel

    private lateinit var binding: MarketViewShortcutBinding

    private lateinit var fragment: Fragment
    /**
     * Number of entries in the row, counting the "more" entry.
     */
    private var oneLineMenuCount = 1
    /**
     * Width the current layout was built for, also passed to the adapter as its item width.
     */
    private var lastMeasuredWidth = 0

    private val menuItems = arrayListOf<FundShortcutModel>()
    private var adapter: FundShortcutAdapter? = null

    init {
        binding = MarketViewShortcutBinding.inflate(LayoutInflater.from(context), this, true)
        oneLineMenuCount = FundShortcutConfig.baseMenuCount() + 1
    }

    private fun updateMenuLayout(measuredWidth: Int) {
        // Widths under 100 px are ignored, and an unchanged width skips rebuilding.
        if (measuredWidth < 100) return
        if (lastMeasuredWidth == measuredWidth) return
        // Each entry takes 68dp, e.g. 1080 px at density 3 gives 1080 / 204 = 5, raised to at
        // least baseMenuCount + 1.
        var count = measuredWidth / dpToPxInt(68f)
        if (count < FundShortcutConfig.baseMenuCount() + 1) {
            count = FundShortcutConfig.baseMenuCount() + 1
        }
        logInfo("FoldableStateMonitor", "${FundShortcutView::class.java.simpleName} checkMenuOps measuredWidth:$measuredWidth oneLineMenuCount:$oneLineMenuCount count:$count")
        this.oneLineMenuCount = count
        // Set before initVisibleView so the adapter receives the new width.
        this.lastMeasuredWidth = measuredWidth
        initVisibleView()
        lastMeasuredWidth = measuredWidth
    }

    private val layoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val measuredWidth = v.measuredWidth - v.paddingStart - v.paddingEnd
            updateMenuLayout(measuredWidth)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a reattach from registering the listener twice.
        removeOnLayoutChangeListener(layoutChangeListener)
        addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnLayoutChangeListener(layoutChangeListener)
    }

    private fun bindItemClickListener() {
        adapter?.setOnItemClickListener { obj: Any, holder: RecyclerView.ViewHolder?, position: Int ->
            val item = obj as FundShortcutModel
            item.onClick(context)
        }
    }

    /**
     * Screen width minus 28dp, used as the width before the first layout pass.
     */
    private fun getDefaultViewWidth(): Int {
        return DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(
            context, 28f
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initVisibleView() {
        menuItems.clear()
        val map = mutableListOf<FundShortcutModel>()
        val all = FundShortcutConfig.allShortcuts()
        val origin = MarketConfig3.getShortcutOrder("funs")
        // Ids from the saved comma-separated order are mapped and matched against the configured
        // shortcuts; unknown ids are skipped. Shortcuts missing from the order are then appended.
        if (!origin.isNullOrBlank()) {
            val ids = origin.split(",")
            ids.forEach { id ->
                FundShortcutModel.mappedId(id).run {
                    all.find { it.id == this }?.run {
                        map.add(this)
                    }
                }
            }
        }
        all.forEach {
            if (!map.contains(it)) {
                map.add(it)
            }
        }
        // E.g. with oneLineMenuCount 5 and 8 shortcuts, the first 4 are shown plus "more"; with
        // exactly 5, all are shown with no "more".
        if (map.size > oneLineMenuCount) {
            val count = oneLineMenuCount - 1
            for (i in 0 until count) {
                menuItems.add(map[i])
            }
            menuItems.add(FundShortcutModel("more",
                R.mipmap.more_light,
                R.string.market_more_feature,
                { false },
                onClick = {
                    run {
                        // 更多应用
                        NewsTrackReporter.trackClick(
                            "home_function_icon",
                            "more"
                        )
                        MarketShortcutsActivity.start(context, "funs")
                    }
                }))
        } else {
            menuItems.addAll(map)
        }
        // The adapter is null until initWithVm creates it, so earlier calls only rebuild the list.
        adapter?.updateItemWidth(lastMeasuredWidth)
        adapter?.notifyDataSetChanged()
    }

    fun initWithVm(vm: FundMainViewModel, fragment: Fragment) {
        this.viewModel = vm
        // This sets oneLineMenuCount from the default width before the list is built. The adapter
        // is created after initVisibleView, so it starts with the filled list.
        updateMenuLayout(getDefaultViewWidth())
        lastMeasuredWidth = getDefaultViewWidth()
        this.fragment = fragment
        initVisibleView()
        adapter = FundShortcutAdapter(menuItems)
        adapter?.updateItemWidth(lastMeasuredWidth)
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = this@FundShortcutView.adapter
        }
        bindItemClickListener()
    }
}
