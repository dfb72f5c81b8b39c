/*
 * Header bar for a stock's financial page, with a back button, name and code, an optional market
 * icon, last price with change and rate, and trading status and time. refreshData is the single
 * entry point: it stores the counter id, then runs the update helpers in a fixed order, and each
 * helper reads that id to decide Lite, multi-market or precision handling. Colors for rise, flat
 * and fall come from the account service, and status text and timezone come from the market
 * configuration service. The last helper, updateStatusVisibility, can overwrite status and time
 * text set earlier, so its place at the end matters.
 */
package com.melritec.market.mvp.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.marquee.MarqueTextView;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.ArithUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import services.ServiceHolder;

import skin.support.widget.SkinCompatLinearLayout;

public class FinancialTopView extends SkinCompatLinearLayout {

    @BindView(9401)
    Group group;

    @BindView(12745)
    TextView tvLastPriceChg;
    @BindView(13355)
    MarqueTextView tvStockNameCode2;
    @BindView(13354)
    MarqueTextView tvStockNameCode;
    @BindView(10051)
    ImageView ivMarketIcon;
    @BindView(12814)
    TextView tvMarketStatus;
    @BindView(12828)
    TextView tvMarketTime;
    @BindView(12771)
    TextView tvLite;
    @BindView(9899)
    ImageView ivBack;
    @BindView(9964)
    ImageView ivDownArrow;

    /**
     * Set by refreshData before any update helper runs. It is null until the first refresh,
     * including during initView's call to updateMarketIcon.
     */
    private String counterId;

    protected AccountService mAccountService = (AccountService) ServiceRouter.INSTANCE.accountService();
    /**
     * Resolved once per view in a field initializer, before the constructor body calls initView.
     */
    private MarketConfigureService marketConfigureService = (MarketConfigureService) ServiceHolder.marketConfigureService().provider().get();

    public FinancialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Converts a timestamp in seconds to a formatted market time. A timestamp that parses to 0
     * yields an empty string; otherwise the seconds are multiplied by 1000 for the millisecond
     * formatter, so "5" becomes 5000. If formatting yields nothing, a localized placeholder filled
     * with the counter's timezone text is shown instead. Statuses for which QuoteUtils hides the
     * time always end with an empty string, whatever the timestamp.
     */
    private String formatMarketTime(int status, String timestamp) {
        String placeholder = marketConfigureService.getTimezone(counterId);
        String showStr;
        if (NumberUtils.parseLong(timestamp) == 0) {
            showStr = "";
        } else {
            showStr = DateTimeUtils.getTimeZoneFormatTime(NumberUtils.parseLong(timestamp) * 1000, QuoteUtils.getMarket(counterId), "MM.dd HH:mm:ss", true);
            if (TextUtils.isEmpty(showStr)) {
                showStr = String.format(getContext().getString(R.string.market_place_holder_time), placeholder);
            }
        }

        if (QuoteUtils.shouldHideMarketTime(status)) {
            showStr = "";
        }
        return showStr;

    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.market_financial_top_view, this, true);
        setOrientation(VERTICAL);

