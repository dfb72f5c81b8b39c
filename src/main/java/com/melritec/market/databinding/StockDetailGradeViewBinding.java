/*
 * Keeps direct references to the views of the grade view layout: a common title bar, a content
 * container, an analyst rating view and a shareholder view. There is no inflate method, so the
 * layout must already be inflated before bind wraps it.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAnalystRatingView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailShareholderView;

/**
 * Binding for stock_detail_grade_view.xml (StockDetailGradeNewView).
 */
public class StockDetailGradeViewBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final StockDetailAnalystRatingView pieView;
    @NonNull
    public final StockDetailShareholderView shareHolder;

    /**
     * Each view is looked up by id under root, so root must contain the grade layout's ids; a
     * missing id leaves its field null.
     */
    protected StockDetailGradeViewBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.contentContainer = root.findViewById(R.id.content_container);
        this.pieView = root.findViewById(R.id.pie_view);
        this.shareHolder = root.findViewById(R.id.share_holder);
    }

    /**
     * The only way to create this binding: pass the root of stock_detail_grade_view that was
     * inflated elsewhere.
     */
    @NonNull
    public static StockDetailGradeViewBinding bind(@NonNull View root) {
        return new StockDetailGradeViewBinding(root);
    }
}
