/*
 * Shows three text fields from the score detail of the shared StockDetailDataViewModel, using the
 * scale fields or the style fields depending on the "type" argument. The holding page calls
 * bindViewPager before the view is created. onViewCreated then registers the view with that
 * AutoHeightViewPager at its position. After each data update it asks the pager to reset the
 * height of its current item, since new text can change the tab's height.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.AutoHeightViewPager
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * A tab of the style analysis page: the stock's size ([TYPE_SIZE]) or style ([TYPE_STYLE]), its value and what it
 * means, from the page's style scoring (StockDetailDataViewModel.scoreDetailLiveData).
 */
class StockDetailStyleScoreFragment : Fragment() {

    /**
     * Null until bindViewPager runs; without it the fragment still shows data but never resizes a
     * pager.
     */
    private var viewPager: AutoHeightViewPager? = null
    /**
     * bindViewPager has to run before onViewCreated for the view to be registered under this
     * position.
     */
    private var position = 0

    /** The page sizes [viewPager] to this tab's content while it is the [position] shown. */
    fun bindViewPager(viewPager: AutoHeightViewPager, position: Int) {
        this.viewPager = viewPager
        this.position = position
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_fragment_style_score, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager?.setViewForPosition(view, position)
        // Any type other than TYPE_SIZE, including missing arguments, shows the style fields.
        val size = arguments?.getInt(TYPE) == TYPE_SIZE
        ViewModelProvider(requireActivity()).get(StockDetailDataViewModel::class.java).scoreDetailLiveData().observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tv_style_name)!!.text = if (size) it.scale_txt_name else it.style_txt_name
            view.findViewById<TextView>(R.id.tv_style_value)!!.text = if (size) it.scale_txt_value else it.style_txt_value
            view.findViewById<TextView>(R.id.tv_style_desc)!!.text = if (size) it.scale_description else it.invest_style_description
            // Resets the pager's current item, not this fragment's position, so an update to a
            // hidden tab re-measures the visible one.
            viewPager?.let { pager -> pager.resetHeight(pager.currentItem) }
        }
    }

    companion object {
        private const val TYPE = "type"
        const val TYPE_SIZE = 1
        const val TYPE_STYLE = 2

        @JvmStatic
        fun newInstance(counterId: String?, type: Int): StockDetailStyleScoreFragment = StockDetailStyleScoreFragment().apply {
            arguments = Bundle().apply {
                putString("counter_id", counterId)
                putInt(TYPE, type)
            }
        }
    }
}
