/*
 * Buy/sell switch for the order screen. Tapping a side writes 1 (buy) or 2 (sell) into the
 * StockDealViewModel order action, and every change of that LiveData is forwarded to mWatcher.
 * initViews, applySkin, switchCounterId and switchDealDirection restyle from dealInfo.orderAction:
 * the chosen side gets bold highlighted text, and a tinted background slides under it. initViews
 * has to run first, because it sets dealInfo and the click listeners; until then a restyle does
 * nothing. refreshInputLayout decides whether the switch is visible at all, from the account
 * channel and the current deal type.
 */
package com.melritec.mdtrade.widget.normal

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.CollectionUtils
import com.melritec.trade.R

import dealtype.DealTypeHelper

import skin.support.content.res.SkinCompatResources

import appcontext.AppContextHolder

import unnamed.setVisible

/**
 * 下单交易方向选择变更新样式
 */
open class DealDirectionNewSwitchView : DealStockBaseView {

    private val buyTextView: TextView by bindView(R.id.tvBuy)
    private val sellTextView: TextView by bindView(R.id.tvSell)
    private val rootLayout: RelativeLayout by bindView(R.id.rl_root)

    /**
     * Supplies the rise and fall colours that tint the two selection backgrounds.
     */
    private val accountService: AccountService = ServiceRouter.instance.accountService()

    private val selectBgView: ImageView by bindView(R.id.ivSelectBg)

    /**
     * Built once in init from the same rounded shape resource: buy is tinted with the rise colour
     * and sell with the fall colour.
     */
    private val buyBgDrawable: Drawable
    private val sellBgDrawable: Drawable

    /**
     * Set in initViews from the view model. While it is null, initInfoDataAndView leaves the
     * styling unchanged and clicks skip the already-selected check.
     */
    private var dealInfo: DealInfoBean? = null

    /**
     * Width of one button in px; it is also the translationX that moves the selection background
     * onto the sell button.
     */
    private var switchBtnWidth = 0f

