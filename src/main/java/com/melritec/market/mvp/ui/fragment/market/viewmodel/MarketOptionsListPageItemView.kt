/*
 * An Epoxy model view for one contract row on the option list page. It inflates the same two-cell
 * layout as the header, so its columns line up with the header's. Epoxy assigns item and tabItem
 * and then calls bind, which copies the contract's name and value into the two cells.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListDetailItem
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem

/** A contract of the option lists card's page: its name and the value of the tab's indicator. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MarketOptionsListPageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var item: MarketOptionsListDetailItem? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var tabItem: MarketOptionsListIndexItem? = null

    private val name: TextView
    private val value: TextView

    init {
        // Both cells come from the shared layout. The !! makes a missing id fail when the view is
        // built, not on the first bind.
        View.inflate(context, R.layout.market_item_options_list_detail, this)
        name = findViewById<TextView>(R.id.tv_name)!!
        value = findViewById<TextView>(R.id.tv_value)!!
    }

    /**
     * bind runs after each batch of prop updates. A null item clears both cells, so a recycled
     * view does not keep the previous contract's text.
     */
    @AfterPropsSet
    fun bind() {
        name.text = item?.name
        value.text = item?.value
    }
}

/**
 * Adds a row model to the receiving controller. The block configures the generated model before
 * addTo is called.
 */
inline fun EpoxyController.marketOptionsListPageItemModel(block: MarketOptionsListPageItemViewModel_.() -> Unit) =
    MarketOptionsListPageItemViewModel_().apply(block).addTo(this)
