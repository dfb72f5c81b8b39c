/*
 * Shows the other listing of a dual-listed stock, either the A-share or the Hong Kong share. It
 * shows that listing's last price, change and percent change, plus the A/H premium between the
 * two. The stock detail flows through onStockDetailInitiated, loadData and setData. setData
 * decides visibility, posts a UsAhDlcVisibleEvent, records both prices and subscribes to quotes
 * for the counterpart. After that, each quote push replaces latestPrice and redraws through
 * updateAH and updatePriceView. Tapping the row opens the counterpart's detail page, and the
 * analyze label opens arbitrage analysis for the pair.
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

import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockAH;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.AppContext;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.widget.stockDetail.config.AhConfig;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import event.UsAhDlcVisibleEvent;

public class StockDetailAHView extends BaseStockDetailView {
    @BindView(R2.id.tv_ah_title)
    TextView     tvAhTitle;
    @BindView(10661)
    TextView     tvPrice;
    @BindView(10662)
    TextView     tvRate;
    @BindView(R2.id.tv_analyze)
    TextView     tvAnalyze;
    /**
     * latestPrice is overwritten by every quote push. lastDonePrice is only reset when setData
     * runs again.
     */
    private String latestPrice;//对应A/H股的最新价格
    private String lastDonePrice;//当前股票最新价格
    /**
     * Replaced in setData by the counterpart's own precision only when the counterpart is a Hong
     * Kong stock; an A-share counterpart keeps two decimals.
     */
    private DecimalFormat priceFormat = NumberFormatUtils.getDecimalFormat(2);//默认保存两位小数
    private boolean hkFirst;//对应股票是否为港股
    private StockAH ahPremium;//ah股详情
    private String counterId;
    /**
     * While true, both update methods and the row click handler return at once, so no stale
     * premium is drawn or navigated to.
     */
    private boolean ahUnavailable;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();//行情配置

    public StockDetailAHView(Context context) {
        this(context, null);
    }

    public StockDetailAHView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailAHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns before inflating when AhConfig does not support the current counter, leaving the
     * view hidden and its bindings null until setData inflates it.
     */
    private void initView() {
        if (!AhConfig.isSupported(iStockDetailInterface.getCounterId())) {
            setVisibility(GONE);
            return;
        }
        initLayout();
        if (!ConfigManager2.getInstance().isSwitchOn("market_cn_ah_detail")) {
            tvAnalyze.setVisibility(View.GONE);
        }
    }

    /**
     * Inflation attaches the children to this layout, and binding runs after FixedIds.apply so the
     * bound ids can be found. The stored unbinder is released by the base class.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_ah_info, this, true);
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

    /**
     * The counterId argument is ignored; the data always comes from the host's current
     * StockDetail.
     */
    @Override
    public void loadData(String counterId) {
        if (iStockDetailInterface == null) {
            return;
        }
        setData(iStockDetailInterface.getStockDetail());
    }

    @Override
    public void refreshData() {
    }

    /**
     * Without a sub_market nothing changes: no event is posted, visibility is untouched and no
     * subscription is made.
     */
    public void setData(StockDetail stockDetail) {
        if (TextUtils.isEmpty(stockDetail.sub_market)) {
            return;
        }
        // The counterpart counts as missing when the premium block is absent, its counter id is
        // empty or QuoteUtils rejects it as an A/H counter.
        ahUnavailable = stockDetail.getAh_premium() == null || TextUtils.isEmpty(stockDetail.getAh_premium().getCounter_id()) ||
                !QuoteUtils.isValidAhCounter(stockDetail.getAh_premium().getCounter_id());
        // The event is posted on every pass with the visibility flag and the "ah" tag, before the
        // view hides itself, so listeners learn both outcomes.
        if (!ahUnavailable) {
            EventBus.getDefault().post(new UsAhDlcVisibleEvent(true, iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "", "ah"));
        } else {
            EventBus.getDefault().post(new UsAhDlcVisibleEvent(false, iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "", "ah"));
        }
        if (ahUnavailable) {
            setVisibility(GONE);
            return;
        }
        // A null title means the layout was never inflated, for example because initView returned
        // early, so it is inflated here before any binding is used.
        if (tvAhTitle == null) {
            initLayout();
        }
        setVisibility(VISIBLE);
        ahPremium = stockDetail.getAh_premium();
        counterId = ahPremium.getCounter_id();
        //先判断CounterId 是否是CN 也就是A股，其次判断是否是H股，也就是港股
        if (QuoteUtils.isAShare(counterId)) {
            hkFirst = false;
            tvAhTitle.setText(R.string.market_ah_cn);
        } else if (QuoteUtils.isHkStock(counterId)) {
            // hkFirst true means the counterpart is the Hong Kong listing and the current stock is
            // the A-share. A counter that is neither keeps the previous hkFirst and title.
            hkFirst = true;
            tvAhTitle.setText(R.string.market_ah_hk);
        }
        setOnClickListener(this::onAhClick);
        // lastDonePrice belongs to the stock being viewed, and latestPrice to its counterpart.
        lastDonePrice = stockDetail.getLast_done();
        latestPrice = ahPremium.getLast_done();
        if (hkFirst) {
            priceFormat = NumberFormatUtils.getDecimalFormat(QuoteUtils.getPricePrecision(counterId, latestPrice));
        }
        // The lambda captures this call's stockDetail, so arbitrage analysis uses the detail from
        // the most recent setData.
        tvAnalyze.setOnClickListener(v -> onArbitrageClick(stockDetail, v));
        updatePriceView();
        updateAH();
        QuoteDataCenter.getInstance().subscribe(this.counterId, getLifecycleOwner(), quoteSubscriber);
    }


    /**
     * 更新AH价格显示
     */
    private void updatePriceView() {
        if (ahUnavailable) {
            return;
        }
        // Example: latestPrice "10.50" and prev close "10.00" give chg 0.5. That is formatted with
        // priceFormat's fraction digits, and 0.5 / 10.00 = 0.05 goes to formatRate inside
        // parentheses. The three parts are joined with two spaces.
        String lastDone = NumberFormatUtils.formatPrice(latestPrice, priceFormat);
        String preClose = ahPremium.getPrev_close();
        double chg = NumberUtils.subtract(latestPrice, preClose);
        String chgValue = QuoteUtils.formatChange(chg, priceFormat.getMaximumFractionDigits());
        String rateValue = "(" + QuoteUtils.formatRate(NumberUtils.divide(String.valueOf(chg), preClose)) + ")";
        String valueTotal = lastDone + "  " + chgValue + "  " + rateValue;
        TextViewUtils.setText(tvPrice, valueTotal);
        int color = chg > 0 ? accountService.getUpColor() : chg == 0.0 ? accountService.getFlatColor() : accountService.getDownColor();
        Stock stock = QuoteDataCenter.getInstance().getStock(counterId);
        // The delay icon is drawn only when the quote center marks the counterpart as latency;
        // otherwise it is removed so an earlier icon does not linger.
        if (stock != null && stock.isLatency()) {
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_stock_delay_quote_without_bg, 0);
        } else {
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tvPrice.setTextColor(color);
    }

    /**
     * 更新AH比例显示
     */
    public void updateAH() {
        if (ahUnavailable) {
            return;
        }
        // The premium is the H price converted to CNY over the A price, minus one. Example: H 10
        // HKD at rate 0.9 is 9 CNY; with A at 8 CNY, 9 / 8 − 1 = 0.125, a positive premium shown
        // in the up colour.
        double ah1;
        //转为人民币
        String exchange = String.valueOf(AppContext.getInstance().getExchangeRate("HKD", "CNY").doubleValue());
        // The Hong Kong price is latestPrice when the counterpart is the H share, and
        // lastDonePrice when the viewed stock is.
        String currentRate = String.valueOf(NumberUtils.multiply(exchange, hkFirst ? latestPrice : lastDonePrice));//换成人民币的港股
        if (hkFirst) {
            ah1 = Double.parseDouble(NumberUtils.divide(currentRate, lastDonePrice)) - 1f;
        } else {
            ah1 = Double.parseDouble(NumberUtils.divide(currentRate, latestPrice)) - 1f;
        }
        TextViewUtils.setText(tvRate, QuoteUtils.formatRate(ah1));
        int color = ah1 > 0 ? accountService.getUpColor() : ah1 == 0.0 ? accountService.getFlatColor() : accountService.getDownColor();
        tvRate.setTextColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The pair is always passed as A then H, whichever side is being viewed. Viewing the H share
     * sends counterId as the A id and the viewed counter as the H id.
     */
    private void onArbitrageClick(StockDetail stockDetail, View v) {
        String stockName = iStockDetailInterface != null && iStockDetailInterface.getStockDetail() != null ? iStockDetailInterface.getStockDetail().getStock_name() : "";
        String aCounterId = hkFirst ? stockDetail.getCounter_id() : counterId;
        String hCounterId = hkFirst ? counterId : stockDetail.getCounter_id();
        ServiceRouter.INSTANCE.openArbitrageAnalysis(aCounterId, hCounterId, stockName).navigation();
        Map<String, String> data = new HashMap<>();
        data.put("source_page", "A");
        LbTrackerManager.trackEvent("80000", 107, "点击套利分析", data);
    }

    /**
     * Navigates only when a counterpart exists and the detail switch is on, passing a one-element
     * list that holds the counterpart id at index 0.
     */
    private void onAhClick(View view) {
        if (ahUnavailable) {
            return;
        }
        if (!ConfigManager2.getInstance().isSwitchOn("market_cn_ah_detail")) {
            return;
        }
        ArrayList<String> links = new ArrayList<>();
        links.add(counterId);
        ServiceRouter.INSTANCE.stockDetail(0, links).navigation();
        LbTrackerManager.trackClick("80000", 2);
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundResource(R.color.front_bg_color_1);
    }

    /**
     * Updates with an empty last price are dropped. Only the counterpart's latestPrice changes
     * here; the viewed stock's lastDonePrice stays at its setData value.
     */
    private QuoteSubscriber quoteSubscriber = new QuoteSubscriber() {
        @Nullable
        @Override
        public Context getSubscriberContext() {
            return getContext();
        }

        @Override
        public void onStockDetailUpdate(@NonNull StockDetail stock) {
            if (stock == null || TextUtils.isEmpty(stock.getLast_done())) {
                return;
            }
            latestPrice = stock.getLast_done();
            updateAH();
            updatePriceView();
        }
    };
}
