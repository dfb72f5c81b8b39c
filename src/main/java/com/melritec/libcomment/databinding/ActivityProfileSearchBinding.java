/*
 * Holds direct references to the views of a search page: a text field with a clear icon, a tab
 * strip, a divider and a pager. bind wraps a root that is already inflated, and this class sets no
 * text or listeners.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.libcomment.R;

/**
 * Binding for activity_profile_search.xml.
 */
public class ActivityProfileSearchBinding extends ViewDataBinding {
    @NonNull public final EditText etSearch;
    @NonNull public final ImageView ivClear;
    @NonNull public final TabPageIndicator tabLayout;
    @NonNull public final View tabDivider;
    @NonNull public final ViewPager viewPager;

    protected ActivityProfileSearchBinding(@NonNull View root) {
        super(root);
        // Each lookup searches the root and its descendants. A layout without that id leaves the
        // field null despite its @NonNull mark.
        etSearch = root.findViewById(R.id.et_search);
        ivClear = root.findViewById(R.id.iv_clear);
        tabLayout = root.findViewById(R.id.tab_layout);
        tabDivider = root.findViewById(R.id.tab_divider);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static ActivityProfileSearchBinding bind(@NonNull View root) {
        return new ActivityProfileSearchBinding(root);
    }
}
