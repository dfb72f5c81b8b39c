/*
 * Shows a hollow pie chart and a list of business entries with a formatted total, the two linked
 * by entry id. setData builds the chart from the percents, then a new RevenueAdapter for the list.
 * Tapping a slice highlights the row with the same id, and tapping a row highlights that row and
 * asks the chart to open the slice with that row's id.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.libui.pieview.PieView;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.StockBusiness;
import com.melritec.market.mvp.model.entity.StockMainBusinesses;

import piechart.PieEntry;
import piechart.PieModel;

import java.util.ArrayList;
import java.util.List;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;

/**
 * 营收，营业利润，总资产
 */
@SuppressLint("NonConstantResourceId")
public class IndustryRevenueView extends SkinCompatConstraintLayout {
    @BindView(R2.id.rv_business)
    RecyclerView recyclerView;
    @BindView(R2.id.chart_income)
    PieView chartIncome;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_value)
    TextView tvValue;
    /**
     * Replaced on each setData; the click handlers read this field to reach the current rows.
     */
    RevenueAdapter adapter;

    public IndustryRevenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * A null list returns at once and leaves the chart as it was. Colors are picked by list
     * position, counting skipped entries, so entry i and row i share colors[i % colors.length].
     * Example: with six colors, the seventh entry reuses the first color.
     */
    private void updateChart(List<StockBusiness> businesses, int[] colors) {
        if (businesses == null) {
            return;
        }
        for (StockBusiness business : businesses) {
            if (business == null) {
                continue;
            }
            NumberUtils2.parseFloat(business.getValue());
        }

        List<PieModel> pieModelList = new ArrayList<>();
        for (int i = 0; i < businesses.size(); i++) {
            StockBusiness business = businesses.get(i);
            if (business != null) {
                // A percent of zero or less gets no slice, so there can be fewer slices than rows.
                // A percent of 25 gives a ratio of 0.25.
                float part = NumberUtils2.parseFloat(business.getPercent());
                if (part <= 0) {
                    continue;
                }
                PieModel pieModel = new PieModel();
                pieModel.setId(business.getId());
                pieModel.setRatio(part / 100);
                pieModel.setLabel("");
                if (colors != null) {
                    pieModel.setColor(colors[i % colors.length]);
                }
                pieModelList.add(pieModel);
            }
        }

        chartIncome.setHollowPieEntries(toPieEntries(pieModelList));

        // Each setData replaces this listener.
        chartIncome.setOnPieViewItemClickListener(sliceModel -> {
            highlightSlice(sliceModel);
        });
    }

    private void checkValues(List<StockBusiness> businesses) {

        if (businesses == null) {
            return;
        }
        for (StockBusiness business : businesses) {
            if (business == null) {
                continue;
            }
            NumberUtils2.parseFloat(business.getValue());
        }
    }

    /**
     * Highlights the first row whose id equals the slice's id, or clears the highlight with -1
     * when the slice is not selected. A row with a null id throws here; the exception is caught
     * below and the highlight stays as it was.
     */
    private void highlightSlice(PieModel sliceModel) {
        try {
            if (adapter != null) {
                List<StockBusiness> businesses = adapter.getData();
                if (!CollectionUtils.isEmpty(businesses)) {
                    for (int k = 0; k < businesses.size(); k++) {
                        if (businesses.get(k).getId().equals(sliceModel.getId())) {
                            adapter.setHighlightPosition(sliceModel.isSelected() ? k : -1);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors such as a position outside the data are caught and printed, leaving the chart as it
     * was.
     */
    private void onRevenueItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            this.adapter.setHighlightPosition(position);
            chartIncome.openHighLight(this.adapter.getData().get(position).getId());
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every slice gets the same second argument, 0.6f.
     */
    private List<PieEntry> toPieEntries(@NonNull List<PieModel> pieModelList) {
        List<PieEntry> pieEntries = new ArrayList<>();

        for (PieModel pieModel : pieModelList) {
            pieEntries.add(new PieEntry(pieModel, 0.6f));
        }

        return pieEntries;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_view_industry_revenue, this, true);
        ButterKnife.bind(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * mainBusinesses must not be null, because its total is read. The chart is built before the
     * adapter exists, which is why the slice handler checks the adapter for null.
     */
    public void setData(StockMainBusinesses mainBusinesses, List<StockBusiness> businesses, int[] colors) {
        updateChart(businesses, colors);
        checkValues(businesses);
        tvName.setText(String.format(getResources().getString(R.string.market_total_revenue), ""));
        tvValue.setText(NumberUtils2.formatAmount(mainBusinesses.getTotal()));
        adapter = new RevenueAdapter(getContext(), R.layout.market_item_revenue, businesses, colors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onRevenueItemClick(adapter, view, position));
    }

    public static class RevenueAdapter extends BaseQuickAdapter<StockBusiness, BaseViewHolder> {
        private final Context context;
        private final int[] colors;
        /**
         * -1 means that no row is highlighted.
         */
        private int highlightPosition = -1;

        public RevenueAdapter(Context context, int layoutResId, @Nullable List<StockBusiness> data, int[] colors) {
            super(layoutResId, data);
            this.context = context;
            this.colors = colors;
        }

        @Override
        protected void convert(BaseViewHolder holder, StockBusiness item) {
            TextView tvName = holder.getView(R.id.tv_business_name);
            TextView tvValue = holder.getView(R.id.tv_business_value);

            tvValue.setText(NumberUtils2.formatAmount(item.getValue()));
            tvName.setText(item.getName());

            TextView tvPercent = holder.getView(R.id.tv_percent);

            if (NumberUtils2.parseDouble(item.getValue()) >= 0) {
                tvPercent.setText(NumberUtils2.formatPercent(NumberUtils2.parseDouble(item.getPercent())));
            } else {
                tvPercent.setText("--");
            }

            int position = getData().indexOf(item);
            if (highlightPosition != -1 && highlightPosition == position) {
                holder.itemView.setBackgroundColor(SkinCompatResources.getColor(context, R.color.recharge_bg));
            } else {
                holder.itemView.setBackground(null);
            }

            ImageView imageView = holder.getView(R.id.iv_circle);
            // mutate gives this row its own drawable state, so setting its color does not recolor
            // the circles in other rows.
            GradientDrawable drawable = (GradientDrawable) SkinCompatResources.getDrawable(context, R.drawable.market_shape_circle).mutate();
            drawable.setColor(colors[holder.getPosition() % colors.length]);
            imageView.setImageDrawable(drawable);
        }

        /**
         * Rebinds every row, so the row highlighted before loses its background.
         */
        public void setHighlightPosition(int highlightPosition) {
            this.highlightPosition = highlightPosition;
            notifyDataSetChanged();
        }
    }

}
