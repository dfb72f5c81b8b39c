/*
 * Binds the recent-courses screen and connects it to its activity: setActivity sends the edit
 * button's clicks to toggleEditStatus, pull to refresh to refreshCourse and load more to
 * getRecentlyCourse. Views are found once by id in the constructor, so setActivity must run after
 * bind for any of the three actions to happen.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.libnews.R;
import com.melritec.libnews.ui.activity.RecentlyCourseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_recently_course.xml (variable activity: the edit button toggles its edit mode,
 * pull to refresh / load more fetch its pages).
 */
public class ActRecentlyCourseBinding extends ViewDataBinding {
    @NonNull public final TextView ratvEdit;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView rvRecently;
    @NonNull public final DataEmptyView img;
    @NonNull public final LinearLayout llBottom;
    @NonNull public final TextView cbSelectAll;
    @NonNull public final TextView ratv;
    /**
     * Set only through setActivity and read back through getActivity; null means no activity is
     * attached yet.
     */
    @Nullable
    protected RecentlyCourseActivity mActivity;

    protected ActRecentlyCourseBinding(@NonNull View root) {
        super(root);
        ratvEdit = root.findViewById(R.id.ratv_edit);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvRecently = root.findViewById(R.id.rv_recently);
        img = root.findViewById(R.id.img);
        llBottom = root.findViewById(R.id.ll_bottom);
        cbSelectAll = root.findViewById(R.id.cb_select_all);
        ratv = root.findViewById(R.id.ratv);
    }

    @Nullable
    public RecentlyCourseActivity getActivity() {
        return mActivity;
    }

    /**
     * The lambdas hold the activity itself, so the views keep a reference to it for as long as
     * they live.
     */
    public void setActivity(@Nullable RecentlyCourseActivity activity) {
        mActivity = activity;
        // Passing null only clears the stored field; listeners set by an earlier call stay on the
        // views.
        if (activity != null) {
            ratvEdit.setOnClickListener(v -> activity.toggleEditStatus());
            refreshLayout.setOnRefreshListener(layout -> activity.refreshCourse());
            // Load more goes to getRecentlyCourse while pull to refresh goes to refreshCourse, so
            // paging and restarting the list stay separate actions.
            refreshLayout.setOnLoadMoreListener(layout -> activity.getRecentlyCourse());
        }
    }

    @NonNull
    public static ActRecentlyCourseBinding bind(@NonNull View root) {
        return new ActRecentlyCourseBinding(root);
    }
}
