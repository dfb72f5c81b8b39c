/*
 * Price entry field for a stock order form, built on DealPriceInputView with its own layout and a
 * price-trace popup. Observers on StockDealViewModel refill the edit text from the best bid, best
 * ask, mid price or deal price, depending on mDealInfoBean.dealPriceTraceType. Text the user types
 * goes back through onTextValueChanged into the view model's updatePrice, and then refreshes the
 * offset tip and the place-order button. The popup opened from ivDealOperation lets the user pick
 * a trace mode or a listed price. Each choice writes the mode into mDealInfoBean and the view
 * model's trace-type live data, then updates the title. Visibility and hint depend on the order
 * type and on whether the capital account uses the default channel.
 */
package com.melritec.mdtrade.widget.normal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.kotlin.extends_.toSafeBigDecimal
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.PopupUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.mdtrade.data.entity.PricePercentItem
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.OddQtyChecker
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.ItemPricePercentBinding
import com.melritec.trade.databinding.MarketViewPriceTraceTypeBinding


import global.longbridge.libpierui.adapter.BaseBindingAdapter

import inputconfig.InputVisibilityConfig

import skin.support.content.res.SkinCompatResources

import java.math.BigDecimal
import java.util.HashMap

import unnamed.setVisible

open class DealPriceInputView2(context: Context, attributeSet: AttributeSet?) :
    DealPriceInputView(context, attributeSet) {
    /**
     * Cast from the router's account service; within this class it is only read for the rise and
     * fall colours of the popup's percent column.
     */
    val mAccountService =
        ServiceRouter.instance.accountService() as AccountService

    /**
     * With attachToRoot set to true, the layout's children are added to this view, and the
     * inflater returns this container rather than the layout's own root.
     */
    override fun inflate(context: Context?): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.market_view_deal_input4_2, this, true)
        return view
    }

    /**
     * Only the edit text is emptied; mDealInfoBean and the trace mode keep their values.
     */
    override fun clearData() {
        inputEt.setText("")
    }

    override fun initViewModelObserver(
        dealViewModel: StockDealViewModel?,
        lifecycleOwner: LifecycleOwner
    ) {
        // The base observers are registered before the trace-mode observers below.
        super.initViewModelObserver(dealViewModel, lifecycleOwner)
        // A new best bid matters only in mode 3, where it is copied directly, and in mode 5, where
        // the mid price is recomputed from both sides. Fills pass isChoosePrice false, so the
        // trace mode is not reset to 1.
        dealViewModel?.getBuyOnePriceLiveData()?.observe(lifecycleOwner, Observer {
            when (mDealInfoBean.dealPriceTraceType) {
                3 -> {
                    mWatcher?.fillPriceToEdit(it, false)
                }
                5 -> {
                    // The string templates turn a missing live-data value into the text "null"
                    // before it reaches calcMiddlePrice.
                    val middlePrice = DealCalcHelper.calcMiddlePrice(
                        "${dealViewModel.getBuyOnePriceLiveData().value}",
                        "${dealViewModel.getSellOnePriceLiveData().value}",
                        dealViewModel.getDealInfoBean().priceStep
                    )
                    // A null mid price leaves the field as it is.
                    middlePrice?.apply {
                        mWatcher?.fillPriceToEdit(this, false)
                    }
                }
            }
        })

        // Mirror of the bid observer for the best ask: the ask is copied directly in mode 4, and
        // mode 5 again recomputes the mid price.
        dealViewModel?.getSellOnePriceLiveData()?.observe(lifecycleOwner, Observer {
            when (mDealInfoBean.dealPriceTraceType) {
                4 -> {
                    mWatcher?.fillPriceToEdit(it, false)
                }
                5 -> {
                    val middlePrice = DealCalcHelper.calcMiddlePrice(
                        "${dealViewModel.getBuyOnePriceLiveData().value}",
                        "${dealViewModel.getSellOnePriceLiveData().value}",
                        dealViewModel.getDealInfoBean().priceStep
                    )
                    middlePrice?.apply {
                        mWatcher?.fillPriceToEdit(this, false)
                    }
                }
            }
        })
        // The comparison avoids rewriting the field, and so its cursor, when it already shows the
        // view model's price.
        dealViewModel?.getDealPrice()?.observe(lifecycleOwner, Observer {
            if ("${inputEt.text}" != it)
                inputEt.setText(it)
        })
        // Keeps the title in step when the mode is changed elsewhere, for example by the popup
        // rows.
        dealViewModel?.getPriceTraceTypeLiveData()?.observe(lifecycleOwner, Observer {
            //价格跟踪显示
            updateTitleText()
        })

    }

    /**
     * A prefilled price is applied only when the deal interface exists and the order type needs a
     * price. It goes through setValue directly, so the disabled-input check in fillPriceToEdit
     * does not apply here.
     */
    override fun fillDefaultValue(dealFillOriginData: DealFillOriginData?) {
        super.fillDefaultValue(dealFillOriginData)
        if (iDealStockInterface != null && dealFillOriginData?.price?.isNotEmpty() == true) {
            dealFillOriginData.price?.apply {
                if (!StringUtils.isEmpty(this)) {
                    if (SessionUtils.isPriceRequired(mDealInfoBean.dealType))
                        setValue(this)
                }
            }
        }
    }

    /**
     * The base setup runs first, then the deal info and layout are refreshed from the current
     * order.
     */
    override fun initViews() {
        super.initViews()
        isFocusable = true
        isFocusableInTouchMode = true
        refreshInfoData(iDealStockInterface.getDealInfo())
        refreshInputLayout(true)
        // A mode picked through the base selector is stored in the bean, published to the view
        // model and shown in the title, in that order.
        setPriceTraceTypeSelectListener { dealPriceTraceType, _ ->
            mDealInfoBean.dealPriceTraceType = dealPriceTraceType
            iDealStockInterface.getDealViewModel()?.getPriceTraceTypeLiveData()?.safeSetValue(dealPriceTraceType)
            updateTitleText()
        }
        updateDealOperationVisible(true)
    }

    override fun isNeedDisableInput(): Boolean {
        return iDealStockInterface.isInputDisabled()
    }

    /**
     * Quote push callback. Only mode 2 follows the live market price. Other modes are refreshed by
     * the bid and ask observers instead.
     */
    override fun onDetailWS() {
        //市价自动刷新
        if (2 == mDealInfoBean.dealPriceTraceType) {
            iDealStockInterface.getQuoteDetail()?.apply {
                this.currentMarketPrice?.let {
                    fillPriceToEdit(it, false)
                }
            }
        }
    }

    /**
     * Without a counter id there is no instrument to price, so nothing is refreshed.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        if (TextUtils.isEmpty(iDealStockInterface.counterId))
            return
        refreshInputLayout(!isChangeByManual)
        // For order types that take a price, an empty field is seeded from the default price. ODD
        // orders are forced into mode 1, a plain user-entered price. The trace button is then
        // enabled or disabled for the instrument.
        if (SessionUtils.isPriceRequired(iDealStockInterface.getDealInfo().dealType)) {
            if (TextUtils.isEmpty("${etInput.text}"))
                fillLastDonePrice()
            setEnable(!isNeedDisableInput())
            if ("ODD".equals(iDealStockInterface.getDealInfo().dealType, true)) {
                mDealInfoBean.dealPriceTraceType = 1
                updateTitleText()
            }
            setOperationEnable2(DealVisibilityUtils.isPriceTraceEnable(iDealStockInterface))
        }
        // Moves the cursor to the end of any text filled above.
        inputEt.setSelection(inputEt.length())
    }

    /**
     * The arguments are not read; switching instruments only recomputes the layout and the
     * trace-button visibility.
     */
    override fun switchCounterId(counterId: String?, staName: String?, market: String?) {
        refreshInputLayout(true)
        updateDealOperationVisible(true)
    }

    /**
     * Visibility is decided differently per channel. The default channel hides the field for order
     * types that need no price. Other channels look up InputVisibilityConfig and show a
     * market-price hint for LIT and MIT.
     */
    override fun refreshInputLayout(fromSwitch: Boolean?) {
        val dealInfoBean = iDealStockInterface.getDealInfo()
        enableEditTextView(true)
        if (CapitalAccountManager.getInstance().isDefaultChannel) {
            visibility =
                if (!SessionUtils.isPriceRequired(dealInfoBean.dealType))
                    View.GONE
                else
                    View.VISIBLE
        } else {
            if ("LIT" == dealInfoBean.dealType
                || "MIT" == dealInfoBean.dealType
            ) {
                setHintString(getContext().getString(R.string.market_price_entrust))
            }

            setVisible(
                InputVisibilityConfig.isInputVisible(
                    dealInfoBean.dealType,
                    DealPriceInputView2::class.java.simpleName,
                    true
                )
            )
        }
        // The bean is refreshed before the title, since updateTitleText reads the bean's order
        // type and mode.
        refreshInfoData(dealInfoBean)
        updateTitleText()
    }

    /**
     * Only text that differs from the view model's deal price counts as new input. For example,
     * when the view model holds "10.5" and the observer writes "10.5", there is no tracking, no
     * updatePrice and no tip refresh.
     */
    override fun onTextValueChanged(text: String?) {
        if (text != iDealStockInterface.getDealViewModel()?.getDealPrice()?.value) {
            trackPriceInput(text)
            if (StringUtils.isEmpty(inputEt.text.toString()))
                // When the field is empty, the hint falls back to the generic please-input-price
                // string unless a custom mHintStr is set.
                setHintString(
                    if (TextUtils.isEmpty(mHintStr)) context.getString(R.string.market_please_input_price) else mHintStr!!
                )
            text?.let {
                iDealStockInterface.getDealViewModel()?.updatePrice(it)
            }
            // The tip and the order button are refreshed after updatePrice, so they see the new
            // price in the view model.
            showPriceOffsetMarketPrice()
            mWatcher?.refreshPlaceOrderBtn()
        }
    }

    /**
     * Fills from the view model's default price. An empty or null default leaves the field
     * untouched.
     */
    open fun fillLastDonePrice() {
        iDealStockInterface?.apply {
            val text = getDealViewModel()?.getDefaultPrice()
            if (!TextUtils.isEmpty(text)) {
                fillPriceToEdit(text!!, false)
            }
        }
    }

    /**
     * Nothing happens while input is disabled. An empty price, or an order type without a price,
     * skips the write but can still mark the price as chosen. When isChoosePrice is true, the
     * trace mode is dropped to 1 and the input animation plays.
     */
    open fun fillPriceToEdit(price: String, isChoosePrice: Boolean) {
        if (!isNeedDisableInput()) {
            if (!StringUtils.isEmpty(price) && SessionUtils.isPriceRequired(mDealInfoBean.dealType)) {
                setValue(price)
            }
            if (isChoosePrice) {
                setAssignPrice()
                playInputViewActionAnim()
            }
        }
    }

    /**
     * The same drawable is returned whatever the flag is.
     */
    override fun geOperationBackgroundResId(dealPriceTraceType: Boolean): Int {
        return R.drawable.common_sp_tag_color_r12
    }

    /**
     * Adapts the nullable override: a null price becomes "", which the main overload ignores. A
     * null isChoosePrice throws.
     */
    override fun fillPriceToEdit(price: String?, isChoosePrice: Boolean?) {
        fillPriceToEdit(price ?: "", isChoosePrice!!)
    }

    /**
     * Unlike fillPriceToEdit, this path does not check isNeedDisableInput, and price assignment
     * and animation are controlled by separate flags.
     */
    override fun fillPriceWithAnim(
        price: String?,
        assignPrice: Boolean?,
        showAnim: Boolean?
    ) {
        if (!StringUtils.isEmpty(price) && SessionUtils.isPriceRequired(mDealInfoBean.dealType)) {
            setValue("")
            setValue(price)
        }
        if (assignPrice == true) {
            setAssignPrice()
        }
        if (showAnim == true) {
            playInputViewActionAnim()
        }
    }

    /**
     * Mode 1 is the fixed, user-entered price. Only the bean and the title change here; the view
     * model's trace-type live data is not updated by this method.
     */
    fun setAssignPrice() {
        mDealInfoBean.dealPriceTraceType = 1
        updateTitleText()
    }

    /**
     * For counters whose operation is hidden, the icon is hidden and the base logic is skipped.
     * Otherwise the base runs with true regardless of isFirst.
     */
    override fun updateDealOperationVisible(isFirst: Boolean) {
        iDealStockInterface?.apply {
            if (DealCalcHelper.isOperationHidden(this.counterId)) {
                if (ivDealOperation.visibility == View.VISIBLE) {
                    ivDealOperation.visibility = View.GONE
                }
                return
            }
        }
        super.updateDealOperationVisible(true)
    }

    /**
     * Returns "" for order types marked to skip the tip. Otherwise the bean's reference price and
     * the typed text go to the calculator, together with the bid, ask, bid sizes and price limits.
     */
    open fun getPriceOffsetMarketPriceTip(): String? {
        if (DealCalcHelper.isSkipPriceTip(mDealInfoBean.dealType)) {
            return ""
        }
        val stockDetail = iDealStockInterface.getDealViewModel()
        val stockDetailLivedata = stockDetail?.getQuoteDetailLiveData()
        var mStockDetail: BaseQuoteDetail? = null
        if (stockDetail != null && stockDetailLivedata != null) {
            mStockDetail = stockDetailLivedata.value
        }
        val price = mDealInfoBean.price
        val strCounterId = mDealInfoBean.counterId
        return OddQtyChecker.OrderTipCalculator.getPriceOffsetTip(
            strCounterId,
            mDealInfoBean.orderAction,
            mDealInfoBean.buyOnePrice,
            mDealInfoBean.sellOnePrice,
            price, inputEt.text.toString(),
            mDealInfoBean.bid_sizes,
            mDealInfoBean.upper_limit,
            mDealInfoBean.lower_limit,
            mStockDetail?.latency ?: false,
            mDealInfoBean.dealType
        )
    }


    /**
     * The watcher is notified first. The popup is anchored to the operation icon, and its window
     * is stored so that row clicks can dismiss it.
     */
    protected override fun showPriceTraceTypePopupWindow(dealInfoBean: DealInfoBean) {
        mWatcher.onShowPriceTraceType()
        mPriceTraceTypeRelativePopupWindow =
            PopupUtils.showPopup(
                this.ivDealOperation,
                createPriceTraceTypeContentView()
            )
    }

    /**
     * Order types without a price, and mode 1, share the plain deal-price title, and mode 2 gets
     * its own title. Any other mode takes its name resource from CommonConst.PriceTraceType.
     */
    private fun updateTitleText() {
        if (!SessionUtils.isPriceRequired(mDealInfoBean.dealType)) {
            titleTv.setText(R.string.market_deal_price)
        } else if (1 == mDealInfoBean.dealPriceTraceType) {
            titleTv.setText(R.string.market_deal_price)
        } else if (2 == mDealInfoBean.dealPriceTraceType) {
            titleTv.setText(R.string.market_deal_last_down)
        } else {
            titleTv.setText(
                CommonConst.PriceTraceType.getNameResId(mDealInfoBean.dealPriceTraceType)
            )
        }
    }

    /**
     * Builds the popup content: a list of preset prices above four mode rows. The rows are buy one
     * (mode 3), market price (mode 2), mid price (mode 5) and sell one (mode 4).
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun createPriceTraceTypeContentView(): View {
        mWatcher.trackEvent("价格跟踪")
        val dealInfoBean: DealInfoBean? = iDealStockInterface.getDealInfo()
        val priceTrackBinding = MarketViewPriceTraceTypeBinding.bind(LayoutInflater.from(context).inflate(R.layout.market_view_price_trace_type, null, false))
        priceTrackBinding.rvPricePercent.layoutManager = LinearLayoutManager(context)
        val mList = mutableListOf<PricePercentItem>()
        val priceTraceAdapter =
            object : BaseBindingAdapter<ItemPricePercentBinding, PricePercentItem>(mList) {
                override fun getLayoutResId(viewType: Int): Int {
                    return R.layout.item_price_percent
                }

                override fun onBindItem(
                    binder: ItemPricePercentBinding?,
                    item: PricePercentItem?,
                    position: Int,
                    holder: BaseViewHolder?
                ) {
                    // A missing percent is treated as 0.
                    binder?.apply {
                        tvPrice.text = item?.price
                        tvPercent.text = QuoteUtils.formatRate((item?.percent ?: 0f).toDouble())
                        // Values within ±0.001 count as flat. For example, 0.0005 shows the
                        // common_mo text in the neutral supplement colour instead of a rate.
                        if ((item?.percent ?: 0f) < -0.001f) {
                            tvPercent.setTextColor(mAccountService.getFallColor())
                        } else if ((item?.percent ?: 0f) > 0.001f) {
                            tvPercent.setTextColor(mAccountService.getRiseColor())
                        } else {
                            tvPercent.text = this@DealPriceInputView2.context.getString(R.string.common_mo)
                            tvPercent.setTextColor(
                                SkinCompatResources.getColor(
                                    this@DealPriceInputView2.context,
                                    R.color.text_color_1_supplement
                                )
                            )
                        }
                    }
                }
            }
        // Picking a listed price passes isChoosePrice true, which sets the bean's mode to 1. The
        // live data is set to 1 as well, so observers see the same mode.
        priceTraceAdapter.setOnItemClickListener { item, _, _ ->
            fillPriceToEdit((item as PricePercentItem).price.toString(), true)
            iDealStockInterface.getDealViewModel()?.getPriceTraceTypeLiveData()?.safeSetValue(1)
            mPriceTraceTypeRelativePopupWindow?.dismiss()
            mWatcher.trackEvent("可买范围")
        }

        // When only a single price is allowed, the list holds just the bean's price at 0 percent
        // (shown as flat). Its height is fixed to one 32dp row.
        if (iDealStockInterface.isSinglePriceOnly()) {
            val mData = mutableListOf<PricePercentItem>()
            dealInfoBean?.price?.let { mData.add(PricePercentItem(it, 0.0f)) }
            priceTraceAdapter.replaceData(mData)
            val layoutParams = priceTrackBinding.rvPricePercent.layoutParams
            layoutParams.height = 32.dp2px().toInt()
            priceTrackBinding.rvPricePercent.layoutParams = layoutParams
        } else {
            // Otherwise the rows are filled by SessionUtils through PriceTraceCallback, which is
            // given the adapter and the binding.
            SessionUtils.loadPricePercentItems(
                mContext,
                dealInfoBean,
                PriceTraceCallback(priceTraceAdapter, dealInfoBean, priceTrackBinding)
            )
        }


        // Every mode row is first reset to unchecked and not bold, so that only the current mode
        // is highlighted below. Modes outside 2 to 5, such as 1, leave all rows unchecked.
        priceTrackBinding.rvPricePercent.adapter = priceTraceAdapter
        priceTrackBinding.itemBuyOne.isChecked = false
        priceTrackBinding.tvBuyOne.isChecked = false
        priceTrackBinding.tvBuyOneDesc.isChecked = false
        priceTrackBinding.tvBuyOne.paint.isFakeBoldText = false
        priceTrackBinding.tvBuyOneDesc.paint.isFakeBoldText = false
        priceTrackBinding.itemMarketPrice.isChecked = false
        priceTrackBinding.tvMarketPrice.isChecked = false
        priceTrackBinding.tvMarketPriceDesc.isChecked = false
        priceTrackBinding.tvMarketPrice.paint.isFakeBoldText = false
        priceTrackBinding.tvMarketPriceDesc.paint.isFakeBoldText = false
        priceTrackBinding.itemSellOne.isChecked = false
        priceTrackBinding.tvSellOne.isChecked = false
        priceTrackBinding.tvSellOneDesc.isChecked = false
        priceTrackBinding.tvSellOne.paint.isFakeBoldText = false
        priceTrackBinding.tvSellOneDesc.paint.isFakeBoldText = false
        priceTrackBinding.itemMiddlePrice.isChecked = false
        priceTrackBinding.tvMiddlePrice.isChecked = false
        priceTrackBinding.tvMiddlePriceDesc.isChecked = false
        priceTrackBinding.tvMiddlePrice.paint.isFakeBoldText = false
        priceTrackBinding.tvMiddlePriceDesc.paint.isFakeBoldText = false
        when (mDealInfoBean.dealPriceTraceType) {
            2 -> {
                priceTrackBinding.tvMarketPrice.isChecked = true
                priceTrackBinding.tvMarketPriceDesc.isChecked = true
                priceTrackBinding.tvMarketPrice.paint.isFakeBoldText = true
                priceTrackBinding.tvMarketPriceDesc.paint.isFakeBoldText = true
                priceTrackBinding.itemMarketPrice.isChecked = true
            }
            3 -> {
                priceTrackBinding.tvBuyOne.isChecked = true
                priceTrackBinding.tvBuyOneDesc.isChecked = true
                priceTrackBinding.tvBuyOne.paint.isFakeBoldText = true
                priceTrackBinding.tvBuyOneDesc.paint.isFakeBoldText = true
                priceTrackBinding.itemBuyOne.isChecked = true
            }
            4 -> {
                priceTrackBinding.tvSellOne.isChecked = true
                priceTrackBinding.tvSellOneDesc.isChecked = true
                priceTrackBinding.tvSellOne.paint.isFakeBoldText = true
                priceTrackBinding.tvSellOneDesc.paint.isFakeBoldText = true
                priceTrackBinding.itemSellOne.isChecked = true
            }
            5 -> {
                priceTrackBinding.tvMiddlePrice.isChecked = true
                priceTrackBinding.tvMiddlePriceDesc.isChecked = true
                priceTrackBinding.tvMiddlePrice.paint.isFakeBoldText = true
                priceTrackBinding.tvMiddlePriceDesc.paint.isFakeBoldText = true
                priceTrackBinding.itemMiddlePrice.isChecked = true
            }
        }
        // Buy-one row. The mode is published before the fill, and the fill passes isChoosePrice
        // false, so mode 3 stays active. Later bid changes then arrive through the observer in
        // initViewModelObserver.
        priceTrackBinding.itemBuyOne.setOnClickListener {
            mDealInfoBean.dealPriceTraceType = 3
            iDealStockInterface.getDealViewModel()?.getPriceTraceTypeLiveData()
                ?.safeSetValue(mDealInfoBean.dealPriceTraceType)
            refreshInputLayout(false)
            mDealInfoBean.buyOnePrice?.apply {
                fillPriceToEdit(this, false)
            }
            mPriceTraceTypeRelativePopupWindow?.dismiss()

            LbTrackerManager.trackAction(
                "70000",
                19,
                "买一"
            )
            mWatcher.trackEvent("可买范围")
        }
        // Market row. It fills from the bean's price, and later updates come from onDetailWS while
        // mode 2 is active.
        priceTrackBinding.itemMarketPrice.setOnClickListener {
            mDealInfoBean.dealPriceTraceType = 2
            iDealStockInterface.getDealViewModel()?.getPriceTraceTypeLiveData()
                ?.safeSetValue(mDealInfoBean.dealPriceTraceType)
            refreshInputLayout(false)
            mDealInfoBean.price?.apply {
                fillPriceToEdit(this, false)
            }
            mPriceTraceTypeRelativePopupWindow?.dismiss()

            LbTrackerManager.trackAction(
                "70000",
                19,
                "市价"
            )
            mWatcher.trackEvent("可买范围")
        }
        // Mid-price row. It uses the bean's bid, ask and price step. A null result leaves the
        // field unchanged, but the mode is still switched to 5.
        priceTrackBinding.itemMiddlePrice.setOnClickListener {
            mDealInfoBean.dealPriceTraceType = 5
            iDealStockInterface.getDealViewModel()?.getPriceTraceTypeLiveData()
                ?.safeSetValue(mDealInfoBean.dealPriceTraceType)
            refreshInputLayout(false)
            val middleprice = DealCalcHelper.calcMiddlePrice(
                mDealInfoBean.buyOnePrice,
                mDealInfoBean.sellOnePrice,
                mDealInfoBean.priceStep
            )
            middleprice?.apply {
                fillPriceToEdit(this, false)
            }
            mPriceTraceTypeRelativePopupWindow?.dismiss()

            LbTrackerManager.trackAction(
                "70000",
                19,
                "中间价"
            )
            mWatcher.trackEvent("可买范围")
        }
        // Sell-one row. It keeps mode 4 and follows the ask observer after the initial fill.
        priceTrackBinding.itemSellOne.setOnClickListener {
            mDealInfoBean.dealPriceTraceType = 4
            iDealStockInterface.getDealViewModel()?.getPriceTraceTypeLiveData()
                ?.safeSetValue(mDealInfoBean.dealPriceTraceType)
            refreshInputLayout(false)
            mDealInfoBean.sellOnePrice?.apply {
                fillPriceToEdit(this, false)
            }
            mPriceTraceTypeRelativePopupWindow?.dismiss()

            LbTrackerManager.trackAction(
                "70000",
                19,
                "卖一"
            )
            mWatcher.trackEvent("可买范围")
        }
        // The binding's container is used as the popup content.
        return priceTrackBinding.llContainer
    }

    /**
     * A tip is shown only for a non-mirror, visible field holding a non-zero price. BigDecimal
     * compareTo ignores scale, so "0.00" counts as zero and shows nothing.
     */
    protected open fun showPriceOffsetMarketPrice() {
        if (!iDealStockInterface.isMirror() && visibility == View.VISIBLE && !TextUtils.isEmpty(
                inputEt.text.toString()
            )
            && inputEt.text.toString().toSafeBigDecimal().compareTo(BigDecimal.ZERO) != 0
        ) {
            var orderTipMsg = getPriceOffsetMarketPriceTip()
            // When there is no offset tip, the session tip is used instead. It is based on the
            // forced-RTH flag, the trade status and overnight support, and overnight support
            // defaults to false without a quote.
            if (TextUtils.isEmpty(orderTipMsg)) {
                val orderInfoDetail = iDealStockInterface.getDealViewModel()
                val orderInfoDetailLiveData = orderInfoDetail?.getQuoteDetailLiveData()
                var mOrderInfoDetail: BaseQuoteDetail? = null
                if (orderInfoDetail != null && orderInfoDetailLiveData != null) {
                    mOrderInfoDetail = orderInfoDetailLiveData.value
                }
                orderTipMsg = OddQtyChecker.OrderTipCalculator.getSessionPriceTip(
                        orderInfoDetail?.getForceOnlyRth(),
                        inputEt.text.toString(),
                        mOrderInfoDetail?.trade_status,
                        mOrderInfoDetail?.getIs_support_overnight() ?: false
                    )
            }
            showTip(orderTipMsg)
        }
    }

    /**
     * The typed price is recorded under the tracker action first. Then a properties map is sent to
     * the watcher, or null when the input is null.
     */
    private fun trackPriceInput(strPriceInput: String?) {
        LbTrackerManager.trackAction("70000", 4, strPriceInput)
        var properties:HashMap<String,String>?=null
        if(strPriceInput!=null){
            properties=HashMap<String,String>().apply {
                put("price",strPriceInput)
            }
        }
        mWatcher?.trackEventWithProperties("输入价格",properties)
    }

    /**
     * The click listener and the operation's enabled state are switched together, so a disabled
     * icon has no listener left to open the popup.
     */
    private fun setOperationEnable2(isEnable: Boolean) {
        if (isEnable) {
            ivDealOperation.setOnClickListener {
                showPriceTraceTypePopupWindow(iDealStockInterface.getDealInfo())
            }
        } else {
            ivDealOperation.setOnClickListener(null)
        }
        enableOperation(isEnable)
    }
}
