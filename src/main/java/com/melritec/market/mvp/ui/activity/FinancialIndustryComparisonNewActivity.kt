package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.market.R
import com.melritec.market.mvp.ui.adapter.StockAdapter

/** The stocks picked for comparison (up to three of a list's first), side by side with their quotes. */
class FinancialIndustryComparisonNewActivity : AppCompatActivity() {
    companion object {
        private const val KEY_COUNTER_IDS = "counter_ids"

        /** Empty slots (a list shorter than three) are left out. */
        @JvmStatic
        fun startActivityIndustry(context: Context, counterIds: Array<String?>) {
            context.startActivity(Intent(context, FinancialIndustryComparisonNewActivity::class.java)
                .putExtra(KEY_COUNTER_IDS, counterIds.filterNotNull().toTypedArray()))
        }

        /** The comparison opened from a stock's page (its PK button), the stock first; [currency] and [stockName] as the page knows them. */
        @JvmStatic
        fun startActivity(context: Context, counterId: String?, currency: String?, stockName: String?) {
            startActivityIndustry(context, arrayOf(counterId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_ah_compare_list)
        val ids = intent.getStringArrayExtra(KEY_COUNTER_IDS).orEmpty()
        val adapter = StockAdapter(ids.map { Stock().apply { counter_id = it } }.toMutableList())
        findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        QuoteDataCenter.getInstance().requestQuotes(ids.map { StockQuoteParam().apply { counter_id = it } }) {
            if (!isFinishing) adapter.notifyDataSetChanged()
        }
    }
}
