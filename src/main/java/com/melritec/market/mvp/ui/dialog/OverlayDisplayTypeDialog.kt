package com.melritec.market.mvp.ui.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R

/**
 * Picks how an overlaid stock is drawn on the chart: as a line or as candles (the chart's showOverlayCurve and
 * showOverlayKline). The chosen type goes to the listener with the stock's slot.
 */
class OverlayDisplayTypeDialog : DialogFragment() {

    private var listener: OverlayDisplayTypeListener? = null

    fun setListener(listener: OverlayDisplayTypeListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val current = args.getInt(KEY_TYPE)
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        val padding = DensityUtils.dp2px(16f)
        for ((type, title) in listOf(TYPE_LINE to R.string.market_overlay_type_line, TYPE_KLINE to R.string.market_overlay_type_kline)) {
            val row = TextView(requireContext())
            row.setText(title)
            row.setPadding(padding, padding, padding, padding)
            // the stock's current type is in bold
            if (type == current) row.setTypeface(row.typeface, Typeface.BOLD)
            row.setOnClickListener {
                listener?.onDisplayTypeChanged(type, args.getString(KEY_COUNTER_ID).orEmpty(), args.getBoolean(KEY_WATCH), args.getInt(KEY_INDEX))
                dismissAllowingStateLoss()
            }
            root.addView(row)
        }
        return root
    }

    interface OverlayDisplayTypeListener {
        fun onDisplayTypeChanged(type: Int, counterId: String, isWatch: Boolean, overlayStockIndex: Int)
    }

    companion object {
        /** A line of the stock's closes. */
        const val TYPE_LINE = 0
        /** The stock's candles. */
        const val TYPE_KLINE = 1

        private const val KEY_COUNTER_ID = "counterId"
        private const val KEY_TYPE = "type"
        private const val KEY_WATCH = "isWatch"
        private const val KEY_INDEX = "index"

        /** [landscape] does not change the sheet. */
        @JvmStatic
        fun newInstance(counterId: String, type: Int, isWatch: Boolean, index: Int, landscape: Boolean) =
            OverlayDisplayTypeDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_COUNTER_ID, counterId)
                    putInt(KEY_TYPE, type)
                    putBoolean(KEY_WATCH, isWatch)
                    putInt(KEY_INDEX, index)
                }
            }
    }
}
