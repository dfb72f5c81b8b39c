/*
 * Renders the top block of a security detail page: the last price with its absolute and percentage
 * change, colored by direction, a row of security flags with a tap-to-explain popup, and an
 * optional strip of hot-list tags. Price text never comes from callback arguments; quote, detail,
 * market-clear, configuration and auth events all end in refreshPriceUi, which reads the latest
 * values from iBaseSecurityInfoProvide and iStockDetailInterface. Hot tags are fetched through
 * MarketApi3, and whether a counter has them is remembered in HotTagCache so the strip's initial
 * visibility matches the last known result. The view is registered on EventBus only while attached
 * to a window.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdmarket.export.view.StockFlagExplainDynamicView;
import com.melritec.android.mdmarket.export.view.StockFlagView;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.listener.OnClickCallback;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.FontUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.config.HotTagCache;
import com.melritec.market.mvp.model.entity.StockABRandList;
import com.melritec.market.mvp.model.entity.StockABRandListBean;
import com.melritec.market.mvp.ui.adapter.HotListTagItemAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockColors;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.ll.chart.compat.DrawableExtKt;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.RequestCallback;

import auth.AuthEvent;

import event.QuoteKickOffEvent;

/**
 * @Description 行情详情基本信息控件
 */
public class StockDetailBaseInfo extends BaseStockDetailConstraintView {
    private static final String TAG = "StockDetailBaseInfo";
    @BindView(R2.id.tv_last_price)
    AppCompatTextView tvLastPrice;
    @BindView(R2.id.tv_change_amount)
    TextView tvChangeAmount;
    @BindView(R2.id.tv_change_rate)
    TextView tvChangeRate;
    @BindView(R2.id.stock_flag_view)
    StockFlagView stockFlagView;
    @BindView(R2.id.hot_tag_view)
    RecyclerView rvHotTag;

    private HotListTagItemAdapter hotTagAdapter;
    private List<StockABRandListBean> hotTagBeans;
    // 始终展示热榜标签的标的
    public static List<String> DEFAULT_HOT_CODE = new ArrayList<>();
    /**
     * Captured once in initView from iStockDetailInterface; it stays null if the interface was not
     * set yet, and then loadHotTags does nothing.
     */
    private String counterId;
    /**
     * Set only after a non-empty hot-tag response, so an empty or failed request leaves it false
     * and does not block a later call.
     */
    private boolean hotTagLoaded;

    static {
        // initView matches these with List.contains, so an entry must equal the counter id string
        // exactly, in the same type/market/code form.
        DEFAULT_HOT_CODE.add("ST/HK/700");
        DEFAULT_HOT_CODE.add("ST/HK/9988");
        DEFAULT_HOT_CODE.add("ST/HK/3690");
        DEFAULT_HOT_CODE.add("ST/HK/1810");
        DEFAULT_HOT_CODE.add("ST/US/AAPL");
        DEFAULT_HOT_CODE.add("ST/HK/9868");
        DEFAULT_HOT_CODE.add("ST/US/TSLA");
        DEFAULT_HOT_CODE.add("ST/US/AMZN");
        DEFAULT_HOT_CODE.add("ST/US/GOOG");
        DEFAULT_HOT_CODE.add("ST/US/GOOGL");
        DEFAULT_HOT_CODE.add("ETF/US/SPY");
        DEFAULT_HOT_CODE.add("ETF/US/QQQE");
        DEFAULT_HOT_CODE.add("ETF/US/QQQ");
        DEFAULT_HOT_CODE.add("ST/US/MSFT");
        DEFAULT_HOT_CODE.add("ST/US/FB");
        DEFAULT_HOT_CODE.add("ST/US/NVDA");
    }

