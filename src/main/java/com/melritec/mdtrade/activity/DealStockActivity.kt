/*
 * Order-entry activity that picks a deal fragment from its routed arguments and hosts it. Extras
 * arrive through ARouter autowiring or through the start helper. initViews decodes the grid and
 * option-leg JSON and attaches them to the deal info. It shares the leg through the activity's
 * StockDealViewModel, then commits one of four fragment factories. On destroy it detaches itself
 * from quote subscriptions and quote data observers.
 */
package com.melritec.mdtrade.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.GridDealInfoBean
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.base.MBaseActivity
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.subcribe.SubscribeManager
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.mdtrade.fragment.BaseDealFragment
import com.melritec.mdtrade.fragment.DealOptionLegFragment
import com.melritec.mdtrade.fragment.DealStockFragment
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketActivityDealStockBinding
import kotlin.jvm.JvmField

@Route(path = "/trade/order", group = "trade")
open class DealStockActivity : MBaseActivity<MarketActivityDealStockBinding>() {

    @JvmField
    @Autowired(name = "deal_info")
    var paramDealInfo: DealInfoBean? = null

    @JvmField
    @Autowired(name = "stock_detail")
    var stockDetail: BaseQuoteDetail? = null

    @JvmField
    @Autowired(name = "stock_info")
    var stockInfo: OrderStockInfo? = null

    /**
     * This flag is forwarded only when deal info is present; the counter-id and leg-only paths
     * ignore it.
     */
    @JvmField
    @Autowired(name = "whitOriginalData")
    var whitOriginalData: Boolean = false

    @JvmField
    @Autowired(name = "grid_info")
    var gridDealInfoBean: String? = null

    @JvmField
    @Autowired(name = "counter_id")
    var mCounterId: String  = ""

    @JvmField
    @Autowired(name = "name")
    var mStockName: String  = ""

    /**
     * "1" is the default direction, and only the paths without deal info pass it on.
     */
    @JvmField
    @Autowired(name = "direction")
    var mDealDirection: String  = "1"

    @JvmField
    @Autowired(name = "option_strategy_leg")
    var optionLegInfoBean: String? = null

    override fun getLayoutId(): Int {
        return R.layout.market_activity_deal_stock
    }

    override fun initDataBinding() {
    }

    override fun initViews() {
        val fm: FragmentManager = (context as FragmentActivity).supportFragmentManager
        val transition = fm.beginTransaction()
        // Grid JSON is decoded only when non-empty. It is dropped when no deal info was routed in,
        // because it is stored on that object.
        if (!TextUtils.isEmpty(gridDealInfoBean)) {
            paramDealInfo?.gridDealInfoBean = JsonUtils.fromJson(gridDealInfoBean, GridDealInfoBean::class.java)
        }
        val optionStrategyLeg = if (!TextUtils.isEmpty(optionLegInfoBean)) JsonUtils.fromJson(optionLegInfoBean, OptionStrategyLeg::class.java) else null
        // Any leg already on the deal info is cleared first, so only the routed
        // option_strategy_leg JSON decides whether this is an option-leg order.
        paramDealInfo?.optionStrategyLeg = null
        var optionStrategy: OptionStrategyLeg? = null
        if (optionStrategyLeg != null) {
            optionStrategy = optionStrategyLeg
        }
        optionStrategy?.apply {
            paramDealInfo?.optionStrategyLeg = this
            // The ViewModel is scoped to this activity, so fragments that ask the activity's
            // provider see the same updated leg.
            ViewModelProvider(context as FragmentActivity).get(StockDealViewModel::class.java).updateLocalLeg(this)
        }
        var transitionFragment: BaseDealFragment<*>? = null
        val dealInfo = paramDealInfo
        // There are four cases. With no deal info, a leg gives createFragmentByLeg, and no leg
        // gives a DealStockFragment built from counter id, direction and name. With deal info, the
        // same split uses createFragment with stock detail, stock info and whitOriginalData. For
        // example, a route carrying only counter_id lands on createFragmentByCounterId with
        // direction "1".
        if (dealInfo == null) {
            transitionFragment = if (optionStrategy != null)
                DealOptionLegFragment.createFragmentByLeg(optionStrategy, true, mDealDirection)
            else
                DealStockFragment.createFragmentByCounterId(mCounterId, mDealDirection, mStockName, true)
        } else {
            transitionFragment = if (optionStrategy != null) DealOptionLegFragment.createFragment(dealInfo, true, stockDetail, stockInfo, whitOriginalData)
            else DealStockFragment.createFragment(dealInfo, true, stockDetail, stockInfo, whitOriginalData)
        }
        transition.replace(R.id.fl_container, transitionFragment)
        transition.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        SubscribeManager.getInstance().unsubscribe(this)
        QuoteDataCenter.getInstance().removeObserver(this)
    }

    companion object {
        /**
         * The extra keys match the autowired names, and the leg JSON is added only when non-null.
         * Counter id, name and direction are not set, so without dealInfo the screen falls back to
         * an empty counter id.
         */
        fun start(context: Context?, dealInfo: DealInfoBean?, stockDetail: BaseQuoteDetail?, stockInfo: OrderStockInfo?, optionLegInfoBean: String? = null) {
            val intent = Intent(context, DealStockActivity::class.java).apply {
                putExtra("deal_info", dealInfo)
                putExtra("stock_detail", stockDetail)
                putExtra("stock_info", stockInfo)
                optionLegInfoBean?.let {
                    putExtra("option_strategy_leg", it)
                }
                // If a DealStockActivity is already in the task, the activities above it are
                // cleared. That instance is then finished and a new one is created with this
                // intent.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context?.startActivity(intent)
            if (context is Activity) {
                // Zero enter and exit animations make the switch instant. This step is skipped
                // when context is not an Activity, and nothing starts at all for a null context.
                context.overridePendingTransition(0, 0)
            }
        }
    }

    override fun setFitsSystemWindows() {
        SystemUiUtils.fitsSystemWindows(rootView, true)
    }
}
