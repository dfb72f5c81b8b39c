package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The live trading room's "edit groups" entry, shown for a moment after the stock joins the watchlist (its text from the layout). */
class LiveTradingEditFollowView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
