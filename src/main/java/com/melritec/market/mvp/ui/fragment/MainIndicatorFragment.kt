/*
 * Builds a plain ListView in code from one of two string arrays, picked by the boolean that
 * newInstance stores in the arguments; requireArguments throws without them. Each name is both the
 * visible row and the id sent to the setting route, so renaming an entry also changes the id that
 * route receives.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.market.R

/**
 * A page of IndicatorGroupActivity: the chart's main indicators (isMain) or its auxiliary ones, by name; a row
 * opens that indicator's setting page (IndicatorSettingOpenGLActivity, its id is the name).
 */
class MainIndicatorFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val isMain = requireArguments().getBoolean(KEY_IS_MAIN)
        val names = resources.getStringArray(
            if (isMain) R.array.market_chart_main_indicators else R.array.market_chart_auxiliary_indicators
        )
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
            setOnItemClickListener { _, _, position, _ ->
                ARouter.getInstance().build("/market/setting/opengl").withString("id", names[position]).navigation(context)
            }
        }
    }

    companion object {
        private const val KEY_IS_MAIN = "is_main"

        @JvmStatic
        fun newInstance(isMain: Boolean): MainIndicatorFragment =
            MainIndicatorFragment().apply { arguments = Bundle().apply { putBoolean(KEY_IS_MAIN, isMain) } }
    }
}
