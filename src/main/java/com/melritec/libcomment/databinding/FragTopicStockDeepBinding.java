/*
 * Holds the six views of the stock-depth topic fragment's layout, each found by id under the root
 * passed to bind. The constructor does every lookup once, so later reads of the public fields
 * never search the tree again.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.NewsFlashMarketChooseView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_topic_stock_deep.xml.
 */
public class FragTopicStockDeepBinding extends ViewDataBinding {
    @NonNull public final ConsecutiveScrollerLayout b;
    @NonNull public final SmartRefreshLayout c;
    @NonNull public final TextView d;
    @NonNull public final TextView e;
    @NonNull public final NewsFlashMarketChooseView f;
    @NonNull public final ViewPager g;

    protected FragTopicStockDeepBinding(@NonNull View root) {
        super(root);
        // Each id must be present under root, because findViewById returns null when it is
        // missing. A view of another class fails the cast to the field's type.
        b = root.findViewById(R.id.b);
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
        e = root.findViewById(R.id.e);
        f = root.findViewById(R.id.f);
        g = root.findViewById(R.id.g);
    }

    @NonNull
    public static FragTopicStockDeepBinding bind(@NonNull View root) {
        return new FragTopicStockDeepBinding(root);
    }
}
