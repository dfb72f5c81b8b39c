package com.melritec.android.mdtrade.export.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.android.mdtrade.export.inter.LiveTradingHost;
import com.melritec.android.mdtrade.export.inter.LiveTradingHostOf;
import com.melritec.android.mdtrade.export.inter.StockDealHost;
import com.melritec.android.mdtrade.export.inter.TradeViewListener;

import skin.support.constraint.SkinCompatConstraintLayout;

/**
 * A panel of the live trading room. It hears the room's events (TradeViewListener) and tells the
 * room its own through mWatcher; iLiveTradingInterface is the room itself (the counter, its quote
 * and the room's shared state), known once the room hands itself in through setWatcher, which also
 * joins the panel to the room's watchers (a panel laid out in the room knows the room from the start).
 */
public class LiveTradingBaseView extends SkinCompatConstraintLayout implements TradeViewListener {
    protected TradeViewListener mWatcher;
    protected LiveTradingHost iLiveTradingInterface;

    public LiveTradingBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A panel laid out in the room (its context) reads the room from its first line on.
        if (context instanceof StockDealHost) {
            iLiveTradingInterface = context instanceof LiveTradingHost
                    ? (LiveTradingHost) context : new LiveTradingHostOf((StockDealHost) context);
        }
    }

    public void setWatcher(TradeViewListener watcher) {
        mWatcher = watcher;
        if (watcher instanceof StockDealHost) {
            iLiveTradingInterface = watcher instanceof LiveTradingHost
                    ? (LiveTradingHost) watcher : new LiveTradingHostOf((StockDealHost) watcher);
            // The room tells its events to the watchers it holds, after its own data bean.
            ((StockDealHost) watcher).addLiveTradingDataWatcher(this);
        }
    }
}
