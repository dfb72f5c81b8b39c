/*
 * Keeps direct references to the views of a score progress bar layout. It holds a title with a
 * notice image, a score text, a progress bar with three scale texts, and value, balance and growth
 * texts. bind wraps a root inflated elsewhere, and the constructor locates every view by id once.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_detail_score_progressbar_view.xml.
 */
public class StockDetailScoreProgressbarViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivNotice;
    @NonNull
    public final TextView tvScore;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * The three scale texts are numbered 1 to 3 to match the ids tv_scale1 to tv_scale3. Adding a
     * fourth would need a new id, field and lookup.
     */
    @NonNull
    public final TextView tvScale1;
    @NonNull
    public final TextView tvScale2;
    @NonNull
    public final TextView tvScale3;
    @NonNull
    public final TextView tvValue;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvGrowth;

    /**
     * Each lookup runs under root, which must be the root of stock_detail_score_progressbar_view.
     */
    protected StockDetailScoreProgressbarViewBinding(@NonNull View root) {
        super(root);
        tvTitle = root.findViewById(R.id.tv_title);
        ivNotice = root.findViewById(R.id.iv_notice);
        tvScore = root.findViewById(R.id.tv_score);
        progressBar = root.findViewById(R.id.progress_bar);
        tvScale1 = root.findViewById(R.id.tv_scale1);
        tvScale2 = root.findViewById(R.id.tv_scale2);
        tvScale3 = root.findViewById(R.id.tv_scale3);
        tvValue = root.findViewById(R.id.tv_value);
        tvBalance = root.findViewById(R.id.tv_balance);
        tvGrowth = root.findViewById(R.id.tv_growth);
    }

    @NonNull
    public static StockDetailScoreProgressbarViewBinding bind(@NonNull View root) {
        return new StockDetailScoreProgressbarViewBinding(root);
    }
}
