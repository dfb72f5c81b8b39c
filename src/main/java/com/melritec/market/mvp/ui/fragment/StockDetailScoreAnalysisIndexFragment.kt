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
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

/**
 * The stock analysis page's financial rating tab: the stock's overall letter and place in its industry, then each
 * dimension's letter, score and place (GET /v1/quote/stock/score).
 */
class StockDetailScoreAnalysisIndexFragment : Fragment() {

    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val box = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            val padding = DensityUtils.dp2px(16f)
            setPadding(padding, padding, padding, padding)
        }
        list = box
        return NestedScrollView(requireContext()).apply { addView(box) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val counterId = arguments?.getString(KEY_COUNTER_ID) ?: return
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java).loadStockScore(counterId, 1, { _, rating ->
            val box = list ?: return@loadStockScore
            box.removeAllViews()
            val score = rating.stock_score ?: return@loadStockScore
            addRow(box, getString(R.string.stock_detail_finance_rating) + "  " + score.multi_letter.orEmpty(), 18f)
            addRow(box, getString(R.string.stock_detail_rank_of_industry) + "  " + rating.rankStr + "  " + rating.industry_name.orEmpty(), 14f)
            score.scores.orEmpty().forEach {
                addRow(box, "${it.name.orEmpty()}  ${it.letter.orEmpty()}  ${Math.round(it.score)}  ${it.rank_txt.orEmpty()}", 14f)
            }
        }, {}, viewLifecycleOwner)
    }

    private fun addRow(box: LinearLayout, text: String, sizeSp: Float) {
        box.addView(TextView(box.context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
            setPadding(0, DensityUtils.dp2px(6f), 0, DensityUtils.dp2px(6f))
        })
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_COUNTER_ID = "counterId"

        /** [counterId]'s rating page; the page has one view, whatever sub-tab ([tab]) the opener asks for. */
        @JvmStatic
        fun newInstance(counterId: String?, stockName: String?, tab: Int, stockDetail: StockDetail?): StockDetailScoreAnalysisIndexFragment =
            StockDetailScoreAnalysisIndexFragment().apply {
                arguments = Bundle().apply { putString(KEY_COUNTER_ID, counterId ?: stockDetail?.counter_id) }
            }
    }
}
