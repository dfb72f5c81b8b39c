/*
 * Shows a paged list of supply-chain entries from StarSuppliersViewModel, with live quotes for
 * each entry. initViews wires the adapter, the pull and load-more listeners and an observer,
 * registers the quote listener, then loads the first page. Each observed result replaces the rows,
 * advances pageIndex when the page is full, rebuilds subscribedCodes and requests and subscribes
 * quotes for those codes. Quote ticks for a row go through ActivityHandler with a short delay, so
 * a burst of ticks becomes one row refresh. onDestroy removes the quote listener.
 */
package com.melritec.market.mvp.ui.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.kotlin.extends_.setCompoundIcon
import com.melritec.common.kotlin.recycler.finishLoading
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.IVolcengineService
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityStarSupplyBinding
import com.melritec.market.databinding.ItemStarRankBinding
import com.melritec.market.mvvm.entity.SupplyChainCommonBean
import com.melritec.market.mvvm.viewmodel.StarSuppliersViewModel
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import java.lang.ref.WeakReference
import unnamed.setVisible

@Route(path = "/market/supply_star_list")
class StarSupplyChainActivity : MBaseActivity<ActivityStarSupplyBinding>() {
    private lateinit var starSuppliersViewModel: StarSuppliersViewModel
    private var quoteDataListener: QuoteChangeListener? = null
    private var starRankAdapter: BaseBindingAdapter<ItemStarRankBinding, SupplyChainCommonBean>? =
        null
    private var refreshHandler: ActivityHandler? = null
    /**
     * Counter ids of the current rows. It is rebuilt on every data update and is also the set the
     * quote listener reports as its subscriptions.
     */
    private val subscribedCodes = HashSet<String>()
    /**
     * Window in milliseconds within which repeated ticks for one row collapse into a single
     * refresh.
     */
    private val refreshDelayMillis: Long = 300
    /**
     * A page with at least this many items is taken to mean more pages may follow.
     */
    private val pageSize = 10
    private val volcengineService: IVolcengineService = ServiceRouter.volcengineService()
    override fun getLayoutId(): Int {
        return R.layout.activity_star_supply
    }

    override fun initDataBinding() {
        starSuppliersViewModel = getActivityViewModel(StarSuppliersViewModel::class.java)
    }

    override fun initViews() {
        refreshHandler = ActivityHandler(this)
        mBinding?.let { bd ->
            bd.rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The initial data is whatever the live data holds now, which may be null before the
            // first load finishes.
            starRankAdapter =
                object : BaseBindingAdapter<ItemStarRankBinding, SupplyChainCommonBean>(
                    starSuppliersViewModel.supplyChainData.value?.items
                ) {

                    override fun getLayoutResId(viewType: Int): Int {
                        return R.layout.item_star_rank
                    }

                    override fun onBindItem(
                        binding: ItemStarRankBinding?,
                        item: SupplyChainCommonBean?,
                        position: Int,
                        holder: BaseViewHolder?
                    ) {
                        binding?.let { bindingView  ->
                            item?.apply {
                                // The number of nested items drives both the count text and the
                                // choice of singular or plural format.
                                val count = items?.size ?: 0
                                bindingView.tvName.text = String.format(
                                    "%s(%s.%s)",
                                    counter_name,
                                    QuoteUtils.getCode(counter_id),
                                    QuoteUtils.getMarket(counter_id)
                                )
                                // The callback sets the delay icon when the stock is marked as
                                // latent and clears it otherwise. The clear is needed because a
                                // recycled row may still carry the icon.
                                bindingView.tvUpDown.initStockData(
                                    counter_id,
                                    callbackRate = { stock: Stock?, _: Double?, _ ->
                                        if (stock?.isLatency() == true) {
                                            bindingView.supplyNum.setCompoundIcon(R.mipmap.common_qoute_delay)
                                        } else {
                                            bindingView.supplyNum.setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                0,
                                                0
                                            )
                                        }
                                    })
                                // A count of 0 or 1 uses totle_num_format2; 2 or more uses
                                // totle_num_format.
                                val formatText = if (count <= 1) {
                                    getString(R.string.totle_num_format2)
                                } else {
                                    getString(R.string.totle_num_format)
                                }
                                bindingView.supplyNum.text = String.format(formatText, count)
                                bindingView.clickArea.setOnClickListener {
                                    ServiceRouter.RouterInstance.toStockDetail(counter_id).navigate()
                                }
                                // A new layout manager and tag adapter are created on every bind,
                                // listing the counter_name of each nested item.
                                bindingView.flexTags.layoutManager =
                                    FlexboxLayoutManager(context)
                                bindingView.flexTags.adapter =
                                    object : BaseQuickAdapter<SupplyChainCommonBean, BaseViewHolder>(
                                        android.R.layout.simple_list_item_1,
                                        items
                                    ) {
                                        override fun convert(helper: BaseViewHolder, tag: SupplyChainCommonBean) {
                                            helper.setText(android.R.id.text1, tag.counter_name)
                                        }
                                    }
                            }
                        }
                    }
                }
            bd.rvList.adapter = starRankAdapter
            bd.refreshLayout.setOnRefreshListener {
                // A pull refresh starts again from page 0.
                starSuppliersViewModel.pageIndex = 0
                starSuppliersViewModel.loadData(bd.lifecycleOwner)
            }
            bd.refreshLayout.setOnLoadMoreListener {
                // Load-more reuses pageIndex, which the observer has already advanced after a full
                // page.
                starSuppliersViewModel.loadData(bd.lifecycleOwner)
            }
        }
        starSuppliersViewModel.supplyChainData.observe(this) {
            // Loading stops on every emission, even a null one, which otherwise changes nothing.
            mBinding?.refreshLayout?.finishLoading()
            val bd = it ?: return@observe
            mBinding.emptyView.setDataEmpty(
                R.mipmap.common_list_empty,
                R.string.common_no_data
            )
            // An empty items list hides the refresh layout and shows only the empty view.
            if (CollectionUtils.isEmpty(bd.items)) {
                mBinding.emptyView.setVisible(true)
                mBinding.refreshLayout.setVisible(false)
            } else {
                mBinding.emptyView.setVisible(false)
                mBinding.refreshLayout.setVisible(true)
                starRankAdapter?.replaceData(bd.items!!)
                val size = bd.items?.size ?: 0;
                // For example, 10 items moves pageIndex from 0 to 1 and keeps load-more open,
                // while 7 items marks no more data.
                if (size >= pageSize) {
                    starSuppliersViewModel.pageIndex = starSuppliersViewModel.pageIndex + 1
                    mBinding?.refreshLayout?.setNoMoreData(false)
                } else {
                    mBinding?.refreshLayout?.setNoMoreData(true)
                }
                // The ids must be collected first because subscribeQuotes reads subscribedCodes.
                collectCounterIds()
                subscribeQuotes()
            }
        }
        // The listener is registered before the first load so ticks for the first page are not
        // missed.
        registerQuoteListener()
        starSuppliersViewModel.loadData(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        QuoteDataCenter.getInstance().removeQuoteChangeListener(quoteDataListener)
    }

