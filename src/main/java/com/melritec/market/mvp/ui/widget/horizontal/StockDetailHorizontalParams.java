/*
 * Shows a one-line header for the current security in a horizontal layout: name with any prefix,
 * last price coloured by its move, change and percent, trade status, data time and a delay marker.
 * Every detail-initialised and websocket callback funnels into loadData. loadData reads current
 * values from iBaseSecurityInfoProvide and iStockDetailInterface and hands them to one update
 * helper per field. All fields are redrawn on each call, so no partial state is kept between
 * updates. A tap anywhere on the strip opens the horizontal stock search dialog.
 */
package com.melritec.market.mvp.ui.widget.horizontal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.CapitalFlowRestriction;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.StringUtils;
import ui.ViewHelper;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig2;
import com.melritec.market.mvp.ui.dialog.DynamicStockSearchHoriDialog;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import services.ServiceHolder;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;

@SuppressLint("NonConstantResourceId")
public class StockDetailHorizontalParams extends BaseStockDetailConstraintView {

    /**
     * Looked up once per view instance; used only by updateMarketStatus to turn the trade status
     * and sub-status into display text.
     */
    private final MarketConfigureService configureService = (MarketConfigureService) ServiceHolder.market().configure().get();

    @BindView(R.id.iv_select_stock)
    ImageView ivSelectStock;

    @BindView(R.id.tv_stock_name)
    TextView tvStockName;

    /**
     * Holds the formatted data time written by updateMarketTime.
     */
    @BindView(R.id.tv_market_time)
    TextView tv_market_time;

    @BindView(R.id.tv_stock_price)
    TextView tvStockPrice;

    @BindView(R.id.tv_stock_update)
    TextView tvStockUpdate;

    /**
     * Delay marker; updateDelayVisibility shows or hides it on every loadData.
     */
    @BindView(R.id.tv_market_delay_hor)
    TextView tv_market_delay_hor;

    @BindView(R.id.tv_market_status)
    TextView tvMarketStatus;

    public StockDetailHorizontalParams(Context context) {
        this(context, null);
    }

