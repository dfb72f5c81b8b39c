/*
 * Shows a stock's supply chain sections as tabs, and each tab draws its entries into one shared
 * container. onCreate reads the extras, asks the view model for related codes and then for supply
 * chains. Each result callback registers a section through add, in the order the results arrive.
 * add records the section's drawer, adds a titled tab tagged with its key and may select it.
 * select recolours the tabs by tag, empties the container and runs that section's drawer. start
 * builds the intent with the three extras onCreate reads.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melritec.market.R
import com.melritec.market.databinding.ItemCommonSupplyChainBinding
import com.melritec.market.databinding.ItemCommonSupplyViewFragmentBinding
import com.melritec.market.databinding.MarketItemSupplyChainPlateNewBinding
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailMarketAllSupplyChainView
import com.melritec.market.mvvm.viewmodel.StakeholdersViewModel
import skin.support.content.res.SkinCompatResources

/**
 * A stock's supply chain by section (the supply chain card's "More"): a tab per section it has (the industry chains
 * and concept chains it is in, its groups of peers, suppliers and customers, its own supply card) and every entry of
 * the chosen one; it opens at the "tab" extra. Written from its name and extras.
 */
class StockSupplyChainDetailActivity : AppCompatActivity() {
    private lateinit var tabs: LinearLayout
    private lateinit var container: LinearLayout
    /** Each section the stock has, by its tab key, with what draws it. */
    private val sections = LinkedHashMap<String, () -> Unit>()
    /**
     * Key of the section currently drawn. It stays null until the first section arrives, which is
     * how add knows to show that one.
     */
    private var selected: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_stock_supply_chain_detail)
        val counterId = intent.getStringExtra("counterId").orEmpty()
        val name = intent.getStringExtra("name").orEmpty()
        val tab = intent.getStringExtra("tab")
        title = getString(R.string.market_stock_supply_chain_of, name)
        tabs = requireViewById(R.id.ll_tabs)
        container = requireViewById(R.id.ll_container)
        val inflater = LayoutInflater.from(this)
        val viewModel = StakeholdersViewModel(this)
        // Null codes are passed on as an empty list. Each section lambda only hands a drawer to
        // add, so nothing is inflated until select runs it.
        viewModel.fetchRelatedCodes(counterId) { codes ->
            viewModel.fetchSupplyChains(counterId, codes.orEmpty(),
                { chains -> add(StockDetailMarketAllSupplyChainView.INDUSTRY, tab) {
                    chains.forEach { ItemCommonSupplyChainBinding.inflate(inflater, container, true).supplyChainView.setData(it, true, counterId, name, null, 0) }
                } },
                { chains -> add(StockDetailMarketAllSupplyChainView.CONCEPT, tab) {
                    chains.forEach { ItemCommonSupplyChainBinding.inflate(inflater, container, true).supplyChainView.setData(it, false, counterId, name, null, 0) }
                } },
                { groups -> add(StockDetailMarketAllSupplyChainView.UP_DOWN, tab) {
                    groups.forEach { StockDetailMarketAllSupplyChainView.bindUpDownItem(MarketItemSupplyChainPlateNewBinding.inflate(inflater, container, true), counterId, it) }
                } },
                { supplies -> add(StockDetailMarketAllSupplyChainView.SUPPLIER, tab) {
                    supplies.forEach { ItemCommonSupplyViewFragmentBinding.inflate(inflater, container, true).supplyView.setData(it) }
                } },
                { container.addView(TextView(this).apply { setText(R.string.common_no_data) }) })
        }
    }

    /** Adds a section's tab; it is shown when it is the one asked for, or the first until that one comes. */
    private fun add(key: String, asked: String?, draw: () -> Unit) {
        sections[key] = draw
        tabs.addView(TextView(this).apply {
            // getValue throws for a key missing from TAB_TITLES; all four keys onCreate passes are
            // in it.
            text = getString(TAB_TITLES.getValue(key))
            tag = key
            setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.common_list_item_padding_vertical_20), 0)
            setOnClickListener { select(key) }
        })
        // Example with asked = SUPPLIER: INDUSTRY arrives first and is shown, since nothing is
        // selected yet. CONCEPT then only gets a tab. When SUPPLIER arrives it matches and
        // replaces the shown section. If the asked key never arrives, the first section stays.
        if (selected == null || key == asked) select(key)
    }

    private fun select(key: String) {
        selected = key
        for (i in 0 until tabs.childCount) {
            val view = tabs.getChildAt(i) as TextView
            // Tabs are matched by the tag set in add, not by index, because they are added in
            // arrival order.
            view.setTextColor(SkinCompatResources.getColor(this, if (view.tag == key) R.color.common_color_brand else R.color.text_color_2))
        }
        // Every drawer inflates into the container with attach set to true, so without clearing
        // first the sections would pile up.
        container.removeAllViews()
        sections.getValue(key)()
    }

    companion object {
        private val TAB_TITLES = mapOf(
            StockDetailMarketAllSupplyChainView.INDUSTRY to R.string.market_supply_chain_tab_industry,
            StockDetailMarketAllSupplyChainView.CONCEPT to R.string.market_supply_chain_tab_concept,
            StockDetailMarketAllSupplyChainView.UP_DOWN to R.string.market_supply_chain_tab_up_down,
            StockDetailMarketAllSupplyChainView.SUPPLIER to R.string.market_supply_chain_tab_supplier,
        )

        fun start(counterId: String, name: String, tab: String, context: Context) {
            context.startActivity(Intent(context, StockSupplyChainDetailActivity::class.java)
                .putExtra("counterId", counterId).putExtra("name", name).putExtra("tab", tab))
        }
    }
}
