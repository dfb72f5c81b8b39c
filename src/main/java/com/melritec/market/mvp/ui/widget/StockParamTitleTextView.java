package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A parameter's title on the stock detail page with a corner mark after it (such as the currency of a market
 * value): "Market value HKD"; an empty mark shows the title alone.
 */
public class StockParamTitleTextView extends AppCompatTextView {
    private CharSequence title;

    public StockParamTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerMarkValue(@Nullable String mark) {
        if (title == null) {
            title = getText();
        }
        setText(TextUtils.isEmpty(mark) ? title : title + " " + mark);
    }
}
