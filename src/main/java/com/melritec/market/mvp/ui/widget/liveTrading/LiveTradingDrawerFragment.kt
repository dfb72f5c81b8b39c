package com.melritec.market.mvp.ui.widget.liveTrading

import androidx.fragment.app.Fragment
import com.melritec.android.mdtrade.export.inter.TradeViewListener

/** The live room's drawer at its end (the chart's menu button opens it); the room it tells is its watcher. */
class LiveTradingDrawerFragment : Fragment() {
    private var watcher: TradeViewListener? = null

    fun setWatcher(watcher: TradeViewListener) {
        this.watcher = watcher
    }
}
