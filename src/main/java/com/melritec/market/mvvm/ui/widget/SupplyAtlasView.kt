/*
 * Shows the header and supply-chain group list for one counter, using a SupplyDetailViewModel
 * shared with the hosting activity, and keeps live quotes for every counter id on screen. The
 * constructor inflates the binding and seeds counterIdSet with the main id. It then runs initView,
 * which creates the adapter, starts the LiveData observers and registers a quote listener. Each
 * supply list emission rebuilds counterIdSet, unsubscribes ids that left it, fetches and
 * subscribes the rest, then hands filtered groups to the adapter. Attach and detach add or remove
 * the listener, list observer, subscriptions and event bus registration, and the detached flag
 * marks which attach is a reattach.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.formatPrice
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.uiLib.CommonChgTextView
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewSupplyDetailAtlasBinding
import com.melritec.market.mvp.ui.widget.stockDetail.base.ShareLifecycleCallbacks
import com.melritec.market.mvvm.adapter.SupplyAtlasGroupAdapter
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel
import eventbus.EventBusRegistry
import events.FollowEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import java.math.RoundingMode
import unnamed.gone
import unnamed.invisible
import unnamed.visible

/**
 * 产业图谱
 */
class SupplyAtlasView : SkinCompatLinearLayout, ShareLifecycleCallbacks {

    /**
     * Ids with live quote subscriptions: the main counter plus the ids from the supply list. The
     * quote listener returns this same set, so changing it changes what the listener reports.
     */
    private val counterIdSet = mutableSetOf<String>()
    private var viewModel: SupplyDetailViewModel?
    private val binding: MarketViewSupplyDetailAtlasBinding
    /**
     * Created in initView before any observer can fire, because the observers, the event handler
     * and the share callbacks all call it.
     */
    private lateinit var supplyAdapter: SupplyAtlasGroupAdapter
    /**
     * Assigned in registerQuoteWatcher. The attach and detach handlers use it without a check, so
     * it must already be set.
     */
    private lateinit var quoteDataWatcher: QuoteChangeListener

    /**
     * Toggled by the expand button to show or hide layoutMoreInfo.
     */
    private var expanded = false

    /**
     * Closures set by bindSupplyList, so that attach and detach can re-add or remove the same
     * observer on the same LiveData.
     */
    private var observeSupplyList: (() -> Unit)? = null
    private var removeSupplyListObserver: (() -> Unit)? = null
    /**
     * Set on detach and cleared on the next attach. The first attach after construction therefore
     * adds nothing, because init has already registered everything.
     */
    private var detached = false

    private val twoDecimalFormat = NumberUtils2.getDecimalFormat(2)
    private val threeDecimalFormat = NumberUtils2.getDecimalFormat(3)

    private val placeholderText = AppContextHolder.getContext().getString(R.string.common_text_placeholder)

