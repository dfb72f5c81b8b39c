/*
 * Shows and edits the conditional-order part of a stock deal form: trigger and monitor prices, a
 * price-difference input, an order-type toggle, and a trailing input that works either as a ratio
 * or as an amount. Its layout is inflated only once the view is actually visible to the user.
 * After that, the text and toggle listeners write straight into the shared DealInfoBean taken from
 * iDealStockInterface. Callbacks from DealStockBaseView drive everything, and initViews must come
 * first because it assigns mDealInfo. Prices and trackType set before inflation are cached in
 * fields and applied by inflateViews.
 */
package com.melritec.mdtrade.widget.normal

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.InputEmptyUtils
import com.melritec.trade.R
import inputconfig.InputVisibilityConfig
import global.longbridge.libpierui.segment.SegmentItem
import dealtype.DealTypeChecker
import skin.support.content.res.SkinCompatResources
import unnamed.goneViews
// Aliased: the compile jar makes View's hidden isVisibleToUser() public, and a member would win over this extension.
import unnamed.isVisibleToUser as visibleToUser
import unnamed.visibleIf
import unnamed.showViews

/**
 * Child views stay null until inflateViews runs, so members either check viewInflated, use safe
 * calls, or run only on paths reached after inflation.
 */
class DealConditionView(protected var mContext: Context, attrs: AttributeSet?) : DealStockBaseView(mContext, attrs) {
    private val accountService: AccountService = ServiceRouter.instance.accountService() as AccountService
    /**
     * Assigned in initViews; it stays null until then, so setData treats an unknown
     * isSupportedOrder as false.
     */
    private var stockDealViewModel: StockDealViewModel? = null
    /**
     * Holds prices that may arrive before the layout exists; inflateViews pushes them into the
     * inputs if either one is non-null.
     */
    private var triggerPrice: String? = null
    private var monitorPrice: String? = null
    /**
     * Assigned in initViews; any callback that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDealInfo: DealInfoBean
    /**
     * 0 means ratio and 1 means amount, matching TYPE_RATIO/TYPE_AMOUNT and the "0"/"1" tags of
     * riseItems and downItems. It decides which DealInfoBean field the trailing input writes to.
     */
    private var trackType = 0
    private var tslInput: DealLotSizePriceInputView? = null
    private var tslToggle: DealConditionToggleView? = null
    private var typeToggle: DealConditionToggleView? = null
    private var tvDirection: TextView? = null
    private var triggerPriceInput: DealConditionTriggerPriceInputView? = null
    private var monitorPriceInput: DealConditionMonitorPriceInputView? = null
    private var priceDiffInput: CommissionSpreadPriceInputView? = null
    private var riseItems: MutableList<SegmentItem> = mutableListOf(
            SegmentItem(AppContextHolder.getAppContext().getString(R.string.market_rise_ratio), "0"),
            SegmentItem(AppContextHolder.getAppContext().getString(R.string.market_rise_amount), "1")
    )
    /**
     * Used instead of riseItems when orderAction is 2; the tags are the same, so trackType is read
     * the same way.
     */
    private var downItems: MutableList<SegmentItem> = mutableListOf(
            SegmentItem(AppContextHolder.getAppContext().getString(R.string.market_down_ratio), "0"),
            SegmentItem(AppContextHolder.getAppContext().getString(R.string.market_down_amount), "1")
    )
    /**
     * Offered instead of the channel's order types when iDealStockInterface.isInputDisabled is true.
     */
    private val loMoItems: MutableList<SegmentItem> = mutableListOf(
            SegmentItem(AppContextHolder.getAppContext().getString(R.string.common_lo), "LIT"),
            SegmentItem(AppContextHolder.getAppContext().getString(R.string.common_mo), "MIT")
    )

    /**
     * Set before inflating, so any re-entrant call made during inflation returns early instead of
     * inflating twice.
     */
    var viewInflated = false
    var onContentViewInflatedCallback: OnContentViewInflatedCallback? = null

