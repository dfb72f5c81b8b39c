/*
 * Lists every A/H share pair in one RecyclerView, fetched from the related-stock API in pages of
 * 50. Each page's callback resets the adapter with all pairs gathered so far plus the new page. It
 * then asks for the next offset while pages come back full, so the list grows as pages arrive.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.re.ReAHCompareList
import com.melritec.market.mvvm.adapter.PremiumGlobalAdapter

/** All A/H share pairs, highest premium first (the "more" of the A/H card). */
class AHCompareListActivity : AppCompatActivity() {
    companion object {
        /**
         * Also the stop test: a page with fewer than 50 entries, or none, ends the loading.
         */
        private const val PAGE_SIZE = 50

        @JvmStatic
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, AHCompareListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_ah_compare_list)
        // Starts empty; load fills it page by page.
        val adapter = PremiumGlobalAdapter(this, emptyList(), ScrollSynchronizer())
        findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Page after page until a short one, so that the list holds every pair.
        fun load(offset: Int, pairs: List<com.melritec.market.mvp.model.entity.Premium>) {
            MarketApi2.RelatedStockApi.getAhCompareList(offset, PAGE_SIZE, 0, 0).enqueue(object : RequestCallback<ReAHCompareList>() {
                override fun onReqSuccess(result: ReAHCompareList?) {
                    // pairs holds the earlier pages. A null result or null stock list adds
                    // nothing, and since its size is then not 50, loading stops. Example: pages of
                    // 50, 50 and 12 are asked for at offsets 0, 50 and 100 and end with 112 rows.
                    adapter.setNewData(pairs + result?.stocks.orEmpty())
                    if (result?.stocks?.size == PAGE_SIZE) load(offset + PAGE_SIZE, pairs + result.stocks)
                }
            })
        }
        load(0, emptyList())
    }
}
