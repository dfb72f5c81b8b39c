package com.melritec.market.mvp.ui.widget.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.common.global.entity.FundOrderDetailPackage;
import com.melritec.market.R;

/** The fund order's schedule, a row a stage: its name and date, stages done in the main text colour. */
public class FundScheduleView extends LinearLayout {

    public FundScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void reset() {
        removeAllViews();
    }

    /** hasNext: another stage follows (a connector line under this one). */
    public void addScheduleItem(FundOrderDetailPackage.ScheduleStage stage, boolean hasNext) {
        TextView row = new TextView(getContext());
        row.setText(stage.getTitle() + "  " + (stage.getDate() == null ? "" : stage.getDate()));
        row.setTextColor(getContext().getColor(stage.isDone() ? R.color.text_color_1 : R.color.text_color_2));
        addView(row);
        if (hasNext) {
            android.view.View line = new android.view.View(getContext());
            line.setBackgroundColor(getContext().getColor(R.color.line_color));
            addView(line, new LayoutParams((int) (getResources().getDisplayMetrics().density), (int) (12 * getResources().getDisplayMetrics().density)));
        }
    }
}
