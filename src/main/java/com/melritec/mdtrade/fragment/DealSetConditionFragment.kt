/*
 * Builds a condition order form from the arguments that newInstance sets (counter, name, starting
 * side). It fills in the last price through refresh and sends a LimitIfTouched order from the
 * three text inputs. The side is kept in one DealConditionInfoBean: the direction switch gets it
 * through setData, its listener writes to it, and submit reads it when sending. After a success
 * the trigger and quantity fields are cleared, the host DealStockConditionActivity reloads its
 * list and switches to tab 1. After a failure the server's message is toasted.
 */
package com.melritec.mdtrade.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import callback.RequestCallback
import com.melritec.android.mdmarket.export.view.CommonSwitchButton
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.common.base.FBaseFragment
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.mdtrade.activity.DealStockConditionActivity
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.DealConditionInfoBean
import com.melritec.mdtrade.data.entity.OrderCondition
import com.melritec.mdtrade.widget.normal.DealConditionDirectionSwitchView
import com.melritec.trade.R

/**
 * The condition order form of DealStockConditionActivity (limit if touched): the side, the trigger price, the
 * order price and quantity. Once set, the server watches the counter's price and places the order when it
 * reaches the trigger; the page then shows the list of conditions.
 */
class DealSetConditionFragment : FBaseFragment<BasePresenter<*>>() {
    /**
     * A missing argument leaves this null, and it is passed as is to both the quote and the create
     * call.
     */
    private var counterId: String? = null
    private var stockName: String? = null
    /**
     * Here it only carries the side, with 1 for the switch's left and 2 for its right.
     */
    private val conditionInfo = DealConditionInfoBean()

    override fun getLayoutId(): Int = R.layout.trade_fragment_deal_set_condition

    override fun initParams(arguments: Bundle?) {
        counterId = arguments?.getString(DealStockConditionActivity.PARAM_KEY_COUNTER_ID)
        stockName = arguments?.getString(DealStockConditionActivity.PARAM_KEY_STOCK_NAME)
        // getInt already returns 1 when the key is absent; the elvis operator covers arguments
        // that are null.
        conditionInfo.dealConditionDirection = arguments?.getInt(DealStockConditionActivity.PARAM_KEY_DEAL_DIRECTION, 1) ?: 1
    }

    override fun initViews() {
        val root = requireView()
        root.requireViewById<TextView>(R.id.tv_condition_stock).text =
            listOfNotNull(stockName, QuoteUtils.getDisplayCode(counterId)).joinToString(" ")
        root.requireViewById<DealConditionDirectionSwitchView>(R.id.condition_direction_switch).run {
            // The switch is given the same bean instance that submit later reads for the side.
            setData(conditionInfo)
            setSwitchSelectListener(object : CommonSwitchButton.SwitchSelectListener {
                override fun onLeftSelected() {
                    conditionInfo.dealConditionDirection = 1
                }

                override fun onRightSelected() {
                    conditionInfo.dealConditionDirection = 2
                }
            })
        }
        root.requireViewById<View>(R.id.btn_condition_submit).setOnClickListener { submit() }
        refresh()
    }

    /** Asks the counter's last price again; an empty order price starts from it. */
    fun refresh() {
        OrderApi.getInstance().getQuoteDetail(counterId).bindLifecycle(this).enqueue(object : RequestCallback<BaseQuoteDetail>() {
            override fun onReqSuccess(result: BaseQuoteDetail?) {
                // The reply may come after the view is gone, or without a last price; in either
                // case nothing is updated.
                val root = view ?: return
                val last = result?.last_done ?: return
                root.requireViewById<TextView>(R.id.tv_condition_last_price).text = getString(R.string.market_condition_last_price, last)
                val price = root.requireViewById<EditText>(R.id.et_condition_order_price)
                // A price the member already typed is kept, so a repeated refresh never overwrites
                // input; only an empty field takes the last price.
                if (price.text.isEmpty()) {
                    price.setText(last)
                }
            }
        })
    }

    /**
     * No check is made here: each field goes to createConditionOrder as trimmed text, and an empty
     * field is sent as an empty string.
     */
    private fun input(id: Int): String = requireView().requireViewById<EditText>(id).text.toString().trim()

    private fun submit() {
        // Both callbacks dismiss the progress shown here.
        showProgress()
        OrderApi.getInstance().createConditionOrder(
            counterId, conditionInfo.dealConditionDirection, "LimitIfTouched",
            input(R.id.et_condition_trigger_price), input(R.id.et_condition_order_price), input(R.id.et_condition_quantity)
        ).bindLifecycle(this).enqueue(object : RequestCallback<OrderCondition>() {
            override fun onReqSuccess(result: OrderCondition?) {
                dismissProgress()
                ToastUtils.showToast(R.string.market_condition_submit_success)
                // Trigger and quantity are cleared while the order price stays, ready for another
                // order near the same price.
                view?.findViewById<EditText>(R.id.et_condition_trigger_price)?.setText("")
                view?.findViewById<EditText>(R.id.et_condition_quantity)?.setText("")
                (activity as? DealStockConditionActivity)?.run {
                    getListFragment().refreshData()
                    // The list is reloaded before the switch to tab 1, its second page, so that
                    // the new order is shown there.
                    onTabChanged(1)
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                dismissProgress()
                ToastUtils.showToast(message)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(counterId: String?, stockName: String?, direction: Int): DealSetConditionFragment =
            DealSetConditionFragment().apply {
                arguments = Bundle().apply {
                    putString(DealStockConditionActivity.PARAM_KEY_COUNTER_ID, counterId)
                    putString(DealStockConditionActivity.PARAM_KEY_STOCK_NAME, stockName)
                    // The side is stored as an Int and read back with getInt in initParams.
                    putInt(DealStockConditionActivity.PARAM_KEY_DEAL_DIRECTION, direction)
                }
            }
    }
}
