package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.market.mvp.ui.widget.BuySellPercentView;

/** The landscape order books' bid/ask ratio bar: the portrait one's. */
public class BuySellPercentHorView extends BuySellPercentView {

    public BuySellPercentHorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
