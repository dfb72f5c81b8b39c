/*
 * Renders a tip or disclaimer strip with an optional divider. The constructor inflates the layout,
 * reads the show_divider attribute, and shows the divider only when that attribute is true.
 * loadData reapplies the divider state and the background, and resets the bottom padding to 20 dp.
 * The setters change the tip text, paddings and background afterwards. bgColor is shared state:
 * setBgColor stores it so that applySkin and loadData repaint with the chosen color rather than
 * the default.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import skin.support.content.res.SkinCompatResources;

public class StockDetailPolicyView extends BaseStockDetailView {
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.divider_view)
    View dividerView;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.content_view)
    RelativeLayout contentView;
    /**
     * Defaults to false, so the divider is hidden unless the XML attribute sets it.
     */
    private boolean showDivider = false;
    /**
     * Holds a color resource id, not a color value. It is resolved through SkinCompatResources on
     * every repaint so that a skin switch picks up the current theme's color.
     */
    private int bgColor = R.color.bg_color;

    public StockDetailPolicyView(Context context) {
        this(context, null);
    }

    public StockDetailPolicyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_disclaimer_tip_layout, this, true);
        unbinder = ButterKnife.bind(this, this);
        // With the one-argument constructor attrs is null; the array then yields the default, and
        // showDivider stays false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StockDetailPolicyView);

        if (array != null) {
            showDivider = array.getBoolean(R.styleable.StockDetailPolicyView_show_divider, false);
            // Recycled right after the single read, because the array must not be used afterwards.
            array.recycle();
        }
        dividerView.setVisibility(!showDivider ? GONE : VISIBLE);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundColor(SkinCompatResources.getColor(getContext(), bgColor));
    }


    @Override
    public void refreshData() {

    }

    /**
     * counterID is unused. The fixed 20 dp bottom padding overwrites any earlier setView or
     * setCustomPadding value, so call those after loadData to keep a custom value.
     */
    @Override
    public void loadData(String counterID) {
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        setBackgroundColor(SkinCompatResources.getColor(getContext(), bgColor));
        rootView.setPadding(0, 0, 0, DensityUtils.dp2px(20.0F));
    }

    public void setView(String msg) {
        setView(msg, 0);
    }

    /**
     * bottom is in pixels. The one-argument overload passes 0, which removes the bottom padding.
     */
    public void setView(String msg, int bottom) {
        setTips(msg);
        rootView.setPadding(0, 0, 0, bottom);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }


    /**
     * The margin is applied as left and right padding in pixels, with top and bottom set to zero.
     * It is skipped when the view is not bound.
     */
    public void setCustomContentMargin(int margin) {
        if (contentView == null) return;
        contentView.setPadding(margin, 0, margin, 0);
    }

    /**
     * Replaces all of rootView's padding with a bottom-only value, which clears any left, top or
     * right padding.
     */
    public void setCustomPadding(int padding) {
        rootView.setPadding(0, 0, 0, padding);
    }

    /**
     * 设置背景颜色
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        setBackgroundColor(SkinCompatResources.getColor(getContext(), bgColor));
    }

    /**
     * Hides the divider only until the next loadData, which reapplies showDivider.
     */
    public void hideDriver() {
        dividerView.setVisibility(GONE);
    }
}
