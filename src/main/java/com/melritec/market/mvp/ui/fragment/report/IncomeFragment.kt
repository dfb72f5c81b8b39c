/*
 * Shows one financial statement as a table of text cells built in code. newInstance puts the
 * counter id and statement kind into the arguments, and onViewCreated reads them and requests the
 * statement. On success, showStatement rebuilds the table. The table and currency views are held
 * only between onCreateView and onDestroyView. A reply that arrives while no table is held is
 * dropped.
 */
package com.melritec.market.mvp.ui.fragment.report

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/**
 * One statement of a company on the financial statements page (FinancialReportActivity2): kind "IS" (income), "BS"
 * (balance sheet) or "CF" (cash flow), its line items by reporting period, newest first.
 */
class IncomeFragment : Fragment() {

    /** A statement as the server gives it: the currency, the periods (newest first) and a row per line item. */
    class Statement {
        var currency: String? = null
        /**
         * The periods set the column count. Each Row's values are matched to them by index.
         */
        var periods: List<String>? = null
        var rows: List<Row>? = null
    }

    class Row {
        var name: String? = null
        var values: List<String>? = null
    }

    interface Api {
        /**
         * DownloadManager creates the implementation of this interface from the GET path and the
         * Param names.
         */
        @GET("/v1/quote/financial/statement")
        fun getStatement(@Param("counter_id") counterId: String?, @Param("kind") kind: String?): NetworkRequest<Statement>
    }

    private var table: TableLayout? = null
    private var currency: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.m2_fragment_income, container, false)
        table = root.findViewById(R.id.table_statement)
        currency = root.findViewById(R.id.tv_currency)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The request is bound to viewLifecycleOwner, whose lifetime matches the table and
        // currency references.
        DownloadManager.getInstance().create(Api::class.java)
            .getStatement(args.getString(KEY_COUNTER_ID), args.getString(KEY_KIND))
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<Statement>() {
                override fun onReqSuccess(result: Statement?) {
                    showStatement(result)
                }
            })
    }

    override fun onDestroyView() {
        // Clearing the view references here makes showStatement's early return handle a reply that
        // arrives after the view is gone.
        table = null
        currency = null
        super.onDestroyView()
    }

    /**
     * Builds one cell. First-column cells are start-aligned and the others end-aligned. Headers
     * are 12sp in text_color_2 and body cells are 14sp in text_color_1. A null text shows "--".
     */
    private fun cell(text: String?, header: Boolean, first: Boolean): TextView = TextView(requireContext()).apply {
        this.text = text ?: "--"
        textSize = if (header) 12f else 14f
        gravity = if (first) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.END or Gravity.CENTER_VERTICAL
        setTextColor(SkinCompatResources.getColor(context, if (header) R.color.text_color_2 else R.color.text_color_1))
        // The padding is 12dp horizontally and half that vertically. For example, at density 3 it
        // is 36px and 18px.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    /** The table: a header of periods, then each line item's values (an empty statement leaves the "no data" text). */
    private fun showStatement(statement: Statement?) {
        val table = table ?: return
        val periods = statement?.periods.orEmpty()
        val rows = statement?.rows.orEmpty()
        currency?.text = statement?.currency ?: ""
        // Old rows are removed first, so a second reply replaces the table instead of appending to
        // it.
        table.removeAllViews()
        // If either list is empty, a single header-styled message cell is shown instead of the
        // table.
        if (periods.isEmpty() || rows.isEmpty()) {
            table.addView(cell(getString(R.string.m2_financial_statement_empty), true, true))
            return
        }
        table.addView(TableRow(requireContext()).apply {
            // An empty corner cell sits above the name column, so each period header stays over
            // its own value column.
            addView(cell("", true, true))
            periods.forEach { addView(cell(it, true, false)) }
        })
        rows.forEach { row ->
            table.addView(TableRow(requireContext()).apply {
                addView(cell(row.name, false, true))
                // Looping over the periods, not the values, gives every row the same width. For
                // example, with three periods and two values, the third cell shows "--", and any
                // extra values are dropped.
                periods.indices.forEach { addView(cell(row.values?.getOrNull(it), false, false)) }
            })
        }
    }

    companion object {
        private const val KEY_COUNTER_ID = "counter_id"
        private const val KEY_NAME = "name"
        private const val KEY_KIND = "kind"
        private const val KEY_LOCATION = "location_name"

        /**
         * Builds the fragment with its arguments stored in a Bundle, so they are restored when the
         * fragment is recreated. kind is passed to the request unchanged.
         */
        @JvmStatic
        fun newInstance(counterId: String?, stockName: String?, kind: String, locationName: String?): IncomeFragment =
            IncomeFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_COUNTER_ID, counterId)
                    putString(KEY_NAME, stockName)
                    putString(KEY_KIND, kind)
                    putString(KEY_LOCATION, locationName)
                }
            }
    }
}
