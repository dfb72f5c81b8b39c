/*
 * Holds the single name label of a tag view. bind wraps a view the caller has already inflated,
 * and the label's text is left for the caller to set.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for item_rank_detail_sec_tag.xml.
 */
public class ItemRankDetailSecTagBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;

    protected ItemRankDetailSecTagBinding(@NonNull View root) {
        super(root);
        this.tvName = root.findViewById(R.id.tv_name);
    }

    @NonNull
    public static ItemRankDetailSecTagBinding bind(@NonNull View root) {
        return new ItemRankDetailSecTagBinding(root);
    }
}
