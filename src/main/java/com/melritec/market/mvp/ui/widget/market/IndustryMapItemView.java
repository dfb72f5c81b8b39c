/*
 * Draws one tile of an industry map grid. The tile shows a model-colored rounded background, a
 * title, a change rate, rise and fall counts and a minute chart. setData applies padding chosen by
 * type and then calls bindModel. bindModel sets the click-through to stock detail and picks the
 * background color for night or light mode. It also chooses which of two MinutesChartView
 * instances gets data and sets visibility from the main and showData flags. bindStock reads the
 * quote and minute list from QuoteDataCenter once per bind, so the tile shows the cached state at
 * that moment. The change sign sets both the text color and whether the chart gets a stroke.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockMinutes;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.chart.MinutesChartView;
import com.melritec.core.uitls.ColorUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.IndustriesModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * 行业板块TypeView
 */
public class IndustryMapItemView extends SkinCompatLinearLayout {
    /**
     * Resolved once through the service router; supplies the night-mode flag and the up and down
     * colors.
     */
    AccountService accountService = ServiceRouter.INSTANCE.accountService();

    /**
     * Second chart. It receives data in every case except main with showData, and it is shown only
     * for a main tile without data.
     */
    @BindView(R2.id.chart_item_view_1)
    MinutesChartView chartItemView1;
    /**
     * Chart that receives data only when the tile is both main and showData; it is visible only in
     * that case.
     */
    @BindView(8663)
    MinutesChartView chartItemView;
    @BindView(R2.id.tv_title)
    TextView tvTittle;
    @BindView(R2.id.tv_chg)
    TextView tvUpDown;
    @BindView(R2.id.tv_up_num)
    TextView tvUpNum;
    @BindView(R2.id.tv_down_num)
    TextView tvDownNum;
    /**
     * Inner container that carries the tile's padding and background, separate from this outer
     * layout.
     */
    @BindView(R2.id.ll_root)
    LinearLayout llView;
    /**
     * Neutral color used when the change is zero or unknown. bindStock also compares against it to
     * decide whether the chart gets a stroke.
     */
    private final int normalColor;
    boolean hasMain = false;

    /**
     * Padding presets picked by setData; any other type value leaves the current padding
     * unchanged.
     */
    public static final int TYPE_VIEW_1 = 1;
    public static final int TYPE_VIEW_2 = 2;
    public static final int TYPE_VIEW_3 = 3;
    public static final int TYPE_VIEW_4 = 4;
    public static final int TYPE_VIEW_5 = 5;

