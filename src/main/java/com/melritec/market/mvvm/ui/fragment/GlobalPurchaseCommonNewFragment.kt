package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.melritec.market.mvp.ui.fragment.market.poxy.GlobalPurchaseQuoteChangeView
import com.melritec.market.mvp.model.entity.MarketStockCategory

/**
 * A market's tab of the global overview (GlobalPurchaseActivity): the market's rise/fall distribution and its latest
 * unusual moves. The default market's tab also gets the route's key.
 */
class GlobalPurchaseCommonNewFragment : Fragment() {
    private var quoteChangeView: GlobalPurchaseQuoteChangeView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val market = requireArguments().getString(KEY_MARKET)!!
        val column = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(GlobalPurchaseOverViewFragment.distributionCard(column, viewLifecycleOwner, market))
        quoteChangeView = GlobalPurchaseQuoteChangeView(inflater.context).also {
            it.arguments = requireArguments()
            column.addView(it)
            it.loadData()
        }
        return NestedScrollView(inflater.context).apply { addView(column) }
    }

    override fun onDestroyView() {
        quoteChangeView?.unBind()
        quoteChangeView = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_MARKET = "market"

        @JvmStatic
        fun newInstance(market: String?, category: MarketStockCategory) = GlobalPurchaseCommonNewFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_MARKET, market)
                putSerializable("category", category)
            }
        }

        @JvmStatic
        fun newDefaultInstance(market: String?, tabKey: String?, category: MarketStockCategory) =
            newInstance(market, category).apply { requireArguments().putString("tabKey", tabKey) }
    }
}
