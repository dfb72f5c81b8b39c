/*
 * Shows a bottom sheet that lists industry modules, their sub-sections and, for opened
 * sub-sections, selectable stock rows, and lets the user pick stocks to compare. Arguments are
 * read in onCreateView, views are bound in onViewCreated, and initView then seeds the view model
 * and subscribes to its data_stockPK property. Each emission rebuilds selectedIds, which drives
 * the confirm label, the selection limit in toggleStock and the ids sent to
 * FinancialIndustryComparisonNewActivity. invalidate turns the view model's data into Epoxy
 * models, picking a stock model type from choseType.
 */
package com.melritec.market.mvp.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.utils.ToastUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.activity.FinancialIndustryComparisonNewActivity
import com.melritec.market.mvp.ui.widget.industry.CarouselGride2ItemViewModel
import com.melritec.market.mvp.ui.widget.industry.IndustryCompanyModel
import com.melritec.market.mvp.ui.widget.industry.IndustryHeaderModel
import com.melritec.market.mvp.ui.widget.industry.IndustryItemModel
import com.melritec.market.mvp.ui.widget.industry.IndustryRecentModel
import com.melritec.market.mvp.ui.widget.industry.IndustrySectionModel
import com.melritec.market.mvp.ui.widget.industry.IndustryStockCardModel
import com.melritec.market.mvp.ui.widget.industry.IndustryStockModel
import com.melritec.market.mvvm.viewmodel.IndustryEntry
import com.melritec.market.mvvm.viewmodel.IndustryStockState
import com.melritec.market.mvvm.viewmodel.IndustryStockViewModel
import com.melritec.common.base.BaseBottomSheetDialogFragment
import skin.support.content.res.SkinCompatResources

class IndustryStockChoseFragment : BaseBottomSheetDialogFragment(), MavericksView {

    private lateinit var tvSure: TextView

    private lateinit var tvCancel: TextView

    private lateinit var dataList: EpoxyRecyclerView

    /**
     * Starts as the argument passed to newInstance and is overwritten with the view model's data
     * on every invalidate.
     */
    var entry: IndustryEntry? = null

    /**
     * Selects the stock row model in invalidate; 4 also switches the container to a multi-column
     * carousel, and a missing argument reads as 0.
     */
    private var choseType: Int = 0

    private val viewModel: IndustryStockViewModel by fragmentViewModel()

    /**
     * Derived only from view model emissions in initView, never edited directly, so it can lag one
     * emission behind a tap.
     */
    private var selectedIds: Set<String> = emptySet()

    private var counterId: String? = ""

    /**
     * Stock taps come here with the tapped stock's counter_id; pPosition and cPosition are the
     * module and sub-section indexes from invalidate.
     */
    private fun toggleStock(pPosition: Int, cPosition: Int, counterId: String?) {

        // Only ids not yet selected are checked, so tapping a chosen stock always reaches the view
        // model and can unselect it.
        if (selectedIds.size > 5 && !selectedIds.contains(counterId)) {
            ToastUtils.showToast(R.string.market_stock_max_add_5)
            return
        }

        // The false flag marks a stock toggle, unlike the sub-section open listener in invalidate,
        // which passes true and an empty id.
        viewModel.toggleItem(pPosition, cPosition, counterId, false)
        dataList.requestModelBuild()
    }

    private fun onConfirmClick(view: View?) {
        openComparison()
    }

    private fun onCancelClick(view: View?) {
        dismissAllowingStateLoss()
    }

    private fun openComparison() {
        // With nothing selected, tapping confirm does nothing; the array keeps the LinkedHashSet
        // order, which is module, then sub-section, then stock order.
        if (selectedIds.isNotEmpty()) {
            FinancialIndustryComparisonNewActivity.startActivityIndustry(requireContext(), selectedIds.toTypedArray())
        }
    }

    private fun updateConfirmButton() {
        val selectSize = selectedIds.size
        val confirmStr: String = resources.getString(R.string.comm_confirm)
        // For example, three selected ids give the confirm string followed by "(3)" in the brand
        // color; zero gives the bare string in text_color_2.
        tvSure.text = if (selectSize > 0) confirmStr + "(" + selectedIds.size + ")" else confirmStr
        tvSure.setTextColor(SkinCompatResources.getColor(context, if (selectSize > 0) R.color.common_color_new_brand else R.color.text_color_2))
    }

    private fun initView() {
        // Runs after onViewCreated, so the lateinit views are already assigned when listeners are
        // set.
        viewModel.initData(entry)
        tvSure.setOnClickListener { view -> onConfirmClick(view) }
        tvCancel.setOnClickListener { view -> onCancelClick(view) }

        // UniqueOnly with a fixed key keeps a single subscription for this property even if
        // initView runs again.
        viewModel.onEach(IndustryStockState::data_stockPK, UniqueOnly("data_stockPK")) { data ->
            if (this.isDetached || !this.isAdded) return@onEach else {
                // Null data returns early and keeps the previous selection and label.
                selectedIds = collectStockIds(data ?: return@onEach)
                updateConfirmButton()
            }
        }
    }

