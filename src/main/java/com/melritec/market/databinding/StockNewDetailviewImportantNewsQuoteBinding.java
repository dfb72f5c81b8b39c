/*
 * Gives typed access to the news list, the expand row, the count text and the arrow of the
 * important news quote card. bind only wraps an already inflated root, and the constructor looks
 * up each of the four views by id under it. The binding keeps no listeners or state of its own, so
 * reacting to the expand row is left to the caller.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/**
 * Binding for stock_new_detailview_important_news_quote.xml.
 */
public class StockNewDetailviewImportantNewsQuoteBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvNews;
    @NonNull
    public final LinearLayout llExpand;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final ImageView ivArrow;

    protected StockNewDetailviewImportantNewsQuoteBinding(@NonNull View root) {
        super(root);
        rvNews = root.findViewById(R.id.rv_news);
        llExpand = root.findViewById(R.id.ll_expand);
        tvCount = root.findViewById(R.id.tv_count);
        ivArrow = root.findViewById(R.id.iv_arrow);
    }

    @NonNull
    public static StockNewDetailviewImportantNewsQuoteBinding bind(@NonNull View root) {
        return new StockNewDetailviewImportantNewsQuoteBinding(root);
    }
}
