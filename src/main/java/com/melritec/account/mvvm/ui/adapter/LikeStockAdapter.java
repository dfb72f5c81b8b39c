/*
 * Adapter for the guide's stock list: each row binds a LikeStockViewModel, loads its logo, colors
 * the change text through AccountService and draws an intraday minute chart from QuoteDataCenter's
 * cached stock and minute data. Selection lives in each model's selected flag: a row tap toggles
 * it and reports to an optional OnStockSelectListener, selectAll and cancelAll set it on every
 * item, and getSelectedSymbols collects the counter ids of selected items. maxCount caps the rows
 * shown without limiting which items the bulk and query methods visit.
 */
package com.melritec.account.mvvm.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.databinding.ItemLikeStockBinding;
import com.melritec.account.mvvm.viewmodel.LikeStockViewModel;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockMinutes;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.chart.MinutesChartView;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.ColorUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.adapter.BaseBindingAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;
import appcontext.AppContextHolder;

public class LikeStockAdapter extends BaseBindingAdapter<ItemLikeStockBinding, LikeStockViewModel> {

    private int maxCount = -1;

    private OnStockSelectListener listener = null;

    /**
     * Resolved once per adapter instance at construction and used to color the change text in
     * onBindItem.
     */
    AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

    public LikeStockAdapter(@Nullable List<LikeStockViewModel> data, int maxCount) {
        this(data);
        this.maxCount = maxCount;
    }

    public void setOnItemSelectedListener(OnStockSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the models' flags change here; no listener is called, no per-row event is logged, and
     * every item is visited, even items past maxCount.
     */
    public void selectAll() {
        AnalyticsTracker.trackGuide("step-2", "select-all", -1, "");
        for (LikeStockViewModel item : getData()) {
            item.selected.set(true);
        }
    }

    public void cancelAll() {
        AnalyticsTracker.trackGuide("step-2", "cancel-all", -1, "");
        for (LikeStockViewModel item : getData()) {
            item.selected.set(false);
        }
    }

    @SensorsDataInstrumented
    private void onItemClick(LikeStockViewModel item, int position, ItemLikeStockBinding binding, View view) {
        boolean selected = !item.selected.get();
        // selected already holds the new state, but the event name is taken from the old one, so
        // deselecting logs stock-cancel.
        AnalyticsTracker.trackGuide("step-2", item.selected.get() ? "stock-cancel" : "stock-select", position + 1, item.counterId.get());
        item.selected.set(selected);
        updateSelectState(selected, binding);
        if (listener != null) {
            listener.onStockSelected(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateSelectState(boolean selected, ItemLikeStockBinding binding) {
    }

    public LikeStockAdapter(@Nullable List<LikeStockViewModel> data) {
        super(data);
    }

    @Override
    public int getItemCount() {
        // -1 means uncapped; otherwise at most maxCount rows show.
        if (maxCount == -1) {
            return super.getItemCount();
        } else {
            return Math.min(maxCount, super.getItemCount());
        }
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.item_like_stock;
    }

    @Override
    protected void onBindItem(ItemLikeStockBinding binding, LikeStockViewModel item, int position, BaseViewHolder holder) {
        if (item == null) {
            return;
        }
        binding.setModel(item);

        updateSelectState(item.selected.get(), binding);
        ImageLoader.load(binding.ivLogo, item.logoUrl.get());
        binding.tvChange.setTextColor(accountService.getChangeColor(item.changeRate.get()));

        // Compared against the capped count, so the divider is hidden under the last visible row
        // even when more data is held.
        binding.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        bindChart(binding.chartView, item.counterId.get());

        binding.itemContent.setOnClickListener(v -> onItemClick(item, position, binding, v));
    }

    private void bindChart(MinutesChartView chartView, String counterId) {
        int defColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_level_2);
        chartView.setLinePaintStrokeWidth(1.45f);
        // Stroke is cleared on every bind before the checks below, so a reused chart view does not
        // keep a stroke from an earlier row.
        chartView.setStroke(false);
        String market = QuoteUtils.getMarket(counterId);
        Stock stock = QuoteDataCenter.getInstance().getStock(counterId);
        if (stock != null) {
            String closeStr = stock.getPrev_close();
            String lastDoneStr = stock.getLast_done();
            int tradeStatus = NumberUtils2.toInt(stock.getTrade_status());
            List<StockMinutes> minutesList = QuoteDataCenter.getInstance().getMinutes(counterId);
            // Relative change from previous close to last done; e.g. close 10 and last 10.5 gives
            // 0.05, an up move, and an unchanged price giving 0 also counts as up.
            double diff = NumberUtils2.toDouble(NumberUtils.divide(String.valueOf(NumberUtils.subtract(lastDoneStr, closeStr)), closeStr));
            AccountService accountService = (AccountService) ServiceRouter.instance.accountService();
            boolean isUp = diff >= 0;
            int upColor = accountService.getUpColor();
            int downColor = accountService.getDownColor();
            int riseOrFallColor = isUp ? upColor : downColor;
            if (!CollectionUtils.isEmpty(minutesList)) {
                long timestamp = stock.getTimestamp();
                boolean isTrading = QuoteUtils.isTrading(tradeStatus);
                // The stroke is turned on only when the rise or fall color differs from the
                // default level-2 color, and it is drawn at 25% alpha.
                if (riseOrFallColor != defColor) {
                    chartView.setStroke(true);
                    chartView.setStrokeColor(ColorUtils.withAlpha(riseOrFallColor, 0.25f));
                }
                chartView.setData(minutesList, NumberUtils2.toFloat(closeStr), NumberUtils2.toFloat(lastDoneStr), timestamp,
                        isTrading, riseOrFallColor, QuoteUtils.getDefaultMinuteCount(market, false));
            } else {
                // No minute data: the chart gets an empty series with the default color, zero
                // prices and a non-trading state, while keeping the market's default minute count.
                chartView.setData(null, 0f, 0f, 0L, false, defColor,
                        QuoteUtils.getDefaultMinuteCount(market, false));
            }
        } else {
            // Stock not cached: the same empty chart as when minutes are missing.
            chartView.setData(null, 0f, 0f, 0L, false, defColor,
                    QuoteUtils.getDefaultMinuteCount(market, false));
        }
    }

    public List<String> getSelectedSymbols() {
        List<String> selectedIds = new ArrayList<>();
        for (LikeStockViewModel item : getData()) {
            if (item.selected.get()) {
                selectedIds.add(item.counterId.get());
            }
        }
        return selectedIds;
    }

    public interface OnStockSelectListener {
        void onStockSelected(int position);
    }
}
