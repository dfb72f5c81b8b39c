package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.StockDetail
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailInvestTypeView
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

/**
 * The stock analysis page's style tab: the stock's investment style, its size and style and their cell of the style
 * grid (StockDetailInvestTypeView; GET /v1/quote/stock/style). A stock without a style (grid cell 0) shows no data.
 */
class StockDetailStyleAnalysisFragment : Fragment() {

    private var box: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            val padding = DensityUtils.dp2px(16f)
            setPadding(padding, padding, padding, padding)
        }
        box = content
        return NestedScrollView(requireContext()).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val counterId = arguments?.getString(KEY_COUNTER_ID)
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java).loadStockScore(counterId, { style ->
            val content = box ?: return@loadStockScore
            content.removeAllViews()
            if (style.invest_style_grid == 0 || style.invest_style_description.isNullOrEmpty()) {
                showEmpty(content)
            } else {
                content.addView(StockDetailInvestTypeView(requireContext(), null).apply { setData(style, false, true) })
            }
        }, { box?.let { showEmpty(it) } }, viewLifecycleOwner)
    }

    private fun showEmpty(content: LinearLayout) {
        content.removeAllViews()
        content.addView(TextView(content.context).apply {
            text = getString(R.string.common_list_empty)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        })
    }

    override fun onDestroyView() {
        box = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_COUNTER_ID = "counterId"

        /** [counterId]'s investment style; the page has one view, whatever sub-tab ([tab]) the opener asks for. */
        @JvmStatic
        fun newInstance(counterId: String?, stockName: String?, tab: Int, stockDetail: StockDetail?): StockDetailStyleAnalysisFragment =
            StockDetailStyleAnalysisFragment().apply {
                arguments = Bundle().apply { putString(KEY_COUNTER_ID, counterId ?: stockDetail?.counter_id) }
            }
    }
}
