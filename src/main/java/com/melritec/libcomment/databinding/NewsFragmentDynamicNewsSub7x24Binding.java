/*
 * Exposes the views of the 7x24 flash news fragment under one-letter names, each looked up once in
 * the constructor by its layout id. The letters skip c, so a field's letter does not give its
 * position in the layout.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.NewsFlashMarketChooseView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import global.longbridge.libpierui.widget.SwitchButton;

/**
 * Binding for news_fragment_dynamic_news_sub_7x24.xml, its fields under the one-letter names
 * NewsSub7x24Fragment reads.
 */
public class NewsFragmentDynamicNewsSub7x24Binding extends ViewDataBinding {
    /** The list. */
    @NonNull public final EpoxyRecyclerView a;
    /** When the first article shown was published. */
    @NonNull public final TextView b;
    /** The market chooser. */
    @NonNull public final NewsFlashMarketChooseView d;
    /**
     * Field e is the SmartRefreshLayout with id refresh_layout.
     */
    @NonNull public final SmartRefreshLayout e;
    /** The skeleton's holder. */
    @NonNull public final FrameLayout f;
    /** All (0) or important (1). */
    @NonNull public final SwitchButton g;
    /** "N new flash news". */
    @NonNull public final TextView h;

    /**
     * Each id must be present under root, because findViewById returns null otherwise. A view of
     * another class fails the cast to the field's type with ClassCastException.
     */
    protected NewsFragmentDynamicNewsSub7x24Binding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.erv_list);
        b = root.findViewById(R.id.tv_flash_time);
        d = root.findViewById(R.id.market_selector);
        e = root.findViewById(R.id.refresh_layout);
        f = root.findViewById(R.id.skeleton_container);
        g = root.findViewById(R.id.switch_important);
        h = root.findViewById(R.id.tv_new_flash_news);
    }

    /**
     * Wraps a root that was inflated elsewhere; this method inflates nothing itself.
     */
    @NonNull
    public static NewsFragmentDynamicNewsSub7x24Binding bind(@NonNull View root) {
        return new NewsFragmentDynamicNewsSub7x24Binding(root);
    }
}