    /**
     * Runs before the constructor body and uses the application context, so both drawables exist
     * before any styling happens.
     */
    init {
        val context = AppContextHolder.getContext()
        buyBgDrawable = CollectionUtils.setDrawableColor(
                context.getDrawable(R.drawable.market_shape_brand_corners_5),
                accountService.getRiseColor()
        )
        sellBgDrawable = CollectionUtils.setDrawableColor(
                AppContextHolder.getContext().getDrawable(R.drawable.market_shape_brand_corners_5),
                accountService.getFallColor()
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflate and attach first, so the bound child views read below exist.
        LayoutInflater.from(context).inflate(R.layout.market_deal_direction_switch, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealDirectionNewSwitchView)
        val defaultValue = AppContextHolder.getContext().resources.getDimension(R.dimen.switch_btn_width2)
        // Falls back to switch_btn_width2 when the attribute is absent.
        switchBtnWidth = typedArray.getDimension(
                R.styleable.DealDirectionNewSwitchView_switch_btn_width,
                defaultValue
        )
        // The title is shown unless show_title is set to false.
        val showTitle = typedArray.getBoolean(R.styleable.DealDirectionNewSwitchView_show_title, true)
        typedArray.recycle()

        // 适配宽度
        if (switchBtnWidth != defaultValue) {
            // Layout params are rewritten only for a custom width. The background and both buttons
            // get switchBtnWidth and the root gets twice that; for example, 60px buttons give a
            // 120px root.
            val buyParam = selectBgView.layoutParams
            val viewLayout0 = buyTextView.layoutParams
            val viewLayout1 = sellTextView.layoutParams
            val parentLayoutParams = rootLayout.layoutParams
            buyParam.width = switchBtnWidth.toInt()
            viewLayout0.width = switchBtnWidth.toInt()
            viewLayout1.width = switchBtnWidth.toInt()
            parentLayoutParams.width = (switchBtnWidth * 2).toInt()
            // The params are assigned back so each view requests a new layout with the changed
            // width.
            selectBgView.layoutParams = buyParam
            buyTextView.layoutParams = viewLayout0
            sellTextView.layoutParams = viewLayout1
            rootLayout.layoutParams = parentLayoutParams
        }

        val titleTextView = this.findViewById<TextView>(R.id.tv_title)
        // The ?. skips this when the inflated layout has no tv_title.
        titleTextView?.setVisible(showTitle)
    }


    /**
     * Buy side: the background slides back to x=0, buy text turns bold with the highlighted
     * colour, and sell text returns to the plain style. Colours are read from the current skin.
     */
    private fun showBuySelected() {
        selectBgView.setImageDrawable(buyBgDrawable)
        animateSelectBg(selectBgView, 0)
        buyTextView.setTypeface(Typeface.DEFAULT_BOLD)
        sellTextView.setTypeface(Typeface.DEFAULT)
        sellTextView.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        buyTextView.setTextColor(SkinCompatResources.getColor(context, R.color.environment_text_color_2))
    }

    /**
     * Mirror of the buy case, with the background moved right by one button width.
     */
    private fun showSellSelected() {
        selectBgView.setImageDrawable(sellBgDrawable)
        animateSelectBg(selectBgView, switchBtnWidth.toInt())
        sellTextView.setTypeface(Typeface.DEFAULT_BOLD)
        buyTextView.setTypeface(Typeface.DEFAULT)
        buyTextView.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        sellTextView.setTextColor(SkinCompatResources.getColor(context, R.color.environment_text_color_2))
    }

    /**
     * Animates translationX over 200 ms; with a single target value, ObjectAnimator starts from
     * the view's current translation.
     */
    private fun animateSelectBg(view: View, dis: Int) {
        val animator0 = ObjectAnimator.ofFloat(view, "translationX", dis.toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.play(animator0)
        animatorSet.duration = 200
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.start()
    }

    /**
     * Skin colours are read only when a side is styled, so after a skin change the current side is
     * styled again.
     */
    override fun applySkin() {
        super.applySkin()
        initInfoDataAndView()
    }

    fun getMAccountService(): AccountService {
        return accountService
    }

    /**
     * Styles by orderAction: 1 selects buy and 2 selects sell. A null dealInfo or any other value
     * leaves the current look as it is.
     */
    fun initInfoDataAndView() {
        if (dealInfo != null && 1 == dealInfo!!.orderAction) {
            showBuySelected()
        } else if (dealInfo != null && 2 == dealInfo!!.orderAction) {
            showSellSelected()
        }
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Each emission, including the latest value LiveData delivers when the owner becomes
        // active, calls switchDealDirection(false) on mWatcher. Nothing is observed if the view
        // model is null.
        stockDealViewModel?.getOrderActionLiveData()?.observe(lifecycleOwner, Observer { mWatcher?.switchDealDirection(false) })
    }

    override fun initViews() {
        // Requires a view model from iDealStockInterface; the !! throws if there is none.
        val stockDealViewModel: StockDealViewModel = iDealStockInterface.getDealViewModel()!!
        dealInfo = stockDealViewModel.getDealInfoBean()

        // Tapping the already selected side, or any side while the direction is locked, does
        // nothing. Otherwise the action goes to the view model and a tracking event is sent.
        buyTextView.setOnClickListener { v ->
            if (dealInfo != null && 1 == dealInfo!!.orderAction) {
                return@setOnClickListener
            }
            if (iDealStockInterface.isDirectionLocked()) {
                return@setOnClickListener
            }
            stockDealViewModel.setOrderAction(1)
            mWatcher?.trackEvent("买入按钮")
        }
        sellTextView.setOnClickListener { v ->
            if (dealInfo != null && 2 == dealInfo!!.orderAction) {
                return@setOnClickListener
            }
            if (iDealStockInterface.isDirectionLocked()) {
                return@setOnClickListener
            }
            stockDealViewModel.setOrderAction(2)
            mWatcher?.trackEvent("卖出按钮")
        }
        // A locked direction dims the whole switch to 30% opacity.
        if (iDealStockInterface.isDirectionLocked()) {
            alpha = 0.3f
        }
        // Applies the initial selection and visibility once the listeners are in place.
        initInfoDataAndView()
        refreshInputLayout(true)
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        // A manual deal-type change passes false; any other change passes true.
        refreshInputLayout(!isChangeByManual)
    }

    override fun refreshInputLayout(isRefreshTab: Boolean?) {
        // Forwards to the Boolean overload; a null argument throws.
        refreshInputLayout(isRefreshTab!!)
    }

    /**
     * The counter, name and direction arguments are not read; visibility and selection are
     * recomputed from dealInfo.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshInputLayout(true)
        initInfoDataAndView()
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        initInfoDataAndView()
        // After restyling, reports 买入, 卖出 or an empty label to the tracker, according to
        // orderAction.
        LbTrackerManager.trackEvent("70000", 18, if (dealInfo != null && 1 == dealInfo!!.orderAction) "买入" else if (dealInfo != null && 2 == dealInfo!!.orderAction) "卖出" else "")
    }

    open fun refreshInputLayout(refreshAll: Boolean) {
        // In the default channel the switch is always shown.
        if (CapitalAccountManager.getInstance().isDefaultChannel) {
            visibility = View.VISIBLE
            return
        }
        // The deal type is null when dealInfo is null. The key is this class's simple name even in
        // subclasses, so subclasses share its visibility rule.
        val show = DealTypeHelper.isViewVisible(dealInfo?.dealType, DealDirectionNewSwitchView::class.java.simpleName, true)
        setVisible(show)
    }


}
