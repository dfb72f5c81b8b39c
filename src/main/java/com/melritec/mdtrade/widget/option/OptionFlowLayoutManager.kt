package com.melritec.mdtrade.widget.option

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The option expiry strip's cells in one horizontal row. */
class OptionFlowLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
