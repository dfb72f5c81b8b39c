/*
 * Builds a text card showing the account's net quantity in one counter and lets it be shared as a
 * bitmap. onCreateView lays out the card and a Share button that stays disabled until the order
 * history arrives. The callback nets the orders into a quantity, fills the card and enables Share.
 * Share draws the card's current pixels into a bitmap, hands it to the activity-scoped
 * StockPositionViewModel, and asks the listener set through setCloseListener to close the panel.
 */
package com.melritec.libcomment.ui.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.libcomment.R
import com.melritec.libcomment.viewmodel.StockPositionViewModel
import com.melritec.mdtrade.data.api.OrderApi
import java.math.BigDecimal

/**
 * The editor's position panel: the account's position in the "counter_id" argument (its filled buys less its
 * filled sells) as a card; Share draws the card into the editor's StockPositionViewModel and closes the panel.
 */
class StockPositionFragment : Fragment() {

    /**
     * The host implements this to dismiss the panel after Share.
     */
    interface CloseListener {
        fun close()
    }

    /**
     * Without a listener, Share still hands over the card but nothing closes.
     */
    private var closeListener: CloseListener? = null

    fun setCloseListener(listener: CloseListener) {
        closeListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val card = TextView(context).apply {
            // Padding and colors are set in code, and the padding is in pixels, not dp.
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.BLACK)
        }
        val share = Button(context).apply {
            setText(R.string.comment_position_share)
            // Enabled only after the request succeeds, so the card cannot be shared before its
            // text is filled.
            isEnabled = false
        }
        val counterId = arguments?.getString("counter_id")
        OrderApi.getInstance().getHistoryOrders(counterId).bindLifecycle(this)
            .enqueue(object : RequestCallback<List<Order>>() {
                override fun onReqSuccess(result: List<Order>?) {
                    var quantity = BigDecimal.ZERO
                    // Starts as the counter id and is replaced by each order's non-null
                    // stock_name, so the last named order gives the name.
                    var name: String? = counterId
                    result.orEmpty().forEach {
                        // A null or unparseable executed_quantity counts as zero.
                        val filled = it.executed_quantity?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                        // Action 1 adds and any other action subtracts: a fill of "100" with
                        // action 1 and then a fill of "30" with another action leaves 70.
                        quantity = if (it.action == 1) quantity + filled else quantity - filled
                        name = it.stock_name ?: name
                    }
                    // toPlainString prints plain digits where toString could switch to exponent
                    // form.
                    card.text = getString(R.string.comment_position_card, name, quantity.toPlainString())
                    share.isEnabled = true
                }
            })
        share.setOnClickListener {
            // Before layout the card measures 0 by 0, and a bitmap cannot have a zero size, so
            // each side is raised to at least 1 pixel.
            val bitmap = Bitmap.createBitmap(card.width.coerceAtLeast(1), card.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // Draws the card as currently laid out, with the text it shows at the moment of the
            // tap.
            card.draw(Canvas(bitmap))
            // Scoped to the activity, so the card reaches that activity's other users of this
            // ViewModel.
            ViewModelProvider(requireActivity()).get(StockPositionViewModel::class.java).setCard(bitmap, true)
            closeListener?.close()
        }
        // The card and the button stacked vertically, centered across the width.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(card)
            addView(share)
        }
    }
}
