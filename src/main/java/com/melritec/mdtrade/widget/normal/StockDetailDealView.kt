/*
 * Hosts a quick-deal trading pane inside a drawer that stops at close, hover, second hover and
 * fill positions, and keeps the pane's mirror and quick views, the top title bar and the drawer
 * state in step. Construction wires three hooks: a pane callback that lets the pane close the
 * drawer or lock dragging, a height proxy that gives the drawer its stop positions, and a status
 * listener that reacts to state changes, drag offsets and reaching the top. Opening runs through
 * showQuickDeal, which resets the pane and posts a move to hover. Closing runs through
 * closeDrawLayout and the listener's close branch, which clears rest data and may reload a changed
 * counter.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.libui.drawer.teriary.ContentHeightProxy
import com.melritec.android.libui.drawer.teriary.DrawerState
import com.melritec.android.libui.drawer.teriary.DrawerStatusListener
import com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout
import com.melritec.android.libui.notice.QuoteNotifyView
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.util.TrackerHelper
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.KeyboardUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.mdtrade.manager.TouchEventManager
import com.melritec.trade.R
import com.melritec.trade.databinding.ViewStockDetailDealBinding

class StockDetailDealView(
    context: Context, attributeSet: AttributeSet?
) : DetailDealBaseView(context, attributeSet) {
    /**
     * Assigned in init before any hook is registered, because every callback below reads it.
     */
    var mBinding: ViewStockDetailDealBinding
    /**
     * Makes the slide-up tracking event fire once per opening; the close branch of the status
     * listener resets it.
     */
    private var slideOpenTracked: Boolean = false


    init {
        val inflater = LayoutInflater.from(context)
        mBinding = ViewStockDetailDealBinding.inflate(inflater, this)
        mBinding.quickDealView.setPaneCallback(object : QuickDealBaseView.PaneCallback {
            override fun onPaneHidden() {
                closeDrawLayout()
            }

            override fun setPaneShown(show: Boolean) {
            }

            override fun getDrawerLayout(): TertiaryDrawerLayout? {
                return mBinding.drawerLayout
            }

            override fun setScrollEnabled(enableScroll: Boolean) {
                allowDrawScroll(enableScroll)
            }
        })
        // With a hover height of 400 px, the hover boundary is 200 px; 20 dp serves as both the
        // close boundary and the top threshold.
        mBinding.drawerLayout.setContentHeightProxy(object : ContentHeightProxy {
            override val isHover2Enabled: Boolean
                get() = true

            override fun hoverTop(): Int {
                return mBinding.quickDealView.getHoverHeight()
            }

            override fun hover2Top(): Int {
                return mBinding.quickDealView.getHoverHeight2()
            }

            override fun hoverBoundary(): Int {
                return hoverTop() / 2
            }

            override fun closeBoundary(): Int {
                return 20.dp.toInt()
            }

            override fun topThreshold(): Int {
                return closeBoundary()
            }
        })
        mBinding.drawerLayout.addOnStatusChangeListener(object : DrawerStatusListener {
            override fun onStateChanged(viewState: DrawerState?) {
                // On close, the view model's counter is compared with currentCounterId. In smooth
                // mode a mismatch reloads the pane for currentCounterId, so a reopened drawer
                // shows the current stock.
                if (viewState?.isClose() == true) {
                    closeRestData()
                    slideOpenTracked = false
                    hideDealViews()
                    mBinding.quickDealView.dismissTip()
                    val counterId = stockDealViewModel.getDealInfoBean().counterId
                    val counterIdOut = currentCounterId
                    //平滑滑动切换状态
                    if (isSmoothDealMode() && (!counterId.equals(counterIdOut))) {
                        onStockUpdate(counterIdOut)
                    }
                } else if (viewState?.isHover() == true) {
                    setMirrorShow(false)
                    mBinding.quickDealView.updateIvToLock()
                } else if (viewState?.isOpen() == true) {
                    setMirrorShow(true)
                }
            }

            // Offset is the drawer's top, so a smaller offset means the drawer is pulled higher;
            // isOffset means it is above the second hover stop.
            override fun onOffsetChanged(offset: Int, dragState: Int) {
                val hoverTop = DrawerState.HOVER_2.getTop(mBinding.drawerLayout)
                val fillTop = DrawerState.FILL.getTop(mBinding.drawerLayout)
                val isOffset = offset < hoverTop
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    // Any drag hides the soft keyboard, so the keyboard cannot follow the pane as
                    // it moves.
                    KeyboardUtils.hideSoftInput()
                    if (isOffset) {
                        mBinding.quickDealView.setMirrorDealVisible(true)
                        // Example, if hoverTop is 1000 and sizeSmall is 100: offset 950 gives 1 -
                        // 50/100 = 0.5, rounded to one decimal; at offset 900 or less the quick
                        // view is hidden and the mirror alone stays.
                        if (offset >= (hoverTop - DetailDealBaseView.sizeSmall)) {
                            val alpha = 1 - (hoverTop - offset) * 1f / DetailDealBaseView.sizeSmall
                            val formatAlpha = (Math.round(alpha * 10.0) / 10.0).toFloat()
                            mBinding.quickDealView.alphaQuickView(formatAlpha)
                            mBinding.quickDealView.setQuickDealVisible(true)
                        } else {
                            mBinding.quickDealView.alphaQuickView(1f)
                            mBinding.quickDealView.setQuickDealVisible(false)
                        }
                    } else {
                        // Dragged below the second hover stop, the quick view shows at full alpha
                        // and the mirror is hidden.
                        setMirrorShow(false)
                    }
                }
                // Runs for every offset change, including settling after release, not only during
                // a drag.
                onDrawerDealTop(fillTop, offset)
            }

            override fun onReachedTop() {
                super.onReachedTop()
                // Reaching the top does nothing in intraday mode or while the mirror view is
                // hidden.
                if (mBinding.quickDealView.isIntradayMode() || !mBinding.quickDealView.isMirrorDealVisible()) {
                    return
                }
                if (!slideOpenTracked) {
                    slideOpenTracked = true
                    TrackerHelper.trackEvent(TrackerHelper.getCurrentPage(), "上滑打开交易大厅")
                }
                // In smooth mode the pane stays in place. Dragging is locked, the fragment
                // refreshes, and offset 0 forces the title bar fully visible. Otherwise a separate
                // deal screen opens, and the drawer closes 200 ms later.
                if (isSmoothDealMode()) {
                    allowDrawScroll(false)
                    val fragment = mBinding.quickDealView?.dealFragment
                    fragment?.refreshDrawerState()
                    onDrawerDealTop(DrawerState.FILL.getTop(mBinding.drawerLayout), 0)
                } else {
                    mBinding.quickDealView.slideToStockDealActivity()
                    if (!mBinding.drawerLayout.isClose()) {
                        mBinding.drawerLayout.postDelayed({ resetDrawerState() }, 200)
                    }
                }
            }

            override fun dispatchTouchEvent(ev: MotionEvent?) {
                TouchEventManager.onTouch()
            }
        })
    }

    /**
     * Runs from a delayed post, so it checks that the host still exists before touching the
     * drawer.
     */
    private fun resetDrawerState() {
        if (isHostDestroyed()) {
            return
        }
        mBinding.drawerLayout.changeDrawerState(DrawerState.CLOSE)
    }

    /**
     * After an order is placed the drawer closes unless it is fully filled; intraday mode leaves
     * it untouched.
     */
    override fun onPlaceOrderSuccessEvent() {
        if (mBinding.quickDealView.isIntradayMode()) {
            return
        }
        if (mBinding.drawerLayout.drawerState != DrawerState.FILL) {
            closeDrawLayout()
        }
    }

    /**
     * Order matters: views are hidden and the pane is reset to default before the drawer moves and
     * the origin data is applied.
     */
    private fun showQuickDeal(originData: DealFillOriginData?) {
        hideDealViews()
        mBinding.quickDealView.setUserEditFalse()
        mBinding.quickDealView.setDefaultMode()
        showDrawLayout()
        mBinding.quickDealView.openQuickDeal(originData)
    }


    /**
     * The title bar and divider show only when offset is below sizeTiny and the drawer is open.
     * Between fillTop and sizeTiny they fade, and the alpha set here overrides the 1f set above.
     * Example, if sizeTiny is 100: offset 30 gives 1 - 0.3 = 0.7. The quote notice container only
     * has its alpha changed, never its visibility.
     */
    fun onDrawerDealTop(fillTop: Int, offset: Int) {
        if (mBinding.quickDealView.isIntradayMode()) {
            mBinding.dealTopTitleView.visibility = View.INVISIBLE
            mBinding.dealTopDivider.visibility = View.INVISIBLE
            return
        }
        if (offset < DetailDealBaseView.sizeTiny && !isClose()) {
            mBinding.dealTopTitleView?.resetContent()
            mBinding.dealTopTitleView.visibility = View.VISIBLE
            mBinding.dealTopDivider.visibility = View.VISIBLE
            mBinding.dealTopTitleView.alpha = 1f
            mBinding.dealTopDivider.alpha = 1f
            mBinding.quoteNoticeContainer.alpha = 1f
        } else {
            mBinding.dealTopTitleView.visibility = View.INVISIBLE
            mBinding.dealTopDivider.visibility = View.INVISIBLE
        }
        if (offset > fillTop && offset < DetailDealBaseView.sizeTiny) {
            val alphaOffset = (Math.round((1f - offset * 1f / DetailDealBaseView.sizeTiny) * 10.0) / 10.0).toFloat()
            mBinding.dealTopTitleView.alpha = alphaOffset
            mBinding.dealTopDivider.alpha = alphaOffset
            mBinding.quoteNoticeContainer.alpha = alphaOffset
        }
    }

    private fun hideDealViews() {
        mBinding.dealTopTitleView.visibility = View.INVISIBLE
        mBinding.dealTopDivider.visibility = View.INVISIBLE
        setMirrorShow(false)
    }

    /**
     * Re-enables dragging before moving to hover, because smooth mode may have locked it at the
     * top.
     */
    private fun enableDrawAndHover(view: StockDetailDealView) {
        view.allowDrawScroll(true)
        view.mBinding.drawerLayout.changeDrawerState(DrawerState.HOVER)
    }

    fun showDrawLayout() {
        // Posted to the view's message queue so the state change runs after the current work on
        // the UI thread.
        post {
            enableDrawAndHover(this)
        }
    }

    fun allowDrawScroll(canScroll: Boolean) {
        mBinding.drawerLayout.isEnableDrag = canScroll
    }

    fun refreshTitleView() {
        mBinding.dealTopTitleView?.apply {
            setDealStockInterface(mBinding.quickDealView.dealFragment)
            setWatcher(mBinding.quickDealView.dealFragment)
            setOutVisiable()
            outInitView()
            setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this@StockDetailDealView.context), 0, 0)
        }
    }

    fun closeRestData() {
        stockDealViewModel?.getRestDataVisible()?.value = false
    }

    /**
     * Returns early when already closed; otherwise it hides the keyboard first, since
     * hideSoftKeyboard does nothing once the drawer is closed.
     */
    override fun closeDrawLayout() {
        if (isClose()) {
            return
        }
        hideSoftKeyboard()
        mBinding.drawerLayout.changeDrawerState(DrawerState.CLOSE)
    }

    override fun isClose(): Boolean {
        return mBinding.drawerLayout.isClose()
    }

    override fun openRepeatOrder(
        counterId: String?,
        direction: String?,
        optionStrategyLeg: OptionStrategyLeg?,
        dealFillOriginData: DealFillOriginData?
    ) {
        super.openRepeatOrder(counterId, direction, optionStrategyLeg, dealFillOriginData)
        showQuickDeal(dealFillOriginData)
    }

    override fun initData(
        lifecycleOwner: LifecycleOwner?,
        counterId: String?,
        direction: String?
    ) {
        super.initData(lifecycleOwner, counterId, direction)
        mBinding.quickDealView.initData(lifecycleOwner, counterId, direction)
        mBinding.quoteNoticeContainer?.findViewById<QuoteNotifyView>(R.id.quote_notice_view)
            ?.setConditions(
                QuoteNotifyView.NotifyPosition.TRADE.posName,
                QuoteUtils.getMarketName(QuoteUtils.getMarket(counterId)),
                counterId
            )
        refreshTitleView()
        hideDealViews()
    }


    /**
     * Clears the pane and moves the view model to the new counter, then reruns initData without a
     * lifecycle owner or direction.
     */
    fun onStockUpdate(newCounterId: String?) {
        clearAllDealData()
        stockDealViewModel.updateCounterId(newCounterId)
        initData(null, newCounterId, null)
    }

    /**
     * Requires both the remote switch and a live deal fragment.
     */
    fun isSmoothDealMode(): Boolean {
        return ConfigManager.getInstance().isSwitchOn("quick_deal_smooth_transition") && mBinding.quickDealView?.dealFragment?.isAlive() == true
    }

    /**
     * Builds origin data from the requested direction and price, so the pane opens prefilled.
     */
    override fun openWhenFinishInitData(direction: String?, price: String?) {
        super.openWhenFinishInitData(direction, price)
        val originData = DealFillOriginData(direction)
        originData.price = price

        showQuickDeal(originData)
    }

    override fun clearAllDealData() {
        mBinding.quickDealView.clearAllDealData()
    }

    override fun clickPrice(lastDone: String?) {
        // A null last price is ignored, and the price field is left unchanged.
        if (lastDone != null) {
            mBinding.quickDealView.fillPriceToEdit(lastDone)
        }
    }

    override fun hideSoftKeyboard() {
        if (!isClose()) {
            mBinding.quickDealView?.hideSoftKey()
        }
    }

    override fun resetDealData() {
        mBinding.quickDealView?.clearQuickDealData()
    }

    override fun fillMarketPrice() {
        mBinding.quickDealView.fillMarketPrice()
    }

    /**
     * The mirror and quick views are always shown as opposites, and alpha is reset to 1 so that a
     * partial fade from a drag does not persist.
     */
    fun setMirrorShow(show: Boolean) {
        mBinding.quickDealView.alphaQuickView(1f)
        mBinding.quickDealView.setMirrorDealVisible(show)
        mBinding.quickDealView.setQuickDealVisible(!show)
    }
}
