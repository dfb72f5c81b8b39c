/*
 * Balance sheet variant of the share-image financial card: it reports kind "BS", so the parent's
 * loadData skips the totals request made only for "IS", and it sets its own title and tracking
 * mode name.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import com.melritec.market.R

/**
 * 标的详情-财务-资产负债表
 *
 */
class StockDetailFinancialBSPicShareView(context: Context?, attrs: AttributeSet?) :
    StockDetailFinancialISPicShareView(context, attrs) {

    override fun getKind(): String {
        return "BS"
    }

    override fun initTitleBarView() {
        mBinding.titleBar.initTitle(context.getString(R.string.market_financial_debt_chart_tab))
    }

    override fun setSensorModeName() {
        mSensorModeName = "资产负债表概览"
    }
}
