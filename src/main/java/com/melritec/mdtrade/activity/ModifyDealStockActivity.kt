/*
 * Reuses DealStockActivity to modify an existing order: the router injects either an OrderCompose
 * or a GridOrder, and initViews shows a ModifyDealStockFragment built from whichever is present.
 */
package com.melritec.mdtrade.activity

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.mdtrade.fragment.ModifyDealStockFragment
import com.melritec.trade.R
import kotlin.jvm.JvmField

@Route(path = "/condition/trade/ordermodify",group = "condition")
class ModifyDealStockActivity : DealStockActivity() {

    @JvmField
    @Autowired(name = "order")
    var mOrder: OrderCompose? = null

    @JvmField
    @Autowired(name = "gridOrder")
    var mGridOrder: GridOrder?   = null


    override fun initViews() {
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        // A grid order takes precedence; only when it is absent is the plain order used, and that
        // may itself be null.
        val fragment = if (mGridOrder != null) {
            ModifyDealStockFragment.fromGridOrder(mGridOrder!!)
        } else {
            ModifyDealStockFragment.fromOrder(mOrder)
        }
        transaction.replace(R.id.fl_container, fragment)
        transaction.commit()
    }
}
