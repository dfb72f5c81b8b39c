/*
 * Keeps direct references to the views of the invest type layout and adds two setters that change
 * visibility. setIsExpand stores its value and shows or hides the scale text, style text and style
 * grid view together. setShowExpand shows or hides the arrow image without storing anything. The
 * expand layout, grid container and type name are only located here and are never changed by the
 * binding.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockInvestTypeView;

/**
 * Binding for stock_detail_invest_type_view.xml. Its variables: isExpand shows the sizes, styles
 * and full grid; showExpand shows the arrow.
 */
public class StockDetailInvestTypeViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout expandLayout;
    @NonNull
    public final GridLayout styleGridContainer;
    @NonNull
    public final TextView tvTypeName;
    @NonNull
    public final ImageView imgIconArrow;
    @NonNull
    public final TextView tvScale;
    @NonNull
    public final TextView tvStyle;
    @NonNull
    public final StockInvestTypeView styleGridView;
    /**
     * Holds the last value passed to setIsExpand. It stays null until that setter is called,
     * whatever the views show at first.
     */
    @Nullable
    private Boolean isExpand;

    protected StockDetailInvestTypeViewBinding(@NonNull View root) {
        super(root);
        expandLayout = root.findViewById(R.id.expand_layout);
        styleGridContainer = root.findViewById(R.id.style_grid_container);
        tvTypeName = root.findViewById(R.id.tv_type_name);
        imgIconArrow = root.findViewById(R.id.img_icon_arrow);
        tvScale = root.findViewById(R.id.tv_scale);
        tvStyle = root.findViewById(R.id.tv_style);
        styleGridView = root.findViewById(R.id.style_grid_view);
    }

    @Nullable
    public Boolean getIsExpand() {
        return isExpand;
    }

    /**
     * Sets the three views in one pass so they always share one visibility after the call.
     */
    public void setIsExpand(@Nullable Boolean isExpand) {
        this.isExpand = isExpand;
        // Null and FALSE both count as collapsed, because Boolean.TRUE.equals matches only a
        // non-null TRUE. So setIsExpand(null) hides the three views exactly as setIsExpand(false)
        // does, while getIsExpand still returns null afterwards.
        int visibility = Boolean.TRUE.equals(isExpand) ? View.VISIBLE : View.GONE;
        tvScale.setVisibility(visibility);
        tvStyle.setVisibility(visibility);
        styleGridView.setVisibility(visibility);
    }

    /**
     * This value is not kept in a field, so there is no getter for it. The arrow's visibility is
     * the only record of the last call, and hiding uses GONE so the arrow frees its space.
     */
    public void setShowExpand(boolean showExpand) {
        imgIconArrow.setVisibility(showExpand ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static StockDetailInvestTypeViewBinding bind(@NonNull View root) {
        // root must be the root of stock_detail_invest_type_view. No inflate is provided.
        return new StockDetailInvestTypeViewBinding(root);
    }
}
