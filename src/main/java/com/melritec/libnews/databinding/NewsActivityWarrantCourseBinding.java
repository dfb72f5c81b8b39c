/*
 * Binds a warrant course page: a title bar, a container for content, an empty view and a more
 * button. inflate builds the layout without a parent and passes it to bind, which finds the four
 * views and hands them to the constructor.
 */
package com.melritec.libnews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libnews.R;

/**
 * Binding for news_activity_warrant_course.xml.
 */
public class NewsActivityWarrantCourseBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final DataEmptyView emptyView;
    @NonNull
    public final TextView btnMore;

    /**
     * The views are handed in rather than looked up, so building one always goes through bind or a
     * subclass.
     */
    protected NewsActivityWarrantCourseBinding(@NonNull View root, @NonNull CustomTitleBar titleBar,
                                               @NonNull FrameLayout flContainer, @NonNull DataEmptyView emptyView,
                                               @NonNull TextView btnMore) {
        super(root);
        this.titleBar = titleBar;
        this.flContainer = flContainer;
        this.emptyView = emptyView;
        this.btnMore = btnMore;
    }

    /**
     * The layout is inflated with a null parent and not attached, so layout params on its top
     * element are not applied from a parent; the caller must add getRoot() to a container or set
     * it as content.
     */
    @NonNull
    public static NewsActivityWarrantCourseBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.news_activity_warrant_course, null, false));
    }

    /**
     * Each view is cast to its field type, so a view of another class under one of these ids
     * throws ClassCastException.
     */
    @NonNull
    public static NewsActivityWarrantCourseBinding bind(@NonNull View root) {
        return new NewsActivityWarrantCourseBinding(root,
                (CustomTitleBar) root.findViewById(R.id.title_bar),
                (FrameLayout) root.findViewById(R.id.fl_container),
                (DataEmptyView) root.findViewById(R.id.empty_view),
                (TextView) root.findViewById(R.id.btn_more));
    }
}
