/*
 * A collapsible panel that shows one of three stock comparison charts (price lines, PE/EPS
 * combined, market-value bars) or a not-available text. Each data setter records which chart type
 * is current and whether any usable data exists. If the panel is expanded, the setter also
 * switches visibility to that chart before handing the data over. clickView toggles the expanded
 * state and, on re-opening, uses the stored chart type and data flags to restore the right chart.
 * setDataEnabled can veto all charts at any time.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.BaseCallbacks;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.Entity;
import com.melritec.market.mvp.model.entity.IndustryCompareEntry;
import com.melritec.market.mvp.model.entity.YearEP;
import com.melritec.market.mvp.ui.chart.PERatioReferenceChart;
import com.melritec.market.mvp.ui.chart.StockPKBarChart;
import com.melritec.market.mvp.ui.chart.StockPricePkChart;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * Four shared flags drive every visibility decision: chartExpanded, chartType, hasSelectedData and
 * dataEnabled.
 */
public class StockPkChartView extends SkinCompatLinearLayout {
    @BindView(R2.id.tv_show_title)
    TextView tvShowTitle;
    @BindView(R2.id.ll_c_lose_chat)
    LinearLayout llCLoseChat;
    @BindView(R2.id.tv_close_chat)
    TextView tvCloseChat;
    @BindView(R2.id.fl_chat)
    FrameLayout fLChat;//显示图表
    @BindView(R2.id.c_head)
    View vChatView;
    @BindView(R2.id.stockPKChat)
    StockPricePkChart stockPKChat;//股票比较  K线
    @BindView(R2.id.combinedChart)
    PERatioReferenceChart combineChart;//股票pe eps 比较
    @BindView(R2.id.stockBar)
    StockPKBarChart stockBar;//市值
    @BindView(R2.id.tv_not_available_expect)
    TextView tvNotAvailableExpect;

    /**
     * openChartIcon is shown while the panel is collapsed and closeChartIcon while it is expanded,
     * both as the right-hand drawable of tvCloseChat.
     */
    private Drawable openChartIcon, closeChartIcon;

    /**
     * Starts true, so setters show their chart straight away until the first toggle; only
     * clickView flips it.
     */
    private boolean chartExpanded = true;//图表的显示闭合
    private final int typeCombine = 1;
    private final int typeStockPrice = 2;
    private final int typeStockBar = 3;
    /**
     * Stays 0 until a setter runs, which matches no case in clickView's switch.
     */
    private int chartType;
    /**
     * Set by each setter and already folds in dataEnabled as it was at that moment.
     */
    private boolean hasSelectedData = false;
    private boolean dataEnabled = true;

    public StockPkChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, then bound, so the bound fields are non-null
        // before initView runs.
        LayoutInflater.from(context).inflate(R.layout.market_fragment_enterprise_distribution_stock, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
        initView();
    }

    private void initDrawable() {
        openChartIcon = this.getResources().getDrawable(R.mipmap.icon_stock_chart_down);
        closeChartIcon = this.getResources().getDrawable(R.mipmap.icon_stock_chart_up);
    }

    private void initView() {
        initDrawable();
        // The whole row, not just the text, is the toggle target.
        llCLoseChat.setOnClickListener(this::onCloseChatClick);
    }