    public StockDetailHorizontalParams(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StockDetailHorizontalParams(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews needs the superclass fields to be ready, so it must run after super and before
        // any data callback touches the bound TextViews.
        initViews();
    }

    /**
     * Only when isVAHK is true do the price and change texts switch to the Crypto.ttf asset font;
     * otherwise the layout's font stays. This runs only once, at construction, so the face chosen
     * here stays for the life of the view.
     */
    private void applyCryptoTypeface() {
        if (iStockDetailInterface != null) {
            if (iStockDetailInterface.isVAHK()) {
                final Typeface face = Typeface.createFromAsset(getResources().getAssets(), "Crypto.ttf");
                tvStockPrice.setTypeface(face);
                tvStockUpdate.setTypeface(face);
            }
        }
    }

    /**
     * A zero timestamp gives an empty string. Otherwise the value is treated as seconds, turned
     * into milliseconds and formatted as MM.dd HH:mm:ss in the security's own time zone; for
     * example 90 becomes 90000 ms before formatting. If formatting returns empty, the market's
     * placeholder string, filled with the market name, is used instead.
     */
    private String getUpdateTimeText(int tradeStatus, long dataTimeStamp) {
        if (iBaseSecurityInfoProvide == null) {
            return "";
        }
        String marketName = QuoteUtils.getMarketName(iStockDetailInterface.getCounterId());
        String time;
        if (dataTimeStamp == 0) {
            time = "";
        } else {
            if (dataTimeStamp != 0) {
                time = DateTimeUtils.format(dataTimeStamp * 1000L, DateTimeUtils.getTimeZoneId(iStockDetailInterface.getCounterId()), "MM.dd HH:mm:ss", true);
            } else {
                time = "";
            }
            if (time.isEmpty()) {
                time = String.format(getContext().getString(R.string.market_place_holder_time), marketName);
            }
        }
        // Checked last, so a status that hides the time blanks both a real time and the
        // placeholder.
        if (QuoteUtils.shouldHideMarketTime(tradeStatus)) {
            return "";
        }
        return time;
    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        DynamicStockSearchHoriDialog dialog = new DynamicStockSearchHoriDialog();
        dialog.show(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * With both price and previous close: change = price − preClose, formatted to the price
     * precision; percent = formatted change ÷ preClose; colour follows the sign of the unformatted
     * change. Example: price 10.50 and preClose 10.00 give change 0.50, a ratio of 0.05 passed to
     * formatPercent, and the rise colour. If either value is empty, both texts use the flat colour
     * and the change shows a placeholder; the price also becomes a placeholder when it is the
     * empty one.
     */
    private void updatePriceAndChange(String mainPriceString, String mPreClose) {
        if (iBaseSecurityInfoProvide == null || tvStockPrice == null) {
            return;
        }
        // Precision depends on the counter and the price string itself, so the change is shown
        // with as many decimals as the price rules give.
        int scale = QuoteUtils.getPricePrecision(iStockDetailInterface.getCounterId(), mainPriceString);
        if (!TextUtils.isEmpty(mainPriceString) && !TextUtils.isEmpty(mPreClose)) {
            double change = NumberUtils.subtract(mainPriceString.toString(), mPreClose.toString());
            String changeValue = QuoteUtils.formatChange(change, scale);
            // The percent is divided from the already formatted change string, not the raw
            // difference, so it reflects the rounded change.
            String percent = QuoteUtils.formatPercent(NumberUtils.divide(changeValue, mPreClose.toString()));
            // Starts flat and is replaced only for a strictly positive or negative change, so a
            // zero change stays flat.
            int color = StockDetailBase.accountService.getFlatColorSpecial(iStockDetailInterface.isVAHK());
            if (change > 0) {
                color = StockDetailBase.accountService.getRiseColorSpecial(iStockDetailInterface.isVAHK());
            } else if (change < 0) {
                color = StockDetailBase.accountService.getFallColorSpecial(iStockDetailInterface.isVAHK());
            }
            tvStockPrice.setTextColor(color);
            tvStockUpdate.setTextColor(color);
            tvStockPrice.setText(mainPriceString);
            tvStockUpdate.setText(changeValue + " (" + percent + ")");
        } else {
            if (TextUtils.isEmpty(mainPriceString)) {
                tvStockPrice.setText(R.string.common_text_placeholder);
                tvStockUpdate.setText(R.string.common_text_placeholder);
            } else {
                tvStockPrice.setText(mainPriceString);
                tvStockUpdate.setText(R.string.common_text_placeholder);
            }
            tvStockPrice.setTextColor(StockDetailBase.accountService.getFlatColorSpecial(iStockDetailInterface.isVAHK()));
            tvStockUpdate.setTextColor(StockDetailBase.accountService.getFlatColorSpecial(iStockDetailInterface.isVAHK()));
        }
    }

    /**
     * True when CapitalFlowRestriction reports this counter's quote as delayed; false while no
     * detail interface is set.
     */
    private boolean getLatency() {
        if (iStockDetailInterface != null) {
            return CapitalFlowRestriction.getInstance().isDelayed(iStockDetailInterface.getCounterId(), iStockDetailInterface.getStockDetail());
        }
        return false;
    }

    /**
     * Securities whose trade status is hidden get an empty time. A tradeStatus of 0 leaves the
     * text as it was, so the previous time stays on screen.
     */
    private void updateMarketTime(int tradeStatus, long timeStamp) {
        if (iBaseSecurityInfoProvide == null || tvMarketStatus == null) {
            return;
        }
        if (QuoteUtils.shouldHideTradeStatus(iStockDetailInterface.getCounterId())) {
            tv_market_time.setText("");
            return;
        }
        if (tradeStatus != 0) {
            tv_market_time.setText(getUpdateTimeText(tradeStatus, timeStamp));
        }
    }

    /**
     * Securities whose trade status is hidden show the market placeholder; for all others the
     * configure service builds the text from both status codes.
     */
    private void updateMarketStatus(int originStatus, int newStatus) {
        if (iStockDetailInterface == null) {
            return;
        }
        if (QuoteUtils.shouldHideTradeStatus(iStockDetailInterface.getCounterId())) {
            tvMarketStatus.setText(R.string.market_text_placeholder);
            return;
        }
        CharSequence status = configureService.getTradeStatusText(getContext(), originStatus, newStatus);
        tvMarketStatus.setText(status);
    }

    /**
     * Inflation must come before ButterKnife.bind so the ids resolve, and the typeface step needs
     * the bound TextViews. iStockDetailInterface is used here without a null check, so the
     * superclass constructor must already provide it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.stock_detail_horizontal_params, this, true);
        iStockDetailInterface.addStockDataWatcher(this);
        ButterKnife.bind(this, this);
        setOnClickListener(this::onSearchClick);
        applyCryptoTypeface();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Set after the base skin step, so this strip ends up with the front background colour.
        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        // The superclass handles the new detail first, then loadData redraws every field. The
        // warrant, option and websocket callbacks below follow the same pattern.
        super.onStockDetailInitiated(stockDetail);
        loadData(getCounterId());
    }

    /**
     * An empty name becomes the placeholder text. Counters that carry a name prefix get "prefix
     * name" joined by one space; for example prefix X and name ABC give "X ABC".
     */
    private void updateStockName(String stockNameString, String quote_counterId) {
        if (tvStockName == null) {
            return;
        }
        String stockName = StringUtils.isEmpty(stockNameString) ? getContext().getString(R.string.common_text_placeholder) : stockNameString;
        if (!QuoteUtils.hasNoNamePrefix(quote_counterId)) {
            stockName = QuoteUtils.getNamePrefix(quote_counterId) + " " + stockName;
        } else {
            if (stockName == null) {
                stockName = "";
            }
        }
        ViewHelper.applyTextStyle(tvStockName);
        tvStockName.setText(stockName);
    }

    /**
     * Hidden-status securities never show the delay marker; all others show it exactly when
     * getLatency is true.
     */
    private void updateDelayVisibility(String quote_counterId) {
        if (QuoteUtils.shouldHideTradeStatus(quote_counterId)) {
            tv_market_delay_hor.setVisibility(GONE);
        } else {
            tv_market_delay_hor.setVisibility(getLatency() ? VISIBLE : GONE);
        }
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        super.onWarrantDetailInitiated(warrantDetail);
        loadData(getCounterId());
    }

    @Override
    public void onTradeTokenAvailable(boolean isAvaiable) {
        // Only delegates; unlike the other callbacks it does not redraw.
        super.onTradeTokenAvailable(isAvaiable);
    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse optionDetail) {
        super.onOptionDetailInitiated(optionDetail);
        loadData(getCounterId());
    }

    @Override
    public void loadData(String quote_counterId) {
        if (iBaseSecurityInfoProvide == null || iStockDetailInterface == null) {
            return;
        }
        updatePriceAndChange(iBaseSecurityInfoProvide.getLastDone(), iBaseSecurityInfoProvide.getPreClose());
        updateStockName(iBaseSecurityInfoProvide.getStockName(), iStockDetailInterface.getCounterId());
        updateMarketStatus(iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getSubStatus2());
        updateMarketTime(iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getTimeStamp());
        updateDelayVisibility(iStockDetailInterface.getCounterId());
    }

    @Override
    public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail quoteDetail) {
        // Called for each pushed quote, so every push triggers a full redraw of the strip.
        super.onWsQuoteDetail(quoteDetail);
        loadData(getCounterId());
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice quoteOptionPrice) {
        super.onWsOptionDetailUpdate(quoteOptionPrice);
        loadData(getCounterId());
    }
}
