/*
 * Hosts one option trading fragment inside this view and drives its slide-up drawer for quick
 * orders. Open requests (single contract, strategy leg, repeat order, initial data) go through
 * `setData`. `setData` looks up or creates the matching fragment by tag, hides the other one,
 * commits, wires the drawer-close callback and pushes fresh data into a reused fragment. `openAny`
 * and `openFillDeal` then post drawer states such as `HOVER`. `dealFragment` caches the fragment
 * currently shown, and most calls check that it is attached before touching it. Deal state is
 * shared through `stockDealViewModel`, which is cleared or updated alongside the fragment.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import guide.NightGuideManager
import com.melritec.android.libui.drawer.teriary.DrawerState
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.manger.PriceManager
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.util.TrackerHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.safeToInt
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.mdtrade.fragment.BaseDealStockFragment
import com.melritec.mdtrade.fragment.OptionDealFragment
import com.melritec.trade.R

class OptionDetailDealView(
        context: Context, attributeSet: AttributeSet?
) : DetailDealBaseView(context, attributeSet) {

    init {
        // The inflated layout supplies `fl_container_trade`, the container `setData` adds
        // fragments to.
        LayoutInflater.from(context)
                .inflate(R.layout.view_option_detail_deal, this, true)
    }

    /*-----------------------------缓存fragment  start  ------------------------------------*/
    private var dealFragment: OptionDealFragment? = null

    /**
     * Tags under which the two fragment variants live in the activity's fragment manager, so later
     * calls find and reuse them instead of creating new ones.
     */
    private val strategyLegTag = "deal_strategy_leg_deal"
    private val singleDealTag = "deal_single_deal"
    private fun getBaseDealStockFragment(): BaseDealStockFragment<*>? {
        return dealFragment
    }
    /*-----------------------------缓存fragment  end  -------------------------------------*/

    /**
     * 外部抽屉状态切换的回调
     */
    private var paneCloseListener: (() -> Unit)? = null

    override fun fillMarketPrice() {
        // Does nothing when the view model has no market price; otherwise the price is assigned
        // without animation.
        stockDealViewModel.marketPrice()?.let {
            fillPrice(it, true, false)
        }
    }

    override fun closeDrawLayout() {
        // With no fragment, `isClose` reports true, so this returns early as well.
        if (isClose()) {
            return
        }
        hideFragmentKeyboard()
        postDrawerState(DrawerState.CLOSE)
    }

    override fun resetDealData() {
        resetFragmentData()
    }

    override fun clearAllDealData() {
        // The view model is cleared even when no fragment is attached; fragment data is cleared
        // only while it is added.
        stockDealViewModel.clearDealData()
        getBaseDealStockFragment()?.apply {
            if (isAdded) {
                clearData()
            }
        }
    }


    override fun openDeal(counterId: String, direction: String?) {
        // The parent handles its part first; `openAny` then picks or builds the single-contract
        // fragment and opens the drawer.
        super.openDeal(counterId, direction)
        openAny(counterId = counterId, direction = direction)
    }

    override fun openDeal(optionStrategyLeg: OptionStrategyLeg?, direction: String?) {
        super.openDeal(optionStrategyLeg, direction)
        openAny(optionStrategyLeg = optionStrategyLeg, direction = direction)
    }

    override fun openRepeatOrder(
            counterId: String?,
            direction: String?,
            optionStrategyLeg: OptionStrategyLeg?,
            dealFillOriginData: DealFillOriginData?
    ) {
        super.openRepeatOrder(counterId, direction, optionStrategyLeg, dealFillOriginData)
        // On the option list page the target fragment may have to change, so the full `setData`
        // path runs; elsewhere the current fragment is only refilled and the drawer shown.
        if (stockDealViewModel.pageType == StockDealViewModel.PageType.OPTION_LIST) {
            openAny(counterId, optionStrategyLeg, direction, dealFillOriginData)
        } else {
            openFillDeal(dealFillOriginData)
        }
    }


    override fun openWhenFinishInitData(direction: String?, price: String?) {
        super.openWhenFinishInitData(direction, price)
        // Wraps the direction and price into fill data so the same refill path as a repeat order
        // is used.
        openFillDeal(DealFillOriginData(direction).apply {
            this.price = price
        })
    }

    override fun hideSoftKeyboard() {
        if (!isClose()) {
            hideFragmentKeyboard()
        }
    }


    override fun setOnPaneCloseListener(function: () -> Unit) {
        paneCloseListener = function
    }


    override fun isClose(): Boolean {
        // No fragment yet counts as closed.
        return dealFragment?.isDrawerClosed() ?: true
    }

    override fun initData(lifecycleOwner: LifecycleOwner?, counterId: String?, direction: String?) {
        super.initData(lifecycleOwner, counterId, direction)
        // The direction must be numeric text or null, since `toInt` throws on anything else. The
        // stock-detail page source is used, and the drawer is not opened here.
        setData(counterId, null, direction?.toInt(), null)
    }


    private fun postDrawerState(drawerState: DrawerState) {
        // Deferred with `post`, so the state change runs on the UI thread after the current call
        // returns; `dealFragment` is read when it runs, not when it is posted.
        post {
            dealFragment?.changeDrawerState(drawerState)
        }
    }


    /**
     * 更新收益标签
     */
    private fun updateProfitLoss(dealFillOriginData: DealFillOriginData?) {
        // Visibility of the profit/loss tag depends on the current counter's last price and on the
        // fill direction; a missing fill gives `safeToInt` a null direction.
        val last = PriceManager.lastPrice(currentCounterId)
        val visible = IncomeTagUtils.isShowIncomeTag(dealFillOriginData?.direction.safeToInt(), last)
        stockDealViewModel.getOptionProfitLoss().value = (OptionProfitLoss(
                if (visible) View.VISIBLE else View.GONE
        ))
    }

    /**
     * Reset fragment data.
     */
    private fun resetFragmentData() {
        if (stockDealViewModel.pageType == StockDealViewModel.PageType.OPTION_LIST) {
            // The counter is read before `clearDealData` so it can still be released from the
            // fragment afterwards.
            val currentCounter = stockDealViewModel.getDealInfoBean().counterId
            stockDealViewModel.clearDealData()
            dealFragment?.clearData()
            dealFragment?.releaseCounter(currentCounter)
        } else {
            // Outside the option list only the fragment's deal state is reset; the view model
            // keeps its data.
            dealFragment?.resetDealState()
        }
    }

    private fun fillPrice(price: String, assignPrice: Boolean?, needAnim: Boolean?) {
        val fragment = getBaseDealStockFragment()
        // Skipped when the fragment is missing or detached, so price fills never reach a fragment
        // without a view.
        if (fragment == null || !fragment.isAdded) {
            return
        }
        getBaseDealStockFragment()?.fillPriceWithAnim(price, assignPrice, needAnim)
    }

    fun fillPriceToEdit(lastDone: String) {
        val fragment = getBaseDealStockFragment()
        if (fragment == null || !fragment.isAdded) {
            return
        }
        getBaseDealStockFragment()?.fillPriceToEdit(lastDone, true)
    }

    private fun hideFragmentKeyboard() {
        val fragment = getBaseDealStockFragment()
        if (fragment == null || !fragment.isAdded) return
        getBaseDealStockFragment()?.dismissKeyboard()
    }

    override fun clickPrice(lastDone: String?) {
        // A null price is ignored.
        lastDone?.let {
            fillPriceToEdit(lastDone)
        }
    }

    /* ---------------------------- 快捷下单 start---------------------------- */

    /**
     * @param optionStrategyLeg 这里的卖是策略合约的买卖
     * @param direction 单腿卖空买多的买卖
     */
    private fun openAny(
            counterId: String? = null, optionStrategyLeg: OptionStrategyLeg? = null,
            direction: String?, dealFillOriginData: DealFillOriginData? = null
    ) {
        // `setData` returns null when the host is gone or the context is not a `FragmentActivity`;
        // nothing is opened then.
        val recreate = setData(counterId, optionStrategyLeg, direction?.toInt(), dealFillOriginData,
                CommonConst.PageSource.PAGE_OPTION_LIST)
        if (recreate != null) {
            val function = {
                showDrawLayout()
                showHoverHint()
            }
            // For a newly created or switched fragment, opening waits 48 ms so the just-committed
            // transaction can run first; a reused fragment opens at once.
            if (recreate) {
                ThreadUtils.instance.postDelayed(function, 48)
            } else {
                function.invoke()
            }
        }
    }


    private fun refreshFillData(fillData: DealFillOriginData?) {
        // Only an attached fragment is reopened and given the fill data; otherwise the data is
        // dropped.
        if (dealFragment != null && dealFragment!!.isAdded) {
            dealFragment?.reOpenQuickDealFragment()
            dealFragment?.applyFillData(fillData)
        }
    }


    private fun openFillDeal(dealFillOriginData: DealFillOriginData?) {
        // Order: the profit tag is updated first, then the drawer hover is posted, then the fill
        // data is applied to the current fragment.
        updateProfitLoss(dealFillOriginData)
        showDrawLayout()
        refreshFillData(dealFillOriginData)
    }

    private fun setData(
            counterId: String?,
            optionStrategyLeg: OptionStrategyLeg?,
            direction: Int? = 1,
            dealFillOriginData: DealFillOriginData?,
            page: String = CommonConst.PageSource.PAGE_STOCK_DETAIL
    ): Boolean? {
        // Each early return yields null, which callers treat as "nothing to open".
        if (isHostDestroyed()) return null
        val activity = (context as? FragmentActivity) ?: return null
        val fragmentManager = activity.supportFragmentManager ?: return null
        val transaction = fragmentManager.beginTransaction()
        // Stored even when null, which marks the single-contract case in the view model.
        stockDealViewModel.updateLocalLeg(optionStrategyLeg)
        val showTag: String
        val hideTag: String
        if (optionStrategyLeg != null) {
            showTag = strategyLegTag
            hideTag = singleDealTag
        } else {
            showTag = singleDealTag
            hideTag = strategyLegTag
        }

        // A fragment found under the tag is reused and marked for a data update; new ones get
        // their data through the factory arguments instead.
        var fragment = fragmentManager.findFragmentByTag(showTag) as? OptionDealFragment
        val update = fragment != null
        if (fragment == null) {
            fragment = if (showTag == strategyLegTag) {
                OptionDealFragment.newStrategyLegInstance(optionStrategyLeg, direction, dealFillOriginData, page)
            } else {
                OptionDealFragment.newSingleDealInstance(counterId, direction, dealFillOriginData, page)
            }
            LogUtils.info("OptionDetailDealView", "创建的新 Fragment $showTag")
        }

        // 判断目标 Fragment 是否与之前不同，不同需要重建
        val recreate = dealFragment == null || dealFragment != fragment

        // The other variant is hidden only if it is attached, so at most one of the two is visible
        // after the commit.
        val hideFragment = fragmentManager.findFragmentByTag(hideTag)
        hideFragment?.apply {
            if (isAdded) {
                transaction.hide(this)
            }
        }
        dealFragment = fragment
        dealFragment?.apply {
            // A new fragment is added under its tag so the next lookup finds it; an existing one
            // is just shown.
            if (!isAdded) {
                LogUtils.info("OptionDetailDealView", "add: 新创建的 Fragment $showTag")
                transaction.add(R.id.fl_container_trade, this, showTag)
            } else {
                LogUtils.info("OptionDetailDealView", "show: 显示已有 Fragment $showTag")
                transaction.show(this)
            }
        }
        // Lets the commit go through even after the activity saved its state, at the cost of that
        // change possibly not being restored.
        transaction.commitAllowingStateLoss()

        // 回调一下，抽屉状态切换动画结束
        dealFragment?.setOnDrawerCloseListener {
            paneCloseListener?.invoke()
            resetFragmentData()
        }

        dealFragment?.refreshDrawer()
        // A reused fragment drops the old counter, takes the new leg or counter, direction and
        // page, and reapplies fill data; a new fragment is left as built.
        if (update) {
            LogUtils.info("OptionDetailDealView", "setData: 切换 Fragment 需要刷新数据")

            dealFragment?.releaseCounter(stockDealViewModel.getDealInfoBean().counterId)
            dealFragment?.updateDealData(optionStrategyLeg, counterId, direction, dealFillOriginData, page)
            refreshFillData(dealFillOriginData)
        }

        // Example: the first call gives true because no fragment was cached. Calling again with
        // the same kind gives false because the same instance is found. Switching between single
        // and leg gives true.
        return recreate
    }

    private fun showDrawLayout() {
        // Records the open click before posting `HOVER`.
        TrackerHelper.trackClick(TrackerHelper.pageName(), "点击打开快捷交易面板")
        postDrawerState(DrawerState.HOVER)
    }

    private fun showHoverHint() {
        // The guide flag is cleared up front, so the hint plays at most once even if later stages
        // are skipped.
        if (!NightGuideManager.needShowHoverGuide()) return
        NightGuideManager.setNeedShowHoverGuide(false)
        dealFragment?.setHoverGuideShowing(true)
        // After 1 s the drawer moves to `HOVER_2`, after another 1 s it returns to `HOVER`, and
        // 200 ms later the guide flag is turned off. Each stage runs only while `isDrawerHovering`
        // still holds.
        postDelayed({
            // 第二阶段
            if (isDrawerHovering()) {
                postDrawerState(DrawerState.HOVER_2)
                postDelayed({
                    // 第三阶段
                    if (isDrawerHovering()) {
                        postDrawerState(DrawerState.HOVER)
                        postDelayed({
                            dealFragment?.setHoverGuideShowing(false)
                        }, 200)
                    }
                }, 1000)
            }
        }, 1000)
    }

    private fun isDrawerHovering(): Boolean {
        // True only when the drawer has hover 2 enabled, its two hover positions differ and
        // dragging is enabled; no fragment or drawer gives false.
        val drawerLayout = dealFragment?.drawerLayout ?: return false
        return drawerLayout.enableHover2 && drawerLayout.topStateHover != drawerLayout.topStateHover2 && drawerLayout.isEnableDrag
    }
    /* ---------------------------- 快捷下单 end---------------------------- */

}
