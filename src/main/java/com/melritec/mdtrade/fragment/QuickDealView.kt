/*
 * A custom view that puts two deal fragments side by side: a QuickDealNewFragment in
 * fl_container_trade and a DealStockFragment mirror. A two-item mode switcher can swap the mirror
 * for an intraday settings fragment. initData must run first: it creates both fragments with data
 * observation skipped, commits them synchronously, registers a trade-session observer and applies
 * the default mode. openQuickDeal later turns observation on and fills in the order. The overnight
 * button state goes through applyOvernightState into both fragments. updateOverNightIcon
 * recomputes it on session changes, on mode switches and after initData, and the session observer
 * is removed on detach.
 */
package com.melritec.mdtrade.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import appcontext.AppContextHolder
import com.melritec.android.libui.drawer.teriary.DrawerState
import android.text.style.ImageSpan
import com.melritec.android.mdmarket.export.util.MarketTracker
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.withBounds
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.indicate.SwitchIndicator
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.KeyboardUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.activity.IntradaySettingAllActivity
import com.melritec.mdtrade.manager.IntradayLockManager
import com.melritec.mdtrade.utils.ChainProcessor
import com.melritec.mdtrade.utils.IntradaySettingUtils
import com.melritec.mdtrade.utils.ProcessorChain
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.intraday.IntradayQuickExpandView
import com.melritec.mdtrade.widget.normal.QuickDealBaseView
import com.melritec.trade.R
import guide.NightGuideManager
import skin.support.content.res.SkinCompatResources
import unnamed.hide
import unnamed.show
import unnamed.visibleIf

/**
 * Must sit inside a FragmentActivity, since context is cast to FragmentActivity to reach
 * supportFragmentManager, and to LifecycleOwner when no owner is passed to initData.
 */