    /**
     * Null lists at any level are skipped, and stocks with a null or empty counter_id are ignored.
     * Duplicate ids collapse, so chosen stocks "A", "B", "A" across sub-sections give the set {A,
     * B} in first-seen order.
     */
    fun collectStockIds(entry: IndustryEntry): Set<String> {
        val ids = LinkedHashSet<String>()
        entry.items?.forEach { module ->
            module.items?.forEach { sub ->
                sub.stocks?.forEach { stock ->
                    if (stock.chose && !TextUtils.isEmpty(stock.counter_id)) {
                        ids.add(stock.counter_id)
                    }
                }
            }
        }
        return ids
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must follow onViewCreated because initView reads tvSure and tvCancel.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_sheet_dialog_style)
    }

    /**
     * The suppression covers the casts of the mixed stock model list to List<EpoxyModel<*>>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invalidate() {
        withState(viewModel) { state ->
            this.entry = state.data
            dataList.withModels {
                // Without data no models are added, so the list renders empty.
                val data: IndustryEntry = state.data ?: return@withModels
                //设置板块和子版块 标题
                data.items?.forEachIndexed { pPosition, module ->

                    //Header
                    val header = IndustryHeaderModel()
                    // Appending the index keeps ids distinct when two modules share a name.
                    header.id(module.name + pPosition)
                    header.title(module.name)
                    add(header)

                    //子版块
                    module.items?.forEachIndexed { cPosition, sub ->
                        val item = IndustryItemModel()
                        item.id(module.name + pPosition, sub.name + cPosition)
                        item.title(sub.name)
                        item.opened(sub.opened)
                        // Opening or closing a sub-section goes through the view model; the
                        // resulting state change triggers invalidate, which adds or drops that
                        // sub-section's stock models.
                        item.openListener { view ->
                            viewModel.toggleItem(pPosition, cPosition, "", true)
                        }
                        add(item)
                        //显示股票内容
                        if (sub.opened) {
                            // Used as the Epoxy id of the container holding this sub-section's
                            // stocks; each stock model gets itemKey, which adds its index.
                            val keyTag = "stock" + module.name + "_" + sub.name
                            val models = sub.stocks?.mapIndexed { idx, stock ->
                                val itemKey = "stock" + module.name + "_" + sub.name + "_" + idx
                                // Captures the positions and counter_id of this stock so
                                // toggleStock can find it in the view model.
                                val block: (View) -> Unit = {
                                    toggleStock(pPosition, cPosition, stock.counter_id)
                                }
                                //股票

                                when (choseType) {
                                    // Types 0, 1 and 4 have their own row models; every other
                                    // value falls through to the card model, which also receives
                                    // choseType.
                                    0 -> {
                                        IndustryCompanyModel().apply {
                                            stockInfo(stock)
                                            key(itemKey)
                                            selectable(true)
                                            // Each stock row takes a single span in its container.
                                            spanSizeOverride { _, _, _ -> 1 }
                                            clickListener(block)
                                        }
                                    }
                                    4 -> {
                                        IndustryRecentModel().apply {
                                            stockInfo(stock)
                                                    .key(itemKey)
                                                    .selectable(true)
                                                    .clickListener(block)
                                                    .spanSizeOverride { _, _, _ -> 1 }
                                        }
                                    }
                                    1 -> {
                                        IndustryStockModel().apply {
                                            stockInfo(stock)
                                                    .key(itemKey)
                                                    .selectable(true)
                                                    .clickListener(block)
                                                    .spanSizeOverride { _, _, _ -> 1 }
                                        }
                                    }
                                    else -> {
                                        IndustryStockCardModel().apply {
                                            stockInfo(stock)
                                                    .choseType(choseType)
                                                    .selectable(true)
                                                    .clickListener(block)
                                                    .key(itemKey)
                                                    .spanSizeOverride { _, _, _ -> 1 }
                                        }
                                    }
                                }
                            }
                                    ?: emptyList()

                            // Type 4 stocks go into a multi-column carousel; all other types are
                            // stacked in a single-column section.
                            if (choseType == 4) {
                                //多列
                                val itemModel = CarouselGride2ItemViewModel().apply {
                                    id(keyTag)
                                    models(models as List<EpoxyModel<*>>)
                                }
                                add(itemModel)
                            } else {
                                //单列
                                val contrastSectionViewModel = IndustrySectionModel().apply {
                                    id(keyTag)
                                    childModels(models as List<EpoxyModel<*>>)
                                }
                                add(contrastSectionViewModel)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are read here, so entry and choseType are set before onActivityCreated passes
        // entry to the view model.
        val root = inflater.inflate(R.layout.fragment_industry_stock_chose, container)
        ButterKnife.bind(this, root)
        arguments?.let {
            entry = it.getSerializable(INTENT_DATA) as IndustryEntry?
            choseType = it.getInt(INTENT_CHOSE_TYPE)
            counterId = it.getString(INTENT_COUNTER_ID)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the lateinit views that initView, updateConfirmButton and invalidate use.
        tvSure = view.findView(R.id.tv_sure)
        tvCancel = view.findView(R.id.tv_cancel)
        dataList = view.findView(R.id.data_list)
    }

    fun show(manager: FragmentManager?) {
        // A null manager shows nothing; otherwise the simple class name is used as the fragment
        // tag.
        if (manager == null) return
        super.show(manager, IndustryStockChoseFragment::class.java.simpleName)
    }

    companion object {
        const val INTENT_DATA = "intent_data"
        const val INTENT_CHOSE_TYPE = "intent_chose_type" //对比类型
        const val INTENT_COUNTER_ID = "intent_counterId"

        @JvmStatic
        fun newInstance(entry: IndustryEntry?, choseType: Int, counterId: String?): IndustryStockChoseFragment {
            return IndustryStockChoseFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(INTENT_DATA, entry)
                    putInt(INTENT_CHOSE_TYPE, choseType)
                    putString(INTENT_COUNTER_ID, counterId)
                }
            }
        }
    }
}
