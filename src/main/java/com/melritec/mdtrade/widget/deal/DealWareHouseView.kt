/*
 * A trade panel that offers four quick-fill position ratios for the current order. updateData
 * rebuilds every row when the view model's cash-buy or sellable quantity changes, when the views
 * are initialized, and when the deal direction switches. Each row's quantity comes from
 * SessionUtils for the current direction and market, and its amount from that quantity and the
 * transaction price. Rows are colored with the account's rise color for buys and its fall color
 * for sells. Tapping a row sends either the amount or the quantity to mWatcher, depending on
 * isInputAmount.
 */
package com.melritec.mdtrade.widget.deal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.mdtrade.utils.PercentFormatter
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.normal.DealStockBaseView
import com.melritec.trade.databinding.DealWareHouseViewBinding
import deal.DealStockInterface
import java.math.BigDecimal

class DealWareHouseView(
        context: Context, attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {

    private val binding = DealWareHouseViewBinding.inflate(LayoutInflater.from(context), this, true)

    protected var accountService: AccountService = ServiceRouter.accountService()
    /**
     * The rise and fall colors are read once, at construction. A later change to the account's
     * color setting only shows up in a newly created view.
     */
    private var buyColor: Int = accountService.getRiseColor()
    private var sellColor: Int = accountService.getFallColor()
    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Both observers ignore the emitted value and call updateData, which reads fresh state
        // through iDealStockInterface. Every emission redraws all four rows. With a null view
        // model, no observer is registered.
        stockDealViewModel?.getCashBuyQty()?.observe(lifecycleOwner, Observer { _: BigDecimal? ->
            updateData()
        })
        stockDealViewModel?.sellableQtyData()?.observe(lifecycleOwner, Observer { _: BigDecimal? ->
            updateData()
        })
    }

    override fun initViews() {
        updateData()
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        // updateData runs after super, so it picks the buy or sell branch from whatever direction
        // state super has left.
        super.switchDealDirection(changeByOrderType)
        updateData()
    }

    // Shows the four most used ratios with the matching quantity and amount; hidden when fewer are configured
    fun updateData() {
        val bean = iDealStockInterface.getDealInfo()
        val stockPrice = getStockPrice(iDealStockInterface)
        // Ratio strings for the counter's market are converted with toSafeInt. Every entry is kept
        // whatever its converted value, so the size check below counts entries, not valid numbers.
        val list = accountService.getTradeOrderMostUsedRatioTextList(QuoteUtils.getMarket(bean.counterId))
                .map {
                    it.toSafeInt()
                }
        if (list.size < 4) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // Sorting descending puts the largest ratio in the first row. With more than four entries,
        // only the four largest are shown: for [10, 50, 25, 100, 33] the rows read 100, 50, 33,
        // 25.
        val l1 = list.sortedDescending()
        val q1 = l1[0]
        val q2 = l1[1]
        val q3 = l1[2]
        val q4 = l1[3]
        binding.ratioText1.setText(PercentFormatter.format(q1.toString()))
        binding.ratioText2.setText(PercentFormatter.format(q2.toString()))
        binding.ratioText3.setText(PercentFormatter.format(q3.toString()))
        binding.ratioText4.setText(PercentFormatter.format(q4.toString()))

        val num1: BigDecimal
        val num2: BigDecimal
        val num3: BigDecimal
        val num4: BigDecimal

        // An orderAction of 1 takes the buy path. Any other value, not only an explicit sell,
        // takes the sell path.
        if (iDealStockInterface.getDealInfo().orderAction == 1) {
            num1 = SessionUtils.buyQtyByRatio(iDealStockInterface.getDealViewModel(), q1)
            num2 = SessionUtils.buyQtyByRatio(iDealStockInterface.getDealViewModel(), q2)
            num3 = SessionUtils.buyQtyByRatio(iDealStockInterface.getDealViewModel(), q3)
            num4 = SessionUtils.buyQtyByRatio(iDealStockInterface.getDealViewModel(), q4)
            binding.qtyText1.setText(num1.toString())
            binding.qtyText2.setText(num2.toString())
            binding.qtyText3.setText(num3.toString())
            binding.qtyText4.setText(num4.toString())

            binding.qtyText1.setTextColor(buyColor)
            binding.qtyText2.setTextColor(buyColor)
            binding.qtyText3.setTextColor(buyColor)
            binding.qtyText4.setTextColor(buyColor)
            binding.amountText1.setTextColor(buyColor)
            binding.amountText2.setTextColor(buyColor)
            binding.amountText3.setTextColor(buyColor)
            binding.amountText4.setTextColor(buyColor)
        } else {
            num1 = SessionUtils.sellQtyByRatio(iDealStockInterface.getDealViewModel(), q1)
            num2 = SessionUtils.sellQtyByRatio(iDealStockInterface.getDealViewModel(), q2)
            num3 = SessionUtils.sellQtyByRatio(iDealStockInterface.getDealViewModel(), q3)
            num4 = SessionUtils.sellQtyByRatio(iDealStockInterface.getDealViewModel(), q4)
            binding.qtyText1.setText(num1.toString())
            binding.qtyText2.setText(num2.toString())
            binding.qtyText3.setText(num3.toString())
            binding.qtyText4.setText(num4.toString())
            binding.qtyText1.setTextColor(sellColor)
            binding.qtyText2.setTextColor(sellColor)
            binding.qtyText3.setTextColor(sellColor)
            binding.qtyText4.setTextColor(sellColor)
            binding.amountText1.setTextColor(sellColor)
            binding.amountText2.setTextColor(sellColor)
            binding.amountText3.setTextColor(sellColor)
            binding.amountText4.setTextColor(sellColor)
        }

        // Amounts use the same bean and price string in both directions. Only the quantity
        // differs, so each amount follows its row's quantity.
        binding.amountText1.setText(SessionUtils.calcAmount(bean, num1, stockPrice).toString())
        binding.amountText2.setText(SessionUtils.calcAmount(bean, num2, stockPrice).toString())
        binding.amountText3.setText(SessionUtils.calcAmount(bean, num3, stockPrice).toString())
        binding.amountText4.setText(SessionUtils.calcAmount(bean, num4, stockPrice).toString())

        // Listeners are replaced on every updateData call, so each closure captures that call's
        // quantities. In amount mode, the tap parses the displayed amount text back into a double
        // instead of recomputing it.
        binding.ratioContainer1.setOnClickListener {
            if (isInputAmount()) {
                mWatcher?.fillQtyAmount(binding.amountText1.text.toString().toSafeDouble())
            } else {
                mWatcher?.fillQty(num1.toDouble())
            }
        }
        binding.ratioContainer2.setOnClickListener {
            if (isInputAmount()) {
                mWatcher?.fillQtyAmount(binding.amountText2.text.toString().toSafeDouble())
            } else {
                mWatcher?.fillQty(num2.toDouble())
            }
        }
        binding.ratioContainer3.setOnClickListener {
            if (isInputAmount()) {
                mWatcher?.fillQtyAmount(binding.amountText3.text.toString().toSafeDouble())
            } else {
                mWatcher?.fillQty(num3.toDouble())
            }
        }
        binding.ratioContainer4.setOnClickListener {
            if (isInputAmount()) {
                mWatcher?.fillQtyAmount(binding.amountText4.text.toString().toSafeDouble())
            } else {
                mWatcher?.fillQty(num4.toDouble())
            }
        }
    }

    fun getStockPrice(iDealStockInterface: DealStockInterface): String {
        // With a null view model, the safe call yields null, and Kotlin's toString on null gives
        // the text "null". That text is what calcAmount then receives as the price.
        return iDealStockInterface.getDealViewModel()?.getTransactionPrice().toString()
    }

}
