/*
 * Defines the shared base for the quick-order panel view: it inflates a layout chosen by
 * subclasses and wires the close, enlarge and blank-area clicks. It forwards keyboard, price and
 * reset calls to a main order fragment and an optional mirror order fragment, which subclasses
 * supply. State is shared through a StockDealViewModel scoped to the host FragmentActivity.
 * Expand/collapse decisions are delegated to a PaneCallback registered by the host. The view only
 * toggles the visibility and alpha of its own containers.
 */
package com.melritec.mdtrade.widget.normal

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout
import com.melritec.android.mdmarket.export.util.MarketTracker
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.mdtrade.activity.DealStockActivity
import com.melritec.mdtrade.fragment.BaseDealStockFragment
import com.melritec.trade.R

import skin.support.widget.SkinCompatRelativeLayout

import viewext.setupNightTag

/**
 * Description：快捷下单View基类
 */
abstract class QuickDealBaseView constructor(context: Context, attrs: AttributeSet?) : SkinCompatRelativeLayout(context, attrs) {

    protected val tv_us_night: TextView by bindView(R.id.tv_us_night)
    protected val iv_to_detail: View by bindView(R.id.iv_to_detail)
    protected val iv_to_close: View by bindView(R.id.iv_to_close)

    val ll_container: View by bindView(R.id.ll_container)
    val rl_quick_deal: View by bindView(R.id.rl_quick_deal)
    protected val fl_container_mirror_trade: View by bindView(R.id.fl_container_mirror_trade)
    /**
     * This is read during base construction, before any subclass property initializer has run. An
     * override must therefore return a value that does not depend on subclass fields.
     */
    open val layoutResource: Int
        get() = R.layout.view_quick_deal

    val fl_expand_view: FrameLayout by bindView(R.id.fl_expand_view)

    //控制当前快捷交易面板的显示状态：展开或收起
    protected var paneCallBack: PaneCallback? = null

    init {
        // Inflation must come first, because every bound view below refers to an id inside this
        // layout.
        inflate(context, layoutResource, this)

        tv_us_night.setupNightTag()

            iv_to_close.setOnClickListener {
                hidePane()
            }
            iv_to_detail.setOnClickListener {
                // The enlarge button opens the full order screen with the current deal info. The
                // keyboard is hidden 500 ms later through this view's handler.
                GridOrderServiceHolder.openQuickDeal(stockDealViewModel.getDealInfoBean()).navigation(context)
                //放大下单界面
                postDelayed({
                    hideSoftKey()
                }, 500)
                //埋点：下单抽屉_放大按钮
                MarketTracker.track(
                    "下单抽屉",
                    "放大按钮",
                    stockDealViewModel.getDealInfoBean().counterId,
                    stockDealViewModel.getDealInfoBean().stockName, null
                )
            }
            // This empty listener consumes taps on blank space, so they do not reach views behind
            // the panel.
            setOnClickListener {
                //空白区域，拦截点击事件
            }
    }

