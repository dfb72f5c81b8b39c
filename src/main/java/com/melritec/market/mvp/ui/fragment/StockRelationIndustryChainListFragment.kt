/*
 * Builds a RecyclerView in onCreateView, routes item taps to IndustrialChainListAdapter.open with
 * the isIndustry flag, and requests the related chains for the industry id. The adapter is filled
 * when that request succeeds. captureBitmap draws the list as currently laid out into a new bitmap
 * for the share image.
 */
package com.melritec.market.mvp.ui.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.adapter.IndustrialChainListAdapter
import com.melritec.market.mvvm.entity.IndustrialChainEntity

/** The chain page's related tab: the chains that share stocks with the chain; a row opens its chain. */
class StockRelationIndustryChainListFragment : Fragment() {
    private val adapter = IndustrialChainListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        // A missing flag defaults to true, and a missing id gives getInt's 0.
        val isIndustry = requireArguments().getBoolean(KEY_IS_INDUSTRY, true)
        adapter.setOnItemClickListener { _, _, position ->
            IndustrialChainListAdapter.open(requireContext(), adapter.getItem(position), isIndustry, null, null, false)
        }
        MarketApi2.RelatedStockApi.getRelatedIndustrialChains(requireArguments().getInt(KEY_INDUSTRY_ID), isIndustry)
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<IndustrialChainEntity>() {
                override fun onReqSuccess(result: IndustrialChainEntity?) {
                    // Only success is handled here; a null items list is passed on as null.
                    adapter.setNewInstance(result?.items?.toMutableList())
                }
            })
        return list
    }

    /** The list as drawn now, for the share image; null before it is laid out. */
    fun captureBitmap(callback: (Bitmap?) -> Unit) {
        val list = view
        // A zero width or height means the list has not been laid out yet, and Bitmap.createBitmap
        // rejects zero sizes.
        if (list == null || list.width == 0 || list.height == 0) {
            callback(null)
            return
        }
        // ARGB_8888 uses four bytes per pixel, so a 1080 × 1920 list takes about 8.3 MB. The
        // callback runs before this method returns.
        val bitmap = Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)
        list.draw(Canvas(bitmap))
        callback(bitmap)
    }

    companion object {
        private const val KEY_INDUSTRY_ID = "industryId"
        private const val KEY_IS_INDUSTRY = "isIndustry"

        fun newInstance(industryId: Int, isIndustry: Boolean) = StockRelationIndustryChainListFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_INDUSTRY_ID, industryId)
                putBoolean(KEY_IS_INDUSTRY, isIndustry)
            }
        }
    }
}
