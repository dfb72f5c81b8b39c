/*
 * Builds its layout in code: a bold name line, a profile text, an industry line that starts
 * hidden, and a RecyclerView of labels and concepts, all inside a ScrollView. onViewCreated asks
 * the activity-scoped StockDetailDataViewModel for the counter's panorama, and show(panorama)
 * fills the views from it. The failure callback does nothing, so the views stay as built.
 * show(Context) opens the sheet on a FragmentActivity's fragment manager.
 */
package com.melritec.market.mvp.ui.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.market.R
import com.melritec.market.mvvm.adapter.StockRelatedConceptsAdapter
import com.melritec.market.mvvm.entity.StockPanorama
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * The overview's top card unfolded (arguments "counter_id", "counter_name"): the stock's name, its company's profile,
 * the industry it belongs to with its place there, and all its labels and concepts, from the page's panorama.
 */
class StockTopInfoExpandDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set in onCreateView; show(panorama) relies on them, and it runs only from the callback
     * registered in onViewCreated.
     */
    private lateinit var profile: TextView
    private lateinit var industry: TextView
    /**
     * Built lazily, so the arguments are read when onCreateView first uses the adapter.
     */
    private val adapter by lazy { StockRelatedConceptsAdapter(arguments?.getString("counter_id")) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16dp in pixels, so a density of 2.75 gives 44 px; half of it spaces the lines.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(context).apply {
            text = arguments?.getString("counter_name")
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        })
        profile = TextView(context).apply { setPadding(0, padding / 2, 0, 0) }
        industry = TextView(context).apply {
            setPadding(0, padding / 2, 0, padding / 2)
            visibility = View.GONE
        }
        content.addView(profile)
        content.addView(industry)
        content.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@StockTopInfoExpandDialogFragment.adapter
        })
        return ScrollView(context).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity rather than to this sheet, so the sheet uses
        // the detail page's instance.
        ViewModelProvider(requireActivity()).get(StockDetailDataViewModel::class.java)
            .getPanorama(arguments?.getString("counter_id"), { panorama, _ -> show(panorama) }, {}, viewLifecycleOwner)
    }

    private fun show(panorama: StockPanorama) {
        profile.text = panorama.logo?.profile
        // The industry line becomes visible only for an industry with a non-empty name; otherwise
        // it stays GONE.
        panorama.belonged_industry?.takeIf { !it.name.isNullOrEmpty() }?.let {
            industry.visibility = View.VISIBLE
            industry.text = getString(R.string.market_stock_rank_sort_industry, arguments?.getString("counter_name"), it.name) +
                " " + getString(R.string.market_stock_rank_sort, it.rank ?: -1, it.stock_num ?: -1)
        }
        // The list is mixed: every tag's labels in tag order, then the concepts. The adapter
        // therefore receives Any items and has to tell the two kinds apart.
        val items = ArrayList<Any>()
        panorama.tags?.forEach { items.addAll(it.labels.orEmpty()) }
        items.addAll(panorama.concepts?.list.orEmpty())
        adapter.setNewData(items)
    }

    /** Shows the sheet over [context]'s page (a FragmentActivity; nothing otherwise). */
    fun show(context: Context) {
        // For any Context that is not a FragmentActivity, the sheet is not shown.
        val activity = context as? FragmentActivity ?: return
        show(activity.supportFragmentManager, "StockTopInfoExpandDialogFragment")
    }
}
