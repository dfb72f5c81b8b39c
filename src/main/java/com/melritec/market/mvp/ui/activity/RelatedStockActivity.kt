package com.melritec.market.mvp.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.related.StockRelatedView

/**
 * All the stocks that followers of a stock also follow: the stock page's related module in its full
 * mode, its head showing the price, close and session tag the module resolved (ServiceRouter.relatedStockRoute).
 */
@Route(path = "/market/related_stock")
class RelatedStockActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.related_stock_title)
        val counterId = intent.getStringExtra("counter_id") ?: ""
        val view = StockRelatedView(this)
        setContentView(view)
        view.setFullDataMode(true)
        view.updateHeadStockInfo(
            counterId,
            intent.getStringExtra("stock_name") ?: "",
            intent.getStringExtra("prev_close") ?: "",
            intent.getStringExtra("last_done") ?: "",
            intent.getStringExtra("status_tag") ?: ""
        )
        view.loadData(counterId)
    }
}
