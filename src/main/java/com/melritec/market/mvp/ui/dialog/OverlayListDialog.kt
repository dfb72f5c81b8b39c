/*
 * Hosts StockOverlayListView in a DialogFragment and passes its add clicks on. newInstance packs
 * the orientation, the stock's id, name and currency, and the two compared ids into the arguments
 * Bundle, and onCreateView reads them back from there, so they outlive a re-creation of the
 * fragment. The listener is a plain field set by the caller and is not kept in the arguments.
 * After a re-creation it is null until set again, and an add then only closes the sheet.
 */
package com.melritec.market.mvp.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melritec.common.global.entity.BaseStock
import com.melritec.market.mvp.ui.adapter.overlay.OverlayStockAdapter
import com.melritec.market.mvp.ui.widget.view.StockOverlayListView

/**
 * The stocks one may overlay on counterId's chart (StockOverlayListView: the watchlist, or search results): a
 * stock's add button hands it to the listener and closes the sheet. The stock itself and the stocks already
 * overlaid can't be added.
 */
class OverlayListDialog : DialogFragment() {

    /**
     * Every use is null-safe, so a sheet without a listener still closes on an add.
     */
    private var listener: OverlayListDialogListener? = null

    fun setListener(listener: OverlayListDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // the activity, not the dialog's themed context: the list binds its searches to it
        val listView = StockOverlayListView(requireActivity())
        listView.updateOrientation(args.getBoolean(KEY_LANDSCAPE))
        // These five values are passed by position, so their order must match updateParam's.
        // orEmpty turns a missing or null value into empty text.
        listView.updateParam(
            args.getString(KEY_COUNTER_ID).orEmpty(),
            args.getString(KEY_NAME).orEmpty(),
            args.getString(KEY_CURRENCY).orEmpty(),
            args.getString(KEY_FIRST).orEmpty(),
            args.getString(KEY_SECOND).orEmpty()
        )
        // The listener hears the stock first, then the sheet closes. dismissAllowingStateLoss does
        // not throw when the click comes after the state was saved.
        listView.mOverlayClickListener = object : OverlayStockAdapter.OnOverlayAddClickListener {
            override fun onOverlayAddClick(stock: BaseStock) {
                listener?.onOverlayAddClick(stock)
                dismissAllowingStateLoss()
            }
        }
        listView.notifyDataSetChanged()
        return listView
    }

    interface OverlayListDialogListener {
        fun onOverlayAddClick(item: BaseStock)
    }

    /**
     * These keys are shared by newInstance and onCreateView, so both sides always use the same
     * names.
     */
    companion object {
        private const val KEY_LANDSCAPE = "landscape"
        private const val KEY_COUNTER_ID = "counterId"
        private const val KEY_NAME = "name"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_FIRST = "firstCompareCounterId"
        private const val KEY_SECOND = "secondCompareCounterId"

        @JvmStatic
        fun newInstance(
            landscape: Boolean, counterId: String, name: String?, currency: String,
            firstCompareCounterId: String, secondCompareCounterId: String
        ) = OverlayListDialog().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_LANDSCAPE, landscape)
                putString(KEY_COUNTER_ID, counterId)
                // name may be null. putString stores it as null and the read side's orEmpty covers
                // that.
                putString(KEY_NAME, name)
                putString(KEY_CURRENCY, currency)
                putString(KEY_FIRST, firstCompareCounterId)
                putString(KEY_SECOND, secondCompareCounterId)
            }
        }
    }
}
