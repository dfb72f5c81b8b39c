package com.melritec.market.mvp.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melritec.market.R
import org.json.JSONObject
import prefs.AppPreferences

/**
 * The industry rank page's tab order (its setting icon): the indicators in their order; tapping one moves it up a place.
 * The order is kept as {key: tab position} under "industry_rank_index"; leaving after a change answers 999, on which
 * the rank page rebuilds its tabs.
 */
class IndustryRankSettingActivity : AppCompatActivity() {
    private val titles = linkedMapOf(
        "market_value" to R.string.market_value_title,
        "total_assets" to R.string.market_total_asset_curreny,
        "operating_revenue" to R.string.market_financial_revenue_chart_name,
        "net_profit" to R.string.market_financial_income_chart_name,
        "roe" to R.string.market_roe,
        "dividend" to R.string.market_stock_div_yield,
        "net_profit_margin" to R.string.market_net_profit_margin_title,
        "asset_turn" to R.string.market_asset_turnover_title,
        "leverage" to R.string.market_equity_multiplier_title,
        "debt_assets_ratio" to R.string.market_financial_debt_rate_chart_name_tab
    )
    private val order = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_frag_industry_list)
        setTitle(R.string.market_industry_rank_setting)
        order.addAll(titles.keys)
        val saved = AppPreferences.getString("industry_rank_index")
        if (!saved.isNullOrEmpty()) {
            val json = JSONObject(saved)
            order.sortBy { json.optInt(it, Int.MAX_VALUE) }
        }
        showRows()
    }

    private fun showRows() {
        val list = findViewById<LinearLayout>(R.id.ll_industries)!!
        list.removeAllViews()
        order.forEachIndexed { index, key ->
            val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
            row.findViewById<TextView>(R.id.tv_name)!!.setText(titles.getValue(key))
            row.findViewById<TextView>(R.id.tv_code)!!.text = (index + 1).toString()
            row.setOnClickListener { moveUp(index) }
            list.addView(row)
        }
    }

    private fun moveUp(index: Int) {
        if (index == 0) return
        order.add(index - 1, order.removeAt(index))
        val json = JSONObject()
        // Position 0 is the "all" tab, so the indicators take 1 and on.
        order.forEachIndexed { i, key -> json.put(key, i + 1) }
        AppPreferences.putString("industry_rank_index", json.toString())
        setResult(999)
        showRows()
    }
}
