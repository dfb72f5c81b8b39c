/*
 * Keeps three child views of a row, found under the ids a, b and c, as typed fields. bind performs
 * only these lookups on a view the caller inflated, and no data is pushed into them here.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.chart.MinutesChartView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.widget.RankDrawItemView;

/**
 * Binding for item_scroller_rank_group.xml.
 */
public class ItemScrollerRankGroupBinding extends ViewDataBinding {
    @NonNull
    public final RankDrawItemView a;
    @NonNull
    public final LinearLayout b;
    @NonNull
    public final MinutesChartView c;

    /**
     * The generic findViewById result is cast to each field's declared type, so a layout whose a,
     * b or c is a different widget fails here.
     */
    protected ItemScrollerRankGroupBinding(@NonNull View root) {
        super(root);
        this.a = root.findViewById(R.id.a);
        this.b = root.findViewById(R.id.b);
        this.c = root.findViewById(R.id.c);
    }

    @NonNull
    public static ItemScrollerRankGroupBinding bind(@NonNull View root) {
        return new ItemScrollerRankGroupBinding(root);
    }
}