    private val volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.market_view_supply_detail_atlas, this, false)
        addView(binding.root)
        // The cast requires the context to be a ViewModelStoreOwner, and the view model is scoped
        // to that owner.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(SupplyDetailViewModel::class.java)
        binding.viewModel = viewModel

        // Throws if the view model has no counterId at construction.
        counterIdSet.add(viewModel?.counterId!!)
        initView()
    }

    /**
     * Rebuilds counterIdSet from the main id and the supply list: type 1 entries add their own
     * counter_id, and any other type adds the counter_id of each item. Ids in the old set but not
     * the new one are unsubscribed; for example, old {A,B,C} and new {A,C,D} unsubscribes only B,
     * and D is subscribed later by getQuote.
     */
    private fun getAllCounterIdSet() {
        val oldIds = counterIdSet.toSet()
        counterIdSet.clear()
        viewModel?.let {
            it.counterId?.let {
                counterIdSet.add(it)
            }
        }
        viewModel?.supplyList?.value?.map {
            if (it.type == 1) {
                it.counter_id?.let {
                    counterIdSet.add(it)
                }
            } else {
                it.items?.map {
                    it.counter_id?.let {
                        counterIdSet.add(it)
                    }
                }
            }
        }
        val droppedIds = oldIds - counterIdSet
        if (droppedIds.isNotEmpty()) {
            QuoteDataCenter.getInstance().unsubscribe(*droppedIds.toTypedArray())
        }
    }

    /**
     * Fetches snapshots for the whole set and redraws the list and header when they arrive. It
     * then passes every id, including ones already subscribed, to the live subscription.
     */
    private fun getQuote() {
        // An empty set skips both the fetch and the subscription.
        if (CollectionUtils.isEmpty(counterIdSet)) {
            return
        }
        MarketUtils.fetchStocks(ArrayList(counterIdSet)) {
            binding.rvSupplyGroup.adapter?.notifyDataSetChanged()
            refreshQuoteLayout()
        }
        volcengineService.log("QuoteScribeLog", "SupplyAtlasView quote")
        QuoteDataCenter.getInstance().subscribeQuotes(*counterIdSet.toTypedArray())
    }

    private fun observeViewModel() {
        bindSupplyList(viewModel?.supplyList, Observer { list ->
            getAllCounterIdSet()
            getQuote()
            if (list.isNullOrEmpty() || CollectionUtils.isEmpty(list)) {
                return@Observer
            } else {
                // Type 2 groups are kept only if they have a name or at least one item; every
                // other type passes.
                supplyAdapter.replaceData(list.filter {
                    if (it.type == 2) {
                        return@filter !it.name.isNullOrEmpty() || !CollectionUtils.isEmpty(it.items)
                    } else {
                        return@filter true
                    }
                })
            }
        })

        // The title is posted on every emission, and an empty name becomes the placeholder. The
        // company fields are filled only when the value is non-null.
        viewModel?.companyInfo?.observe(context as FragmentActivity, Observer { supply ->
            updateTitle(supply?.counter_name ?: "", viewModel?.counterId)
            if (supply == null) return@Observer

            binding.tvCompanyName.text = supply.counter_name
            bindPe(binding.tvRatio, supply.pe)
            bindPercent(binding.tvRoe, supply.roe)
            bindAmount(binding.tvIncome, supply.net_profit)
            bindAmount(binding.tvRevenue, supply.revenue)
        })
        registerQuoteWatcher()
    }

    /**
     * Stores observe and remove as closures, so that this exact observer can be removed and
     * re-added with the activity as lifecycle owner, then observes once now.
     */
    private fun <T> bindSupplyList(liveData: LiveData<T>?, observer: Observer<T>) {
        observeSupplyList = { liveData?.observe(context as FragmentActivity, observer) }
        removeSupplyListObserver = { liveData?.removeObserver(observer) }
        observeSupplyList?.invoke()
    }

    private fun initView() {
        // Starts from the list's current value; later values arrive through replaceData.
        supplyAdapter = SupplyAtlasGroupAdapter(viewModel?.supplyList?.value, -1)
        binding.rvSupplyGroup.adapter = supplyAdapter
        observeViewModel()

        binding.tvCompanyName.setOnClickListener {
            openCounterDetail(viewModel?.counterId)
        }

        binding.tvMarket.visibility = if (viewModel?.counterId.isNullOrEmpty()) View.GONE else View.VISIBLE
        QuoteUtils.setMarketTag(binding.tvMarket, QuoteUtils.getMarketFromCounterId(viewModel?.counterId))

        // When jumping is off, the click handler set just above is removed, and the name and
        // market tag take the secondary text colour.
        if (viewModel?.canJump != true) {  // 点击公司名称跳转
            val secondColor = SkinCompatResources.getColor(context, R.color.text_color_3)
            binding.tvCompanyName.setOnClickListener(null)
            binding.tvCompanyName.setTextColor(secondColor)
            binding.tvMarket.setTextColor(secondColor)
        }

        // Starts invisible; refreshQuoteLayout shows it for listed counters once quote data
        // arrives.
        binding.ivExpand.visibility = View.INVISIBLE
    }

    /**
     * In each of these three binders, a null or empty value shows the placeholder instead of a
     * formatted number.
     */
    private fun bindPe(view: TextView, pe: String?) = view.run {
        text = if (pe.isNullOrEmpty()) placeholderText else NumberUtils2.formatDecimal(pe, 2, RoundingMode.HALF_UP)
    }

    private fun bindAmount(view: TextView, amount: String?) = view.run {
        text = if (amount.isNullOrEmpty()) placeholderText else NumberUtils2.formatAmount(amount)
    }

    private fun bindPercent(view: TextView, percent: String?) = view.run {
        text = if (percent.isNullOrEmpty()) placeholderText else NumberUtils2.formatPercent(NumberUtils.parseDouble(percent))
    }

    /**
     * Keeps only the text before the first dot, so "AB.C" becomes "AB". For a listed counter it
     * appends the code and the upper-cased market; for example, code "600000" and market "sh" give
     * "AB (600000.SH)". postValue lets this run off the main thread.
     */
    private fun updateTitle(name: String, stock: String?) {
        val title = if (StringUtils.isEmpty(name)) placeholderText else name.split(".")[0]
        if (QuoteUtils.isUnlisted(stock)) {
            viewModel?.title?.postValue(title)
        } else {
            val symbol = QuoteUtils.getCode(stock)
            val market = QuoteUtils.getMarketFromCounterId(stock).uppercase()
            val fullTitle = "$title ($symbol.$market)"
            viewModel?.title?.postValue(fullTitle)
        }
    }

    /**
     * A change for the main counter redraws only the header, while a list-wide change redraws the
     * adapter rows.
     */
    private fun registerQuoteWatcher() {
        quoteDataWatcher = object : QuoteChangeListener {
            override fun getSubQuoteList(): Set<String> {
                return counterIdSet
            }

            override fun onQuoteDataChanged(stockCode: String) {
                if (!TextUtils.isEmpty(stockCode)) {
                    if (stockCode == viewModel?.counterId) {
                        refreshQuoteLayout()
                    }
                }
            }

            override fun onQuoteListChanged() {
                supplyAdapter.notifyDataSetChanged()
            }

            override fun onBmpMarketClear() {

            }
        }
        QuoteDataCenter.getInstance().addQuoteListener(quoteDataWatcher)
    }

    /**
     * Switches the header between unlisted mode (tag only, no price, market or expand, zero left
     * margin) and listed mode. The canExpand and showPrice checks run last, so they override what
     * the listed branch made visible.
     */
    private fun refreshQuoteLayout() {
        val layoutParams = binding.tvCompanyName.layoutParams as ViewGroup.MarginLayoutParams
        if (QuoteUtils.isUnlisted(viewModel?.counterId)) {
            visible(binding.unlistedTag)
            gone(binding.tvMarket, binding.ivDelay, binding.tvPrice, binding.tvPriceChange,
                binding.viewPriceDivider, binding.ivExpand)

            binding.tvCompanyName.text
            binding.ivExpand.setOnClickListener(null)
            layoutParams.leftMargin = 0
        } else {
            gone(binding.unlistedTag)
            visible(binding.tvMarket, binding.ivDelay, binding.tvPrice, binding.tvPriceChange,
                binding.viewPriceDivider, binding.ivExpand)

            // The callback shows the delay icon when the quote is flagged as latency and sets the
            // price from last_done, or the placeholder when it is missing.
            binding.tvPriceChange.initStockData(viewModel?.counterId,
                CommonChgTextView.RateType.RATE_TYPE_YEAR) { stock, price, op ->
                if (stock?.isLatency == true) {
                    binding.ivDelay.visibility = View.VISIBLE
                    binding.ivDelay.setImageResource(R.mipmap.common_qoute_delay)
                } else {
                    binding.ivDelay.visibility = View.GONE
                }
                binding.tvPrice.text = stock?.last_done?.formatPrice() ?: placeholderText
            }
            // Rotation 180 marks expanded and 360 marks collapsed, which looks the same as 0.
            binding.ivExpand.setOnClickListener {
                expanded = !expanded
                binding.layoutMoreInfo.visibility = if (expanded) View.VISIBLE else View.GONE
                binding.ivExpand.rotation = if (expanded) 180f else 360f
            }
            layoutParams.leftMargin = 4.dp2px().toInt()
        }
        if (viewModel?.canExpand != true) {  // 展开头部
            invisible(binding.ivExpand)
            binding.ivExpand.setOnClickListener(null)
        }
        if (viewModel?.showPrice != true) {
            gone(binding.tvPrice, binding.tvPriceChange, binding.viewPriceDivider)
        }
    }

    /**
     * Only triggers the fetch; results reach this view through the supplyList and companyInfo
     * observers.
     */
    fun loadSupplyData() {
        viewModel?.fetchSupplyData()
    }

    /**
     * A null id is filtered out, so the route then receives an empty list.
     */
    private fun openCounterDetail(counterId: String?) {
        val counterList = ArrayList<String?>()
        counterList.add(counterId)
        ServiceRouter.stockDetail(0, counterList.filterNotNull()).navigation()
    }

    /**
     * On reattach, re-adding the list observer makes LiveData redeliver its latest value. That
     * reruns getAllCounterIdSet and getQuote and restores the subscriptions removed on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detached) {
            detached = false
            QuoteDataCenter.getInstance().addQuoteListener(quoteDataWatcher)
            observeSupplyList?.invoke()
        }
        // Registered on every attach and paired with the unregister in onDetachedFromWindow.
        EventBusRegistry.register(this)
    }

    /**
     * Undoes onAttachedToWindow plus the watcher, the supply list observer and subscriptions
     * made during init or reattach. It unsubscribes whatever ids the set holds now.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        volcengineService.log("QuoteScribeLog", "SupplyAtlasView onDetachedFromWindow")
        QuoteDataCenter.getInstance().removeQuoteListener(quoteDataWatcher)
        removeSupplyListObserver?.invoke()
        detached = true
        // This includes the main counter id; reattach resubscribes through the redelivered list
        // value.
        QuoteDataCenter.getInstance().unsubscribe(*counterIdSet.toTypedArray())

        EventBusRegistry.unregister(this)
    }

    /**
     * Follow-state changes only redraw the rows; handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: FollowEvent) {
        supplyAdapter.notifyDataSetChanged()
    }

    /**
     * Disables row jumping while the share image is captured; afterForShare restores the view
     * model's canJump value.
     */
    override fun beforeForShare() {
        supplyAdapter.setCanJump(false)
        supplyAdapter.notifyDataSetChanged()
    }

    override fun afterForShare() {
        supplyAdapter.setCanJump(viewModel?.canJump == true)
        supplyAdapter.notifyDataSetChanged()
    }

    /**
     * An empty list means no view is hidden for sharing.
     */
    override fun getShareHideViews(): MutableList<View> {
        return mutableListOf<View>()
    }
}
