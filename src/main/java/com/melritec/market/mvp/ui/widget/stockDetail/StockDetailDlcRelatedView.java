/*
 * Shows the underlying security of a leveraged instrument with its live price and change rate, and
 * opens that security's detail page on tap. loadData fetches the instrument data and hands it to
 * setData. setData hides the view when there is no underlying counter id. Otherwise it names the
 * underlying, requests an initial quote, subscribes to updates and registers a listener that
 * redraws the price. underlyingCounterId and quoteListener are shared by setData, updatePrice and
 * onDetachedFromWindow, which releases both. Every visibility change is broadcast on EventBus as a
 * UsAhDlcVisibleEvent tagged dlc.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockDlc;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

import callback.RequestCallback;
import event.UsAhDlcVisibleEvent;

/**
 * sgd_dlc相关标的
 */

public class StockDetailDlcRelatedView extends BaseStockDetailView {

    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_price)
    TextView tvPrice;
    @BindView(R2.id.tv_rate)
    TextView tvRate;

    /**
     * Listener currently registered with QuoteDataCenter, or null when none is registered.
     */
    private QuoteChangeListener quoteListener;
    /**
     * Counter id of the underlying, read by updatePrice, the click handler and the detach cleanup.
     */
    private String underlyingCounterId;

    private IVolcengineService logger = ServiceRouter.INSTANCE.volcengineService();

    public StockDetailDlcRelatedView(Context context) {
        this(context, null);
    }

    public StockDetailDlcRelatedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailDlcRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_dlc_related_view, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundResource(R.color.front_bg_color_1);
    }

    @SensorsDataInstrumented
    private void openRelatedStock(View view) {
        // Navigates to the stock detail page with a one-item list that holds the underlying's
        // counter id.
        ArrayList<String> pageCounterIds = new ArrayList<>();
        pageCounterIds.add(underlyingCounterId);
        ServiceRouter.INSTANCE.stockDetail(0, pageCounterIds).navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updatePrice() {
        // Reads the quote cached in QuoteDataCenter. If there is none yet, the labels are left
        // untouched.
        Stock stock = QuoteDataCenter.getInstance().getStock(underlyingCounterId);
        if (stock != null) {
            String lastDone = stock.getLast_done();
            // A missing last price shows placeholders for both the price and the rate.
            if (TextUtils.isEmpty(lastDone)) {
                tvPrice.setText(R.string.market_text_placeholder);
                tvRate.setText(R.string.market_text_placeholder);
                return;
            }
            AccountService accountService = ServiceRouter.INSTANCE.accountService();
            int colorUp = accountService.getUpColor();
            int colorDown = accountService.getDownColor();
            int colorNormal = SkinCompatResources.getColor(getContext(), R.color.common_color_level_2);
            tvPrice.setText(lastDone);
            // Change rate from the previous close to the last price. For example, a previous close
            // of 10 and a last price of 10.5 give a positive rate, so both labels take the
            // account's up color. A drop takes the down color, and zero takes the neutral level-2
            // color.
            double rate = QuoteUtils.calcChangeRate(stock.getPrev_close(), lastDone, 4);
            tvRate.setText("(" + QuoteUtils.formatRate(rate) + ")");
            int textColor = rate > 0 ? colorUp : (rate < 0 ? colorDown : colorNormal);
            tvPrice.setTextColor(textColor);
            tvRate.setTextColor(textColor);
        }
    }

    public void setData(StockDlc data) {
        // No data or no underlying counter id hides the view, which also posts a not-visible
        // event.
        if (data == null || TextUtils.isEmpty(data.getUnderlying_counter_id())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The old listener and subscription are released before underlyingCounterId is
        // overwritten, because unsubscribe needs the old id.
        if (quoteListener != null) {
            QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
            quoteListener = null;
            QuoteDataCenter.getInstance().unsubscribe(underlyingCounterId);
        }
        underlyingCounterId = data.getUnderlying_counter_id();
        tvName.setText(data.getUnderlying());
        // A single quote request for the underlying, with line number and index 0. Its completion
        // callback draws the first price.
        List<StockQuoteParam> stockQuotes = new ArrayList<>();
        StockQuoteParam param = new StockQuoteParam();
        param.setCounter_id(underlyingCounterId);
        param.setLast_line_no(0);
        param.setIndex(0);
        stockQuotes.add(param);
        logger.e("QuoteScribeLog", "StockDetailDlcRelatedView setData");
        QuoteDataCenter.getInstance().requestQuotes(stockQuotes, () -> updatePrice());
        QuoteDataCenter.getInstance().subscribe(underlyingCounterId);

        // Each call replaces the previous listener and subscription. The stored one is removed on
        // detach.
        quoteListener = new QuoteChangeListener() {
            @Override
            public Set<String> getSubQuoteList() {
                return null;
            }

            @Override
            public void onQuoteDataChanged(String s) {
                // Only changes for this underlying trigger a redraw, while list-wide changes
                // always redraw.
                if (!TextUtils.isEmpty(s) && s.equals(underlyingCounterId)) {
                    updatePrice();
                }
            }

            @Override
            public void onQuoteListChanged() {
                updatePrice();
            }

            @Override
            public void onBmpMarketClear() {
            }
        };
        QuoteDataCenter.getInstance().addQuoteListener(quoteListener);

        // The click listener on the whole view is set only once data has been bound.
        setOnClickListener(this::openRelatedStock);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void loadData(String counterId) {
        if (iStockDetailInterface == null) {
            return;
        }
        // Requests dlc data for the interface's counter id. Failures are ignored, so the view
        // keeps its current state.
        MarketApi3.INSTANCE.getStockDlc(iStockDetailInterface.getCounterId()).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<StockDlc>() {
            @Override
            public void onReqSuccess(StockDlc stockDlc) {
                setData(stockDlc);
            }

            @Override
            public void onReqFailed(int i, String s) {

            }
        });
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Posts an event on every call, including repeats of the same visibility. The counter id
        // is empty when no detail interface is attached.
        EventBus.getDefault().post(visibility == VISIBLE ?
                new UsAhDlcVisibleEvent(true, iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "", "dlc")
                :
                new UsAhDlcVisibleEvent(false, iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "", "dlc"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logger.e("QuoteScribeLog", "StockDetailDlcRelatedView onDetachedFromWindow");
        // The subscription is dropped whenever an underlying id has been set, even if the listener
        // was already null.
        if (quoteListener != null) {
            QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
            quoteListener = null;
        }
        if (!TextUtils.isEmpty(underlyingCounterId)) {
            QuoteDataCenter.getInstance().unsubscribe(underlyingCounterId);
        }
    }
}