    private fun inflateViews() {
        if (viewInflated) return
        viewInflated = true
        // attachToRoot is true, so the layout's children become children of this view and the
        // returned view is this view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_condition_view, this, true)
        tslInput = view.findViewById(R.id.div_tsl)
        tslToggle = view.findViewById(R.id.toggle_view_tsl)
        typeToggle = view.findViewById(R.id.toggle_view_type)
        tvDirection = view.findViewById(R.id.tv_condition_direction)
        triggerPriceInput = view.findViewById(R.id.div_condition_trigger_price)
        monitorPriceInput = view.findViewById(R.id.div_condition_monitor_price)
        priceDiffInput = view.findViewById(R.id.div_price_diff)

        // The field is chosen at each edit. With trackType 1, typing "0.5" sets tailingAmount to
        // "0.5" and leaves tailingPercent untouched.
        tslInput!!.etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (trackType == 1) {
                    mDealInfo.tailingAmount = s.toString()
                } else {
                    mDealInfo.tailingPercent = s.toString()
                }
                mWatcher?.refreshPlaceOrderBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Only the tags "1" and "0" change the mode; any other tag, or null, is ignored.
        tslToggle!!.getSi_toggle().setSwitchSelectListener(object : DealToggleView.OnSelectListener {
            override fun onSelect(tag: String?) {
                when (tag) {
                    "1" -> {
                        setTrackType(1)
                    }
                    "0" -> {
                        setTrackType(0)
                    }
                }
            }
        })

        // The selected tag becomes the deal type, is pushed to the view model, and is reported to
        // the watcher as a manual change.
        typeToggle!!.getSi_toggle().setSwitchSelectListener(object : DealToggleView.OnSelectListener {
            override fun onSelect(tag: String?) {
                mDealInfo.dealType = tag
                iDealStockInterface.getDealViewModel()?.updateDealType(mDealInfo.dealType)
                mWatcher?.onDealTypeChange(true)
            }
        })
        priceDiffInput!!.setDealStockInterface(iDealStockInterface)
        tslInput!!.setDealStockInterface(iDealStockInterface)
        triggerPriceInput!!.setDealStockInterface(iDealStockInterface)
        monitorPriceInput!!.setDealStockInterface(iDealStockInterface)
        // The inner inputs are added as watchers of iDealStockInterface only when this view is
        // already attached at inflation time.
        if (isAttachedToWindow) {
            iDealStockInterface.addWatcher(priceDiffInput!!)
            iDealStockInterface.addWatcher(tslInput!!)
            iDealStockInterface.addWatcher(triggerPriceInput!!)
            iDealStockInterface.addWatcher(monitorPriceInput!!)
        }
        priceDiffInput!!.setWatcher(mWatcher)
        tslInput!!.setWatcher(mWatcher)
        triggerPriceInput!!.setWatcher(mWatcher)
        monitorPriceInput!!.setWatcher(mWatcher)
        // mDealInfo is read here, so inflateViews must not run before initViews.
        tslInput!!.refreshInfoData(mDealInfo)
        if (triggerPrice != null || monitorPrice != null) {
            setValue(triggerPrice, monitorPrice)
        }
        updateDirectionText()
        // In disabled-input mode, both toggles are locked as soon as they exist.
        if (iDealStockInterface.isInputDisabled == true) {
            tslToggle!!.setToggleEnable(false)
            typeToggle!!.setToggleEnable(false)
        }
        // Re-applying the current mode syncs the title, suffix, toggle selection and field value
        // before the inflated callback fires.
        setTrackType(trackType)
        onContentViewInflatedCallback?.onInflated()
    }

    /**
     * The title comes from two choices. orderAction 2 picks the down labels and anything else
     * picks the rise labels; trackType 0 picks ratio and 1 picks amount. For example, orderAction
     * 2 with trackType 1 gives market_down_amount. The "%"-style suffix is shown only in ratio
     * mode.
     */
    private fun updateTrackTypeUi(dealInfo: DealInfoBean?, trackType: Int) {
        if (dealInfo == null) return
        val value: String = if (2 == dealInfo.orderAction) {
            if (trackType == 0) context.getString(R.string.market_down_ratio) else context.getString(R.string.market_down_amount)
        } else {
            if (trackType == 0) context.getString(R.string.market_rise_ratio) else context.getString(R.string.market_rise_amount)
        }
        tslInput!!.titleTv.setText(value)
        tslInput!!.setHintString(context.getString(R.string.market_please_input_rise_base, value))
        if (trackType == 0) {
            tslInput!!.suffixTextView.setVisibility(View.VISIBLE)
        } else {
            tslInput!!.suffixTextView.setVisibility(View.GONE)
        }
        tslToggle!!.setSelectedByTag(trackType.toString())
    }

    /**
     * Uses the first target that is non-null and visible to the user, and anchors the popup on its
     * tv_times child. If none qualifies, nothing is shown. A context that is not an Activity is
     * passed as null.
     */
    private fun showOptionPopupOnFirstVisible(vararg target: View?) {
        val firstVisibleTarget = target.firstOrNull { it != null && it.visibleToUser() }
                ?: return

        OptionSwitchHelper.show(
            context as? Activity,
            firstVisibleTarget.findViewById<View>(R.id.tv_times),
            { }
        )
    }