    /**
     * 图表的开合
     */
    @SensorsDataInstrumented
    private void onCloseChatClick(View v) {
        // The panel toggles first and the click is then reported to the analytics helper.
        clickView();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The branch is chosen by the state before the click; the flag flips only at the end. Example:
     * after setStockPriceData with one checked entry, the first call hides everything and sets the
     * flag false. A second call shows only stockPKChat and sets it true.
     */
    public void clickView() {
        if (chartExpanded) {
            vChatView.setVisibility(View.GONE);
            fLChat.setVisibility(View.GONE);
            stockPKChat.setVisibility(View.GONE);
            combineChart.setVisibility(View.GONE);
            stockBar.setVisibility(View.GONE);
            tvCloseChat.setCompoundDrawablesWithIntrinsicBounds(null, null, openChartIcon, null);
            tvCloseChat.setText(getResources().getString(R.string.market_stock_open_chart));
            tvNotAvailableExpect.setVisibility(View.GONE);
        } else {
            vChatView.setVisibility(View.VISIBLE);
            fLChat.setVisibility(View.VISIBLE);
            tvCloseChat.setText(getResources().getString(R.string.market_stock_close_chart));
            // All three charts are hidden first, so at most one is visible after the switch.
            stockPKChat.setVisibility(View.GONE);
            combineChart.setVisibility(View.GONE);
            stockBar.setVisibility(View.GONE);
            // dataEnabled is rechecked because setDataEnabled may have changed it after
            // hasSelectedData was computed.
            if (hasSelectedData && dataEnabled) {
                switch (this.chartType) {
                    case typeCombine:
                        combineChart.setVisibility(View.VISIBLE);
                        break;
                    case typeStockPrice:
                        stockPKChat.setVisibility(View.VISIBLE);
                        break;
                    case typeStockBar:
                        stockBar.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                tvNotAvailableExpect.setVisibility(VISIBLE);
            }
            tvCloseChat.setCompoundDrawablesWithIntrinsicBounds(null, null, closeChartIcon, null);
        }
        chartExpanded = !chartExpanded;
    }

    /**
     * Returns the row layout; calling setOnClickListener on it replaces the toggle listener set in
     * initView.
     */
    public LinearLayout getTvCloseChat() {
        return llCLoseChat;
    }

    public boolean isChartExpand() {
        return chartExpanded;
    }

    public boolean isDataEnabled() {
        return dataEnabled;
    }

    public void setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            // Appends the compare suffix resource to the title; an empty title leaves the previous
            // text in place.
            tvShowTitle.setText(String.format("%s%s", title, getResources().getString(R.string.market_stock_close_chart_compare)));
        }
    }

