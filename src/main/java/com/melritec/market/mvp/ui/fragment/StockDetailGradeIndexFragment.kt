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
import com.melritec.market.mvp.model.entity.InstitutionalViewEntity
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

/**
 * The stock analysis page's institutional view tab: the analysts' ratings of the latest month, from buy to sell, and
 * that month's highest and lowest target prices beside the close (GET /v1/quote/stock/institutional_view).
 */
class StockDetailGradeIndexFragment : Fragment() {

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
        val counterId = arguments?.getString(KEY_COUNTER_ID)
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java).fetchInstitutionalView(counterId, { show(it) }, {
            show(InstitutionalViewEntity())
        }, viewLifecycleOwner)
    }

    private fun show(entity: InstitutionalViewEntity) {
        val box = list ?: return
        box.removeAllViews()
        val ratings = entity.elist?.lastOrNull()
        val target = entity.tlist?.lastOrNull()
        if (ratings == null && target == null) {
            addRow(box, getString(R.string.common_list_empty), 14f)
            return
        }
        ratings?.let {
            addRow(box, getString(R.string.stock_grade_ratings_of, it.date.orEmpty()), 18f)
            addRow(box, getString(R.string.stock_grade_buy) + "  " + it.buy, 14f)
            addRow(box, getString(R.string.stock_grade_outperform) + "  " + it.over, 14f)
            addRow(box, getString(R.string.stock_grade_hold) + "  " + it.hold, 14f)
            addRow(box, getString(R.string.stock_grade_underperform) + "  " + it.under, 14f)
            addRow(box, getString(R.string.stock_grade_sell) + "  " + it.sell, 14f)
        }
        target?.let {
            addRow(box, getString(R.string.stock_grade_target_of, it.date.orEmpty()), 18f)
            addRow(box, getString(R.string.stock_grade_target_high) + "  " + (it.high_price ?: "--"), 14f)
            addRow(box, getString(R.string.stock_grade_target_low) + "  " + (it.low_price ?: "--"), 14f)
            addRow(box, getString(R.string.stock_grade_close) + "  " + (it.close ?: "--"), 14f)
        }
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

        /** [stockDetail]'s institutional view; the page has one view, whatever sub-tab ([tab]) the opener asks for. */
        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, tab: Int): StockDetailGradeIndexFragment =
            StockDetailGradeIndexFragment().apply {
                arguments = Bundle().apply { putString(KEY_COUNTER_ID, stockDetail?.counter_id) }
            }
    }
}