class QuickDealView(
    context: Context,
    attrs: AttributeSet?
) : QuickDealBaseView(context, attrs) {

    /**
     * Looked up lazily by id; the settings button is shown only while the switcher is on index 1,
     * and the lock icon follows updateIvToLock.
     */
    protected val iv_to_condition_setting by bindView<ImageView>(R.id.iv_to_condition_setting)
    protected val iv_to_lock by bindView<ImageView>(R.id.iv_to_lock)
    protected val mode_switcher by bindView<SwitchIndicator>(R.id.mode_switcher)

    /**
     * Both fragments stay null until initData creates them, so callers of these getters must
     * handle null.
     */
    override fun getBaseDealStockFragment(): BaseDealStockFragment<*>? = quickDealFragment
    override fun getMirrorDealStockFragment(): BaseDealStockFragment<*>? = dealFragment

    var dealFragment: DealStockFragment? = null

    /**
     * Set only by the night button, to true when the quick fragment reports isForceOnlyRth false
     * after the toggle; while true, updateOverNightIcon passes false to applyOvernightState.
     */
    private var overNightEnabled: Boolean = false

    /**
     * Fragment tag used to find an existing intraday fragment, so that picking index 1 again
     * refreshes it instead of replacing it.
     */
    private var intradayTag = "tag_intraday_setting"


    private var quickDealFragment: QuickDealNewFragment? = null

    /**
     * Held in a field so the same instance can be removed before re-observing in initData and
     * again in onDetachedFromWindow.
     */
    private val sessionObserver = Observer<String> { _ -> updateOverNightIcon() }

    init {
        applySkin()
        iv_to_lock.setOnClickListener {
            IntradayLockManager.onLockClick()
        }

        // Passes the negation of the fragment's current isForceOnlyRth, with null counted as
        // false. It then reads the value back instead of assuming the flip, so overNightEnabled
        // matches what the fragment now holds.
        tv_us_night.setOnClickListener {
            applyOvernightState(!(quickDealFragment?.isForceOnlyRth() ?: false))
            overNightEnabled = quickDealFragment?.isForceOnlyRth() == false
            updateOverNightText()
            ToastUtils.showToast(R.string.trade_session_has_been_switched)
            MarketTracker.track(
                "下单抽屉",
                "夜盘切换",
                stockDealViewModel.getDealInfoBean().counterId,
                stockDealViewModel.getDealInfoBean().stockName, null
            )
        }

        // sub_market is null when the quote detail is not a BaseQuoteDetail; the quantity step is
        // cut to Int.
        iv_to_condition_setting.setOnClickListener {
            stockDealViewModel.let {
                IntradaySettingAllActivity.startWithParams(
                    context,
                    it.getDealInfoBean().counterId,
                    it.getDealInfoBean().stockName,
                    (it.getQuoteDetailLiveData().value as? BaseQuoteDetail)?.sub_market,
                    it.getDealInfoBean().qtyStepByOrderType.toInt()
                )
            }
        }
    }

    fun clearQuickDealData() {
        quickDealFragment?.resetDealState()
    }

    /**
     * Repaints the trade container with the skin colour; if the container is not found, nothing is
     * set.
     */
    override fun applySkin() {
        super.applySkin()
        val drawable = ColorDrawable()
        drawable.setColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        findViewById<FrameLayout>(R.id.fl_container_trade)?.background = drawable
    }

    /**
     * Hides the keyboard before asking the quick fragment to close its tip.
     */
    fun dismissTip() {
        KeyboardUtils.hideKeyboard()
        quickDealFragment?.dismissTip()
    }

    /**
     * Reports false before initData has created the fragment.
     */
    fun isIntradayMode(): Boolean {
        return quickDealFragment?.isIntraday() ?: false
    }

    /**
     * Builds an icon-only switcher (both labels are empty). Unchecked icons come from
     * ContextCompat and checked icons from SkinCompatResources, all bounded to 16dp. Runs each
     * time updateDayTradeModeVis shows the switcher, so the check listener is set again on each
     * run.
     */
    private fun setupModeSwitcher() {
        mode_switcher?.initBg(
            DrawableUtils.createRoundDrawable(R.color.color_neutral_colour_50, 100.dp()),
            DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, 100.dp())
        )
        val stockbg: Drawable? = ContextCompat.getDrawable(
            AppContextHolder.getContext(),
            R.mipmap.trade_quick_mode_c_uncheck
        )?.let { resource ->
            resource.withBounds(
                16.dp(),
                16.dp()
            )
        }
        val stockbg2 = ContextCompat.getDrawable(
            AppContextHolder.getContext(),
            R.mipmap.trade_quick_mode_t_uncheck
        )?.let { resource ->
            resource.withBounds(
                16.dp(),
                16.dp()
            )
        }

        val resbg = SkinCompatResources.getDrawable(
            AppContextHolder.getContext(),
            R.mipmap.trade_quick_mode_c
        )?.let { resource ->
            resource.withBounds(
                16.dp(),
                16.dp()
            )
        }
        val resbg2 = SkinCompatResources.getDrawable(
            AppContextHolder.getContext(),
            R.mipmap.trade_quick_mode_t
        )?.let { resource ->
            resource.withBounds(
                16.dp(),
                16.dp()
            )
        }
        // All four icons must resolve, because each is dereferenced with !! here.
        mode_switcher?.initMenu(
            arrayOf("", ""),
            arrayOf(stockbg!!, stockbg2!!),
            arrayOf(resbg!!, resbg2!!)
        )

        mode_switcher?.setItemCheckListener(object :
            SwitchIndicator.OnItemCheckListener {
            // Index 1 is intraday mode; any other index is treated as the plain stock mode.
            override fun onItemChecked(index: Int) {
                if (index == 1) {
                    //日内 把日内view给添加上去
                    val activity = context as FragmentActivity
                    val fm = activity.supportFragmentManager
                    val intradayFragment = fm.findFragmentByTag(intradayTag)

                    // Only when no IntradaySettingFragment is under the tag is a new one built;
                    // otherwise the existing one only refreshes its data.
                    if (intradayFragment !is IntradaySettingFragment) {
                        val transaction = fm.beginTransaction()
                        stockDealViewModel.let { model ->
                            val bean = model.getDealInfoBean()
                            val intradayFragment = IntradaySettingFragment.newInstance(
                                model.getDealInfoBean().stockName,
                                model.getDealInfoBean().counterId,
                                (model.getQuoteDetailLiveData().value as? BaseQuoteDetail)?.sub_market,
                                bean.qtyStepByOrderType.toInt()
                            )
                            // The first callback moves the drawer to HOVER; the second opens the
                            // full settings activity with the same stock parameters.
                            intradayFragment.setQuickMode(true, {
                                paneCallBack?.getDrawerLayout()?.changeDrawerState(DrawerState.HOVER)
                            }) {
                                IntradaySettingAllActivity.startWithParams(
                                    context,
                                    bean.counterId,
                                    model.getDealInfoBean().stockName,
                                    (model.getQuoteDetailLiveData().value as? BaseQuoteDetail)?.sub_market,
                                    model.getDealInfoBean().qtyStepByOrderType.toInt()
                                )
                            }
                            transaction.replace(
                                R.id.fl_container_mirror_trade_intraday,
                                intradayFragment,
                                intradayTag
                            )
                            // Committed allowing state loss, so the swap is not refused after the
                            // activity has saved its state. The expand area is then rebuilt with
                            // one IntradayQuickExpandView loaded for the quick fragment's counter.
                            transaction.commitAllowingStateLoss()
                            fl_expand_view.removeAllViews()
                            fl_expand_view.addView(
                                IntradayQuickExpandView(context).apply {
                                    loadData(quickDealFragment?.counterId)
                                },
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                    } else {
                        //日内 但碎片在就刷新一下数据
                        intradayFragment.refreshData()
                    }

                }
                // Index 0 shows the stock mirror and hides the intraday container, the expand area
                // and the settings button; any other index does the reverse.
                if (index == 0) {
                    findViewById<FrameLayout>(R.id.fl_container_mirror_trade_stock)!!.setVisibility(
                        View.VISIBLE
                    )
                    findViewById<FrameLayout>(R.id.fl_container_mirror_trade_intraday)!!.setVisibility(
                        View.GONE
                    )
                    fl_expand_view.setVisibility(View.GONE)
                    iv_to_condition_setting.hide()
                } else {
                    findViewById<FrameLayout>(R.id.fl_container_mirror_trade_stock)!!.setVisibility(
                        View.GONE
                    )
                    findViewById<FrameLayout>(R.id.fl_container_mirror_trade_intraday)!!.setVisibility(
                        View.VISIBLE
                    )
                    fl_expand_view.setVisibility(View.VISIBLE)
                    iv_to_condition_setting.show()
                }
                // Mode 1 is passed only for index 1. The lock and overnight icons are refreshed
                // after it, since both read isIntraday.
                quickDealFragment?.switchMode(if (index == 1) 1 else 0, paneCallBack?.getDrawerLayout())
                updateIvToLock()
                updateOverNightIcon()
            }

        })
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // On becoming visible, re-runs the drawer guide check and the lock icon.
        if (visibility == View.VISIBLE) {
            checkDrawerAndShow()
            updateIvToLock()
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    fun initData(lifecycleOwner: LifecycleOwner?, counter_id: String?, direction: String?) {
        // Returns before touching fragments when the host is destroyed.
        if (isHostDestroyed())
            return
        stockDealViewModel.let { model ->
            //活动用activity manager
            val activity = context as FragmentActivity
            val fm = activity.supportFragmentManager

            quickDealFragment = QuickDealNewFragment.newInstance(counter_id, direction)?.apply {
                setSkipDataObserve(true)
                setKeyboardListener { switch ->
                    paneCallBack?.setScrollEnabled(!switch)
                    // Moves this view while the keyboard is open. Hidden gives 0. Open, an option
                    // counter with a focused input gives -231dp; a focused input while the expand
                    // state is true also gives -231dp; every other case gives -275dp. Example: a
                    // non-option counter, input focused, expand state false gives -275dp.
                    translationY =
                        if (!switch) 0f else if (QuoteUtils.isOptionCounter(counter_id) && (quickDealFragment?.getInputView()
                                ?.hasFocus()
                                ?: false)
                        ) (-231).dp().toFloat()
                        else if ((quickDealFragment?.getInputView()
                                ?.hasFocus()
                                ?: false) && (model.getExpandState().value == true)
                        ) (
                            -231
                        ).dp().toFloat()
                        else (-275).dp().toFloat()
                }

            }

            // Stores the direction as the order action; the parsed value of a null or non-numeric
            // direction depends on NumberUtils2.parseInt.
            model.getDealInfoBean().orderAction = NumberUtils2.parseInt(direction)

            //普通正股详情
            dealFragment =
                DealStockFragment.createFragment(
                    model.getDealInfoBean(),
                    false
                )?.apply {
                    // Both fragments start with data observation skipped; openQuickDeal switches
                    // it on later.
                    skipDataObserve = true
                }

            // Removing first keeps repeated initData calls from stacking duplicate observers.
            model.getTradeSession().removeObserver(sessionObserver)
            model.getTradeSession()
                .observe(lifecycleOwner ?: context as LifecycleOwner, sessionObserver)
            // committed now, not async, so both fragments are attached before
            // updateDayTradeModeVis and updateOverNightIcon read them.
            fm.beginTransaction().apply {
                replace(R.id.fl_container_mirror_trade_stock, dealFragment!!)
                replace(R.id.fl_container_trade, quickDealFragment!!)
            }
                .commitNowAllowingStateLoss()
            updateDayTradeModeVis()
            updateOverNightIcon()
        }

    }

    /**
     * Runs only when the quick fragment is added. Observation is enabled at most once per
     * fragment, since each skip flag is cleared before observeViewModel is called. The origin data
     * is filled in last.
     */
    fun openQuickDeal(dealFillOriginData: DealFillOriginData?, onDefaultValueSetted: (() -> Unit)? = null) {
        quickDealFragment?.takeIf {
            it.isAdded
        }?.run {
            //抽屉有关
            postDelayed({ checkDrawerAndShow() }, 100)
            if (quickDealFragment?.isSkipDataObserve() == true) {
                quickDealFragment?.setSkipDataObserve(false)
                quickDealFragment?.observeViewModel()
            }
            if (dealFragment?.skipDataObserve == true) {
                dealFragment?.skipDataObserve = false
                dealFragment?.observeViewModel()
            }
            quickDealFragment?.fillOriginData(dealFillOriginData, onDefaultValueSetted = onDefaultValueSetted)
        }
    }

    fun updateIvToLock() {
        // Shown only in intraday mode and when IntradaySettingUtils allows the lock for this
        // counter under the saved intraday setting.
        if (quickDealFragment?.isIntraday() == true && IntradaySettingUtils.shouldShowLock(
                NightGuideManager.getIntradaySetting(),
                stockDealViewModel.getDealInfoBean().counterId
            )
        ) {
            iv_to_lock.show()
        } else {
            iv_to_lock.hide()
        }
    }

    fun updateOverNightIcon() {
        // Intraday mode hides the night button and always passes false to applyOvernightState.
        if (quickDealFragment?.isIntraday() == true) {
            tv_us_night.hide()
            applyOvernightState(false)
        } else {
            val orderStockInfo = stockDealViewModel.getQuoteDetailLiveData().value as? BaseQuoteDetail
            tv_us_night.visibleIf(
                DealCalcHelper.shouldShowOverNight(
                    stockDealViewModel.getOrderStockInfoLiveData().value as? OrderStockInfo,
                    stockDealViewModel.getTradeSession().value
                )
            )
            // Passes true only when the user toggle has not set overNightEnabled, the quote is in
            // overnight status and the button is visible. Example: false, true and VISIBLE give
            // applyOvernightState(true); if the button is GONE, false is passed.
            applyOvernightState(!overNightEnabled && orderStockInfo?.isOverNightStatus() == true && tv_us_night.visibility == View.VISIBLE)
            updateOverNightText()
        }
    }

    /**
     * Builds two spaces with an icon span over the first character, then the session text. The
     * "on" icon is used only when isForceOnlyRth is true.
     */
    private fun updateOverNightText() {
        //更改状态，要把文字时间也要改
        val ss = SpannableStringBuilder()
        ss.append("  ")
        val drawable = SkinCompatResources.getDrawable(context, 
            if (quickDealFragment?.isForceOnlyRth() == true) R.mipmap.trade_overnight_icon_on
            else R.mipmap.trade_overnight_icon_off
        )
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        ss.setSpan(
            ImageSpan(drawable), 0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ss.append(SessionUtils.getRthDisplayText(quickDealFragment?.forceOnlyRth))
        tv_us_night.text = ss
        tv_us_night.gravity = Gravity.CENTER
    }

    /**
     * Stops when there is no quick fragment, it is not added, or isDetached is not false; it also
     * stops when the drawer is missing or closed.
     */
    private fun checkDrawerAndShow() {
        if (quickDealFragment == null)
            return
        else if (!quickDealFragment!!.isAdded)
            return
        else if (quickDealFragment?.isDetached != false)
            return

        paneCallBack?.getDrawerLayout()?.let { drawer ->
            if (!drawer.isOpen())
                return
            // A one-step chain. Intraday mode goes straight to the next step. Otherwise the guide
            // gets a click listener that continues the chain. When showGuideIfNeeded returns
            // anything but true (no guide), the chain continues at once.
            ProcessorChain().let { chain ->
                chain.addProcessor(object : ChainProcessor {
                    override fun process(processor: ChainProcessor) {
                        if (isIntradayMode()) {
                            processor.process(processor)
                            return
                        }
                        val extra = View.OnClickListener {
                            processor.process(processor)
                        }
                        val doNext = quickDealFragment?.showGuideIfNeeded(extra)
                        if (doNext != true) {
                            processor.process(processor)
                        }
                    }
                })
                chain.process(chain)
            }
        }
    }

    /**
     * Sets the quick fragment first, then copies its resulting forceOnlyRth into the mirror
     * fragment, but only while the mirror is added.
     */
    private fun applyOvernightState(isOpen: Boolean) {
        quickDealFragment?.setOverNightOpen(isOpen)
        if (dealFragment?.isAdded == true) {
            dealFragment?.onForceOnlyRthChange(quickDealFragment?.forceOnlyRth)
        }
    }

    fun setUserEditFalse() {
        // Skipped until the quick fragment is added.
        if (quickDealFragment?.isAdded == true) {
            quickDealFragment?.setUserEditFalse()
        }
    }

    fun updateDayTradeModeVis() {
        stockDealViewModel.getDealInfoBean().let { bean ->
            val isShow = DealCalcHelper.isQuickDealModeSupported() && !QuoteUtils.isOptionCounter(
                bean.counterId
            )
            iv_to_detail.setVisibility(if (isShow) View.GONE else View.VISIBLE)
            mode_switcher.setVisibility(if (isShow) View.VISIBLE else View.GONE)
            if (isShow) {
                setupModeSwitcher()
            }
        }
        // Runs even when the switcher is hidden; setDefaultMode then does nothing.
        setDefaultMode()
    }

    fun setDefaultMode() {
        // Selects index 1 when the saved intraday setting's mode_default is 1, and index 0 for any
        // other value, through setCheckIndexWithListener.
        if (mode_switcher.visibility == View.VISIBLE) {
            if (NightGuideManager.getIntradaySetting().mode_default == 1
            ) {
                mode_switcher?.setCheckIndexWithListener(1)
            } else {
                mode_switcher?.setCheckIndexWithListener(0)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the observe call in initData so the view no longer receives session updates
        // once detached.
        stockDealViewModel.getTradeSession().removeObserver(sessionObserver)
    }
}