    public StockDetailBaseInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left, top and right padding come from the shared margin dimension, while the bottom is a
        // fixed 12dp.
        int pd = (int) getResources().getDimension(R.dimen.market_normal_left_right_margin);
        setPadding(pd, pd, pd, (int) DrawableExtKt.dp2px(getContext(), 12f));
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_detail_base_info, this, true);
        // Binding must follow the inflate call, because ButterKnife looks up views that the layout
        // has just added to this group; the font setup below needs those bound fields.
        unbinder = ButterKnife.bind(this, this);
        tvLastPrice.setTypeface(FontUtils.getTypeface());
        tvChangeAmount.setTypeface(FontUtils.getTypeface());
        tvChangeRate.setTypeface(FontUtils.getTypeface());
        initView();
        createBg();
    }

    @Override
    public void afterForShare() {
        // Restores the rounded background that beforeForShare replaced.
        createBg();
    }

    @Override
    public void beforeForShare() {
        // Swaps in a plain shape drawable of the same background color while the view is captured
        // for sharing; afterForShare puts the rounded one back.
        setBackground(DrawableUtils.INSTANCE
                .createShapeDrawable(R.color.front_bg_color_1, 0, 0, 0)
        );
    }

    /**
     * Applies only when the interface reports isVAHK: it loads the bundled Crypto.ttf asset for
     * all three texts and enlarges the last price to 40sp in a 46dp-high box; otherwise the font
     * set in the constructor stays.
     */
    private void applyCryptoFont() {
        if (iStockDetailInterface != null && iStockDetailInterface.isVAHK()) {
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "Crypto.ttf");
            tvLastPrice.setTypeface(tf);
            tvLastPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            tvLastPrice.setHeight(DensityUtils.dp2px(46));
            tvChangeAmount.setTypeface(tf);
            tvChangeRate.setTypeface(tf);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The background is rebuilt on a skin change so its color resource is resolved again for
        // the new skin.
        createBg();
    }

    void createBg() {
        // Of the eight radii, only the first four are 20dp; in the x/y pair order Android uses for
        // corner radii, that rounds the top two corners only.
        float rd = DensityUtils.dp2px(20);
        setBackground(DrawableUtils.INSTANCE
                .createDrawable(R.color.front_bg_color_1, new float[]{rd, rd, rd, rd, 0, 0, 0, 0})
        );
    }

    private void initView() {
        stockFlagView.getRvStockFlag().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts. The explanation view is built from the screen y
                // of the last price's bottom edge: for example, a price view at y=300 with height
                // 120 gives 420.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] locations = new int[2];
                    tvLastPrice.getLocationOnScreen(locations);
                    int rightY = locations[1] + tvLastPrice.getHeight();
                    StockFlagExplainDynamicView explainDynamicView = stockFlagView.createStockFlagExplainDynamicView(rightY);
                    RelativePopupWindow rightPopupWindow = new RelativePopupWindow(explainDynamicView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    rightPopupWindow.setAnimationStyle(R.style.pop_animation_alpha);
                    rightPopupWindow.showOnAnchor(tvLastPrice, 2, 0, 0, 0, true);
                    // A tap on the empty area of the explanation view closes the popup.
                    explainDynamicView.setEmptyClickListener(new OnClickCallback() {
                        @Override
                        public void onClick() {
                            if (rightPopupWindow != null) {
                                rightPopupWindow.dismiss();
                            }
                        }
                    });
                }
                // Returning false leaves the event unconsumed, so the flag list still scrolls and
                // handles its own touches.
                return false;
            }
        });

        tvLastPrice.setOnClickListener(v -> {
            // Without a detail interface the tap is only tracked; otherwise a non-empty displayed
            // price is passed to clickPrice, and the tap is tracked in both cases.
            if (iStockDetailInterface == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String priceStr = tvLastPrice.getText().toString();
            if (!TextUtils.isEmpty(priceStr)) {
                iStockDetailInterface.clickPrice(priceStr, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Runs only if the interface is already set when the constructor calls initView; otherwise
        // neither hot tags nor the crypto font are applied here.
        if (iStockDetailInterface != null) {
            counterId = iStockDetailInterface.getCounterId();
            // Initial visibility comes from the cached result of an earlier hot-tag request and is
            // forced visible for the default counters; the request below can still hide the strip,
            // even for a default counter.
            int vis = HotTagCache.getInstance().hasHotTag(counterId) ? View.VISIBLE : View.GONE;
            if (DEFAULT_HOT_CODE.contains(counterId)) {
                vis = View.VISIBLE;
            }
            rvHotTag.setVisibility(vis);
            loadHotTags();
            applyCryptoFont();
        }
    }

    @Override
    public void refreshData() {
        // Goes through loadData, which ignores its argument and takes the counter id from
        // iStockDetailInterface.
        loadData(getCounterId());
    }

    private void loadHotTags() {
        // Returns early when there is no counter id or when tags have already been loaded and
        // shown.
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        if (hotTagLoaded) {
            return;
        }
        // A fresh list and adapter are created each time the guards pass. The adapter shares this
        // list, so the clear and addAll in the callback show up after notifyDataSetChanged.
        hotTagBeans = new ArrayList<>();
        hotTagAdapter = new HotListTagItemAdapter(hotTagBeans, R.layout.item_hot_list_at_baseinfo);
        hotTagAdapter.setSource("B");
        rvHotTag.setAdapter(hotTagAdapter);
        hotTagAdapter.setCounterId(counterId);
        // Tied to the view's lifecycle owner. A null bean, a null list or an empty list removes
        // the counter from HotTagCache and hides the strip; a non-empty list records the counter
        // and shows the tags.
        MarketApi3.INSTANCE.getStockHotRankList(counterId, 1).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<StockABRandList>() {
            @Override
            public void onReqSuccess(StockABRandList bean) {
                if (bean == null || bean.getLists() == null || bean.getLists().size() == 0) {
                    HotTagCache.getInstance().removeHotTag(counterId);
                    rvHotTag.setVisibility(View.GONE);
                } else {
                    HotTagCache.getInstance().addHotTag(counterId);
                    rvHotTag.setVisibility(View.VISIBLE);
                    hotTagBeans.clear();
                    hotTagBeans.addAll(bean.getLists());
                    hotTagAdapter.notifyDataSetChanged();
                    hotTagLoaded = true;
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                // A failed request hides the strip but leaves the cache entry unchanged.
                rvHotTag.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void loadData(String counterId) {
        // Both providers must be set. After repainting the price, the flag row is refreshed for
        // the interface's counter, not for the counterId parameter.
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }
        refreshPriceUi();
        stockFlagView.refreshDisplayTwo(iStockDetailInterface.getCounterId());
    }

    private void refreshPriceUi() {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            LogUtils.i(TAG, "iStockDetailInterface == null || iBaseSecurityInfoProvide == null");
            return;
        }
        // The decimal format takes its digit count from lastDone, so the change amount is shown
        // with the same precision as the price.
        String lastDone = iBaseSecurityInfoProvide.getLastDone();
        String preClose = iBaseSecurityInfoProvide.getPreClose();
        DecimalFormat df = NumberFormatUtils.getDecimalFormat(QuoteUtils.getDecimalCount(String.valueOf(iBaseSecurityInfoProvide.getLastDone()))
        );
        TextViewUtils.setText(tvLastPrice, lastDone);
        // The change needs both prices. For example, lastDone 10.50 and preClose 10.00 give a
        // change of 0.5 and a rate of 0.5 / 10.00 = 0.05 before formatChangeRate, and the rise
        // color goes to all three texts.
        if (!TextUtils.isEmpty(lastDone) && !TextUtils.isEmpty(preClose)) {
            double change = NumberUtils.subtract(String.valueOf(lastDone), String.valueOf(preClose));
            TextViewUtils.setText(tvChangeAmount, QuoteUtils.formatChangeAmount(change, df)
            );
            TextViewUtils.setText(tvChangeRate, QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(change),
                    String.valueOf(preClose)))
            );
            if (change > 0) {
                int color = StockColors.INSTANCE.getRiseColor(iStockDetailInterface.isVAHK());
                tvLastPrice.setTextColor(color);
                tvChangeAmount.setTextColor(color);
                tvChangeRate.setTextColor(color);
            } else if (change == 0) {
                int color = StockColors.INSTANCE.getEqualColor(iStockDetailInterface.isVAHK());
                tvLastPrice.setTextColor(color);
                tvChangeAmount.setTextColor(color);
                tvChangeRate.setTextColor(color);
            } else {
                int color = StockColors.INSTANCE.getFallColor(iStockDetailInterface.isVAHK());
                tvLastPrice.setTextColor(color);
                tvChangeAmount.setTextColor(color);
                tvChangeRate.setTextColor(color);
            }
        } else {
            // When a price is missing, only the change texts get the default color; the last price
            // keeps its previous color.
            int color = StockColors.INSTANCE.getDefaultColor();
            tvChangeAmount.setTextColor(color);
            tvChangeRate.setTextColor(color);
            // An empty lastDone blanks all three fields; a price without preClose keeps the price
            // and blanks only the two change fields.
            if (TextUtils.isEmpty(lastDone)) {
                tvLastPrice.setText(R.string.common_text_placeholder);
                tvChangeAmount.setText(R.string.common_text_placeholder);
                tvChangeRate.setText(R.string.common_text_placeholder);
            } else {
                tvChangeAmount.setText(R.string.common_text_placeholder);
                tvChangeRate.setText(R.string.common_text_placeholder);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-renders the price block after a configuration change.
        refreshPriceUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSAuthSuccess(AuthEvent authEvent) {
        refreshPriceUi();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteKickOff(QuoteKickOffEvent event) {
        // Refreshes the flag row through its base-net path, and only once a stockDetail exists.
        if (stockDetail != null && stockFlagView != null) {
            stockFlagView.refreshDisplayBaseNet(iStockDetailInterface.getCounterId());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so events reach this view only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail quote) {
        super.updateQuoteDetailUI(quote);
        refreshPriceUi();
    }

    @Override
    public void onStockDetailInitiated(StockDetail data) {
        super.onStockDetailInitiated(data);
        refreshPriceUi();
    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse optionDetailResponse) {
        refreshPriceUi();
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail data) {
        refreshPriceUi();
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear data) {
        super.onWsMarketClear(data);
        // After a market clear, the full reload also refreshes the flag row.
        loadData(getCounterId());
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice quoteOptionPrice) {
        refreshPriceUi();
    }
}
