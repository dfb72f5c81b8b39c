/*
 * Shows three order provider views from the order export service in one vertical stack, and keeps
 * the whole stack hidden until at least one provider reports that it has data. Each provider gets
 * the counter id, a shared lifecycle owner and a callback that sets its own flag and then
 * recomputes visibility through `updateVisibility`. All three reload together through
 * `loadProviderData`: once in `init`, then on a capital account switch, when a valid trade token
 * arrives, and on `refreshData`. The account listener is added on attach and removed on detach.
 * Scrolling inside the third provider posts a `StockCounterEvent` that carries this view's
 * on-screen Y position.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.melritec.android.mdtrade.export.service.ExportServiceManager
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.util.LifecycleUtils
import events.StockCounterEvent
import listeners.CapitalAccountListener
import org.greenrobot.eventbus.EventBus
import services.ensureServiceInit
import skin.support.content.res.SkinCompatResources

/**
 * 股票详情订单流水下的三种 derived 订单信息展示view
 */
class StockDetailOrderListView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        BaseStockDetailView(context, attrs, defStyleAttr), CapitalAccountListener {

    /**
     * Both services are resolved once, at construction, through `ensureServiceInit().target()`;
     * `orderService` builds the three providers and handles refresh, and `accountService` delivers
     * the account and trade-token callbacks.
     */
    private val orderService = ExportServiceManager.getInstance().ensureServiceInit().target()
    private val accountService = ServiceRouter.accountService().ensureServiceInit().target()

    /**
     * These stay null until `init` creates them, so every later use goes through a null-safe call.
     */
    private var firstProviderView: StockDetailOrderProviderView? = null
    private var secondProviderView: StockDetailOrderProviderView? = null
    private var thirdProviderView: StockDetailOrderProviderView? = null

    // 是否有第一个 provider 的数据
    private var hasFirstProviderData = false

    // 是否有第二个 provider 的数据
    private var hasSecondProviderData = false

    // 是否有第三个 provider 的数据
    private var hasThirdProviderData = false

    init {
        // The view starts GONE, so an empty section takes no space until some provider's callback
        // reports data.
        visibility = View.GONE
        orientation = LinearLayout.VERTICAL
        // Dividers are drawn only between children, so the three providers are separated by two
        // gaps.
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        applyDividerDrawable()
        // A single lifecycle owner is looked up here and shared by all three providers.
        val owner = LifecycleUtils.findLifecycleOwner(this)
        firstProviderView = orderService.createStockDetailOrderView(getContext())
        // The callback's boolean replaces this provider's flag; the container's visibility is then
        // recomputed from all three flags.
        firstProviderView?.setBaseData(iStockDetailInterface.getCounterId(), owner) { visible ->
            hasFirstProviderData = visible
            updateVisibility()
        }
        addView(firstProviderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        secondProviderView = orderService.createOrderListView(getContext())
        secondProviderView?.setBaseData(iStockDetailInterface.getCounterId(), owner) { visible ->
            hasSecondProviderData = visible
            updateVisibility()
        }
        addView(secondProviderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        thirdProviderView = orderService.createStockOrderView(getContext())
        thirdProviderView?.setBaseData(iStockDetailInterface.getCounterId(), owner) { visible ->
            hasThirdProviderData = visible
            updateVisibility()
        }
        // The stock name is read from the base class's provider each time the callback runs, not
        // copied once here.
        thirdProviderView?.setGetStockNameCallBack { iBaseSecurityInfoProvide.getStockName() }
        // A scroll in the third provider tells listeners where this section now sits on screen.
        thirdProviderView?.setScrollCallBack {
            postCounterEvent()
        }
        addView(thirdProviderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Loading starts only after all three views are added and their callbacks are set, so no
        // early result can miss its flag.
        loadProviderData()
    }

    private fun postCounterEvent() {
        val iStockDetailInterface = iStockDetailInterface
        // `refresh` is false, and `position` is the view's Y coordinate on screen.
        val event = StockCounterEvent().apply {
            counterId = iStockDetailInterface?.getCounterId()
            refresh = false
            position = DensityUtils.getLocationOnScreenY(this@StockDetailOrderListView)
        }
        EventBus.getDefault().post(event)
    }

    private fun loadProviderData() {
        firstProviderView?.loadData()
        secondProviderView?.loadData()
        thirdProviderView?.loadData()
    }

    /**
     * 根据数据情况重置显示逻辑
     */
    private fun updateVisibility() {
        // For example, flags false/true/false give VISIBLE, and only all three false gives GONE.
        visibility = if (hasFirstProviderData || hasSecondProviderData || hasThirdProviderData) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 应用分隔线样式
     */
    private fun applyDividerDrawable() {
        // The divider spans the screen width, and its colour is read from the current skin when it
        // is built.
        val divideDrawable = GradientDrawable()
        // 8dp height divider
        divideDrawable.setSize(DensityUtils.getScreenWidth(context), 8.dp.toInt())
        divideDrawable.setColor(SkinCompatResources.getColor(context, R.color.bg_color))
        dividerDrawable = divideDrawable
    }

    /**
     * 切换皮肤
     */
    override fun applySkin() {
        super.applySkin()
        // The divider is rebuilt because its colour was fixed when the drawable was created.
        applyDividerDrawable()
    }

    /**
     * Left empty: the providers load their own data through `loadProviderData`.
     */
    override fun loadData(counterId: String?) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added on attach and removed on detach, so a detached view gets no
        // account callbacks.
        accountService.addCapitalAccountListener(this)
    }

    override fun onCapitalAccountSwitch(account: CapitalAccountItem?) {
        // The new account itself is not used; all three providers simply reload.
        loadProviderData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        accountService.removeCapitalAccountListener(this)
    }

    override fun onTradeTokenAvailable(isValid: Boolean) {
        // An invalid token triggers nothing.
        if (isValid) {
            loadProviderData()
        }
    }

    override fun refreshData() {
        // The service is refreshed with `false` before the providers reload.
        orderService.refresh(false)
        loadProviderData()
    }
}
