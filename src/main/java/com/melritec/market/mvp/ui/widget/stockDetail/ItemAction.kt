/*
 * Click callback for one operation item; invoking it passes that item's binding root view and item
 * bean to the operation view's handleFunctionItem.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.common.global.entity.StockDetailOperationItemBean
import com.melritec.market.databinding.ItemStockDetailOperationBinding

class ItemAction(
    private val view: StockDetailOperationView,
    private val binding: ItemStockDetailOperationBinding,
    private val item: StockDetailOperationItemBean
) : () -> Unit {
    override fun invoke() {
        view.handleFunctionItem(binding.root, item)
    }
}
