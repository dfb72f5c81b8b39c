/*
 * Hosts a list of unusual quote moves as an Epoxy model view. After every set of props it points
 * the list at the market and reloads it. The market comes from the symbol prop, or else from the
 * "market" entry of the view's arguments. unBind stops the list's quote-change updates.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.market.R
import com.melritec.market.mvp.ui.activity.MarketQuoteChangeActivity
import com.melritec.market.mvp.ui.widget.market.MarketQuoteChangeListView
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView

/** The unusual-moves card of the market pages: the market's latest moves (new ones pushed on top); "More" opens the lists on the market's tab. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class GlobalPurchaseQuoteChangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseFeatureView(context, attrs) {
    /**
     * When this is null, the market is read from arguments whenever it is needed.
     */
    var market: String? = null

    private val listView: MarketQuoteChangeListView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.market_view_global_purchase_quote_change, this, true)
        // The !! throws at construction if the inflated layout lacks this id.
        listView = findViewById(R.id.quote_change_list)!!
        listView.hasFixedSize = true
        // The list holds five moves.
        listView.size = 5
        // The market is read at the time of the tap, so the click opens the market most recently
        // set.
        findViewById<View>(R.id.tv_more)!!.setOnClickListener { MarketQuoteChangeActivity.start(context, market ?: arguments?.getString("market")) }
    }

    /** The market whose moves the card shows. */
    @ModelProp
    fun setSymbol(symbol: String?) {
        market = symbol
    }

    /**
     * Runs after each bind's props, so every new symbol reloads the list.
     */
    @AfterPropsSet
    fun onPropsSet() = loadData()

    override fun getModuleName(): String = "quote_change"

    override fun needTrackData(): Boolean = false

    override fun loadData() {
        listView.market = market ?: arguments?.getString("market")
        listView.refreshData()
    }

    override fun unBind() {
        // This ends the list's subscription to quote changes when the view is unbound.
        listView.unBindQuoteChange()
    }
}
