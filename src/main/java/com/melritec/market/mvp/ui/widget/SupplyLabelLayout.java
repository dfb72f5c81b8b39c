/*
 * Shows a row of small outlined text tags, one per string passed to setLabels. Each call clears
 * the row and adds back TextViews reused from a cache keyed by position, so a view for a given
 * position is built only the first time that position is needed.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import skin.support.content.res.SkinCompatResources;

public class SupplyLabelLayout extends LinearLayout {

    /**
     * Cache of label views by position. Entries are never removed, so it grows to the largest
     * label count ever shown, and later calls reuse the same TextView objects.
     */
    private final SparseArray<TextView> labelViews = new SparseArray<>();

    public SupplyLabelLayout(Context context) {
        this(context, null);
    }

    public SupplyLabelLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupplyLabelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView createLabelView(int index) {
        TextView labelView = new TextView(getContext());
        labelView.setTextSize(10);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 4dp right margin spaces adjacent tags. All sizes go through dp2px so they scale with
        // screen density.
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(4.0F), 0);
        labelView.setLayoutParams(layoutParams);
        labelView.setPadding(DensityUtils.dp2px(6.0F), DensityUtils.dp2px(1.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(1.0F));
        // Stored before returning so the next setLabels call at this position reuses this view
        // instead of creating another.
        labelViews.put(index, labelView);
        return labelView;
    }

    public void setLabels(String title, String... labels) {
        // Clearing happens before the empty check, so a null or empty labels array leaves the row
        // blank instead of showing the previous tags.
        removeAllViews();
        if (labels == null || labels.length == 0) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            TextView labelView = labelViews.get(i);
            if (labelView == null) {
                labelView = createLabelView(i);
            }
            labelView.setText(labels[i]);
            // Color and background are applied on every call, not only at creation, so reused
            // views pick up the current skin's resources.
            labelView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.color_FF5000));
            labelView.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.radius_2_stroke_1_ff5000));
            addView(labelView);
        }
    }
}
