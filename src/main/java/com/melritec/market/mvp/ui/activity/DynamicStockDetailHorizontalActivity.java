/*
 * Shows one security's detail on a full-screen landscape page, with a minute/K-line chart, a
 * parameter panel picked by the presenter's template number, an optional refresh animation and a
 * close button. The counterId extra decides in initPresenter which of three presenters loads the
 * detail and subscribes to live data. Presenter callbacks (the on…Inited/Initiated and onWs…
 * methods) pass each update to every registered StockDataWatcher, and the initial details also go
 * to the parameter panel. Lifecycle methods start, resume, stop and bind the chart, and set the
 * landscape flag that gates the orientation observer. Turning the device to portrait leaves the
 * page, and finish restores the normal window before closing.
 */
package com.melritec.market.mvp.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.mdmarket.export.util.ChartViewIdManager;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.market.config.MarketConfig4;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.WealthService;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.stutusbar.StatusBarChecker;
import com.melritec.core.uitls.stutusbar.StatusBarUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.market.R;
import com.melritec.market.mvp.presenter.DetailPresenter;
import com.melritec.market.mvp.presenter.OptionDetailPresenter;
import com.melritec.market.mvp.presenter.StockDetailPresenter2;
import com.melritec.market.mvp.presenter.WarrantDetailPresenter;
import com.melritec.market.mvp.ui.fragment.TransactionFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailQuoteFragment;
import com.melritec.market.mvp.ui.widget.StockDetailLbMinuteKlineHorizontalViewOpenGL;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.BaseStockDetailParam;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorBullBear;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorDLC;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorIX;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorInline;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorOption;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorStEtf;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorVAHK;
import com.melritec.market.mvp.ui.widget.stockDetail.param.hor.StockDetailParamHorWarrant;
import com.melritec.market.mvvm.entity.UnQuoteDetail;
import com.melritec.market.util.KlineUtils;
import com.melritec.watchlist.export.manager.OrientationManager;

import appcontext.AppContextHolder;

import container.DetailView;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import app.stockdetail.PageChangeListener;
import app.stockdetail.StockDataWatcher;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;

import swipeback.SwipeBackCallback;

/**
 * 横屏页
 */
