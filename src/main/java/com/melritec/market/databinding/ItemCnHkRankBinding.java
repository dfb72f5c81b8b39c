/*
 * Binds one item_cn_hk_rank row: name and code texts, a synced horizontal scroll view and the
 * linear layout of values. inflate builds the row and hands it to bind, which looks up the four
 * views.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melritec.android.libui.scroll.SyncHorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for item_cn_hk_rank.xml.
 */
public class ItemCnHkRankBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvCode;
    @NonNull
    public final SyncHorizontalScrollView indicatorScroll;
    @NonNull
    public final LinearLayout llValues;

    protected ItemCnHkRankBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvCode = root.findViewById(R.id.tv_code);
        indicatorScroll = root.findViewById(R.id.indicator_scroll);
        // llValues is only found here; callers add the values inside it.
        llValues = root.findViewById(R.id.ll_values);
    }

    @NonNull
    public static ItemCnHkRankBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies the row's layout_ attributes; the row
        // is added only when attachToParent is true and parent is not null.
        View root = inflater.inflate(R.layout.item_cn_hk_rank, parent, false);
        // For example, inflate(inflater, null, true) returns a detached row, since there is no
        // parent to add it to.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCnHkRankBinding bind(@NonNull View root) {
        return new ItemCnHkRankBinding(root);
    }
}
