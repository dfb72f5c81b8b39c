package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.stockdetail.IBaseSecurityInfo
import app.stockdetail.IStockDetailView
import com.melritec.market.R

/**
 * The full trades list over the detail page (fragment tag "transaction"); back on the page closes it
 * with dismissWithCallback: it slides down, then the page removes it.
 */
class TransactionFragment : Fragment() {

    companion object {
        /**
         * The full list of [counterId]'s trades of [tradeSession], from the model of [modelType] (1 the page's trades);
         * [tabIndex] the trades tab the list was on, [fromTicker] when opened from the landscape ticker list.
         */
        fun newInstance(counterId: String?, modelType: Int, tradeSession: Int, tabIndex: Int, securityInfo: IBaseSecurityInfo?,
                        fromTicker: Boolean): TransactionFragment = TransactionFragment().apply {
            arguments = Bundle().apply {
                putString("counterId", counterId)
                putInt("modelType", modelType)
                putInt("tradeType", tradeSession)
                putInt("tabIndex", tabIndex)
                putBoolean("fromTicker", fromTicker)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_fragment_transaction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val ticker = view.findViewById<TransactionTickerView>(R.id.ticker_view)!!
        ticker.setiStockDetailInterface(activity as? IStockDetailView)
        ticker.setCounterId(args.getString("counterId"), viewLifecycleOwner, args.getInt("modelType", 1), args.getInt("tradeType", 100))
        view.findViewById<View>(R.id.iv_back)!!.setOnClickListener { requireActivity().onBackPressed() }
    }

    fun dismissWithCallback(callback: () -> Unit) {
        val root = view
        if (root == null) {
            callback()
            return
        }
        root.animate().translationY(root.height.toFloat()).setDuration(200).withEndAction { callback() }.start()
    }
}
