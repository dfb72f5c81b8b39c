/*
 * Shows the company events of the highlighted bar as a column of text rows on a themed background,
 * one row per milestone across all groups. getHeight counts the same rows that setKlineMilestones
 * adds, so a caller can size the space before the rows exist. Each row's width limit is read from
 * widgetWidth when the row is made, so setWidgetWidth has to come first.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.chart.drawing.entity.KlineMilestone;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import java.util.List;

/** The company's events on the highlighted bar (dividends, splits, reports), a line each, over the chart. */
public class CompanyActionView extends LinearLayout {
    /**
     * Used by both getHeight and each row's layout params, so the measured height matches the rows
     * that are laid out.
     */
    private static final float LINE_HEIGHT_DP = 20f;
    private int widgetWidth;

    public CompanyActionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.front_bg_color_1);
    }

    public void setWidgetWidth(int widgetWidth) {
        this.widgetWidth = widgetWidth;
    }

    /** The height the events take: a line each. */
    public float getHeight(List<List<KlineMilestone>> groups) {
        int lines = 0;
        if (groups != null) {
            for (List<KlineMilestone> group : groups) {
                lines += group.size();
            }
        }
        // The line count is multiplied in dp before converting. For example, groups of 1 and 2
        // milestones give 3 lines, which is dp2px(60f).
        return DensityUtils.dp2px(LINE_HEIGHT_DP * lines);
    }

    public void setKlineMilestones(List<List<KlineMilestone>> groups) {
        // Old rows are cleared first, so each call replaces the list; null groups leave it empty.
        removeAllViews();
        if (groups == null) {
            return;
        }
        for (List<KlineMilestone> group : groups) {
            for (KlineMilestone milestone : group) {
                TextView line = new TextView(getContext());
                // The milestone's type is shown when it has no description.
                line.setText(milestone.desc == null ? milestone.type : milestone.desc);
                line.setMaxWidth(widgetWidth);
                addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(LINE_HEIGHT_DP)));
            }
        }
    }
}
