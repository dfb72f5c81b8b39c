/*
 * Shows a bottom sheet that lists the given reports in choose mode and shares the ticked ones as
 * plain text. The list view reports the ticked ids through its callback, and they are stored in a
 * local variable that the Share click reads later. On Share, each id is matched back to its report
 * and turned into one line of text. The lines go to the system chooser, and then the sheet closes.
 */
package com.melritec.market.mvp.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.StockFinancialReportListBean
import com.melritec.market.mvp.ui.widget.stockDetail.financialOverview.StockFinancialReportListView

/**
 * The share sheet of the report list: the loaded reports in choose mode; "Share" hands the ticked reports
 * (each stock's report and figures) to the system's share sheet.
 */
class StockFinancialReportListDialog(private val list: List<StockFinancialReportListBean>) {

    fun show(context: Context) {
        val dialog = BottomSheetDialog(context)
        val root = LayoutInflater.from(context).inflate(R.layout.m2_dialog_financial_report_list, null)
        val share = root.findViewById<TextView>(R.id.tv_share)!!
        // Share stays disabled until the callback reports at least one ticked id. Each callback
        // replaces the whole chosen list.
        var chosen: List<String> = emptyList()
        share.isEnabled = false
        root.findViewById<StockFinancialReportListView>(R.id.report_list_view)!!.setDataForChoose(ArrayList(list), true) {
            chosen = it
            share.isEnabled = it.isNotEmpty()
        }
        share.setOnClickListener {
            // Ids with no matching report are dropped. A line holds the name, then the report name
            // (blank when null), then every indicator except currency as "name value", with "--"
            // for a missing value, for example "ABC Q3: Revenue 10, EPS --".
            val text = chosen.mapNotNull { id -> list.firstOrNull { it.counter_id == id } }.joinToString("\n") { report ->
                "${report.name} ${report.report_name ?: ""}: " +
                    report.indicators.orEmpty().filter { it.field_name != "currency" }
                        .joinToString(", ") { "${it.indicator_name} ${it.value ?: "--"}" }
            }
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(send, context.getString(R.string.m2_financial_report_share)))
            dialog.dismiss()
        }
        dialog.setContentView(root)
        dialog.show()
    }
}
