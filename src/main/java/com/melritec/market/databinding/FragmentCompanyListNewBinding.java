/*
 * Holds a fragment's refresh layout, consecutive scroller, two Epoxy lists, capsule menu and empty
 * view as final fields. All six are found once by id under the root in the constructor, and bind
 * wraps the constructor.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.uiLib.CapsuleMenuView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for fragment_company_list_new.xml (the stock page drawer's announce tab). */
public class FragmentCompanyListNewBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final ConsecutiveScrollerLayout scrollerLayout;
    /**
     * actRecyclerView and noticeRecyclerView share a type, so swapped ids would not fail at
     * runtime; each field is tied to its list only by its id.
     */
    @NonNull
    public final EpoxyRecyclerView actRecyclerView;
    @NonNull
    public final CapsuleMenuView categoryMenu;
    @NonNull
    public final EpoxyRecyclerView noticeRecyclerView;
    @NonNull
    public final DataEmptyView emptyView;

    /**
     * findViewById searches the whole tree under root, so views nested inside the scroller are
     * found as well.
     */
    protected FragmentCompanyListNewBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        scrollerLayout = root.findViewById(R.id.scroller_layout);
        actRecyclerView = root.findViewById(R.id.act_recycler_view);
        categoryMenu = root.findViewById(R.id.category_menu);
        noticeRecyclerView = root.findViewById(R.id.notice_recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static FragmentCompanyListNewBinding bind(@NonNull View root) {
        return new FragmentCompanyListNewBinding(root);
    }
}
