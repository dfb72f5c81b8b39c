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
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/**
 * What the stock analysis page's tabs share: a column ([box], [paddingDp] around it) in a scroll view, rows of text in
 * the page's colour, and the stock's counterId in the arguments.
 */
abstract class StockAnalysisTabFragment(private val paddingDp: Float = 16f) : Fragment() {

    /** The column the tab fills, while its view lives. */
    protected var box: LinearLayout? = null
        private set

    protected val counterId: String?
        get() = arguments?.getString(KEY_COUNTER_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            val padding = DensityUtils.dp2px(paddingDp)
            setPadding(padding, padding, padding, padding)
        }
        box = content
        onCreateBox(content)
        return NestedScrollView(requireContext()).apply { addView(content) }
    }

    /** Adds the tab's fixed parts to the column; none by default. */
    protected open fun onCreateBox(box: LinearLayout) {}

    /** A row of [text] in the page's text colour, [paddingDp] above and below. */
    protected fun row(text: String, sizeSp: Float, paddingDp: Float = 6f): TextView = TextView(requireContext()).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        setPadding(0, DensityUtils.dp2px(paddingDp), 0, DensityUtils.dp2px(paddingDp))
    }

    /** The column holds only "no data". */
    protected fun showEmpty(content: LinearLayout) {
        content.removeAllViews()
        content.addView(row(getString(R.string.common_list_empty), 14f, 0f))
    }

    override fun onDestroyView() {
        box = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_COUNTER_ID = "counterId"

        /** The arguments of a tab of [counterId]'s page. */
        @JvmStatic
        fun counterIdArgs(counterId: String?): Bundle = Bundle().apply { putString(KEY_COUNTER_ID, counterId) }
    }
}
