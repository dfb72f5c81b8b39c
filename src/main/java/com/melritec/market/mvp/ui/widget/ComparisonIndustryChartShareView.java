/*
 * Builds the comparison layout used for sharing: a comparison chart with its close control hidden,
 * a header row of CompareHeaderView cells, and a data table below. setStockPKChatViewData picks
 * which chart mode StockPkChartView shows and feeds it data. setTableData rebuilds the header row,
 * pads it to three columns and installs a new table adapter with a policy footer.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.BaseCallbacks;
import com.melritec.common.global.entity.Stock;
import com.melritec.core.uitls.ListUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.Entity;
import com.melritec.market.mvp.model.entity.IndustryCompareEntry;
import com.melritec.market.mvp.ui.adapter.IndustryCompareDataContentAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailPolicyView;

import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class ComparisonIndustryChartShareView extends SkinCompatLinearLayout {
    @BindView(R2.id.rv_data)
    RecyclerView rvData;
    @BindView(R2.id.rv_tab_right)
    LinearLayout rvTabRight;   //股票头部
    @BindView(R2.id.stock_pk_chat_view)
    StockPkChartView stockPKChatView;
    protected IndustryCompareDataContentAdapter contentAdapter;

    public ComparisonIndustryChartShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_comparison_share, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
        stockPKChatView.getTvCloseChat().setVisibility(GONE);
    }

    public void setChartDataEnabled(boolean enabled) {
        stockPKChatView.setDataEnabled(enabled);
    }

    public void setChartExpand(boolean isExpand) {
        if (isExpand) {
            stockPKChatView.setVisibility(VISIBLE);
        } else {
            stockPKChatView.setVisibility(GONE);
        }
    }

    public void setStockPKChatViewData(int currentChatType, List<IndustryCompareEntry> totalData, Entity data,
                                       int position, BaseCallbacks.ValueCallback2<Boolean> mListener) {
        // Type 0 shows the price chart and passes the callback on to it. Types 1 to 3 show the
        // combined chart for that type, and any other type shows the bar chart for the given
        // entity and position. In those two cases the callback is told true right away.
        if (currentChatType == 0) {
            stockPKChatView.showStockPrice();
            stockPKChatView.setStockPriceData(totalData, false, mListener);
        } else if (currentChatType == 1 || currentChatType == 2 || currentChatType == 3) {
            stockPKChatView.showComb();
            stockPKChatView.setCombData(totalData, currentChatType, false);
            if (mListener != null) {
                mListener.onCallback(true);
            }
        } else {
            stockPKChatView.showStockBar();
            stockPKChatView.setStockBar(data, position);
            if (mListener != null) {
                mListener.onCallback(true);
            }
        }
    }

    public void setTableData(List<Stock> totalStock, List<Entity> totalData) {
        // If either list is empty, the call returns early and the previous header and table stay
        // as they were.
        if (ListUtils.isEmpty(totalStock) || ListUtils.isEmpty(totalData)) {
            return;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rvTabRight.removeAllViews();
        for (int i = 0; i < totalStock.size(); i++) {
            Stock stock = totalStock.get(i);
            // Null stocks are skipped, but the loop index still goes to setStock, so each dot
            // colour follows the stock's position in the list, not the number of cells drawn.
            if (stock == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_header_data, rvTabRight, false);
            CompareHeaderView chvTitle = view.findViewById(R.id.chv_title);
            chvTitle.setDeleteIconVisible(false);
            // Header cells here never show a delete icon.
            chvTitle.setStock(stock, i, false, false);
            rvTabRight.addView(view, layoutParams);
        }
        // 不足 3 列时补空白表头
        int emptyCount = 3 - rvTabRight.getChildCount();
        for (int i = 0; i < emptyCount; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_header_data, rvTabRight, false);
            CompareHeaderView chvTitle = view.findViewById(R.id.chv_title);
            chvTitle.setDeleteIconVisible(false);
            rvTabRight.addView(view, layoutParams);
        }
        // Each call creates a new layout manager, adapter and footer, so calling again replaces
        // the whole table.
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvData.setHasFixedSize(true);
        contentAdapter = new IndustryCompareDataContentAdapter(totalData, "");
        rvData.setAdapter(contentAdapter);
        StockDetailPolicyView tvPolicy = new StockDetailPolicyView(getContext());
        tvPolicy.hideDriver();
        contentAdapter.addFooterView(tvPolicy);
    }

}
