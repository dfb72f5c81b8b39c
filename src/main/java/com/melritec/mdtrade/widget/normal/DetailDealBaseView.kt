/*
 * Abstract vertical base for deal panels. It records the counter id, direction, page tag and
 * lifecycle owner as the panel is initialised or opened; most other overrides simply forward to
 * the DealPanelView defaults. While attached, the view is registered on the event bus. A HideEvent
 * closes the drawer through onPlaceOrderSuccessEvent. A RepeatOrderEvent that passes the counter
 * id and page-tag checks reopens the panel through openRepeatOrder, with the leg parsed from the
 * event's JSON extra. Both the view model getter and isHostDestroyed cast the context to
 * FragmentActivity, so a panel created with any other context throws when either is called.
 */
package com.melritec.mdtrade.widget.normal

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.inter.DealPanelView
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.dp
import com.melritec.core.uitls.JsonUtils
import event.HideEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import orderevent.RepeatOrderEvent
import skin.support.widget.SkinCompatLinearLayout
import eventbus.EventBusRegistry

abstract class DetailDealBaseView(context: Context, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs),
    DealPanelView {

    init {
        orientation = VERTICAL
    }

    private var mPageTag: String? = null
    var lifecycleOwner: LifecycleOwner? = null
        get() {
            // When no owner was stored, this falls back to the context if it is a LifecycleOwner,
            // and otherwise returns null.
            return field ?: if (context is LifecycleOwner) context as LifecycleOwner else null
        }
        private set
    private var mCounterId: String? = null
    private var mDirection: String? = null

    override val currentCounterId: String?
        get() = mCounterId
    override val direction: String?
        get() = mDirection

    companion object {
        /**
         * These pixel sizes are computed once, from dp values; sizeSmall and sizeTiny are equal.
         */
        val sizeSmall = 50.dp()
        val sizeMedium = 60.dp()
        val sizeTiny = 50.dp()
    }

    override val view: View?
        get() = this

    val stockDealViewModel: StockDealViewModel
        get() = ViewModelProvider(context as FragmentActivity).get(StockDealViewModel::class.java)

    override fun initData(lifecycleOwner: LifecycleOwner?, ccounterId: String?, direction: String?) {
        super.initData(lifecycleOwner, ccounterId, direction)
        this.lifecycleOwner = lifecycleOwner
        this.mDirection = direction
        this.mCounterId = ccounterId
    }

    /**
     * These pass-through overrides only call the interface defaults, which leaves subclasses free
     * to override them.
     */
    override fun fillMarketPrice() {
        super.fillMarketPrice()
    }

    override fun clickPrice(price: String?) {
        super.clickPrice(price)
    }

    override fun closeDrawLayout() {
        super.closeDrawLayout()
    }

    override fun resetDealData() {
        super.resetDealData()
    }

    override fun clearAllDealData() {
        super.clearAllDealData()
    }

    override fun isClose(): Boolean {
        return super.isClose()
    }

    override fun setOnPaneCloseListener(listener: () -> Unit) {
        super.setOnPaneCloseListener(listener)
    }

    override fun setPageTag(pageTag: String?) {
        this.mPageTag = pageTag
    }

    override fun openDeal(counterId: String, direction: String?) {
        super.openDeal(counterId, direction)
        // Unlike the option-leg overload below, this overload also replaces the stored counter id.
        this.mCounterId = counterId
        this.mDirection = direction
    }

    override fun openDeal(optionStrategyLeg: OptionStrategyLeg?, direction: String?) {
        super.openDeal(optionStrategyLeg, direction)
        this.mDirection = direction
    }

    override fun openWhenFinishInitData(direction: String?, price: String?) {
        super.openWhenFinishInitData(direction, price)
        this.mDirection = direction
    }

    override fun openRepeatOrder(
        counterId: String?,
        direction: String?,
        extra: OptionStrategyLeg?,
        originData: DealFillOriginData?
    ) {
        super.openRepeatOrder(counterId, direction, extra, originData)
        this.mCounterId = counterId
        this.mDirection = direction

    }

    override fun hideSoftKeyboard() {
        super.hideSoftKeyboard()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with attach and detach, so the view receives no bus events while
        // it is off the window.
        EventBusRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusRegistry.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onHideEvent(event: HideEvent?) {
        if (event != null) {
            onPlaceOrderSuccessEvent()
        }
    }

    /**
     * Subclasses can override this hook; by default it only closes the drawer.
     */
    open fun onPlaceOrderSuccessEvent() {
        closeDrawLayout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onRepeatOrderEvent(event: RepeatOrderEvent?) {
        event ?: return
        // A counter-id mismatch is rejected only when extra is empty. For example, an event with a
        // JSON leg for another counter still passes this check.
        if (TextUtils.isEmpty(event.extra) && event.counterId != currentCounterId) return
        // Both page tags must be non-empty and equal, so a panel that never received a tag ignores
        // every repeat order.
        if (mPageTag.isNullOrEmpty() || event.pageTag.isNullOrEmpty()) return
        if (event.pageTag != mPageTag) return
        val originData = DealFillOriginData.toDealFillOriginData(event)
        openRepeatOrder(
            event.counterId, event.direction,
            JsonUtils.fromJson<OptionStrategyLeg>(event.extra, OptionStrategyLeg::class.java),
            originData
        )
    }

    fun isHostDestroyed(): Boolean {
        // Returns true when the host activity is finishing or already destroyed.
        val activity: Activity = context as FragmentActivity
        return activity.isFinishing || activity.isDestroyed
    }
}
