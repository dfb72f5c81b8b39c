/*
 * Shows trade statistics for one counter beside a minute chart: a circle chart of buy, neutral and
 * sell amounts and a bar chart of trades, each drawn through a draw proxy that receives data
 * fetched by an activity-scoped TransactionViewModel. setCounterId stores the counter, model type
 * and session once, then setTradeSession sends the statistics request, whose callback fills or
 * clears both proxies. EventBus events on the main thread show or hide the whole view and the
 * auxiliary widget group and resize the bar chart. A global layout listener keeps the bar proxy's
 * height equal to the measured chart, and a click opens a TransactionFragment over the activity
 * content.
 */
package com.melritec.market.mvp.ui.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.chart.circle.CircleChart;
import com.melritec.common.uiLib.chart.graph.BarGraphChart;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.chart.BarChartDrawProxy;
import com.melritec.market.mvp.ui.widget.chart.CircleChartDrawProxy;
import com.melritec.market.mvvm.entity.StatisticsDetailData;
import com.melritec.market.mvvm.entity.TradeStatistics;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.util.KlineUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.stockdetail.IStockDetailView;

import prefs.AppPreferences;

import events.CommonStockViewModel;
import event.UserBehaviorEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import appcontext.AppContextHolder;

import callback.RequestCallback;

/**
 * Must be created with a FragmentActivity context, because initViews and the click handler cast
 * getContext() to FragmentActivity and Activity and would throw ClassCastException otherwise.
 */
public class TransactionStatisticsView extends ConstraintLayout {

    /**
     * Default chartMode; on click it selects tracker code 75.
     */
    public static final int NORMAL_MINUTE = 1001;

    /**
     * Selected through setAnimateCallback; on click it selects tracker code 99 instead of 75.
     */
    public static final int US_BEFORE_AFTER_MINUTE = 1002;

    private Group widgetGroup;

    private AnimateCallback animateCallback;

    /**
     * Created on each attach and removed and nulled on detach, so every attach registers a fresh
     * listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private TextView initiativeSellTitle;
    private TextView initiativeMidTitle;
    private TextView initiativeBuyTitle;
    private CircleChart circleChart;
    private BarGraphChart barChart;
    /**
     * Both proxies exist from field initialisation, so initViews can hand them to the charts, and
     * the request callback, clearQuote and the event handlers all write to these same instances.
     */
    private final CircleChartDrawProxy circleDrawProxy = new CircleChartDrawProxy();
    private final BarChartDrawProxy barDrawProxy = new BarChartDrawProxy();
    /**
     * Index 0 is the buy colour, 1 the neutral skin colour, 2 the sell colour, matching the buy,
     * neutral, sell order of the float array given to the circle proxy and the legend dots.
     */
    private final int[] colors;
    /**
     * 分钟图表的状态(正常/美股盘前盘后)
     */
    private int chartMode = NORMAL_MINUTE;
    /**
     * 报价类型
     */
    private int modelType = 1;
    /**
     * 交易时段
     */
    private int tradeSession = 100;
    /**
     * 标的code
     */
    private String counterId;

    /**
     * 是否VAHK市场
     */
    private boolean isVahkMarket;

    private boolean ready;

    private TransactionViewModel viewModel;

    protected IStockDetailView iStockDetailInterface;

    /**
     * Field initialisers run before the constructor body, so service is already set when the
     * constructor reads the buy and sell colours from it.
     */
    AccountService service = (AccountService) ServiceRouter.INSTANCE.accountService();

    /**
     * 交易状态
     */
    private int tradeStatus;

    public TransactionStatisticsView(Context context) {
        this(context, null);
    }

