package com.melritec.watchlist.ui.widget.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melritec.watchlist.R

/** The header of a landscape watchlist page: back, and the group's name (opens the group drawer) and count. */
open class HoriStockHeaderMenu(parent: ViewGroup) {
    private val menuView: View = LayoutInflater.from(parent.context).inflate(R.layout.watchlist_hori_header, parent, false)

    fun getMenuView(): View = menuView

    fun getBackView(): View = menuView.requireViewById<View>(R.id.tv_back)

    fun getGroupNameView(): TextView = menuView.requireViewById<TextView>(R.id.tv_group_name)

    fun getGroupCountView(): TextView = menuView.requireViewById<TextView>(R.id.tv_stock_count)
}

/** The header of a fund group's landscape page. */
class HoriFundHeaderMenu(parent: ViewGroup) : HoriStockHeaderMenu(parent)
