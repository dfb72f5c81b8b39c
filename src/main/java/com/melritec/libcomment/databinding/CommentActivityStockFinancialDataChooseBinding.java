package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.libcomment.R;

/**
 * Binding for comment_activity_stock_financial_data_choose.xml (fields as the page names them: a the tabs, b the
 * done button, c the picked count, d the title bar, e the pager).
 */
public class CommentActivityStockFinancialDataChooseBinding extends ViewDataBinding {
    @NonNull public final LBTabSegment a;
    @NonNull public final TextView b;
    @NonNull public final TextView c;
    @NonNull public final TitleBar d;
    @NonNull public final ViewPager e;

    /** The title bar: back button and title. */
    public static class TitleBar {
        @NonNull public final ImageView titleBarLeftBtn;
        @NonNull public final TextView titleBarTitle;

        TitleBar(@NonNull View root) {
            titleBarLeftBtn = root.findViewById(R.id.title_bar_left_btn);
            titleBarTitle = root.findViewById(R.id.title_bar_title);
        }
    }

    protected CommentActivityStockFinancialDataChooseBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.financial_data_tabs);
        b = root.findViewById(R.id.financial_data_done);
        c = root.findViewById(R.id.financial_data_count);
        d = new TitleBar(root.findViewById(R.id.financial_data_title_bar));
        e = root.findViewById(R.id.financial_data_pager);
    }

    @NonNull
    public static CommentActivityStockFinancialDataChooseBinding bind(@NonNull View root) {
        return new CommentActivityStockFinancialDataChooseBinding(root);
    }
}
