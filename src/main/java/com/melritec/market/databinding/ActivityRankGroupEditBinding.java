/*
 * Holds the title bar and list of the rank group edit screen, each looked up once by id under the
 * root view; bind is the only way to get an instance.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for activity_rank_group_edit.xml.
 */
public class ActivityRankGroupEditBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * findViewById searches root and every view below it, so both views must sit in this layout
     * tree.
     */
    protected ActivityRankGroupEditBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static ActivityRankGroupEditBinding bind(@NonNull View root) {
        return new ActivityRankGroupEditBinding(root);
    }
}
