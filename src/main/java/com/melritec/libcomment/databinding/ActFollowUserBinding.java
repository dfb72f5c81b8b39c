/*
 * Unlike the bindings that look views up in their constructor, bind here does the lookups and
 * casts and passes the title bar, tab indicator and ViewPager2 to the constructor, which only
 * stores them.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;

/**
 * Binding for act_follow_user.xml.
 */
public class ActFollowUserBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;

    @NonNull
    public final TabPageIndicator tabLayout;

    /**
     * ViewPager2 from the viewpager2 package, not the older ViewPager used by the container pages.
     */
    @NonNull
    public final ViewPager2 vp;

    protected ActFollowUserBinding(@NonNull View root, @NonNull CustomTitleBar titleBar, @NonNull TabPageIndicator tabLayout, @NonNull ViewPager2 vp) {
        super(root);
        this.titleBar = titleBar;
        this.tabLayout = tabLayout;
        this.vp = vp;
    }

    @NonNull
    public static ActFollowUserBinding bind(@NonNull View root) {
        // Each cast is checked at run time: a view of another class under that id throws
        // ClassCastException, while an absent id passes null on.
        return new ActFollowUserBinding(root,
                (CustomTitleBar) root.findViewById(R.id.title_bar),
                (TabPageIndicator) root.findViewById(R.id.tab_layout),
                (ViewPager2) root.findViewById(R.id.vp));
    }
}
