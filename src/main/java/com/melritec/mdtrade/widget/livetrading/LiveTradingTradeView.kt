/*
 * Shows the live-room trade panel by wrapping a StockDetailDealView and relaying its drawer state
 * and height to mWatcher. setWatcher loads the deal view with the room's counter id. It also
 * subscribes to the drawer, so CLOSE and HOVER become onTradeBoardVisibleChange calls on mWatcher.
 * A global layout listener, registered only while attached, recomputes the visible board height
 * and notifies mWatcher when it changes. Incoming onTradeBoardVisibleChange calls work the other
 * way and open or close the deal view's drawer.
 */
package com.melritec.mdtrade.widget.livetrading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import com.melritec.android.libui.drawer.teriary.DrawerState
import com.melritec.android.libui.drawer.teriary.DrawerStatusListener
import com.melritec.android.mdtrade.export.inter.TradeViewListener
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.mdtrade.widget.normal.StockDetailDealView
import com.melritec.trade.R

/**
 * @Description: 直播间交易面板
 */
class LiveTradingTradeView constructor(context: Context, attrs: AttributeSet? = null) : LiveTradingBaseView(context, attrs) {

    /**
     * Last height pushed to mWatcher, and 0 while the deal drawer is closed. It is cached so that
     * onGlobalLayout reports only changes.
     */
    private var tradeBoardHeight = 0

    init {
        // The layout is inflated into this view before any deal view access, so the deal_view
        // lookup can find its child.
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trade_trade, this, true)
    }

    private val dealViewLazy = bindView<StockDetailDealView>(this, R.id.deal_view)

    private val dealView: StockDetailDealView
        get() = dealViewLazy.value

    override fun getTradeBoardHeight() = tradeBoardHeight

    override fun isTradeOpen() = !dealView.isClose()

    override fun setVisibility(visibility: Int) {
        val counterId = iLiveTradingInterface?.getCounterId()
        // Hide the board for counters that cannot be traded here
        val visibility = if (iLiveTradingInterface != null && !StringUtils.isEmpty(counterId) && QuoteUtils.isTradeUnsupported(counterId)) {
            View.GONE
        } else {
            visibility
        }
        super.setVisibility(visibility)
    }

    override fun setWatcher(watcher: TradeViewListener?) {
        super.setWatcher(watcher)
        dealView.setPageTag(CommonConst.PageTag.LIVE_TRADING)
        dealView.initData(null, iLiveTradingInterface.getCounterId(), "1")
        dealView.mBinding.drawerLayout.addOnStatusChangeListener(object : DrawerStatusListener {

            override fun onStateChanged(viewState: DrawerState?) {
                super.onStateChanged(viewState)
                // CLOSE reports 8 (View.GONE) with direction 0. HOVER reports 0 (View.VISIBLE)
                // with direction -1, which this class's own onTradeBoardVisibleChange treats as
                // "do not reopen". Other states report nothing.
                if (viewState == DrawerState.CLOSE) {
                    mWatcher?.onTradeBoardVisibleChange(8, 0, true)
                } else if (viewState == DrawerState.HOVER) {
                    mWatcher?.onTradeBoardVisibleChange(0, -1, true)
                }
            }

            // The remaining overrides only defer to the listener's default behaviour.
            override fun onOffsetChanged(top: Int, offset: Int) {
                super.onOffsetChanged(top, offset)
            }

            override fun onReachedTop() {
                super.onReachedTop()
            }

            override fun dispatchTouchEvent(event: MotionEvent?) {
                super.dispatchTouchEvent(event)
            }
        })
    }

    override fun onOrderSubmitSuccess() {
    }

    /**
     * Drives the drawer from outside. VISIBLE with a direction other than -1 opens the drawer once
     * data is loaded, passing the direction as text, so 1 becomes "1". GONE closes it, and any
     * other status, such as INVISIBLE, is ignored.
     */
    override fun onTradeBoardVisibleChange(visibleStatus: Int, direction: Int, needAnim: Boolean) {
        when (visibleStatus) {
            View.VISIBLE -> {
                if (direction != -1) {
                    dealView.openWhenFinishInitData(direction.toString(), null)
                }
            }

            View.GONE -> dealView.closeDrawLayout()
        }
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Example: a hover height of 600 px on a 3x density screen gives 600 - 132 = 468 px. A
            // closed drawer always yields 0.
            val height = if (dealView.isClose()) {
                0
            } else {
                dealView.mBinding.quickDealView.getHoverHeight() - DensityUtils.dp2px(44f)
            }
            // Skips the callback on layout passes that leave the height unchanged.
            if (tradeBoardHeight != height) {
                tradeBoardHeight = height
                mWatcher?.onTradeBoardHeightChange(tradeBoardHeight)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on the quick deal container so its layout changes retrigger the height check.
        // It is removed on detach, so each attach's add is paired with a remove.
        dealView.mBinding.quickDealView.ll_container.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dealView.mBinding.quickDealView.ll_container.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

}
