/*
 * Inflates the warrant list screen and picks out its title bar, underlying view, list view and
 * empty view. It offers inflate rather than bind, so the layout resource is always
 * activity_warrant_list.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.warrant.WarrantListView;
import com.melritec.market.mvp.ui.widget.warrant.WarrantUnderlyingView;

/**
 * Binding for activity_warrant_list.xml.
 */
public class ActivityWarrantListBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final WarrantUnderlyingView underlyingView;
    @NonNull
    public final WarrantListView warrantListView;
    @NonNull
    public final View emptyView;

    protected ActivityWarrantListBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        underlyingView = root.findViewById(R.id.underlying_view);
        warrantListView = root.findViewById(R.id.warrant_list_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static ActivityWarrantListBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with a null parent, so the layout_ attributes on its root are
        // dropped; the view gets layout params only when a caller adds it to a container.
        return new ActivityWarrantListBinding(inflater.inflate(R.layout.activity_warrant_list, null, false));
    }
}
