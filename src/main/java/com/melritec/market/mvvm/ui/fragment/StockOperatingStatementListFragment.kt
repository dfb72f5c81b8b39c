package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOperatingStatementItemView
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/** The stock analysis page's operating statements tab: all of a company's operating statements, newest first; a tap opens one. */
class StockOperatingStatementListFragment : Fragment() {

    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val box = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        list = box
        return NestedScrollView(requireContext()).apply { addView(box) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val counterId = arguments?.getString(KEY_COUNTER_ID)
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java)
            .getStockOperatingStatementData(counterId, false, onSuccess = { data ->
                val box = list ?: return@getStockOperatingStatementData
                box.removeAllViews()
                data.list.orEmpty().forEach {
                    box.addView(StockDetailOperatingStatementItemView(box.context, null).apply { setData(it, counterId) })
                }
            }, onFailure = {})
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_COUNTER_ID = "counterId"

        @JvmStatic
        fun newInstance(counterId: String?): StockOperatingStatementListFragment = StockOperatingStatementListFragment().apply {
            arguments = Bundle().apply { putString(KEY_COUNTER_ID, counterId) }
        }
    }
}