    open fun setQuickDealVisible(visible: Boolean) {
        // INVISIBLE keeps the container's layout space, so its measured height stays available to
        // getHoverHeight2.
        ll_container.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setPaneCallback(callBack: PaneCallback) {
        paneCallBack = callBack
    }


    interface PaneCallback {
        /**
         * 控制InfoPanel抽屉的展开/收起
         */
        fun setPaneShown(show: Boolean)

        /**
         * 获取抽屉布局
         */
        fun getDrawerLayout(): TertiaryDrawerLayout?

        /**
         * 收起抽屉的回调，不改变抽屉的展开/收起状态，仅用作回调监听具体的开关事件
         */
        fun onPaneHidden()

        /**
         * 快捷交易面板抽屉若为展开状态，则可改变竖向滚动能力
         */
        fun setScrollEnabled(enableScroll: Boolean)
    }

    /**
     * 收起快捷交易面板抽屉
     */
    fun hidePane() {
        //点击收起按钮，隐藏小数字键盘
        hideSoftKey()
        // Only the callback is notified. Whether the drawer actually closes depends on the host's
        // implementation.
        paneCallBack?.onPaneHidden()
    }

    abstract fun getMirrorDealStockFragment(): BaseDealStockFragment<*>?

    /**
     * 镜像下单是否显示
     */
    fun isMirrorDealVisible(): Boolean {
        // Only VISIBLE counts as shown, because setMirrorDealVisible uses GONE for hidden.
        return fl_container_mirror_trade.visibility == View.VISIBLE
    }

    fun setMirrorDealVisible(visible: Boolean) {
        fl_container_mirror_trade.visibility = if (visible) View.VISIBLE else View.GONE
    }

    abstract fun getBaseDealStockFragment(): BaseDealStockFragment<*>?

    /**
     * 设置快捷下单区域的透明度
     */
    fun alphaQuickView(alpha: Float) {
        ll_container.alpha = alpha
    }

    /**
     * 关闭软键盘
     */
    fun hideSoftKey() {
        val baseDealStockFragment = getBaseDealStockFragment()
        // The isAdded check keeps dismissKeyboard from running on a fragment that is not attached
        // to its host.
        if (baseDealStockFragment != null && baseDealStockFragment.isAdded) {
            baseDealStockFragment.dismissKeyboard()
        }

        val mirrorDealStockFragment = getMirrorDealStockFragment()
        if (mirrorDealStockFragment != null && mirrorDealStockFragment.isAdded) {
            mirrorDealStockFragment.dismissKeyboard()
        }
    }

    fun isHostDestroyed(): Boolean {
        // This requires the view's context to be a FragmentActivity, or the cast throws.
        val activity: Activity = context as FragmentActivity
        return activity.isFinishing || activity.isDestroyed
    }

    fun clearAllDealData() {
        // The shared view model is reset first, then the main fragment's own inputs. The mirror
        // fragment is not cleared here.
        stockDealViewModel.resetData()
        val baseDealStockFragment = getBaseDealStockFragment()
        if (baseDealStockFragment != null && baseDealStockFragment.isAdded) {
            baseDealStockFragment.clearData()
        }
    }

    fun slideToStockDealActivity() {
        // The current LiveData values are passed as-is and may be null if quotes or stock info
        // have not loaded yet.
        DealStockActivity.start(
            context,
            stockDealViewModel.getDealInfoBean(),
            stockDealViewModel.getQuoteDetailLiveData().value,
            stockDealViewModel.getOrderStockInfoLiveData().value
        )
    }

    fun fillMarketPrice() {
        // Nothing happens when there is no quote or no current market price. Otherwise the price
        // is filled with assignPrice set to true and no animation.
        stockDealViewModel.getQuoteDetailLiveData().value?.currentMarketPrice?.let {
            fillPriceWithAnim(it, true, false)
        }
    }

    fun getHoverHeight(): Int {
        // measuredHeight is 0 until the view has gone through a measure pass.
        return rl_quick_deal.measuredHeight
    }

    fun getHoverHeight2(): Int {
        return ll_container.measuredHeight
    }

    fun fillPriceToEdit(lastDone: String) {
        val baseDealStockFragment = getBaseDealStockFragment()
        // Nothing happens when there is no main fragment. The call passes true as its second
        // argument.
        baseDealStockFragment?.fillPriceToEdit(lastDone, true)
    }

    fun fillPriceWithAnim(price: String?, assignPrice: Boolean?, needAnim: Boolean?) {
        val baseDealStockFragment = getBaseDealStockFragment()
        if (baseDealStockFragment != null && baseDealStockFragment.isAdded) {
            val baseDealStockWatcherFragment = getBaseDealStockFragment()
            baseDealStockWatcherFragment?.fillPriceWithAnim(price, assignPrice, needAnim)
        }
    }

    val stockDealViewModel: StockDealViewModel
        get() = ViewModelProvider(context as FragmentActivity).get(StockDealViewModel::class.java)
}
