package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.common.global.entity.StockHold
import com.melritec.common.router.ServiceRouter

/**
 * The order page's holdings drawer: one row per holding of the current account; a tap hands the
 * holding to the page, which switches the order to that stock.
 */
class DealDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onSelect: ((StockHold) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setData(fm: FragmentManager, drawerLayout: VerticalDrawerLayout?) {
        removeAllViews()
        val accountId = ServiceRouter.accountService().accountId
        ServiceRouter.wealthService().getStockHoldsByAccount(accountId).forEach { hold ->
            addView(TextView(context).apply {
                text = "${hold.name ?: hold.counter_id}  ${hold.quantity ?: ""}"
                setPadding(32, 24, 32, 24)
                setOnClickListener { onSelect?.invoke(hold) }
            })
        }
    }

    fun setOnSelectStockListener(listener: (StockHold) -> Unit) {
        onSelect = listener
    }
}
