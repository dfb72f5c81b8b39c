/*
 * Shows a fixed description card with a text view and a logo, inflated from a layout, with 12dp
 * padding on every side. setData, loadData and refreshData are all empty, so whatever the card
 * shows comes only from the layout.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;

public class StockDetailNotIpoDesc extends BaseStockDetailView {
    @BindView(R2.id.tvDesc)
    TextView tvDesc;
    @BindView(R2.id.ivLogo)
    ImageView ivLogo;

    public StockDetailNotIpoDesc(Context context) {
        this(context, null);
    }

    public StockDetailNotIpoDesc(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailNotIpoDesc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated before binding so that tvDesc and ivLogo resolve. Padding is
     * converted from 12dp to pixels for the device density.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_characteristic_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this, this);
        int padding = DensityUtils.dp2px(12.0F);
        setPadding(padding, padding, padding, padding);
    }

    public void setData(){
    }

    @Override
    public void loadData(String id) {

    }

    @Override
    public void refreshData() {

    }
}
