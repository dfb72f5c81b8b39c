/*
 * Shows the ADR linked to the current Hong Kong or US stock. It converts the ADR price into Hong
 * Kong dollars per share and shows its gap to the Hong Kong price, with the premium as a
 * percentage. setData reads the ADR counter id and share ratio from the stock detail, wires the
 * click handlers and subscribes to quotes for that counter. Pushed details are kept in
 * latestDetail. Both quote pushes and websocket detail updates recompute the figures through
 * updateAdrPrice and updateRate. The getAdr and getHKPrice helpers take each side's value from the
 * host or from latestDetail, depending on whether the viewed counter is a US or Hong Kong stock.
 * The subscription is dropped on detach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ll.chart.compat.ChartFormatter;
import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.AppContext;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import com.melritec.market.mvp.ui.widget.stockDetail.config.AdrConfig;
import com.melritec.market.mvp.ui.widget.stockDetail.dialog.AdrInfoDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lb.push.quote.gateway.OSLQuoteDetail;

public class StockDetailAdrView extends BaseStockDetailView {
    @BindView(10656)
    TextView     tvPrice;
    @BindView(10657)
    TextView     tvRate;
    @BindView(R2.id.tv_adr_change_info)
    TextView     tvAdrChangeInfo;
    @BindView(R2.id.tv_adr_title)
    TextView     tvAdrTitle;
    /**
     * Holds the last detail pushed for the subscribed counter. refreshData clears it, so helpers
     * that read it return "" until the next push.
     */
    private StockDetail latestDetail;
    /**
     * adrRate is the ADR share ratio kept as text. Any value that parses to 0 stops both update
     * methods, because it is used as a divisor.
     */
    private String     adrRate, adrCounterId;
    private DecimalFormat priceFormat = NumberFormatUtils.getDecimalFormat(3);

    public StockDetailAdrView(Context context) {
        this(context, null);
    }

    public StockDetailAdrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailAdrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns hidden when AdrConfig does not support the counter. Otherwise it presets
     * adrCounterId from the config; setData later replaces it with the server's value.
     */
    private void initView() {
        if (!AdrConfig.isSupported(iStockDetailInterface.getCounterId())) {
            setVisibility(GONE);
            return;
        }
        adrCounterId = AdrConfig.getAdrCounterId(iStockDetailInterface.getCounterId());
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_adr_info, this, true);
        FixedIds.apply(this);
        unbinder = ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(VISIBLE);
        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        super.onStockDetailInitiated(stockDetail);
        loadData(getCounterID());
    }

    @Override
    public void loadData(String counterId) {
        if (iStockDetailInterface == null) {
            return;
        }
        setData(iStockDetailInterface.getStockDetail());
    }

    @Override
    public void refreshData() {
        latestDetail = null;

    }

    /**
     * 获取ADR实时名称
     */
    private String getAdrName() {
        String stockName = "";
        if (iStockDetailInterface != null && QuoteUtils.isUsStock(iStockDetailInterface.getCounterId())) {
            stockName = iStockDetailInterface.getIBaseSecurityInfoProvide().getStockName();
        } else if (latestDetail != null) {
            stockName = latestDetail.getStock_name();
        }
        return stockName;
    }

    /**
     * 获取ADR实时价格
     */
    private String getAdrPrice() {
        // This uses getLastDoneWithAllStatus rather than the plain last price, so the ADR side may
        // include other trading-session prices.
        String adrPrice = "";
        StockDetail stockDetail = null;
        if (iStockDetailInterface != null && QuoteUtils.isUsStock(iStockDetailInterface.getCounterId())) {
            stockDetail = iStockDetailInterface.getStockDetail();
        } else {
            stockDetail = latestDetail;
        }
        if (stockDetail != null) {
            adrPrice = stockDetail.getLastDoneWithAllStatus();
        }
        return adrPrice;
    }

    /**
     * 获取正股实时价格
     */
    private String getHKPrice() {
        // Mirrors getAdrPrice: a Hong Kong viewed counter supplies its own last price; otherwise
        // the pushed detail's last price is used, or "" if there is none.
        String hkPrice = "";
        if (iStockDetailInterface != null && QuoteUtils.isHkStock(iStockDetailInterface.getCounterId())) {
            hkPrice = iStockDetailInterface.getIBaseSecurityInfoProvide().getLastDone();
        } else if (latestDetail != null) {
            hkPrice = latestDetail.getLast_done();
        }
        return hkPrice;
    }

    /**
     * The view is hidden when the detail carries no ADR block or counter id. A view never inflated
     * in initView is inflated here before its bindings are used.
     */
    private void setData(StockDetail stockDetail) {
        if (TextUtils.isEmpty(stockDetail.sub_market)) {
            return;
        }
        if (stockDetail.getAdr_rate() == null || TextUtils.isEmpty(stockDetail.getAdr_rate().getAdrCounterId())) {
            setVisibility(GONE);
            return;
        }
        if (tvAdrTitle == null) {
            initLayout();
        }
        setVisibility(VISIBLE);
        adrRate = stockDetail.getAdr_rate().getAdrRate();//获取ADR比例信息
        adrCounterId = stockDetail.getAdr_rate().getAdrCounterId();//ADR对应的CounterId
        setOnClickListener(this::onAdrClick);
        subscribeQuote();
        tvAdrChangeInfo.setOnClickListener(this::onInfoClick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes the same counter id that setData last subscribed.
        QuoteDataCenter.getInstance().unsubscribe(adrCounterId, quoteSubscriber);
    }

    private void subscribeQuote() {
        QuoteDataCenter.getInstance().subscribe(adrCounterId, getLifecycleOwner(), quoteSubscriber);
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
    }

    private void onAdrClick(View view) {
        ArrayList<String> links = new ArrayList<>();
        links.add(adrCounterId);
        ServiceRouter.INSTANCE.stockDetail(0, links).navigation();
        LbTrackerManager.trackClick("80000", 2);
    }

    /**
     * 点击ADR展示详情信息
     */
    private void onInfoClick(View view) {
        // The dialog receives the values as they stand now, any of which may be "" if no quote has
        // arrived.
        AdrInfoDialog.newInstance(getAdrName(), getAdrPrice(), getHKPrice(), adrRate)
                .show(getContext());
    }

    /**
     * ADR比例更新
     */
    private void updateRate(String adrPriceStr, String hkPriceStr, String adrRate) {
        // Premium = USD/HKD × ADR price / (HK price × ratio) − 1. Example: 7.8 × 10 / (15 × 5) − 1
        // = 0.04.
        final float LOCK_USHKD = AppContext.getInstance().getLockRate("USD", "HKD").floatValue();
        AccountService accountService = StockDetailBase.accountService;
        // Nothing is drawn until both prices and a non-zero ratio are known and the account service
        // exists.
        if (TextUtils.isEmpty(adrPriceStr) || TextUtils.isEmpty(hkPriceStr) || accountService == null
                || NumberUtils2.parseFloat(adrRate) == 0) {
            return;
        }
        double rate = LOCK_USHKD * NumberUtils2.parseFloat(adrPriceStr) / (NumberUtils2.parseFloat(hkPriceStr) * NumberUtils2.parseFloat(adrRate)) - 1.0f;
        int color = rate > 0 ? accountService.getUpColor() : rate == 0 ? accountService.getFlatColor() : accountService.getDownColor();
        if (tvRate == null) {
            return;
        }
        tvRate.setTextColor(color);
        float valueRate = (float) rate;
        // The HKD gap uses the four-decimal rate from getAdrConversionPrice, while the percentage
        // uses the unrounded rate. Example: 10 × 7.8 / 5 = 15.6 against 15 gives +0.6. Only
        // positive gaps get a "+" added.
        float diff = getAdrConversionPrice() - NumberUtils2.parseFloat(getHKPrice());
        if (diff > 0) {
            tvRate.setText("+" + NumberUtils2.format(diff, 3) + " (" + QuoteUtils.formatRate(valueRate) + ")");
        } else {
            tvRate.setText(NumberUtils2.format(diff, 3) + " (" + QuoteUtils.formatRate(valueRate) + ")");
        }
    }

    /**
     * ADR实时转换价格
     */
    private float getAdrConversionPrice() {
        // The lock rate is rounded to four decimals through text and parsed back. Callers must
        // ensure adrRate is non-zero, since it is the divisor.
        final float LOCK_USHKD = AppContext.getInstance().getLockRate("USD", "HKD").floatValue();
        String	adr2hk = ChartFormatter.format(LOCK_USHKD, 4);
        return NumberUtils2.parseFloat(getAdrPrice()) * NumberUtils2.parseFloat(adr2hk) / NumberUtils2.parseFloat(adrRate);
    }
    /**
     * ADR 实时转换价格更新
     */
    private void updateAdrPrice() {
        // Nothing is drawn until the view is inflated, the ratio is non-zero and both prices are
        // known.
        if (tvPrice == null || NumberUtils2.parseFloat(adrRate) == 0
                || TextUtils.isEmpty(getAdrPrice()) || TextUtils.isEmpty(getHKPrice())) {
            return;
        }
        float adrPrice = getAdrConversionPrice();
        float diff = adrPrice - NumberUtils2.parseFloat(getHKPrice());
        // Up colour when the converted ADR price is above the Hong Kong price, down when below,
        // and flat when they are equal.
        if (adrPrice > NumberUtils2.parseFloat(getHKPrice())) {
            tvPrice.setTextColor( StockDetailBase.accountService.getUpColor());
        } else if (diff < 0) {
            tvPrice.setTextColor( StockDetailBase.accountService.getDownColor());
        } else {
            tvPrice.setTextColor(StockDetailBase.accountService.getFlatColor());
        }
        tvPrice.setText(NumberUtils2.format(adrPrice, 3));
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail detail) {
        super.onWsQuoteDetail(detail);
        // The pushed detail is not read here; both figures are recomputed from the helpers, and
        // only while the view is shown.
        if (getVisibility() == VISIBLE) {
            updateRate(getAdrPrice(), getHKPrice(), adrRate);
            updateAdrPrice();
        }
    }

    /**
     * Stores every pushed detail as-is, then redraws the converted price before the premium.
     */
    private QuoteSubscriber quoteSubscriber = new QuoteSubscriber() {
        @Nullable
        @Override
        public Context getSubscriberContext() {
            return getContext();
        }

        @Override
        public void onStockDetailUpdate(@NonNull StockDetail stock) {
            latestDetail = stock;
            updateAdrPrice();
            updateRate(getAdrPrice(), getHKPrice(), adrRate);
        }


    };
}
