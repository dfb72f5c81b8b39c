/*
 * Builds a centered horizontal row of legend entries. Each entry is a small text label with a thin
 * colored bar in front of it. Every createNotion call appends one entry, so entries appear left to
 * right in call order.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import skin.support.content.res.SkinCompatResources;

public class NotionStockLayout extends LinearLayout {
    public NotionStockLayout(Context context) {
        this(context, null);
    }

    public NotionStockLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotionStockLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Appends one entry and never clears earlier ones, so a caller that rebuilds the legend must
     * remove the old views first or entries will repeat.
     */
    public void createNotion(@ColorRes int notionColor, String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(11);
        // The label color goes through the skin resources so it follows the active skin, while the
        // bar color on the next line is read straight from the app resources.
        textView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.market_deal_level2));
        Drawable drawable = new ColorDrawable(getResources().getColor(notionColor));
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws the drawable at its
        // own bounds, and a ColorDrawable has no intrinsic size. Without these bounds the bar
        // would not show. Here it is 5dp wide and 1dp tall.
        drawable.setBounds(0, 0, DensityUtils.dp2px(5f), DensityUtils.dp2px(1f));
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(4f));
        textView.setCompoundDrawables(drawable, null, null, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 18dp on both sides puts 36dp between neighbouring entries.
        params.setMargins(DensityUtils.dp2px(18f), 0, DensityUtils.dp2px(18f), 0);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        this.addView(textView);
    }
}
