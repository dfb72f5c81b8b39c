package com.melritec.market.mvp.ui.widget.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.market.R;

/** The column titles over one side of the option chain, scrolled with its rows. */
public class ScrollerOptionTitleItem extends SyncHorizontalScrollView {
    private final LinearLayout cells;

    public ScrollerOptionTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        cells = new LinearLayout(context);
        addView(cells, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** isRight: the right side (puts in the T layout); both sides show the same columns. */
    public void setData(boolean isRight) {
        cells.removeAllViews();
        int width = (int) getResources().getDimension(R.dimen.option_exercise_price_width);
        for (String column : OptionDisplayConfig.getInstance().getColumns()) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(OptionDisplayConfig.getFieldName(getContext(), column));
            cells.addView(cell, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
