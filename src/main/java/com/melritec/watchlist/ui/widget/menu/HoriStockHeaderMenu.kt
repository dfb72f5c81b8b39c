package com.melritec.watchlist.ui.widget.menu

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.common.kotlin.extends_.dp
import com.melritec.watchlist.R

/** The header of a landscape watchlist page: back, the group's name (opens the group drawer) and count, the column titles. */
open class HoriStockHeaderMenu(parent: ViewGroup) {
    private val menuView: View = LayoutInflater.from(parent.context).inflate(R.layout.watchlist_hori_header, parent, false)

    fun getMenuView(): View = menuView

    fun getBackView(): View = menuView.requireViewById<View>(R.id.tv_back)

    fun getGroupNameView(): TextView = menuView.requireViewById<TextView>(R.id.tv_group_name)

    fun getGroupCountView(): TextView = menuView.requireViewById<TextView>(R.id.tv_stock_count)

    /** The titles of the rows' quote columns, in the order of [keys] (a key without a title shows as it is). */
    fun setColumns(keys: List<String>) {
        val columns = menuView.requireViewById<LinearLayout>(R.id.ll_columns)
        columns.removeAllViews()
        for (key in keys) {
            val title = when (key) {
                "last_done" -> R.string.w_column_last_done
                "change_rate" -> R.string.w_column_change_rate
                "change" -> R.string.w_column_change
                else -> 0
            }
            columns.addView(TextView(columns.context).apply {
                text = if (title == 0) key else context.getString(title)
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, R.color.text_color_2))
            }, LinearLayout.LayoutParams(92.dp.toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}

/** The header of a fund group's landscape page. */
class HoriFundHeaderMenu(parent: ViewGroup) : HoriStockHeaderMenu(parent)