    /**
     * orderAction 1 is shown as buy and anything else as sell. The colours swap with isRedRise:
     * when it is true, buy is red and sell is green; otherwise the reverse.
     */
    private fun updateDirectionText() {
        if (mDealInfo.orderAction == 1) {
            if (accountService.isRedRise()) {
                tvDirection?.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_reb))
            } else tvDirection?.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_green))
            tvDirection?.text = context?.getString(R.string.market_buy_in)
        } else {
            if (accountService.isRedRise()) {
                tvDirection?.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_green))
            } else tvDirection?.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_reb))
            tvDirection?.text = context?.getString(R.string.market_sale_out)
        }
    }

    private fun updateTslValue() {
        if (trackType == 0) {
            setTslValue(mDealInfo.tailingPercent)
        } else {
            setTslValue(mDealInfo.tailingAmount)
        }
    }

    /**
     * Rebuilds the order-type options and decides which of the type toggle and the trailing views
     * are shown for the current dealType.
     */
    private fun setData() {
        updateVis()
        // updateVis may have hidden the view, or left its content unbuilt while it is off screen;
        // nothing is refreshed until both hold.
        if (visibility != View.VISIBLE || !viewInflated) return
        // Disabled input always offers only LIT/MIT. Otherwise the options come from the counter,
        // the view model's support flag and the channel's supportOrderTypes.
        if (iDealStockInterface.isInputDisabled) {
            typeToggle!!.setButtonTexts(loMoItems)
        } else {
            val isSupportedOrder = stockDealViewModel?.isSupportedOrder == true
            val typeItems = AdditionOrderTypeUtils.getOrderTypes(this.counterId, isSupportedOrder, iDealStockInterface.getOrderStockInfo()?.channel_infos?.supportOrderTypes)
            typeToggle!!.setButtonTexts(typeItems)
        }
        val dealInfo = mDealInfo
        // For types other than LIT/MIT, the trailing views appear only for hidden-trigger types.
        // In the other case the type toggle's visibility is left as it was.
        if ("LIT" != dealInfo.dealType && "MIT" != dealInfo.dealType) {
            if (DealTypeChecker.isHiddenTriggerType(dealInfo.dealType)) {
                // The mode is inferred from the stored data: a non-empty tailingAmount such as
                // "0.2" gives 1, while null or "" gives 0. Only the UI is refreshed here; the
                // input text is set by updateTslValue in callers such as onDealTypeChange.
                trackType = if (!TextUtils.isEmpty(mDealInfo.tailingAmount)) 1 else 0
                goneViews(typeToggle)
                showViews(tslToggle, tslInput)
                tslInput!!.refreshInfoData(dealInfo)
                if (2 == mDealInfo.orderAction) {
                    tslToggle!!.setButtonTexts(downItems)
                } else {
                    tslToggle!!.setButtonTexts(riseItems)
                }
                updateTrackTypeUi(dealInfo, trackType)
            } else {
                goneViews(tslToggle, tslInput)
            }
        } else {
            showViews(typeToggle)
            goneViews(tslToggle, tslInput)
            // LIT/MIT show the type toggle with the current type preselected and hide the trailing
            // views.
            typeToggle!!.setSelectedByTag(dealInfo.dealType)
        }
        showOptionPopupOnFirstVisible(tslInput, triggerPriceInput)
    }

    /**
     * Moves each input's cursor to the end of its text; it does nothing before inflation.
     */
    private fun setSelection() {
        if (!viewInflated) return
        tslInput!!.inputEt.setSelection(tslInput!!.inputEt.length())
        priceDiffInput!!.inputEt.setSelection(priceDiffInput!!.inputEt.length())
        triggerPriceInput!!.inputEt.setSelection(triggerPriceInput!!.inputEt.length())
        monitorPriceInput!!.inputEt.setSelection(monitorPriceInput!!.inputEt.length())
    }

    private fun setTrackType(trackType: Int) {
        this.trackType = trackType
        updateTrackTypeUi(mDealInfo, trackType)
        updateTslValue()
    }

    /**
     * The ratio mode uses a fixed step of 0.01. The amount mode asks DealCalcHelper for the price
     * step from counterId, the parsed current market price and bid_sizes. Setting the text fires
     * the watcher in inflateViews, which writes the value back into mDealInfo.
     */
    private fun setTslValue(s: String?) {
        val step: Double = if (trackType == 0) {
            // trackType 0 表示 百分比，可以直接写死 0.01 步长
            0.01
        } else {
            val detail = iDealStockInterface.getQuoteDetail()
            DealCalcHelper.getPriceStep(mDealInfo.counterId, NumberUtils2.parseDouble(detail?.currentMarketPrice), this.mDealInfo.bid_sizes).toDouble()
        }
        tslInput?.setLotSize(step)
        tslInput?.etInput?.setText(s ?: "")
    }

    /**
     * The default channel always hides this view. Otherwise visibility comes from
     * InputVisibilityConfig for the current deal type. Inflation is triggered only if the view is
     * then visible to the user.
     */
    private fun updateVis() {
        if (CapitalAccountManager.getInstance().isDefaultChannel) {
            visibility = View.GONE
        } else {
            visibleIf(InputVisibilityConfig.isInputVisible(mDealInfo.dealType, DealConditionView::class.java.simpleName, DealVisibilityUtils.isConditionOrderType(mDealInfo.dealType)))
        }
        if (visibleToUser()) {
            inflateViews()
        }
    }

    /**
     * trackType is reset even when not inflated, so the ratio mode is used once the view is
     * inflated later.
     */
    override fun clearData() {
        trackType = 0
        if (viewInflated) {
            tslToggle!!.setSelectedByIndex(0)
            updateTrackTypeUi(mDealInfo, trackType)
            tslInput!!.resetInit()
            priceDiffInput!!.resetInit()
        }
    }

    /**
     * With disabled input, onDealTypeChange skips updateTslValue, so the trailing value is
     * refreshed here instead.
     */
    override fun fillDefaultValue(data: DealFillOriginData?) {
        super.fillDefaultValue(data)
        if (iDealStockInterface.isInputDisabled) {
            updateTslValue()
        }
    }

    /**
     * Before inflation this reports false, meaning not empty. The trailing value also counts as
     * empty when that input is visible and DealCalcHelper.isEmptyValue accepts its text.
     */
    fun getEditEmpty(): Boolean {
        if (!viewInflated) return false
        val value = tslInput!!.inputEt?.text.toString()
        return InputEmptyUtils.isAnyEmpty(triggerPriceInput!!, monitorPriceInput!!, tslInput!!)
                || priceDiffInput!!.getEditEmpty()
                || (tslInput!!.visibility == View.VISIBLE && DealCalcHelper.isEmptyValue(value))
    }

    fun getLimitOffset(): String? = priceDiffInput?.getPostValue()

    /**
     * This and getTailingPercent return a value only while the trailing input is visible, and they
     * depend on opposite trackType values. At most one of them is non-null at a time.
     */
    fun getTailingAmount(): String? {
        val value = if (tslInput?.visibility == View.VISIBLE && trackType == 1) {
            tslInput?.valueStr
        } else null
        return value
    }

    fun getTailingPercent(): String? {
        val value = if (tslInput?.visibility == View.VISIBLE && trackType == 0) {
            tslInput?.valueStr
        } else null
        return value
    }

    /**
     * Must run before the other callbacks, since they read mDealInfo.
     */
    override fun initViews() {
        stockDealViewModel = iDealStockInterface.getDealViewModel()
        mDealInfo = iDealStockInterface.getDealInfo()
        updateVis()
    }

    /**
     * The order matters: cursors first, then options and visibility, then the trailing value
     * (skipped with disabled input, where fillDefaultValue refreshes it). The limit offset is
     * pushed to the view model last.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        setSelection()
        setData()
        if (!iDealStockInterface.isInputDisabled) {
            updateTslValue()
        }
        stockDealViewModel?.updateLimitOffset(getLimitOffset())
    }

    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        setData()
    }

    /**
     * Only on a non-refresh fetch while not loading does this seed both cached prices with the
     * current market price. It just stores them; inflateViews applies them later.
     */
    override fun onFetchQuoteDetail(isRefresh: Boolean?) {
        super.onFetchQuoteDetail(isRefresh)
        if (isRefresh != true && !iDealStockInterface.isLoading) {
            val data = iDealStockInterface.getQuoteDetail()
            data?.apply {
                triggerPrice = currentMarketPrice
                monitorPrice = currentMarketPrice
            }
        }
    }

    /**
     * Safe calls make this usable before inflation. The fields keep the values for inflateViews.
     */
    fun setValue(triggerPrice: String?, monitorPrice: String?) {
        this.triggerPrice = triggerPrice
        this.monitorPrice = monitorPrice
        triggerPriceInput?.setValue(triggerPrice)
        monitorPriceInput?.setValue(monitorPrice)
    }

    /**
     * A counter switch only recomputes visibility, which can trigger the first inflation.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        updateVis()
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        super.switchDealDirection(changeByOrderType)
        updateDirectionText()
    }


    /**
     * Lets an owner act once inflateViews has built and wired the children.
     */
    interface OnContentViewInflatedCallback {
        fun onInflated()
    }

    companion object {
        const val TYPE_RATIO = 0
        const val TYPE_AMOUNT = 1
    }
}
