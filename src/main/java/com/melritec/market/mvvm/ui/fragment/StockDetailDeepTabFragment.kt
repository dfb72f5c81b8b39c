package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melritec.libcomment.ui.fragment.TopicStockDeepFragment

/** The stock detail drawer's "opinion" tab: C's deep page of the stock in "counterId"; the drawer lists no such tab today. */
object StockDetailDeepTabFragment {
    @JvmStatic
    fun newInstance(counterId: String): Fragment = TopicStockDeepFragment().apply {
        arguments = Bundle().apply { putString("counter_id", counterId) }
    }
}
