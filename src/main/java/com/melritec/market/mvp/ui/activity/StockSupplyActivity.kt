/*
 * Loads a stock's supply chain groups for the "counterId" extra, then adds one tab per group in
 * the order returned and shows one group at a time. onCreate fetches the groups, builds the tabs
 * and picks the group to open; select recolours the tabs, fills the text and swaps in a fresh list
 * adapter. The groups field is shared: the request sets it and select indexes it, so tab i always
 * matches groups[i].
 */
package com.melritec.market.mvp.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.model.SupplyChainModel
import com.melritec.market.mvp.model.entity.re.ReSupplyChains
import com.melritec.market.mvp.ui.adapter.MarketSupplyChainAdapter
import skin.support.content.res.SkinCompatResources

/**
 * A stock's supply chain groups (its peers, suppliers and customers), one at a time: a tab per group, the chosen
 * group's text and all its companies with their values; a company opens its stock page. It opens at the group of the
 * "kind" extra, else at "index" (the supply chain cards open it so). Written from its name and extras.
 */
class StockSupplyActivity : AppCompatActivity() {
    private lateinit var tabs: LinearLayout
    private lateinit var text: TextView
    private lateinit var list: RecyclerView
    /**
     * Empty until the request succeeds. select indexes it directly, so tabs and selection are
     * created only after it is filled.
     */
    private var groups: List<SupplyChainModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_stock_supply)
        setTitle(R.string.market_stock_supply_title)
        tabs = requireViewById(R.id.ll_tabs)
        text = requireViewById(R.id.tv_text)
        list = requireViewById(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(this)
        val kind = intent.getStringExtra("kind")
        val index = intent.getIntExtra("index", 0)
        MarketApi3.getSupplyChains(intent.getStringExtra("counterId")).bindLifecycle(this).enqueue(object : RequestCallback<ReSupplyChains>() {
            override fun onReqSuccess(data: ReSupplyChains?) {
                groups = data?.chains.orEmpty()
                // With no groups, no tab is added and select is never called, so the empty list is
                // never indexed; the text shows the no-data string instead.
                if (groups.isEmpty()) {
                    text.setText(R.string.common_no_data)
                    return
                }
                groups.forEachIndexed { i, group ->
                    tabs.addView(TextView(this@StockSupplyActivity).apply {
                        this.text = group.name
                        setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.common_list_item_padding_vertical_20), 0)
                        setOnClickListener { select(i) }
                    })
                }
                // A matching kind wins over the index. If kind matches groups[1], group 1 opens
                // whatever the index says. Otherwise the index is clamped into the list: with 3
                // groups, 5 becomes 2 and -1 becomes 0. groups is non-empty here, so size - 1 is
                // at least 0.
                val byKind = groups.indexOfFirst { it.kind == kind }
                select(if (byKind >= 0) byKind else index.coerceIn(0, groups.size - 1))
            }

            override fun onReqFailed(code: Int, message: String?) {
                text.text = message
            }
        })
    }

    private fun select(position: Int) {
        val group = groups[position]
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(SkinCompatResources.getColor(this,
                if (i == position) R.color.common_color_brand else R.color.text_color_2))
        }
        text.text = group.text
        val adapter = MarketSupplyChainAdapter(group.chains)
        // The group's largest company value is passed with its value kind. It is 0 when the group
        // has no companies or a null list; values "1.5" and "3" give 3f.
        adapter.setValueInfo(group.value_kind, group.chains.orEmpty().maxOfOrNull { NumberUtils2.parseFloat(it.value) } ?: 0f)
        // The click reads the company from this adapter, so it targets a company of the group
        // shown when the row was bound.
        adapter.setOnItemClickListener { _, _, p -> ServiceRouter.toStockDetail(adapter.getItem(p).target_counter_id).navigate() }
        list.adapter = adapter
    }
}
