/*
 * Cash flow card of the stock detail financial section. It reuses StockDetailFinancialISView and
 * changes only the kind, which it reports as "CF", the title bar and the tracking mode name. Its
 * title bar sends share clicks to shareCard, more clicks to the financial report screen and tips
 * clicks to a disclaimer dialog.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.DisclaimerUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.activity.FinancialReportActivity2

/**
 * 标的详情-财务-现金流量表
 *
 */
class StockDetailFinancialCFView(context: Context?, attrs: AttributeSet?) :
    StockDetailFinancialISView(context, attrs) {

    override fun getKind(): String {
        return "CF"
    }

    override fun initTitleBarView() {
        mBinding.titleBar.let {
        it.init(context.getString(R.string.market_financial_cash_chart_tab),
            true, true, true,
            object : CommonStockTitleBarView.TitleBarClickListener {
                override fun onShareClick() {
                    shareCard()
                }

                override fun onMoreClick() {
                    // Passes 2 as the last argument, where the balance sheet card passes 1,
                    // together with the counter id and the stock name.
                    FinancialReportActivity2.startActivity(
                        context,
                        counterId,
                        iBaseSecurityInfoProvide?.stockName,
                        2
                    )
                }

                override fun onTipsClick() {
                    // The dialog body is the common disclaimer label, a colon and a newline, then
                    // the disclaimer text looked up with the cash flow title resource.
                    var tips = context.getString(R.string.common_disclaimer) + ":" + "\n"
                    BottomTipDialog()
                        .setTitleText(context.getString(R.string.market_financial_cash_chart_tab))
                        .setContentText(tips + DisclaimerUtils.getDisclaimer(R.string.market_financial_cash_chart_tab))
                        .show(context)
                }
            })
    }
    }

    override fun setSensorModeName() {
        mSensorModeName = "现金流量表概览"
    }
}