    public TransactionStatisticsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionStatisticsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours are built before initViews because initViews reads colors[0..2] for the legend
        // dots.
        colors = new int[]{
                service.getBuyColor(),
                SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.color_geek_blue_90),
                service.getSellColor(),
        };
        this.ready = false;
        initViews();
    }

    /**
     * Does nothing without a counterId; otherwise asks the view model with the session converted
     * by KlineUtils. A failed request is ignored, so the charts keep whatever data they last had.
     */
    private void getTranceActionStatisticsList() {
        if (StringUtils.isEmpty(counterId)) {
            return;
        }
        getModel().getStatistics(counterId, KlineUtils.toTradeSessionParam(tradeSession), new RequestCallback<StatisticsDetailData>() {

            @Override
            public void onReqSuccess(StatisticsDetailData data) {
                if (data == null) {
                    return;
                }
                // Checked after the null test, so an empty response never clears; clearing needs
                // both the stored trade status to call for it and session 0.
                if (QuoteUtils.shouldClearStatistics(tradeStatus) && tradeSession == 0) {
                    clearQuote();
                    return;
                }
                TradeStatistics statistics = data.getStatistics();
                circleDrawProxy.setData(new float[]{statistics.getBuy(), statistics.getNeutral(), statistics.getSell()},
                        statistics.getTotal_amount(), colors);
                barDrawProxy.setData(data.getTrades());
            }

            @Override
            public void onReqFailed(int code, String msg) {
            }
        });
    }

    /**
     * Set in initViews, which the constructor runs, so it is non-null once construction finishes.
     */
    public TransactionViewModel getModel() {
        return viewModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews already registers this view, and EventBus throws when a subscriber registers
        // twice, so registration here is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layoutListener = () -> syncBarHeight();
        barChart.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Removing a listener from a dead ViewTreeObserver throws IllegalStateException, hence the
        // isAlive check before removal.
        if (barChart != null && barChart.getViewTreeObserver().isAlive() && layoutListener != null) {
            barChart.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatisticsShowChange(CommonStockViewModel viewModel) {
        // Hides with GONE rather than INVISIBLE, so the view gives up its layout space.
        this.setVisibility(viewModel.showAtMinute ? VISIBLE : GONE);
    }

    private Drawable createDotDrawable(@ColorInt int color) {
        // The 20dp corner radius is larger than the 4dp bounds, so the dot is fully rounded.
        Drawable drawable = DrawableUtils.INSTANCE.createRoundDrawable(color, DensityUtils.dp2px(20f), 0, 0f);
        // setCompoundDrawables draws with the bounds as given, so without this line the dot would
        // have empty bounds.
        drawable.setBounds(0, 0, DensityUtils.dp2px(4f), DensityUtils.dp2px(4f));
        return drawable;
    }

    private void initViews() {
        // Inflates with attachToRoot true, so the layout's children become direct children of this
        // ConstraintLayout and findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.market_transaction_statistics_view, this, true);
        initiativeBuyTitle = findViewById(R.id.tv_initiative_buy_title);
        widgetGroup = findViewById(R.id.group_widget);
        initiativeSellTitle = findViewById(R.id.tv_initiative_sell_title);
        initiativeMidTitle = findViewById(R.id.tv_initiative_mid_title);
        circleChart = findViewById(R.id.circle_chart);
        circleChart.setDrawProxy(circleDrawProxy);
        barChart = findViewById(R.id.bar_chart);
        barChart.setDrawProxy(barDrawProxy);
        // Scoped to the activity, so other code using the same activity and class shares this view
        // model and its detailCounterId.
        viewModel = new ViewModelProvider((FragmentActivity) getContext()).get(TransactionViewModel.class);

        initiativeBuyTitle.setCompoundDrawables(createDotDrawable(colors[0]), null, null, null);
        initiativeSellTitle.setCompoundDrawables(createDotDrawable(colors[2]), null, null, null);
        initiativeMidTitle.setCompoundDrawables(createDotDrawable(colors[1]), null, null, null);
        EventBus.getDefault().register(this);

        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // For model type 3, and while the view is disabled, a click is only tracked and
                // opens nothing.
                if (3 == modelType) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!TransactionStatisticsView.this.isEnabled()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The counter and detail data are prepared before the fragment is shown.
                viewModel.detailCounterId.setValue(counterId);
                getModel().prepareDetail(counterId, tradeSession);
                FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                Fragment transactionFragment = new TransactionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("counterId", counterId);
                // Special counters always pass model type 2, whatever modelType holds.
                bundle.putInt("modelType", QuoteUtils.isSpecialCounter(counterId) ? 2 : modelType);
                bundle.putInt("tradeType", tradeSession);
                bundle.putInt("tabIndex", 1);
                String subMarket = "";
                // Without a stock detail, subMarket stays empty and supportOvernight is left out
                // of the bundle.
                if (iStockDetailInterface != null && iStockDetailInterface.getStockDetail() != null) {
                    subMarket = iStockDetailInterface.getStockDetail().sub_market;
                    bundle.putBoolean("supportOvernight", iStockDetailInterface.getStockDetail().support_overnight);
                }
                bundle.putString("subMarket", subMarket);
                transactionFragment.setArguments(bundle);
                // Replaces whatever is in android.R.id.content under the tag "transaction";
                // commit() runs asynchronously.
                fragmentManager.beginTransaction().replace(android.R.id.content, transactionFragment, "transaction").commit();
                // Forces portrait only when another orientation is requested, avoiding a redundant
                // call.
                if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                LbTrackerManager.track("80000", 104);
                if (US_BEFORE_AFTER_MINUTE == chartMode) {
                    LbTrackerManager.track("80000", 99);
                } else {
                    LbTrackerManager.track("80000", 75);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void observeStatistics(@Nullable LifecycleOwner owner) {
        if (owner != null) {
            getModel().statisticsMap.get(counterId);
        }
    }

    /**
     * Model type 1 is the only value for which onUserBehaviorEvent acts and setCounterId shows the
     * view.
     */
    private boolean isNormalMinute() {
        return modelType == 1;
    }

    /**
     * Runs from the global layout listener, so it reads the height after measurement.
     */
    private void syncBarHeight() {
        if (barChart != null) {
            barDrawProxy.setChartHeight(barChart.getMeasuredHeight());
        }
    }

    public void refreshChartMaxAndMinValue(BarChartDrawProxy.MaxMinValue param){
        if(barDrawProxy != null){
            barDrawProxy.setMaxMinValue(param);
        }
    }

    private boolean isAuxiliaryVisible() {
        // Each key defaults to true, so with none stored the widget group is shown.
        return AppPreferences.getBoolean("auxiliary_volume_visible_minute", true)
                || AppPreferences.getBoolean("auxiliary_macd_visible_minute", true)
                || AppPreferences.getBoolean("auxiliary_kdj_visible_minute", true)
                || AppPreferences.getBoolean("auxiliary_rsi_visible_minute", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        if (!isNormalMinute()) {
            return;
        }
        // The widget group is shown if any one of the four indicators is visible.
        boolean auxiliaryVisible = event.isVolumeVisible() || event.isMacdVisible() || event.isKdjVisible() || event.isRsiVisible();
        widgetGroup.setVisibility(auxiliaryVisible ? VISIBLE : GONE);
        // 有辅助指标时柱状图变矮
        int height = ((ConstraintLayout.LayoutParams) barChart.getLayoutParams()).height
                = DensityUtils.dp2px(auxiliaryVisible ? 135.5f : 197.5f);
        // The assignment writes the layout height without setLayoutParams, then gives the same
        // pixel value to the proxy; at density 2.0, 135.5dp gives about 271px and 197.5dp about
        // 395px.
        barDrawProxy.setChartHeight(height);
        barDrawProxy.refresh();
    }

    public void refreshTopChartHeight(float height) {
        // Calling setLayoutParams requests a new layout, after which the global layout listener
        // syncs the proxy with the new measured height.
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) barChart.getLayoutParams();
        p.height = (int) height;
        barChart.setLayoutParams(p);
    }

    private boolean isHorizontalStatistics() {
        // Defaults to false, so showCircle returns false until this preference is set to true.
        return AppPreferences.getBoolean("index_statistics_show_horizontal", false);
    }

    /**
     * Only stores chartMode, which the click handler reads to choose the tracker code.
     */
    public void setAnimateCallback(int chartMode) {
        this.chartMode = chartMode;
    }

    /**
     * After the first non-empty counterId, later calls only refetch for the new session and
     * recompute visibility; the new counterId, owner and modelType are not stored. Example: ("A",
     * owner, 1, 0) then ("B", owner, 3, 100) refetches A for session 100 and hides the view,
     * because the parameter 3 is not 1.
     */
    public void setCounterId(String counterId, @Nullable LifecycleOwner owner, int modelType, int tradeSession) {
        if (!TextUtils.isEmpty(this.counterId)) {
            this.setTradeSession(tradeSession);
            setVisibility(showCircle() && modelType == 1 ? VISIBLE : GONE);
            return;
        }
        this.modelType = modelType;
        this.tradeSession = tradeSession;
        this.counterId = counterId;
        // Called after the fields are set, so the request uses the new counterId.
        this.setTradeSession(tradeSession);
        observeStatistics(owner);

        setVisibility(showCircle() && modelType == 1 ? VISIBLE : GONE);
        widgetGroup.setVisibility(isAuxiliaryVisible() ? VISIBLE : GONE);
    }

    public boolean showCircle() {
        // Each condition rejects in turn: no counter, horizontal statistics preference off,
        // special counter, VAHK market.
        if (StringUtils.isEmpty(counterId)) {
            return false;
        }
        if (!isHorizontalStatistics())
            return false;
        if (QuoteUtils.isSpecialCounter(counterId)) {
            return false;
        }
        if (isVahkMarket) {
            return false;
        }
        return true;
    }

    public void setTradeSession(int tradeSession) {
        // Every call sends a new statistics request, even when the session is unchanged.
        this.tradeSession = tradeSession;
        getTranceActionStatisticsList();
    }

    public void setiStockDetailInterface(IStockDetailView iStockDetailInterface) {
        this.iStockDetailInterface = iStockDetailInterface;
    }

    public void setTradeStatus(int value) {
        // Read only when a response arrives, so it must be set before the request completes to
        // affect clearing.
        tradeStatus = value;
    }

    public void setVAHKMarket(boolean vahkMarket) {
        // Affects only later showCircle results; the current visibility is not recomputed here.
        isVahkMarket = vahkMarket;
    }

    public void clearQuote() {
        // Resets both charts: the bar proxy gets an empty list, the circle gets zero amounts with
        // a zero total.
        barDrawProxy.setData(new ArrayList<>());
        circleDrawProxy.setData(new float[]{0, 0, 0}, 0, colors);
    }

    public void destrory() {
        // Drops the stock detail reference and unregisters from EventBus, so no further events
        // reach this view.
        iStockDetailInterface = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the animated view weakly; it shows the view when the animation starts and sets it
     * INVISIBLE at the end only when hideOnEnd is false.
     */
    private static class VisibilityAnimatorListener implements Animator.AnimatorListener {

        private final WeakReference<View> viewRef;

        private final boolean hideOnEnd;

        public VisibilityAnimatorListener(View view, boolean hideOnEnd) {
            this.viewRef = new WeakReference<>(view);
            this.hideOnEnd = hideOnEnd;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            viewRef.get().setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!hideOnEnd) {
                viewRef.get().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Notifies a listener of chart mode and height changes.
     */
    public interface AnimateCallback {

        void onChartModeChanged(int chartMode);

        void onHeightChanged(float height);
    }

}
