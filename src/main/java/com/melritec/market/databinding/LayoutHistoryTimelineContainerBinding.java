package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.TimelineHighLightInfoView;

/**
 * Binding for layout_history_timeline_container.xml, under the field names HistoryTimelineView reads:
 * b highlight box, c its text, d next day, e previous day, i chart container, j the draggable panel (root),
 * m average price, n price, o date, p amount.
 */
public class LayoutHistoryTimelineContainerBinding {
    @NonNull
    public final FrameLayout b;
    @NonNull
    public final TimelineHighLightInfoView c;
    @NonNull
    public final ImageView d;
    @NonNull
    public final ImageView e;
    @NonNull
    public final LinearLayout i;
    @NonNull
    public final LinearLayout j;
    @NonNull
    public final TextView m;
    @NonNull
    public final TextView n;
    @NonNull
    public final TextView o;
    @NonNull
    public final TextView p;

    private LayoutHistoryTimelineContainerBinding(@NonNull LinearLayout root) {
        this.j = root;
        this.b = root.findViewById(R.id.fl_history_timeline_highlight);
        this.c = root.findViewById(R.id.tv_history_timeline_highlight);
        this.d = root.findViewById(R.id.iv_history_timeline_next);
        this.e = root.findViewById(R.id.iv_history_timeline_prev);
        this.i = root.findViewById(R.id.ll_history_timeline_chart);
        this.m = root.findViewById(R.id.tv_history_timeline_avg);
        this.n = root.findViewById(R.id.tv_history_timeline_price);
        this.o = root.findViewById(R.id.tv_history_timeline_date);
        this.p = root.findViewById(R.id.tv_history_timeline_amount);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static LayoutHistoryTimelineContainerBinding b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_history_timeline_container, parent, false);
        parent.addView(root);
        return new LayoutHistoryTimelineContainerBinding((LinearLayout) root);
    }
}
