/*
 * Keeps the title bar, refresh layout and Epoxy list of a list of lives. bind finds them in an
 * inflated root and hands them to the constructor.
 */
package com.melritec.libnews.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libnews.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_newslive_list.xml.
 */
public class ActNewsliveListBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final EpoxyRecyclerView erListLive;

    /**
     * Takes the views ready-made, so a caller or subclass can supply them without any lookup by
     * id.
     */
    protected ActNewsliveListBinding(@NonNull View root, @NonNull CustomTitleBar titleBar,
                                     @NonNull SmartRefreshLayout refreshLayout, @NonNull EpoxyRecyclerView erListLive) {
        super(root);
        this.titleBar = titleBar;
        this.refreshLayout = refreshLayout;
        this.erListLive = erListLive;
    }

    @NonNull
    public static ActNewsliveListBinding bind(@NonNull View root) {
        // Each lookup is cast to its field type, so a view of another class under one of these ids
        // throws ClassCastException here.
        return new ActNewsliveListBinding(root,
                (CustomTitleBar) root.findViewById(R.id.title_bar),
                (SmartRefreshLayout) root.findViewById(R.id.refresh_layout),
                (EpoxyRecyclerView) root.findViewById(R.id.er_list_live));
    }
}
