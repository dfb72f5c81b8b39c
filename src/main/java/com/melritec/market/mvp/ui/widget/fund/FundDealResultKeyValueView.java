/*
 * Builds a two-column row in code: the title keeps its own width, and the content takes the rest
 * of the row, aligned to the end. setData fills both texts and chooses single-line or wrapping
 * content.
 */
package com.melritec.market.mvp.ui.widget.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.market.R;

/** A row of the fund order result: a title on the left, its content on the right (on one line unless wrap). */
public class FundDealResultKeyValueView extends LinearLayout {
    private final TextView title;
    private final TextView content;

    public FundDealResultKeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        title = new TextView(context);
        title.setTextColor(context.getColor(R.color.text_color_2));
        content = new TextView(context);
        content.setTextColor(context.getColor(R.color.text_color_1));
        content.setGravity(Gravity.END);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the content all the space left after the title.
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setData(String key, String value, boolean wrap) {
        title.setText(key);
        content.setText(value);
        // Unless wrap is set, the content stays on one line, so a long value is cut rather than
        // making the row taller.
        content.setSingleLine(!wrap);
    }
}
