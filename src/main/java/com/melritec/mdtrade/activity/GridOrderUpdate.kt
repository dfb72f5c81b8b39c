/*
 * Stores a received grid order on the detail activity first, so the full UI refresh that follows
 * reads the new order.
 */
package com.melritec.mdtrade.activity

class GridOrderUpdate internal constructor(private val activity: GridOrderDetailActivity) : (com.melritec.android.mdtrade.export.entity.GridOrder) -> kotlin.Unit {
    override fun invoke(it: com.melritec.android.mdtrade.export.entity.GridOrder): kotlin.Unit {
        activity.gridOrder = it
        activity.updateDataAllUI()
        return Unit
    }

}
