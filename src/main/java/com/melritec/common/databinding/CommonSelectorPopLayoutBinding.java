/*
 * Wraps a LinearLayout root of common_selector_pop_layout in a data binding that keeps the
 * selector's title text and icon views.
 */
package com.melritec.common.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.R;

/** Binding for layout common_selector_pop_layout: a selector's title and its icon. */
public final class CommonSelectorPopLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivTitleIcon;

    private CommonSelectorPopLayoutBinding(@NonNull LinearLayout rootView, TextView tvTitle, ImageView ivTitleIcon) {
        super(rootView);
        this.tvTitle = tvTitle;
        this.ivTitleIcon = ivTitleIcon;
    }

    @NonNull
    public static CommonSelectorPopLayoutBinding bind(@NonNull View rootView) {
        // Both views are found by id anywhere under the root before the constructor runs; the root
        // must be a LinearLayout for the cast.
        return new CommonSelectorPopLayoutBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_title), rootView.findViewById(R.id.iv_title_icon));
    }
}
