/*
 * Share-image variant of the financial statement card, left open for the balance sheet and cash
 * flow subclasses. After the parent's initView it switches the title bar with showEmpty. It loads
 * its own data, using getKind to decide whether totals are fetched as well. It notifies an
 * optional StatusChangeListener whenever the user picks a tab.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import listener.StatusChangeListener

/**
 * 标的详情-财务-利润表等
 *
 */
open class StockDetailFinancialISPicShareView(context: Context?, attrs: AttributeSet?) :
    StockDetailFinancialISView(context, attrs) {

    private var statusChangeListener: StatusChangeListener? = null

    override fun initView() {
        super.initView()
        mBinding.titleBar.let {
            it.showEmpty()
        }
    }

    override fun loadData(counterId: String?) {
        // A null id returns before curCounterId or the background is changed, so the earlier state
        // stays as it was.
        if (counterId == null) {
            return
        }
        curCounterId = counterId
        initBg()
        // Only the "IS" kind loads totals; viewModel.load still receives viewModelTotal for every
        // kind.
        if (getKind() == "IS") {
            viewModelTotal.loadData(counterId)
        }
        viewModel.load(counterId, getKind(), lifecycleOwner, viewModelTotal)
    }

    override fun renderTab(tabNames: List<String>) {
        // The tab view starts from the index the view model already holds, so a rebuilt tab view
        // keeps the earlier selection.
        mBinding.tabView.initData(tabNames, viewModel.getSelectedTabIndex()) {
            viewModel.selectTab(it)
            // The listener runs after selectTab, so it sees the newly selected tab.
            statusChangeListener?.onStatusChanged()
        }
    }

    fun setStatusChangeListener(listener: StatusChangeListener) {
        this.statusChangeListener = listener
    }
}