        com.melritec.common.base.FixedIds.apply(view);
        ButterKnife.bind(this, view);
        // Finishes the host only when the view's context is an Activity; the click is reported to
        // analytics either way.
        ivBack.setOnClickListener(v -> {
            //返回
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        updateMarketIcon();
    }

    /**
     * Called with the last done price and the previous close, not a change amount. The shown
     * change is last minus previous close, and the rate is that change divided by previous close:
     * last 10.5 and previous close 10 give a change of 0.5 and pass 0.05 to formatRate. If either
     * value is missing, the view shows the last price or a placeholder with a zero change and
     * "0.00%" in the flat color. Precision comes from the counter and price, so the change uses
     * the price's decimals.
     */
    private void updateLastPriceChange(String lastPrice, String change) {
        int precision = QuoteUtils.getPricePrecision(counterId, lastPrice);
        if (StringUtils.isEmpty(lastPrice) || StringUtils.isEmpty(change)) {
            String text = String.format("%s %s (%s)",
                    StringUtils.isEmpty(lastPrice) ? getContext().getString(R.string.common_text_placeholder) : lastPrice,
                    QuoteUtils.formatPrice(0.0, precision),
                    "0.00%");
            tvLastPriceChg.setText(text);
            tvLastPriceChg.setTextColor(mAccountService.getFlatColor());
        } else {
            double lastChangeD = ArithUtils.subtract(lastPrice, change);
            String lastChange = QuoteUtils.formatPrice(lastChangeD, precision);

            String text = String.format("%s %s (%s)",
                    lastPrice,
                    lastChange,
                    QuoteUtils.formatRate(ArithUtils.divide(lastChange, change)));
            tvLastPriceChg.setText(text);

            // The color follows the sign of the unrounded difference, not the formatted text.
            if (lastChangeD > 0) {
                tvLastPriceChg.setTextColor(mAccountService.getUpColor());
            } else if (lastChangeD == 0) {
                tvLastPriceChg.setTextColor(mAccountService.getFlatColor());
            } else {
                tvLastPriceChg.setTextColor(mAccountService.getDownColor());
            }
        }

    }

    /**
     * Lite counters hide the group and the price line and show a label instead: a not-listed text
     * while the counter is preparing, otherwise "Lite". For other counters the group shows only
     * when getTpl() returns 12. In that case the status and time text set earlier in refreshData
     * are replaced with the prepare-status string and an empty time.
     */
    private void updateStatusVisibility(StockDetail stockDetail) {
        if (QuoteUtils.isLiteStock(counterId)) {
            group.setVisibility(View.GONE);
            tvLastPriceChg.setVisibility(View.GONE);
            tvLite.setVisibility(View.VISIBLE);
            if (QuoteUtils.isPreparing(counterId)) {
                QuoteUtils.setMarketTag(tvLite, "NA");
                tvLite.setText(getContext().getString(R.string.market_stock_not_ipo));
            } else {
                QuoteUtils.setLiteLabelStyle(tvLite, "Lite");
                tvLite.setText("Lite");
            }
        } else {
            tvLite.setVisibility(View.GONE);
            if (stockDetail.getTpl() == 12) {
                group.setVisibility(View.VISIBLE);
                tvLastPriceChg.setVisibility(View.VISIBLE);
                tvMarketStatus.setText(R.string.common_trade_status_prepare);
                tvMarketTime.setText("");

            } else {
                group.setVisibility(View.GONE);
                tvLastPriceChg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新行情时间，Lite 股票不显示时间
     *
     * @param marketStatus 交易状态
     * @param marketTime   时间戳（秒）
     */
    private void updateMarketTime(int marketStatus, String marketTime) {
        if (QuoteUtils.isLiteStock(counterId)) {
            tvMarketTime.setText("");
        } else {
            // A status of 0 leaves the previously shown time in place rather than clearing it.
            if (marketStatus != 0) {
                String time = formatMarketTime(marketStatus, marketTime);
                tvMarketTime.setText(time);
            }
        }

    }

    private void updateMarketStatus(int marketStatus, int marketSubStatus) {
        if (QuoteUtils.isLiteStock(counterId)) {
            tvMarketStatus.setText(R.string.market_text_placeholder);
        } else {
            String status = marketConfigureService.getTradeStatusText(getContext(), marketStatus, marketSubStatus).toString();
            tvMarketStatus.setText(status);
        }

    }

    private void updateStockName(String stockName, String counterId) {
        if (StringUtils.isEmpty(stockName)) {
            stockName = getContext().getString(R.string.common_text_placeholder);
        }
        // Builds "name (CODE.MARKET)"; for example, name X, code 700 and market hk give "X
        // (700.HK)". Both marquee views get the same text.
        stockName = stockName + " (" + QuoteUtils.getCode(counterId) + "." + QuoteUtils.getMarket(counterId).toUpperCase() + ")";
        tvStockNameCode.setText(stockName);
        tvStockNameCode2.setText(stockName);
    }

    /**
     * For counters on several markets, shows the market icon and down arrow and sets the name's
     * side margins to 49dp plus each view's current width so the name clears them. Otherwise both
     * views are hidden, and the click listeners on the name views and the arrow are removed.
     */
    private void updateMarketIcon() {
        if (QuoteUtils.hasMultiMarket(counterId)) {
            ivMarketIcon.setVisibility(View.VISIBLE);
            ivDownArrow.setVisibility(View.VISIBLE);
            String market = QuoteUtils.getMarket(counterId);
            Drawable drawable = getContext().getDrawable(QuoteUtils.getMarketIconRes(market));
            ivMarketIcon.setImageDrawable(drawable);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvStockNameCode.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dp(49.0F) + ivMarketIcon.getWidth(), 0,
                    DensityUtils.dp(49.0F) + ivDownArrow.getWidth(), 0);
            tvStockNameCode.setLayoutParams(layoutParams);


        } else {
            ivMarketIcon.setVisibility(View.GONE);
            ivDownArrow.setVisibility(View.GONE);
            tvStockNameCode.setOnClickListener(null);
            tvStockNameCode2.setOnClickListener(null);
            ivDownArrow.setOnClickListener(null);
        }
    }

    public void refreshData(StockDetail stockDetail) {
        if (stockDetail == null) return;
        // Must be set first, because every helper below reads counterId.
        counterId = stockDetail.getCounter_id();

        updateMarketIcon();
        updateLastPriceChange(stockDetail.getLast_done(), stockDetail.getPrev_close());
        updateMarketStatus(NumberUtils.parseInt(stockDetail.getTrade_status()), NumberUtils.parseInt(stockDetail.getSub_status()));
        updateMarketTime(NumberUtils.parseInt(stockDetail.getTrade_status()), stockDetail.getTimestamp());
        updateStockName(stockDetail.getStock_name(), stockDetail.getCounter_id());
        updateStatusVisibility(stockDetail);

    }
}
