/*
 * Binds six children of an already inflated profile screen: a tab EpoxyRecyclerView, a
 * LinearLayout with a TextView and an ImageView, and a SmartRefreshLayout with a second
 * EpoxyRecyclerView. Each child is found by id in the constructor, which is reached only through
 * bind, so the screen must inflate its layout first.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for frag_profile_activity.xml: the stock tab row (with its fixed "All") over the member's posts. */
public class FragProfileActivityBinding extends ViewDataBinding {
    @NonNull public final EpoxyRecyclerView epoxyTabRv;
    /**
     * allLayout, allBtn and arrowIv are separate lookups, so the layout must give each one its own
     * id: all_layout, all_btn and arrow_iv.
     */
    @NonNull public final LinearLayout allLayout;
    @NonNull public final TextView allBtn;
    @NonNull public final ImageView arrowIv;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView rvProfileActivity;

    protected FragProfileActivityBinding(@NonNull View root) {
        super(root);
        epoxyTabRv = root.findViewById(R.id.epoxy_tab_rv);
        allLayout = root.findViewById(R.id.all_layout);
        allBtn = root.findViewById(R.id.all_btn);
        arrowIv = root.findViewById(R.id.arrow_iv);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvProfileActivity = root.findViewById(R.id.rv_profile_activity);
    }

    @NonNull
    public static FragProfileActivityBinding bind(@NonNull View root) {
        return new FragProfileActivityBinding(root);
    }
}
