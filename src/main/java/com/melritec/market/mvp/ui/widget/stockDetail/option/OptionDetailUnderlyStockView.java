/*
 * Shows a clickable row for the underlying stock of an option: its name, price, change with
 * percentage, quote time and a trade-status label. Once the host interface supplies an option
 * detail, refreshData subscribes to the underlying's quotes through QuoteDataCenter. Each pushed
 * StockDetail is stored in a field and redrawn by updateViews. updateViews chooses between regular
 * and pre-trade quote fields, colors price and change by their sign using the account's rise, flat
 * and fall colors, then caps the name's width once. Clicking the row opens the underlying's own
 * detail page.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.option;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.ArithUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;

import appcontext.AppContextHolder;
import com.melritec.core.uitls.DensityUtils;
import lb.quote.gateway.OptionDetailResponseOuterClass;

public class OptionDetailUnderlyStockView extends BaseStockDetailView implements View.OnClickListener {

    @BindView(R2.id.tv_underly_stock_name)
    TextView tvUnderlyStockName;
    @BindView(R2.id.tv_underly_stock_price)
    TextView tvUnderlyStockPrice;
    @BindView(R2.id.tv_underly_stock_percent)
    TextView tvUnderlyStockPercent;
    @BindView(R2.id.tv_underly_market_time)
    TextView tvUnderlyMarketTime;
    @BindView(R2.id.tv_underly_stock_state)
    TextView tvUnderlyStockState;
    @BindView(R2.id.ll_content)
    LinearLayout llContent;

    /**
     * Fixed 55dp gap, converted to pixels once, that is subtracted along with the sibling widths
     * when capping the name's width.
     */
    private final int spacingPx = DensityUtils.dp2px(AppContextHolder.getAppContext(), 55.0F);
    private final AccountService accountService = ServiceRouter.instance.accountService();
    /**
     * Set the first time a non-empty name schedules the width cap and never reset, so the cap
     * comes from one layout only.
     */
    private boolean widthAdjusted;

    /**
     * Latest snapshot from the subscription; stays null until the first push, and updateViews does
     * nothing while it is null.
     */
    private StockDetail stockDetail;
    /**
     * Listener handed to QuoteDataCenter; each update replaces the stored snapshot and redraws the
     * row.
     */
    private QuoteSubscriber stockDetailListener = new QuoteSubscriber() {
        @Nullable
        @Override
        public Context getSubscriberContext() {
            return getContext();
        }

        @Override
        public void onStockDetailUpdate(@NonNull StockDetail detail) {
            stockDetail = detail;
            updateViews();
        }
    };

    public OptionDetailUnderlyStockView(Context context) {
        this(context, null);
    }

    public OptionDetailUnderlyStockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OptionDetailUnderlyStockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this view;
        // binding must come after this, or the bound fields stay null.
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_option_underly_stock, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the content row takes clicks, not the whole view.
        llContent.setOnClickListener(this);
        setBackgroundResource(R.color.front_bg_color_1);
    }

    private void updateViews() {
        if (stockDetail == null) {
            return;
        }
        // One format, built from the normalized last-done price, is reused for price and change in
        // both branches below.
        DecimalFormat priceFormat = NumberFormatUtils.getFormat(QuoteUtils.normalizePrice(String.valueOf(stockDetail.getLast_done())));

        if (stockDetail.getCounter_id() != null) {
            tvUnderlyStockName.setText(QuoteUtils.getStockName(stockDetail.getCounter_id()));
        }

        // The pre-trade branch runs only when the counter is a sub-market and its status is
        // pre-trade; every other case shows the regular quote.
        if (!MarketUtils.instance.isSubMarket(getCounterID(), stockDetail.sub_market)
                || !QuoteUtils.isPreTrade(stockDetail.getTrade_status())) {
            // Clears any pre-trade label left from an earlier update.
            tvUnderlyStockState.setText("");

            String nowPrice = stockDetail.getLast_done();
            String referencePrice = stockDetail.getPrev_close();
            TextViewUtils.setText(tvUnderlyStockPrice, NumberFormatUtils.formatPrice(NumberUtils.toDouble(nowPrice), priceFormat));

            // With a missing price both views turn the flat color and show zero text, and the
            // early return skips the time update and the name-width cap.
            if (TextUtils.isEmpty(nowPrice) || TextUtils.isEmpty(referencePrice)) {
                int defValueColor = accountService.getFlatColor();
                tvUnderlyStockPrice.setTextColor(defValueColor);
                tvUnderlyStockPercent.setTextColor(defValueColor);
                TextViewUtils.setText(tvUnderlyStockPrice, QuoteUtils.formatChange(0.0, priceFormat));
                TextViewUtils.setText(tvUnderlyStockPercent, "0.00 (0.00%)");
                return;
            }

            // Change is last done minus previous close, e.g. 10.50 and 10.00 give 0.5, shown
            // before the bracketed percentage of 0.5 against 10.00.
            double change = (ArithUtils.subtract(String.valueOf(nowPrice), String.valueOf(referencePrice)));
            TextViewUtils.setText(tvUnderlyStockPercent, QuoteUtils.formatChange(change, priceFormat).concat(" (")
                    .concat(QuoteUtils.formatPercent(ArithUtils.percent(String.valueOf(change), String.valueOf(referencePrice))))
                    .concat(")"));
            // The sign of the change picks one color for both price and change; only an exact zero
            // counts as flat.
            if (change > 0) {
                int riseColor = accountService.getRiseColor();
                tvUnderlyStockPercent.setTextColor(riseColor);
                tvUnderlyStockPrice.setTextColor(riseColor);
            } else if (change == 0) {
                int defValueColor = accountService.getFlatColor();
                tvUnderlyStockPercent.setTextColor(defValueColor);
                tvUnderlyStockPrice.setTextColor(defValueColor);
            } else {
                int fallColor = accountService.getFallColor();
                tvUnderlyStockPercent.setTextColor(fallColor);
                tvUnderlyStockPrice.setTextColor(fallColor);
            }
            // The timestamp is in seconds, so it is scaled to milliseconds before being formatted
            // as HH:mm:ss in the counter's own time zone.
            String time = DateTimeUtils.format(NumberUtils.toLong(stockDetail.getTimestamp()) * 1000L, DateTimeUtils.getTimeZoneId(stockDetail.getCounter_id()), "HH:mm:ss", true);
            tvUnderlyMarketTime.setText(time);

        } else {
            tvUnderlyStockState.setText(R.string.market_list_trade_status_pre);
            String marketPrice = stockDetail.getMarket_price();
            // The pre-trade reference comes from getDisplayPrice over the pre-trade close and last
            // done, not from the previous close.
            String prevClosePrice = QuoteUtils.getDisplayPrice(stockDetail.getTrade_status(), stockDetail.getPretrade_close(), stockDetail.getLast_done());

            TextViewUtils.setText(tvUnderlyStockPrice, NumberFormatUtils.formatPrice(NumberUtils.toDouble(marketPrice), priceFormat));

            // Same fallback as the regular branch, with the same early return.
            if (TextUtils.isEmpty(marketPrice) || TextUtils.isEmpty(prevClosePrice)) {
                int defValueColor = accountService.getFlatColor();
                tvUnderlyStockPrice.setTextColor(defValueColor);
                tvUnderlyStockPercent.setTextColor(defValueColor);
                TextViewUtils.setText(tvUnderlyStockPrice, QuoteUtils.formatChange(0.0, priceFormat));
                TextViewUtils.setText(tvUnderlyStockPercent, "0.00 (0.00%)");
                return;
            }

            double change = (ArithUtils.subtract(marketPrice, prevClosePrice));
            TextViewUtils.setText(tvUnderlyStockPercent, QuoteUtils.formatChange(change, priceFormat).concat(" (")
                    .concat(QuoteUtils.formatPercent(ArithUtils.percent(String.valueOf(change), prevClosePrice)))
                    .concat(")"));
            if (change > 0) {
                int riseColor = accountService.getRiseColor();
                tvUnderlyStockPercent.setTextColor(riseColor);
                tvUnderlyStockPrice.setTextColor(riseColor);
            } else if (change == 0) {
                int defValueColor = accountService.getFlatColor();
                tvUnderlyStockPercent.setTextColor(defValueColor);
                tvUnderlyStockPrice.setTextColor(defValueColor);
            } else {
                int fallColor = accountService.getFallColor();
                tvUnderlyStockPercent.setTextColor(fallColor);
                tvUnderlyStockPrice.setTextColor(fallColor);
            }
            // Pre-trade quotes use the market timestamp instead of the regular one.
            String time = DateTimeUtils.format(NumberUtils.toLong(stockDetail.getMarket_timestamp()) * 1000L, DateTimeUtils.getTimeZoneId(stockDetail.getCounter_id()), "HH:mm:ss", true);
            tvUnderlyMarketTime.setText(time);

        }


        // Reached only when both prices were present in whichever branch ran.
        adjustNameMaxWidth();
    }

    private void adjustNameMaxWidth() {
        if (!widthAdjusted && !StringUtils.isEmpty(tvUnderlyStockName.getText().toString())) {
            widthAdjusted = true;
            // Posted so it runs after layout, when the sibling widths are measured; before layout
            // they would still be zero. E.g. a 1080px row, 165px spacing, no state label, price
            // 200, percent 300 and time 180 leave the name 235px.
            tvUnderlyStockName.post(new Runnable() {
                @Override
                public void run() {
                    // Give the name only the width left over by the other views in the row
                    int maxWidth = getWidth()
                            - spacingPx
                            - tvUnderlyStockState.getWidth()
                            - tvUnderlyStockPrice.getWidth()
                            - tvUnderlyStockPercent.getWidth()
                            - tvUnderlyMarketTime.getWidth();
                    tvUnderlyStockName.setMaxWidth(maxWidth);
                }
            });
        }
    }

    @Override
    public void loadData(String counterId) {
        refreshData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Opens the detail page with a one-item list holding the underlying's id and index 0;
        // nothing opens while no option detail is available.
        if (iStockDetailInterface != null && iStockDetailInterface.getOptionDetail() != null) {
            ArrayList<String> stockList = new ArrayList<>();
            stockList.add(iStockDetailInterface.getOptionDetail().getUnderlyingCounterId());
            ServiceRouter.instance.stockDetail(0, stockList).navigation();
        }
        // Click tracking runs on every click, even when no navigation happened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse optionDetailResponse) {
        // Runs the base handling first, then subscribes now that the option detail has arrived.
        super.onOptionDetailInitiated(optionDetailResponse);
        refreshData();
    }

    @Override
    public void refreshData() {
        // With no host, or an empty underlying id below, no subscription is made and the row keeps
        // whatever it last showed.
        if (iStockDetailInterface == null) {
            return;
        }
        OptionDetailResponseOuterClass.OptionDetailResponse optionDetailResponse = iStockDetailInterface.getOptionDetail();
        String counterId = optionDetailResponse != null ? optionDetailResponse.getUnderlyingCounterId() : "";
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        // The subscription is tied to this view's lifecycle owner and delivers updates through the
        // listener field.
        QuoteDataCenter.getInstance().subscribe(counterId, getLifecycleOwner(), stockDetailListener);
    }

    @Override
    public void unbindWs() {
        // Only delegates to the base class; this view adds no teardown of its own.
        super.unbindWs();
    }
}
