/*
 * Cash flow variant of the share-image financial card: it reports kind "CF", so the parent's
 * loadData skips the totals request made only for "IS", and it sets its own title and tracking
 * mode name.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import com.melritec.market.R

/**
 * 标的详情-财务-现金流量表
 *
 */
class StockDetailFinancialCFPicShareView(context: Context?, attrs: AttributeSet?) :
    StockDetailFinancialISPicShareView(context, attrs) {

    override fun getKind(): String {
        return "CF"
    }

    override fun initTitleBarView() {
        mBinding.titleBar.initTitle(context.getString(R.string.market_financial_cash_chart_tab))
    }

    override fun setSensorModeName() {
        mSensorModeName = "现金流量表概览"
    }

}
