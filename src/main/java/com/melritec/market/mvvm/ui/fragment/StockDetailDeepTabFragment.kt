package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** The stock detail drawer's "opinion" tab (deep data of the stock in "counterId"); the drawer lists no such tab today. */
class StockDetailDeepTabFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    companion object {
        @JvmStatic
        fun newInstance(counterId: String): Fragment = StockDetailDeepTabFragment().apply {
            arguments = Bundle().apply { putString("counterId", counterId) }
        }
    }
}
