/*
 * Bottom action area of a grid order detail screen, holding a details list plus modify, cancel,
 * restart and pause buttons. Restart, pause and cancel go through a GridOrderPresenter. Modify
 * goes to the GridOrderServiceHolder for the order last passed to updateButtonsVisible. Callers
 * should call setOrderId before these actions, since the presenter is created with no id.
 * updateButtonsVisible shows each button according to the order's flags.
 */
package com.melritec.mdtrade.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import com.melritec.mdtrade.proxy.GridOrderPresenter
import com.melritec.trade.R

import global.longbridge.libpierui.button.RoundButton

import unnamed.setVisibleOrGone

/**
 * 网格详情底部动作按钮
 *
 */
class TradeGridOrderDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {

    private var orderId: String? = null
    private var gridOrder: GridOrder? = null
    private var actionListener: (GridOrder) -> Unit = {}
    /**
     * Created while orderId is still null. setOrderId passes the real id to it later.
     */
    private val presenter: GridOrderPresenter = GridOrderPresenter(orderId, context)

    private var detailsRecycler: RecyclerView? = null
    private var buttonsLayout: LinearLayout? = null
    private var divider1: View? = null
    private var divider2: View? = null
    private var modifyButton: RoundButton? = null
    private var cancelButton: RoundButton? = null
    private var restartButton: RoundButton? = null
    private var pauseButton: RoundButton? = null

    init {
        View.inflate(context, R.layout.trade_layout_grid_order_detail, this)

        orientation = VERTICAL
        detailsRecycler = findViewById(R.id.rv_detail)

        buttonsLayout = findViewById(R.id.ll_buttons)
        divider1 = findViewById(R.id.action_buttons_divider1)
        divider2 = findViewById(R.id.action_buttons_divider2)

        modifyButton = findViewById(R.id.btn_modify)
        cancelButton = findViewById(R.id.btn_cancel)
        restartButton = findViewById(R.id.btn_restart)
        pauseButton = findViewById(R.id.btn_pause)

        restartButton?.setOnClickListener {
            presenter.restart()
        }
        pauseButton?.setOnClickListener {
            presenter.pause()
        }
        cancelButton?.setOnClickListener {
            presenter.cancel()
        }
        // Does nothing until updateButtonsVisible has stored a non-null order.
        modifyButton?.setOnClickListener {
            gridOrder?.let { gridOrders ->
                GridOrderServiceHolder.forOrder(gridOrders).modify()
            }
        }
    }

    fun setDetailsAdapter(adapter: RecyclerView.Adapter<*>?) {
        detailsRecycler?.adapter = adapter
    }

    /**
     * The two dividers are shown and hidden together with the button row.
     */
    fun setButtonsVisible(show: Boolean) {
        buttonsLayout?.visibility = if (show) View.VISIBLE else View.GONE
        divider1?.visibility = if (show) View.VISIBLE else View.GONE
        divider2?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setDetailViewVisible(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
        presenter.setOrderId(orderId)
    }

    /**
     * A null order clears the stored order, which disables modify, but leaves each button's
     * visibility as it was.
     */
    fun updateButtonsVisible(order: GridOrder?) {
        gridOrder = order
        if (null != order) {
            cancelButton?.setVisibleOrGone(order.isShowCancel)
            modifyButton?.setVisibleOrGone(order.isShowEdit)
            pauseButton?.setVisibleOrGone(order.isShowSuspend)
            restartButton?.setVisibleOrGone(order.isShowRestart)
        }
    }

    /**
     * The listener is stored here and also handed to the presenter, which receives the order
     * actions.
     */
    fun setOnActionChangeListener(listener: (GridOrder) -> Unit) {
        actionListener = listener
        presenter.setActionListener(listener)
    }
}
