package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.chart.TopicStockKlineView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for comment_topic_stock_detail_fragment.xml: a the app bar, c the chart's frame, e the call icon, f the
 * summary row, g the loading spinner, h the list's refresh layout, j the list, k the summary, l the date read, m and
 * n the period's end and start dates, o the chart.
 */
public class CommentTopicStockDetailFragmentBinding extends ViewDataBinding {
    @NonNull public final AppBarLayout a;
    @NonNull public final FrameLayout c;
    @NonNull public final ImageView e;
    @NonNull public final LinearLayout f;
    @NonNull public final ProgressBar g;
    @NonNull public final SmartRefreshLayout h;
    @NonNull public final EpoxyRecyclerView j;
    @NonNull public final TextView k;
    @NonNull public final TextView l;
    @NonNull public final TextView m;
    @NonNull public final TextView n;
    @NonNull public final TopicStockKlineView o;

    protected CommentTopicStockDetailFragmentBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.app_bar);
        c = root.findViewById(R.id.fl_topic_chart);
        e = root.findViewById(R.id.iv_topic_trend);
        f = root.findViewById(R.id.ll_topic_summary);
        g = root.findViewById(R.id.pb_topic_loading);
        h = root.findViewById(R.id.refresh_topic_list);
        j = root.findViewById(R.id.rv_topic_list);
        k = root.findViewById(R.id.tv_topic_summary);
        l = root.findViewById(R.id.tv_topic_date);
        m = root.findViewById(R.id.tv_topic_end_date);
        n = root.findViewById(R.id.tv_topic_start_date);
        o = root.findViewById(R.id.chart_topic_stock);
    }

    @NonNull
    public static CommentTopicStockDetailFragmentBinding bind(@NonNull View root) {
        return new CommentTopicStockDetailFragmentBinding(root);
    }
}
