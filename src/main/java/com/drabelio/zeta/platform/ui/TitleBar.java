/*
 * Builds a horizontal bar in code, with a back image on the left and a title beside it.
 */
package com.drabelio.zeta.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scan screen's title bar: a back button and the title.
 */
public class TitleBar extends LinearLayout {
    private final ImageView backView;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        titleView = new TextView(context);
        // Size 18 is in scaled pixels, the TextView default unit.
        titleView.setTextSize(18);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title fill whatever width the back image leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackDrawable(Drawable drawable) {
        backView.setImageDrawable(drawable);
    }

    public void setClickListener(OnClickListener listener) {
        // Only the back image receives clicks; the title does not.
        backView.setOnClickListener(listener);
    }
}