@SuppressLint("NonConstantResourceId")
@Route(path = "/stock/detail/horizontal")
public class DynamicStockDetailHorizontalActivity extends FBaseActivity
        implements IStockDetailView, StockDataWatcher, DetailView, SwipeBackCallback {
    private static final String TAG = DynamicStockDetailHorizontalActivity.class.getSimpleName();

    /**
     * Read from the "counterId" extra. It decides the presenter type, the market checks for
     * refresh and virtual assets, and the counter sent to the detail page when a portrait turn
     * reroutes.
     */
    @Autowired(name = "counterId")
    public String mCurrentCounterId = "";

    /**
     * With 0, a portrait turn just goes back and finish plays the rotate-out transition. With any
     * other value, a portrait turn opens the stock detail page instead, but only when
     * KlineUtils.isQuoteOpenable is false.
     */
    @Autowired(name = "sourceId")
    public int sourceId = 0;

    @BindView(R.id.cons_stock_info)
    ConstraintLayout consLayout_container;
    @BindView(R.id.ll_refresh)
    LottieAnimationView lottie_refresh;
    @BindView(R.id.stock_detail_lb_minute_kline_chart)
    StockDetailLbMinuteKlineHorizontalViewOpenGL stockDetailLbMinuteKlineHorizontalView;
    @BindView(R.id.iv_close)
    ImageView ivClose;


    /**
     * Set once in initPresenter. It is shared by loading, subscriptions, the param template and
     * the getters for stock, warrant, option and unquoted detail, and it also serves as the
     * security info provider.
     */
    private DetailPresenter presenter;
    /**
     * True when the counter's market is a virtual asset. It is only reported through isVAHK.
     */
    private boolean vahkCounter;
    @BindView(R.id.fl_params)
    FrameLayout flParams;
    IVolcengineService volcengineService = ServiceRouter.INSTANCE.volcengineService();

    /**
     * Copy-on-write, so a watcher can add or remove itself while an update is being sent out
     * without breaking the loop. addStockDataWatcher keeps each entry unique.
     */
    private List<StockDataWatcher> stockDataWatchers = new CopyOnWriteArrayList<>();
    /**
     * Set only by the animator listener, not on tap. It is true while the fraction is between 0
     * and 1 and false at 1, and it makes taps during playback do nothing.
     */
    private boolean refreshAnimating;
    /**
     * Lets onResume bind the chart's socket only on the first resume and refresh on every later
     * one.
     */
    private boolean firstResume = true;

    /**
     * While false the orientation observer ignores turns (shouldIgnoreOrientation). It is true from onResume to onPause, and
     * onConfigurationChanged changes it too.
     */
    private boolean landscape = false;
    /**
     * Right inset in landscape. It stays 0 unless the status bar check in initViews passes, and
     * falls back to 38dp when the measured height is 0 or less.
     */
    private int statusBarHeight;
    /**
     * Used as the left inset in landscape and as the top inset in portrait.
     */
    private final int horizontalPadding = DensityUtils.dp(40f);

    /**
     * Registered on the application in onCreate and removed in onDestroy. It shows the chart again
     * each time the app configuration turns landscape, including after finish has hidden it.
     */
    private ComponentCallbacks configurationCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stockDetailLbMinuteKlineHorizontalView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLowMemory() {

        }
    };

    private OrientationManager.OrientationObserver orientationListener = new OrientationManager.OrientationObserver() {
        @Override
        public void onDirectionUpdated(@NonNull OrientationManager.ScreenDirection currentDirection) {

        }

        // A turn to either portrait direction leaves the page. Landscape directions are not
        // handled.
        @Override
        public void onDirectionChanged(@NonNull OrientationManager.ScreenDirection currentDirection) {
            // Only delivered while landscape (shouldIgnoreOrientation is false then).
            if (currentDirection == OrientationManager.ScreenDirection.PORTTAIT_REVERSE ||
                    currentDirection == OrientationManager.ScreenDirection.PORTTAIT) {
                //转为竖屏时离开横屏页
                if (sourceId == 0) {
                    // goBack removes this observer before finishing, so later turns no longer
                    // reach this method.
                    goBack();
                } else {
                    // When the quote page is openable, this branch does nothing and the page stays
                    // open.
                    if (!KlineUtils.isQuoteOpenable()) {
                        ServiceRouter.INSTANCE.stockDetail(0, java.util.Collections.singletonList(mCurrentCounterId), "quote")
                                .navigation();
                        finish();
                    }
                }
            }
        }

        @Override
        public boolean shouldIgnoreOrientation() {
            return !landscape;
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_detail_horizontal;
    }

    @Override
    public boolean isCleanSaveStateWhenSizeLarge() {
        return true;
    }

    /**
     * Left empty. Insets come from the manual padding in initViews and onConfigurationChanged.
     */
    @Override
    protected void setFitsSystemWindows() {

    }

    /**
     * initPresenter 初始化 presenter
     */
    private void initPresenter() {
        // The option test runs first, so a counter passing both tests gets the option presenter.
        // Anything passing neither uses StockDetailPresenter2.
        if (QuoteUtils.isOptionCounter(mCurrentCounterId)) {
            presenter = new OptionDetailPresenter(mCurrentCounterId, this, this);
        } else if (QuoteUtils.isWarrant(mCurrentCounterId)) {
            presenter = new WarrantDetailPresenter(mCurrentCounterId, this, this);
        } else {
            presenter = new StockDetailPresenter2(mCurrentCounterId, this, this);
        }

        // The market is taken from the counter id and checked once. The result is cached for
        // isVAHK.
        vahkCounter = QuoteUtils.isVirtualAsset(QuoteUtils.getMarket(mCurrentCounterId));
    }

    @Override
    protected void initParams() {
        initPresenter();
    }

    @Override
    protected void initViews() {
        // Padding is only set when the status bar can be transparent or the device counts as
        // special. Otherwise statusBarHeight stays 0, and the landscape padding in
        // onConfigurationChanged has no right inset.
        if (StatusBarUtils.isTransparentSupported(this, getWindow()) || StatusBarChecker.isSpecialDevice()) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            if (statusBarHeight <= 0) {
                statusBarHeight = DensityUtils.dp(38f);
            }
            consLayout_container.setPadding(horizontalPadding, 0, statusBarHeight, 0);
        }
        // Enters fullscreen and lets layout extend past the window edges. finish and the portrait
        // branch of onConfigurationChanged undo both flags.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        stockDetailLbMinuteKlineHorizontalView.setLifecycleOwner(this);
        // Needs presenter from initPresenter. It runs a non-forced load, then opens the live
        // subscription, which onDestroy stops.
        presenter.loadDetail(false);
        presenter.startDataSubscription();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The refresh button only appears for markets the config enables. Otherwise it is GONE and
        // refresh runs only from onResume.
        if (MarketConfig4.getInstance().isRefreshEnabled(QuoteUtils.getMarket(mCurrentCounterId))) {
            lottie_refresh.setVisibility(View.VISIBLE);
            lottie_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (refreshAnimating) {
                        return;
                    }
                    // Animation and reload start together; the reload does not wait for the
                    // animation.
                    lottie_refresh.playAnimation();
                    refresh();
                }
            });
            lottie_refresh.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A fraction of exactly 1 releases the lock, and any fraction above 0 sets it.
                    // The lock therefore begins with the first animated frame.
                    if (animation.getAnimatedFraction() == 1) {
                        refreshAnimating = false;
                    } else if (animation.getAnimatedFraction() > 0) {
                        refreshAnimating = true;
                    }
                }
            });
        } else {
            lottie_refresh.setVisibility(View.GONE);
        }
        // Removed again in goBack and in onDestroy.
        OrientationManager.INSTANCE.addObserver(orientationListener);
        // Also called after each detail callback. The guard at the top of addParamView keeps it to
        // one panel.
        addParamView();
    }


    /**
     * Adds the landscape parameter panel for the presenter's template number. A number with no
     * case, such as 7, adds nothing and leaves the frame empty, so a later call can still add a
     * panel.
     */
    private void addParamView() {
        if (flParams.getChildCount() != 0) return;
        // Template numbers are grouped: 1, 2, 13 and 14 share one panel, and 4, 5 and 6 share
        // another.
        int tpl = presenter.getTpl();
        switch (tpl) {
            case 1:
            case 2:
            case 13:
            case 14:
                flParams.addView(new StockDetailParamHorStEtf(this.getContext(), null));
                break;
            case 3:
                flParams.addView(new StockDetailParamHorDLC(this.getContext(), null));
                break;
            case 4:
            case 5:
            case 6:
                flParams.addView(new StockDetailParamHorIX(this.getContext(), null));
                break;
            case 20:
                flParams.addView(new StockDetailParamHorOption(this.getContext(), null));
                break;
            case 31:
                flParams.addView(new StockDetailParamHorWarrant(this.getContext(), null));
                break;
            case 32:
                flParams.addView(new StockDetailParamHorBullBear(this.getContext(), null));
                break;
            case 33:
                flParams.addView(new StockDetailParamHorInline(this.getContext(), null));
                break;
            case 35: //vahk
                flParams.addView(new StockDetailParamHorVAHK(this.getContext(), null));
                break;
        }
    }

    @Override
    public void refresh() {
        // Non-forced reload (false). It is called by the refresh button and on each resume after
        // the first.
        presenter.loadDetail(false);
    }

    @Override
    public Context getContainerContext() {
        return this;
    }

    @Override
    public String getCurrentTab() {
        return null;
    }

    @Override
    public boolean isVAHK() {
        return vahkCounter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前页面不能右滑返回
        setSwipeBackEnable(false);
        // Uses the application context rather than this activity, so the matching unregister in
        // onDestroy is needed.
        AppContextHolder.getApplication().registerComponentCallbacks(configurationCallbacks);
    }

    @Override
    protected void onDestroy() {
        // Drops this page from the quote data center's observers and subscriptions before the base
        // teardown.
        QuoteDataCenter.getInstance().removeObserver(this);
        QuoteDataCenter.getInstance().unsubscribeAll(this);
        OrientationManager.INSTANCE.removeObserver(orientationListener);
        super.onDestroy();
        AppContextHolder.getApplication().unregisterComponentCallbacks(configurationCallbacks);
        // presenter is null if initParams never ran, so logging, stopping and releasing only
        // happen when it exists.
        if (presenter != null) {
            volcengineService.logEvent("QuoteScribeLog", "DynamicStockDetailHorizontalActivity onDestroy");
            presenter.stopDataSubscription();
            presenter.release();
        }
        stockDetailLbMinuteKlineHorizontalView.unbindWs();

        // Looks up the chart id by this activity's toString, the same key getOpenGLKey returns,
        // then clears that chart and releases the key.
        int chartLibId = ChartViewIdManager.obtain(toString());
        ChartsLib.getInstance().clearChart(chartLibId);
        ChartViewIdManager.release(toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (stockDetailLbMinuteKlineHorizontalView != null) {
            stockDetailLbMinuteKlineHorizontalView.doStart();
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the orientation observer acts for the whole resumed period.
        // onPause clears it before its own super call.
        landscape = true;
        super.onResume();
        // The first resume skips refresh because initViews has already loaded the detail.
        if (!firstResume) {
            refresh();
        }
        if (firstResume) {
            // The socket is bound only once and unbound in onDestroy.
            stockDetailLbMinuteKlineHorizontalView.bindWs();
        }
        firstResume = false;
        if (stockDetailLbMinuteKlineHorizontalView != null) {
            stockDetailLbMinuteKlineHorizontalView.doResume();
        }
        // Wealth refreshing is on while this page is resumed and is turned off in onPause.
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(true);
    }

    @Override
    protected void onPause() {
        landscape = false;
        super.onPause();
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stockDetailLbMinuteKlineHorizontalView != null) {
            stockDetailLbMinuteKlineHorizontalView.doStop();
        }
    }

    @Override
    public void addPageChangeListener(PageChangeListener pageChangeListener) {

    }

    @Override
    public void removePageChangeListener(PageChangeListener pageChangeListener) {

    }

    @Override
    public void onError(int type) {

    }

    /**
     * Landscape reapplies the initViews padding and fullscreen flags and lets the observer act.
     * Portrait moves the 40dp inset to the top, leaves fullscreen and makes the observer ignore
     * turns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            consLayout_container.setPadding(horizontalPadding, 0, statusBarHeight, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            landscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            consLayout_container.setPadding(0, horizontalPadding, 0, 0);
            landscape = false;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The fullscreen bit is removed both from the attributes and with clearFlags, the same
            // steps finish uses.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Hides the chart and removes the fullscreen and no-limits flags before the base finish runs.
     */
    @Override
    public void finish() {
        if (stockDetailLbMinuteKlineHorizontalView != null) {
            stockDetailLbMinuteKlineHorizontalView.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.finish();
        // Only pages opened with sourceId 0 get the rotate-out transition.
        if (sourceId == 0)
            ((Activity) getContext()).overridePendingTransition(R.anim.rotate_out_in, R.anim.rotate_out_close);
    }

    /**
     * Removes the orientation observer first, so the closing page does not react to further turns.
     */
    public void goBack() {
        OrientationManager.INSTANCE.removeObserver(orientationListener);
        finish();
    }

    /**
     * Sends the detail to every watcher, makes sure the panel exists, then passes the detail to
     * the frame's first child when it is a BaseStockDetailParam. The option and warrant callbacks
     * below follow the same steps.
     */
    @Override
    public void onStockDetailInited(StockDetail stockDetail) {
        LogUtils.info(TAG, "onStockDetailInited stockDataWatchers.size() = " + stockDataWatchers.size());
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onStockDetailInitiated(stockDetail);
        }
        // If the template was unknown when initViews ran, the panel can be added here. If it still
        // maps to no case, the frame stays empty and the panel step is skipped.
        addParamView();
        if (flParams.getChildCount() > 0) {
            View view = flParams.getChildAt(0);
            if (view instanceof BaseStockDetailParam) {
                ((BaseStockDetailParam) view).onStockDetailInitiated(stockDetail);
            }
        }
    }

    @Override
    public boolean isSupportOptionChain() {
        return presenter.isSupportOptionChain();
    }

    @Override
    public void onWealthSummaryDataUpdate(boolean b) {

    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse detail) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onOptionDetailInitiated(detail);
        }
        // Same order as onStockDetailInited: watchers first, then the panel.
        addParamView();
        if (flParams.getChildCount() > 0) {
            View view = flParams.getChildAt(0);
            if (view instanceof BaseStockDetailParam) {
                ((BaseStockDetailParam) view).onOptionDetailInitiated(detail);
            }
        }
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onWarrantDetailInitiated(warrantDetail);
        }
        // Same order as onStockDetailInited: watchers first, then the panel.
        addParamView();
        if (flParams.getChildCount() > 0) {
            View view = flParams.getChildAt(0);
            if (view instanceof BaseStockDetailParam) {
                ((BaseStockDetailParam) view).onWarrantDetailInitiated(warrantDetail);
            }
        }
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public String getOpenGLKey() {
        return toString();
    }

    @Override
    public String getFlag() {
        return null;
    }

    /**
     * Live updates from here down only reach watchers. The parameter panel only gets the initial
     * details.
     */
    @Override
    public void onQuoteClear(StockDetail stockDetail, OSLQuoteDetail.QuoteDetail detail) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onQuoteClear(stockDetail, detail);
        }
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice price) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onWsOptionDetailUpdate(price);
        }
    }

    @Override
    public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail quote) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onWsQuoteDetail(quote);
        }
    }

    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime marketTime) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onWsMarketTime(marketTime);
        }
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear clear) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onWsMarketClear(clear);
        }
    }

    @Override
    public void addStockDataWatcher(StockDataWatcher watcher) {
        // The contains check keeps each watcher once, so no watcher is notified twice for one
        // update.
        if (!stockDataWatchers.contains(watcher)) {
            stockDataWatchers.add(watcher);
        }
    }

    @Override
    public void removeStockDataWatcher(StockDataWatcher watcher) {
        // Removing a watcher that was never added has no effect.
        stockDataWatchers.remove(watcher);
    }

    @Override
    public String getCounterId() {
        return mCurrentCounterId;
    }

    @Override
    public FragmentManager getFragmentManger() {
        return getSupportFragmentManager();
    }

    @Override
    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public IBaseSecurityInfo getIBaseSecurityInfoProvide() {
        // The presenter itself is the security info source. lastDoneDecimalFormat reads the last
        // done price from it.
        return presenter;
    }

    @Override
    public StockDetail getStockDetail() {
        return presenter.getStockDetail();
    }

    @Override
    public WarrantDetail getWarrantDetail() {
        return presenter.getWarrantDetail();
    }

    @Override
    public OptionDetailResponseOuterClass.OptionDetailResponse getOptionDetail() {
        return presenter.getOptionDetail();
    }

    @Override
    public UnQuoteDetail getUnQuoteStockDetail() {
        return presenter.getUnQuoteDetail();
    }

    /**
     * Built lazily on first use from the decimal count of the last done price, then reused. Later
     * changes in price precision do not rebuild it.
     */
    DecimalFormat lastDoneFormat = null;

    @Override
    public DecimalFormat lastDoneDecimalFormat() {
        if (lastDoneFormat == null) {
            lastDoneFormat = NumberFormatUtils.getDecimalFormat(
                    QuoteUtils.getDecimalCount(getIBaseSecurityInfoProvide().getLastDone()));
        }
        return lastDoneFormat;
    }

    /**
     * With a "transaction" fragment present, back dismisses it and, after the dismissal, removes
     * it and locks landscape. A fragment under that tag that is not a TransactionFragment makes
     * back do nothing. Without one, the page finishes.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final Fragment fragment = supportFragmentManager.findFragmentByTag("transaction");
        if (null != fragment) {
            if (fragment instanceof TransactionFragment) {
                ((TransactionFragment) fragment).dismissWithCallback(() -> DynamicStockDetailHorizontalActivity.this.removeFragmentAndRotate(supportFragmentManager, fragment));
            }
        } else {
            finish();
        }
    }

    /**
     * Returns kotlin Unit as null so it can serve as the dismissal callback's result. It commits
     * the removal, then requests landscape orientation.
     */
    private Unit removeFragmentAndRotate(final FragmentManager supportFragmentManager, final Fragment fragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return null;
    }

    @Override
    public void startShowTab(boolean immediate, int position, boolean smoothScroll, boolean emit) {
    }

    /**
     * This page has no quote or overview fragments. These getters, like getCurrentFragment, return
     * null, and callers must handle that.
     */
    @Override
    public DynamicStockDetailQuoteFragment getQuoteFragment() {
        return null;
    }

    @Override
    public FragmentManager getQuoteFragmentManager() {
        return null;
    }

    @Override
    public FragmentManager getOverViewFragmentManager() {
        return null;
    }


}
