/*
 * Binds a college course list fragment: a RecyclerView and an empty view found in an inflated
 * root, plus the fragment kept as a variable. bind finds the views and passes them to the
 * constructor, and the fragment is only stored, never wired to a view here.
 */
package com.melritec.libnews.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.libnews.R;
import com.melritec.libnews.ui.fragment.CollegeCourseFragment;

/**
 * Binding for frag_college_course.xml (variable fragment).
 */
public class FragCollegeCourseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView newsList;
    @NonNull
    public final DataEmptyView fragmentEmptyView;
    /**
     * Null until setFragment runs; getFragment returns it unchanged.
     */
    @Nullable
    protected CollegeCourseFragment mFragment;

    /**
     * The views come in as arguments, so a subclass can build a binding without lookups by id.
     */
    protected FragCollegeCourseBinding(@NonNull View root, @NonNull RecyclerView newsList,
                                       @NonNull DataEmptyView fragmentEmptyView) {
        super(root);
        this.newsList = newsList;
        this.fragmentEmptyView = fragmentEmptyView;
    }

    @Nullable
    public CollegeCourseFragment getFragment() {
        return mFragment;
    }

    /**
     * Stores the fragment and nothing more; null clears it.
     */
    public void setFragment(@Nullable CollegeCourseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * The casts fail with ClassCastException if an id holds a view of another class.
     */
    @NonNull
    public static FragCollegeCourseBinding bind(@NonNull View root) {
        return new FragCollegeCourseBinding(root,
                (RecyclerView) root.findViewById(R.id.news_list),
                (DataEmptyView) root.findViewById(R.id.fragment_empty_view));
    }
}
