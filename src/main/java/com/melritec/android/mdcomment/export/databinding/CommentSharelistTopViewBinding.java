/*
 * Holds the views of comment_sharelist_top_view: a cover image, industry text, a title, a stock
 * count, and a quote title and change. inflate builds the layout, and the constructor binds each
 * field once by id under the root.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdcomment.export.R;

/**
 * Binding for comment_sharelist_top_view.xml.
 */
public class CommentSharelistTopViewBinding extends ViewDataBinding {
    @NonNull public final ImageView ivCover;
    @NonNull public final TextView tvIndustry;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvStockCount;
    @NonNull public final TextView tvQuoteTitle;
    @NonNull public final TextView tvQuoteChange;

    /**
     * All six fields are final, so an instance stays tied to the root it was built with.
     */
    protected CommentSharelistTopViewBinding(@NonNull View root) {
        super(root);
        ivCover = root.findViewById(R.id.iv_cover);
        tvIndustry = root.findViewById(R.id.tv_industry);
        tvTitle = root.findViewById(R.id.tv_title);
        tvStockCount = root.findViewById(R.id.tv_stock_count);
        tvQuoteTitle = root.findViewById(R.id.tv_quote_title);
        tvQuoteChange = root.findViewById(R.id.tv_quote_change);
    }

    @NonNull
    public static CommentSharelistTopViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false, so the check below does the adding rather than the inflater.
        // The returned binding holds the same root either way.
        View root = inflater.inflate(R.layout.comment_sharelist_top_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentSharelistTopViewBinding(root);
    }
}
