/*
 * A single stock's title widget, showing either a trade-status and time row or a last-price and
 * change row; showPrice and showStatus switch between the two. onRefreshTitleData works out the
 * change amount and change rate from the last and previous-close prices, colors them by sign and
 * keeps the change in lastChange so applySkin can recolor after a theme switch. The label getters
 * build their strings from whatever text the price views hold when they are called.
 * refreshTradeStatusTvDisplay reads the counterId given earlier through setCounterId.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.marquee.MarqueTextView;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;

import skin.support.widget.SkinCompatLinearLayout;

public class StockTitleDataView extends SkinCompatLinearLayout {

    @BindView(R2.id.tv_stock_name_code)
    MarqueTextView tvStockNameCode;
    @BindView(R2.id.ll_status_time)
    View llStatusTime;
    @BindView(R2.id.tv_trade_status)
    TextView tvTradeStatus;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.ll_price_change)
    View llPriceChange;
    @BindView(R2.id.tv_last_price)
    TextView tvLastPrice;
    @BindView(R2.id.tv_change_amount)
    TextView tvChangeAmount;
    @BindView(R2.id.tv_change_rate)
    TextView tvChangeRate;

    /**
     * Supplies the up, flat and down colors. It is looked up once for each instance when the view
     * is built.
     */
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    private final static int MODE_STATUS = 1;
    private final static int MODE_PRICE = 2;
    /**
     * Written by showPrice and showStatus to record which row they last made visible. It starts in
     * status mode.
     */
    private int displayMode = MODE_STATUS;
    /**
     * The most recent change amount, kept so applySkin can run setTextColor again with the new
     * theme's colors. It is zero until a refresh computes a change, so the flat color applies.
     */
    private double lastChange;
    /**
     * Stays null until setCounterId is called, and only refreshTradeStatusTvDisplay reads it.
     */
    private String counterId;

    private final Context context;

    public StockTitleDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this one, so
        // ButterKnife.bind can find the R2 ids on the next line.
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_title_data, this, true);
        ButterKnife.bind(this, this);

    }

    // Colors price, change amount and change rate by the sign of the change
    private void setTextColor(double changeAmount) {

        if (changeAmount > 0) {
            int upColor = accountService.getUpColor();
            tvLastPrice.setTextColor(upColor);
            tvChangeAmount.setTextColor(upColor);
            tvChangeRate.setTextColor(upColor);
        } else if (changeAmount == 0.0) {
            int flatColor = accountService.getFlatColor();
            tvLastPrice.setTextColor(flatColor);
            tvChangeAmount.setTextColor(flatColor);
            tvChangeRate.setTextColor(flatColor);
        } else {
            int downColor = accountService.getDownColor();
            tvLastPrice.setTextColor(downColor);
            tvChangeAmount.setTextColor(downColor);
            tvChangeRate.setTextColor(downColor);
        }
    }

    @Override
    public void applySkin() {
        // The skin refresh runs first, then the price colors are set again from lastChange,
        // because those colors come from accountService rather than skin attributes.
        super.applySkin();
        setTextColor(lastChange);
    }

    public String getStockChangeAmount(String counterId) {
        String result = context.getString(R.string.market_stock_change_amount);
        result = result.concat(": ");
        // The result is the label, ": ", the view's current text and then counterId with no
        // separator, for example label + ": " + "+0.50" + id.
        return result.concat((String) tvChangeAmount.getText()).concat(counterId);
    }

    public String getStockChangeRate(String counterId) {
        String result = context.getString(R.string.market_stock_change_rate);
        result = result.concat(": ");
        return result.concat((String) tvChangeRate.getText()).concat(counterId);
    }

    /**
     * Joins the last price, change rate and change amount strings in that order with nothing
     * between them, so counterId appears three times.
     */
    public String getStockDetail(String counterId) {
        String stockLastPrice = getStockLastPrice(counterId);
        String stockChangeRate = getStockChangeRate(counterId);
        String stockChangeAmount = getStockChangeAmount(counterId);
        return stockLastPrice.concat(stockChangeRate).concat(stockChangeAmount);
    }

    public String getStockLastPrice(String counterId) {
        String result = context.getString(R.string.market_deal_last_done);
        result = result.concat(": ");
        return result.concat((String) tvLastPrice.getText()).concat(counterId);
    }

    /**
     * An empty name returns only the placeholder, whatever the code is. Otherwise the result is
     * "name CODE.MARKET" with the market in upper case; if QuoteUtils gave "700" and "hk", the
     * result is "ABC 700.HK".
     */
    public String getStockNameWithCode(String name, String code) {
        if (StringUtils.isEmpty(name)) {
            return context.getString(R.string.common_text_placeholder);
        }
        String nameWithCode = name.concat(" ");
        nameWithCode = nameWithCode.concat(QuoteUtils.getStockCode(code))
                .concat(".")
                .concat(QuoteUtils.getMarket(code).toUpperCase());
        return nameWithCode;
    }

    public String getStockNameWithCodeForMini(String name, String code) {
        if (StringUtils.isEmpty(name)) {
            return context.getString(R.string.common_text_placeholder);
        }
        // Same format as getStockNameWithCode, but a newline instead of a space puts the code on a
        // second line.
        String nameWithCode = name.concat("\n");
        nameWithCode = nameWithCode.concat(QuoteUtils.getStockCode(code))
                .concat(".")
                .concat(QuoteUtils.getMarket(code).toUpperCase());
        return nameWithCode;
    }

    /**
     * Gives callers the time view so they can set its text and visibility, which showStatus hides.
     */
    public TextView getTimeTv() {
        return tvTime;
    }

    public void onRefreshTitleData(String counterId, String lastDone, String prevClose) {

        TextViewUtils.setText(tvLastPrice, lastDone);
        // With either price missing, the change shows as zero in the flat color, and lastChange
        // is reset to zero, so a later skin change recolors everything flat.
        // tvLastPrice keeps whatever color it had before.
        if (StringUtils.isEmpty(lastDone) || StringUtils.isEmpty(prevClose)) {
            lastChange = 0;
            final int flatColor = accountService.getFlatColor();
            tvChangeAmount.setTextColor(flatColor);
            tvChangeRate.setTextColor(flatColor);
            TextViewUtils.setText(tvChangeAmount, QuoteUtils.formatChange(0, 3));
            TextViewUtils.setText(tvChangeRate, "(0.00%)");
            return;
        }
        // change = lastDone − prevClose, and the rate is change ÷ prevClose; for lastDone "10.5"
        // and prevClose "10", change is 0.5 and the ratio passed to formatChangeRate is 0.05.
        double changeAmount = NumberUtils.subtract(lastDone, prevClose);
        int precision = QuoteUtils.getPricePrecision(counterId, lastDone);
        TextViewUtils.setText(tvChangeAmount, QuoteUtils.formatChange(changeAmount, precision));
        String changeRate = QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(changeAmount), prevClose));
        TextViewUtils.setText(tvChangeRate, changeRate);

        // Stored before coloring so that applySkin reproduces the same color choice.
        lastChange = changeAmount;

        setTextColor(changeAmount);
    }

    public void refreshTradeStatusTvDisplay(int status) {
        // When QuoteUtils says to hide the status, the placeholder is shown whatever the status
        // is. Status 0 uses the local prepare text, and every other value is handed to
        // MarketConfigureService with a fixed 0 as its third argument.
        if (QuoteUtils.shouldHideTradeStatus(counterId)) {
            tvTradeStatus.setText(R.string.market_text_placeholder);
        } else {
            if (status == 0) {
                tvTradeStatus.setText(R.string.common_trade_status_prepare);
            } else {
                tvTradeStatus.setText(ServiceRouter.INSTANCE.service(MarketConfigureService.class).getTradeStatusText(context, status, 0));
            }
        }
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    /**
     * An empty name is replaced by the placeholder but still gets the code appended, unlike the
     * getters above. The view shows "name (CODE.MARKET)", while the returned string is the shorter
     * "name(CODE)", with no space and no market.
     */
    public String setStockNameCode(String name, String code) {
        if (StringUtils.isEmpty(name)) {
            name = context.getString(R.string.common_text_placeholder);
        }
        String nameWithCode = name.concat(" (");
        nameWithCode = nameWithCode.concat(QuoteUtils.getStockCode(code))
                .concat(".")
                .concat(QuoteUtils.getMarket(code).toUpperCase());

        nameWithCode = nameWithCode.concat(")");
        tvStockNameCode.setText(nameWithCode);

        return name + "(" + QuoteUtils.getStockCode(code) + ")";
    }

    public void showPrice() {
        llStatusTime.setVisibility(GONE);
        llPriceChange.setVisibility(VISIBLE);
        displayMode = MODE_PRICE;
    }

    public void showStatus() {
        llStatusTime.setVisibility(VISIBLE);
        llPriceChange.setVisibility(GONE);
        // The time view is hidden as well, so callers that want a time shown must make it visible
        // again through getTimeTv.
        tvTime.setVisibility(GONE);
        displayMode = MODE_STATUS;
    }


}
