/*
 * Builds its card container in code rather than from a layout. The container gets this fragment's
 * arguments, creates its child views, then starts loading. It is wrapped in a NestedScrollView so
 * the cards scroll. The reference is kept only to unbind the container when the view is destroyed.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.melritec.market.mvvm.ui.widget.GlobalPurchaseContainerView
import com.melritec.market.mvp.model.entity.MarketStockCategory

/**
 * A market's tab of the global overview (GlobalPurchaseActivity): the market's cards (GlobalPurchaseContainerView: its
 * rise/fall distribution, latest unusual moves and the market's own cards). The default market's tab also gets the route's key.
 */
class GlobalPurchaseCommonNewFragment : Fragment() {
    private var containerView: GlobalPurchaseContainerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val cards = GlobalPurchaseContainerView(inflater.context, null)
        containerView = cards
        // The arguments are set first, because the card reads its market from them in createView
        // and loadData.
        cards.arguments = requireArguments()
        cards.createView()
        cards.loadData()
        return NestedScrollView(inflater.context).apply { addView(cards) }
    }

    override fun onDestroyView() {
        // unBind stops the loading that loadData started. Clearing the field lets the destroyed
        // view go and makes a second call do nothing.
        containerView?.unBind()
        containerView = null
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