    public void setAllTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            tvShowTitle.setText(title);
        }
    }

    //设置数据  股票价格
    public void setStockPriceData(
            List<IndustryCompareEntry> list, boolean isUserFiveMin, BaseCallbacks.ValueCallback2<Boolean> callback) {
        // chartType is set even for a null list, so a later re-expand targets the price chart
        // using whatever hasSelectedData was before.
        chartType = typeStockPrice;
        if (list != null) {
            List<IndustryCompareEntry> temp = new ArrayList<>();
            for (IndustryCompareEntry stock : list) {
                // Only checked entries count towards hasSelectedData, but the full list, unchecked
                // entries included, goes to the chart below.
                if (stock.isChecked()) {
                    temp.add(stock);
                }
            }
            hasSelectedData = temp.size() > 0 && dataEnabled;
            // When collapsed, visibility is left alone and clickView restores the correct chart on
            // the next open.
            if (chartExpanded) {
                if (!hasSelectedData) {
                    combineChart.setVisibility(View.GONE);
                    stockPKChat.setVisibility(View.GONE);
                    stockBar.setVisibility(View.GONE);
                    tvNotAvailableExpect.setVisibility(View.VISIBLE);
                } else {
                    combineChart.setVisibility(View.GONE);
                    stockPKChat.setVisibility(View.VISIBLE);
                    stockBar.setVisibility(View.GONE);
                    tvNotAvailableExpect.setVisibility(View.GONE);
                }
            }

            stockPKChat.setData(list, true, callback);
        }


    }

    //设置数据 pe eps
    public void setCombData(List<IndustryCompareEntry> list, int tag, boolean isUserFiveMin) {
        // Same pattern as setStockPriceData, but for the PE/EPS combined chart.
        chartType = typeCombine;
        if (list != null) {
            List<IndustryCompareEntry> temp = new ArrayList<>();
            for (IndustryCompareEntry stock : list) {
                if (stock.isChecked()) {
                    temp.add(stock);
                }
            }
            hasSelectedData = temp.size() > 0 && dataEnabled;
            if (chartExpanded) {
                if (!hasSelectedData) {
                    combineChart.setVisibility(View.GONE);
                    stockPKChat.setVisibility(View.GONE);
                    stockBar.setVisibility(View.GONE);
                    tvNotAvailableExpect.setVisibility(View.VISIBLE);
                } else {
                    combineChart.setVisibility(View.VISIBLE);
                    stockPKChat.setVisibility(View.GONE);
                    stockBar.setVisibility(View.GONE);
                    tvNotAvailableExpect.setVisibility(View.GONE);
                }
            }
            // tag is passed through unchanged to the chart.
            combineChart.setData(list, tag, true);
        }
    }

    // 市值
    public void setStockBar(Entity entity, int tag) {
        // A null entity leaves chartType, hasSelectedData and visibility untouched.
        if (entity != null) {
            chartType = typeStockBar;
            List<YearEP> list = new ArrayList<>();
            if (entity != null) {
                // Builds one YearEP per entry of the origin-data map, in the map's iteration
                // order. The value becomes eps, the unit is shared, and the colour is looked up by
                // the same key. The key itself is not stored. Example: two entries give a list of
                // size 2, so hasSelectedData is true when enabled.
                Iterator iterator = entity.getOriginDatas().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    YearEP yearPE = new YearEP();
                    yearPE.setEps(value);
                    yearPE.setUnit(entity.getUnit());
                    yearPE.setColor(entity.getColors().get(key));
                    list.add(yearPE);
                }
                // An empty map means no bars, and the not-available text is shown instead.
                hasSelectedData = list.size() > 0 && dataEnabled;
                if (chartExpanded) {
                    if (!hasSelectedData) {
                        combineChart.setVisibility(View.GONE);
                        stockPKChat.setVisibility(View.GONE);
                        stockBar.setVisibility(View.GONE);
                        tvNotAvailableExpect.setVisibility(View.VISIBLE);
                    } else {
                        combineChart.setVisibility(View.GONE);
                        stockPKChat.setVisibility(View.GONE);
                        stockBar.setVisibility(View.VISIBLE);
                        tvNotAvailableExpect.setVisibility(View.GONE);
                    }
                }
                stockBar.setData(list, tag);
            }
        }
    }

    /**
     * The show methods change only visibility, not chartType. A collapse and expand therefore
     * returns to the last setter's chart. They also ignore hasSelectedData.
     */
    public void showStockPrice() {
        if (chartExpanded && dataEnabled) {
            combineChart.setVisibility(View.GONE);
            stockPKChat.setVisibility(View.VISIBLE);
            stockBar.setVisibility(View.GONE);
            tvNotAvailableExpect.setVisibility(View.GONE);
        }
    }

    public void showComb() {
        if (chartExpanded && dataEnabled) {
            combineChart.setVisibility(View.VISIBLE);
            stockPKChat.setVisibility(View.GONE);
            stockBar.setVisibility(View.GONE);
            tvNotAvailableExpect.setVisibility(View.GONE);
        }
    }

    public void showStockBar() {
        if (chartExpanded && dataEnabled) {
            combineChart.setVisibility(View.GONE);
            stockPKChat.setVisibility(View.GONE);
            stockBar.setVisibility(View.VISIBLE);
            tvNotAvailableExpect.setVisibility(View.GONE);
        }
    }

    /**
     * 设置禁止使用
     */
    public void setDataEnabled(boolean enabled) {
        // Disabling hides every chart and shows the text even while collapsed. Enabling shows
        // nothing by itself; a setter, show method or toggle must follow.
        dataEnabled = enabled;
        if (!enabled) {
            tvNotAvailableExpect.setVisibility(View.VISIBLE);
            combineChart.setVisibility(View.GONE);
            stockPKChat.setVisibility(View.GONE);
            stockBar.setVisibility(View.GONE);
        }

    }
}
