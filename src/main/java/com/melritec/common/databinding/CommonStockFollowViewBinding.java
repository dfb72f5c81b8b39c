/*
 * Binds the common_stock_follow_view layout. inflate builds it, and bind casts the root to
 * LinearLayout and looks up the follow icon, its loading spinner and the count text by id under
 * it.
 */
package com.melritec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.common.R;

/**
 * Binding of common_stock_follow_view: the follow icon, its loading spinner and the follow count.
 */
public final class CommonStockFollowViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivFollow;
    @NonNull
    public final ProgressBar followLoading;
    @NonNull
    public final TextView tvFollowCount;

    private CommonStockFollowViewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the root's full subtree.
        this.ivFollow = rootView.findViewById(R.id.iv_follow);
        this.followLoading = rootView.findViewById(R.id.follow_loading);
        this.tvFollowCount = rootView.findViewById(R.id.tv_follow_count);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonStockFollowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false here lets the parent supply layout params without adding the view.
        // The view is added next only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.common_stock_follow_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonStockFollowViewBinding bind(@NonNull View rootView) {
        return new CommonStockFollowViewBinding((LinearLayout) rootView);
    }
}
