package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melritec.market.R

/** A page of IndicatorGroupActivity: the chart's main indicators (isMain) or its auxiliary ones, by name. */
class MainIndicatorFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val isMain = requireArguments().getBoolean(KEY_IS_MAIN)
        val names = resources.getStringArray(
            if (isMain) R.array.market_chart_main_indicators else R.array.market_chart_auxiliary_indicators
        )
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        }
    }

    companion object {
        private const val KEY_IS_MAIN = "is_main"

        @JvmStatic
        fun newInstance(isMain: Boolean): MainIndicatorFragment =
            MainIndicatorFragment().apply { arguments = Bundle().apply { putBoolean(KEY_IS_MAIN, isMain) } }
    }
}
