/*
 * Observes the industry rating LiveData of the activity-scoped StockDetailDataViewModel. On each
 * emission it rebuilds a LinearLayout of text rows, one per scored dimension. The fragment
 * requests nothing itself; it shows whatever the shared model emits.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.R
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * The rating comparison page's first tab: each dimension of the stock's rating, with its letter, score and place in
 * the industry (StockDetailDataViewModel.industryRatingLiveData).
 */
class StockDetailScoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_fragment_score_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.score_list)!!
        ViewModelProvider(requireActivity()).get(StockDetailDataViewModel::class.java).industryRatingLiveData().observe(viewLifecycleOwner) { rating ->
            list.removeAllViews()
            // A null stock_score or a null scores list leaves the list empty.
            rating.stock_score?.scores?.forEach { item ->
                list.addView(TextView(requireContext()).apply {
                    text = getString(R.string.stock_score_dimension_row, item.name.orEmpty(), item.letter.orEmpty(),
                        Math.round(item.score), item.rank_txt.orEmpty())
                    setPadding(0, 12, 0, 12)
                })
            }
        }
    }

    companion object {
        /** [counterId]'s dimensions; [type] is where the page is shown (3: the rating comparison page). */
        @JvmStatic
        fun newInstance(counterId: String?, type: Int): StockDetailScoreFragment = StockDetailScoreFragment().apply {
            arguments = Bundle().apply {
                putString("counter_id", counterId)
                putInt("type", type)
            }
        }
    }
}