    public IndustryMapItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_map_type1, this, true);
        // Runs before ButterKnife.bind so the ids are in place when views are looked up.
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        // Resolved once in the constructor and reused on every bind.
        normalColor = ContextCompat.getColor(context, R.color.color_C8D0D6);
        chartItemView.setLinePaintStrokeWidth(1);
        chartItemView1.setLinePaintStrokeWidth(1);
    }

    /**
     * Redirects background changes to llView, so callers style the padded inner tile instead of
     * the outer layout.
     */
    @Override
    public void setBackgroundResource(int resid) {
        llView.setBackgroundResource(resid);
    }

    private void setRoundBackground(View v, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // Corner radius of 8 raw pixels; unlike the paddings, it is not converted from dp.
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        v.setBackground(gradientDrawable);
    }

    /**
     * The third parameter is the account service, used only for the up and down colors. tvUpNum is
     * made visible here, but bindModel decides final visibility afterwards.
     */
    private void bindStock(String code, MinutesChartView chartView, AccountService updateSkin) {
        tvUpNum.setVisibility(View.VISIBLE);
        Stock stock = QuoteDataCenter.getInstance().getStock(code);
        int chartBg = ContextCompat.getColor(chartView.getContext(), R.color.market_stock_kline_white);
        chartView.setStroke(false);
        String market = QuoteUtils.getMarket(code);
        if (stock != null) {
            String last_done = stock.getLast_done();
            String preClose = stock.getPrev_close();
            int status = NumberUtils2.toInt(stock.getTrade_status());
            boolean open = QuoteUtils.isTradingStatus(status);
            int textColor = normalColor;
            // Needs both the previous close and the last price. Example: previous close 100 and
            // last 102 give a positive rate, the up color and a "+" prefix. A zero rate keeps
            // normalColor and gets no prefix. If either price is empty, the text is "--" in
            // normalColor.
            if (!TextUtils.isEmpty(preClose) && !TextUtils.isEmpty(last_done)) {
                // The change rate is computed with a precision argument of 6.
                double trade = QuoteUtils.calcChangeRate(preClose, last_done, 6);
                if (trade != 0) {
                    textColor = trade > 0 ? updateSkin.getUpColor() : updateSkin.getDownColor();
                }
                if (trade > 0) {
                    tvUpDown.setText("+" + QuoteUtils.formatRate(trade));
                } else {
                    tvUpDown.setText(QuoteUtils.formatRate(trade));
                }
            } else {
                tvUpDown.setText("--");
            }
            tvUpDown.setTextColor(textColor);

            // Each count renders as label, count and unit joined by single spaces. An empty count
            // shows "--" and loses its drawable.
            String unit = getResources().getString(R.string.market_home_num);
            if (TextUtils.isEmpty(stock.getRise())) {
                tvUpNum.setText("--");
                tvUpNum.setCompoundDrawables(null, null, null, null);
            } else {
                String value1 = String.format("%s %s %s", getResources().getString(R.string.market_stock_rise), stock.getRise(), unit);
                tvUpNum.setText(value1);
            }

            if (TextUtils.isEmpty(stock.getFall())) {
                tvDownNum.setText("--");
                tvDownNum.setCompoundDrawables(null, null, null, null);
            } else {
                String value2 = String.format("%s %s %s", getResources().getString(R.string.market_stock_down), stock.getFall(), unit);
                tvDownNum.setText(value2);
            }

            // The minute list comes from the same data center cache as the quote.
            List<StockMinutes> list = QuoteDataCenter.getInstance().getMinutes(code);
            if (!CollectionUtils.isEmpty(list)) {
                long ts = stock.getTimestamp();
                boolean isUS = QuoteUtils.isClosed(status);
                // A stroke is drawn only for a nonzero change. Its color is the chart background
                // at half alpha.
                if (textColor != normalColor) {
                    chartView.setStroke(true);
                    chartView.setStrokeColor(ColorUtils.withAlpha(chartBg, 0.5f));
                }
                // The minute count comes from the market derived from the code and from whether
                // the trade status counts as trading.
                chartView.setData(list, NumberUtils2.parseFloat(preClose), NumberUtils2.parseFloat(last_done), ts, isUS,
                        chartBg, QuoteUtils.getDefaultMinuteCount(market, open));
            } else {
                // Without minutes, the chart still gets the background and default minute count,
                // so it draws an empty frame.
                chartView.setData(null, 0, 0, 0, false, chartBg, QuoteUtils.getDefaultMinuteCount(market, open));
            }
        } else {
            // With no cached quote, every text shows a placeholder. The chart uses the non-trading
            // minute count.
            tvUpDown.setText(R.string.market_text_placeholder);
            tvDownNum.setText("--");
            tvUpNum.setText("--");
            tvDownNum.setCompoundDrawables(null, null, null, null);
            tvUpNum.setCompoundDrawables(null, null, null, null);
            chartView.setData(null, 0, 0, 0, false, chartBg, QuoteUtils.getDefaultMinuteCount(market, false));
        }
    }

    /**
     * @param main     是最大item
     * @param showData 是否显示统计数据
     */
    public void setData(boolean main, boolean showData, IndustriesModel item, int type) {
        // Both paddings are converted from dp. For example, TYPE_VIEW_3 uses 8dp on top and 12dp
        // on the other sides, and TYPE_VIEW_5 has no bottom padding.
        int padding8 = DensityUtils.dp2px(8.0f);
        int padding12 = DensityUtils.dp2px(12.0f);
        switch (type) {
            case TYPE_VIEW_1: {
                llView.setPadding(padding8, padding8, padding8, padding8);
                break;
            }
            case TYPE_VIEW_2: {
                llView.setPadding(padding12, padding12, padding12, padding12);
                break;
            }
            case TYPE_VIEW_3: {
                llView.setPadding(padding12, padding8, padding12, padding12);
                break;
            }
            case TYPE_VIEW_4: {
                llView.setPadding(padding8, padding8, padding8, padding12);
                break;
            }
            case TYPE_VIEW_5: {
                llView.setPadding(padding8, padding8, padding8, 0);
                break;
            }
            default:
                break;
        }
        bindModel(main, showData, item);
    }

    private void bindModel(boolean main, boolean showData, IndustriesModel item) {
        // Replaced on every bind. It always tracks the event but navigates only for a valid
        // counter id, passing a one-item list and index 0.
        setOnClickListener(v -> {
            LbTrackerManager.trackEvent("80000", 94);
            if (QuoteUtils.isValidCounterId(item.getCounter_id())) {
                ArrayList<String> temp = new ArrayList<>();
                temp.add(item.getCounter_id());
                ServiceRouter.INSTANCE.stockDetail(0, temp).navigation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // An empty color string skips the call and keeps the previous background. Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        if (accountService.isNightMode()) {
            if (!TextUtils.isEmpty(item.getDark_color())) {
                setRoundBackground(llView, Color.parseColor(item.getDark_color()));
            }
        } else {
            if (!TextUtils.isEmpty(item.getLight_color())) {
                setRoundBackground(llView, Color.parseColor(item.getLight_color()));
            }
        }
        hasMain = main;
        tvTittle.setVisibility(View.VISIBLE);
        tvTittle.setText(item.getName());
        // Data goes to chartItemView only for a main tile with data; every other combination binds
        // chartItemView1.
        if (showData && main) {
            bindStock(item.getCounter_id(), chartItemView, accountService);
        } else {
            bindStock(item.getCounter_id(), chartItemView1, accountService);
        }
        // Visibility rules: counts appear only with showData. A main tile shows chartItemView with
        // data and chartItemView1 without data. A non-main tile shows neither chart.
        if (showData) {
            tvUpNum.setVisibility(View.VISIBLE);
            tvDownNum.setVisibility(View.VISIBLE);
            if (main) {
                chartItemView.setVisibility(VISIBLE);
                chartItemView1.setVisibility(GONE);
            } else {
                chartItemView1.setVisibility(GONE);
                chartItemView.setVisibility(GONE);
            }
        } else {
            tvUpNum.setVisibility(View.GONE);
            tvDownNum.setVisibility(View.GONE);
            if (main) {
                chartItemView1.setVisibility(VISIBLE);
                chartItemView.setVisibility(GONE);
            } else {
                chartItemView1.setVisibility(GONE);
                chartItemView.setVisibility(GONE);
            }
        }
    }

    public void setTextSize(int size) {
        tvTittle.setTextSize(size);
    }
}