    /**
     * Rows with a null counter_id are skipped, and the set drops any duplicate ids.
     */
    private fun collectCounterIds() {
        subscribedCodes.clear()
        starSuppliersViewModel.supplyChainData.value?.items?.forEach {
            it.counter_id?.let { counterId ->
                subscribedCodes.add(counterId)
            }
        }
    }

    private fun subscribeQuotes() {
        if (CollectionUtils.isEmpty(subscribedCodes)) {
            return
        }
        // Each non-empty code gets a param with last_line_no and index set to 0. The snapshot
        // request redraws the whole list, and the same codes are then subscribed for pushes.
        val list = ArrayList<StockQuoteParam>()
        subscribedCodes.forEach {
            if (!TextUtils.isEmpty(it)) {
                list.add(StockQuoteParam().apply {
                    counter_id = it
                    last_line_no = 0
                    index = 0
                })
            }
        }
        volcengineService.log("QuoteScribeLog", "StarSupplyChainActivity quote")
        QuoteDataCenter.getInstance().requestQuotes(list) {
            notifyAdapterChanged(this)
        }
        val array = subscribedCodes.toTypedArray()
        QuoteDataCenter.getInstance().subscribe(*array)
    }

    private fun notifyAdapterChanged(activity: StarSupplyChainActivity) {
        // Notifies whichever adapter the RecyclerView currently holds.
        activity.mBinding.rvList.adapter?.notifyDataSetChanged()
    }

    private fun registerQuoteListener() {
        quoteDataListener = object : QuoteChangeListener {
            // Returns the live set rather than a copy, so it always matches the latest
            // collectCounterIds.
            override fun getSubQuoteList(): Set<String> = subscribedCodes

            override fun onQuoteDataChanged(counterId: String) {
                if (starRankAdapter == null) {
                    return
                }
                // Finds the first row with this counter_id; index is -1 when no row matches.
                val index = starRankAdapter?.data?.indexOf(starRankAdapter?.data?.find {
                    it?.counter_id == counterId
                }) ?: -1
                if (index >= 0) {
                    // Coalesce rapid updates of the same row into one delayed refresh
                    refreshHandler?.let {
                        // The message's what is the row index. Dropping the pending message for
                        // the same index means three ticks for row 2 within 300 ms produce one
                        // notifyItemChanged(2), 300 ms after the last tick.
                        if (it.hasMessages(index)) {
                            it.removeMessages(index)
                        }
                    }
                    val msg = Message()
                    msg.what = index
                    refreshHandler?.sendMessageDelayed(msg, refreshDelayMillis)
                }
            }

            override fun onQuoteListChanged() {
                // A change to the list itself redraws every row.
                starRankAdapter?.notifyDataSetChanged()
            }

            override fun onBmpMarketClear() {
            }
        }
        QuoteDataCenter.getInstance().addQuoteChangeListener(quoteDataListener)
    }

    private fun refreshItemAt(pos: Int) {
        starRankAdapter?.let { adapter ->
            if (pos < adapter.data.size) {
                adapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Refreshes the row given by the message's what, holding the activity only weakly.
     */
    class ActivityHandler(activity: StarSupplyChainActivity) : Handler() {
        /**
         * A weak reference keeps pending delayed messages from holding a destroyed activity.
         */
        val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity is already collected, the message is simply dropped.
            val activity = activityRef.get()
            activity?.let { ac ->
                ac.refreshItemAt(msg.what)
            }
        }
    }
}
