/*
 * Exposes the parts of a ranked row: a tappable area, a name, a CommonChgTextView change label, a
 * supplier count and a RecyclerView for the suppliers' names. bind only looks them up; the list's
 * adapter, its layout manager and any click listener on clickArea are not set here.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CommonChgTextView;
import com.melritec.market.R;

/**
 * Binding for item_star_rank.xml: a star company's row (name, change, supplier count and the
 * suppliers' names).
 */
public class ItemStarRankBinding extends ViewDataBinding {
    @NonNull public final View clickArea;
    @NonNull public final TextView tvName;
    @NonNull public final CommonChgTextView tvUpDown;
    @NonNull public final TextView supplyNum;
    @NonNull public final RecyclerView flexTags;

    protected ItemStarRankBinding(@NonNull View root) {
        super(root);
        clickArea = root.findViewById(R.id.click_area);
        tvName = root.findViewById(R.id.tv_name);
        tvUpDown = root.findViewById(R.id.tv_up_down);
        supplyNum = root.findViewById(R.id.supply_num);
        flexTags = root.findViewById(R.id.flex_tags);
    }

    @NonNull
    public static ItemStarRankBinding bind(@NonNull View root) {
        return new ItemStarRankBinding(root);
    }
}
