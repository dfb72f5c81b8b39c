/*
 * A horizontal toolbar for a stock chart that holds the indicator selectors and icon buttons for
 * statistics, chip distribution (CYQ), drawing and overlay. The host first calls
 * setKlineTypeProvide and setOverlayFinishListener, then setCounterId, which decides which buttons
 * are visible and attaches the draw click handler. Clicks on statistics and CYQ flip a persisted
 * flag and broadcast the new state on the default EventBus. Drawing and overlay clicks open
 * dialogs from the hosting FragmentActivity. Drawing state and the current chart type come from
 * the KlineTypeProvider, which refreshIvDraw and refreshCYQVisible read again on demand.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;

import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.dialog.LandOverlayResultDialog;
import com.melritec.market.mvp.ui.utils.FeatureGate;
import com.melritec.market.mvp.ui.widget.stockDetail.CYQOpenEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawColor;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawTypeDialog;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawTypeDialogHorizontal;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawAnalytics;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;

import prefs.AppPreferences;

import events.CommonStockViewModel;

import org.greenrobot.eventbus.EventBus;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 指标选择器及工具按钮容器
 */
public class KlineMinuteSetAndTechIndicatorView extends SkinCompatLinearLayout {

    @BindView(11905)
    TechIndicatorSelectorHorizontalView mTechIndicatorSelectorView;
    @BindView(11906)
    TechIndicatorSelectorHorizontalViewOpenGL mTechIndicatorSelectorViewOpengl;
    @BindView(10992)
    MinuteTechIndicatorSelectorHorizontalView mMinuteTechIndicatorSelectorView;
    @BindView(10089)
    ImageView ivQuoteStatistics;
    @BindView(9968)
    ImageView ivDrawSetting;
    /**
     * Set only by setCounterId and used for support checks, dialog creation and analytics; while
     * it is null, showOverlayDialog returns without showing anything.
     */
    private String counterId;
    private String counterName;

    /**
     * Gates onStatisticsClick, so a hidden or disabled statistics button ignores clicks even if a
     * click gets through.
     */
    private boolean statisticsEnabled;


    @BindView(10086)
    ImageView ivQuoteCYQ;
    @BindView(13951)
    View view_split_cyq;
    @BindView(13953)
    View view_split_statistics;

    private KlineTypeProvider klineTypeProvider;
    /**
     * Created once on first use and reused by showDrawTypeDialog, so it keeps the counterId from
     * the first time it was shown.
     */
    private StockDetailDrawTypeDialogHorizontal drawTypeDialog;

    @BindView(13952)
    View mOverlayLine;

    @BindView(9638)
    ImageView mOverlayEntrance;

    private OverlayFinishListener overlayFinishListener;


    public KlineMinuteSetAndTechIndicatorView(Context context) {
        this(context, null);
    }

    public KlineMinuteSetAndTechIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KlineMinuteSetAndTechIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before ButterKnife.bind, or the annotated
        // fields would find no views and stay null.
        LayoutInflater.from(context).inflate(R.layout.market_kline_minute_set_and_tech_indicator_view, this, true);
        // Called after inflation and before binding, so whatever it does to this view tree is done
        // before the numeric ids are looked up.
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        ivQuoteStatistics.setOnClickListener(this::onStatisticsClick);
        ivQuoteCYQ.setOnClickListener(this::onCyqClick);
        mOverlayEntrance.setOnClickListener(this::onOverlayEntranceClick);
    }

    public void setKlineTypeProvide(KlineTypeProvider provider) {
        this.klineTypeProvider = provider;
    }

    public void setOverlayFinishListener(OverlayFinishListener listener) {
        this.overlayFinishListener = listener;
    }

    public void setTechIndicatorSelectorViewVisibility(int visibility) {
        mTechIndicatorSelectorViewOpengl.setVisibility(visibility);
    }

    public void setMinuteTechIndicatorSelectorViewVisibility(int visibility) {
        mMinuteTechIndicatorSelectorView.setVisibility(visibility);
    }

    /**
     * Records isBelongToMarket as the click gate, then forces GONE when that flag is false or the
     * counter does not support statistics; the button and its divider always get the same
     * visibility.
     */
    public void updateStatisticsVisible(boolean isBelongToMarket, int visibility) {
        statisticsEnabled = isBelongToMarket;
        if (!isBelongToMarket || QuoteUtils.isStatisticsUnsupported(counterId)) {
            visibility = View.GONE;
        }
        if (ivQuoteStatistics != null) {
            ivQuoteStatistics.setVisibility(visibility);
        }
        if (view_split_statistics != null) {
            view_split_statistics.setVisibility(visibility);
        }
    }

    /**
     * The draw click listener is attached here, not in the constructor, so the draw button does
     * nothing until this runs. refreshIvDraw returns early while no provider is set, so
     * setKlineTypeProvide should be called first.
     */
    public void setCounterId(String counterId, boolean statisticsEnable, boolean cyqEnable, LifecycleOwner lifecycleOwner, String counterName) {
        if (ConfigManager.getInstance().isSwitchOn("stock.charts.draw.shape")) {
            ivDrawSetting.setVisibility(VISIBLE);
        } else {
            ivDrawSetting.setVisibility(GONE);
        }
        this.counterId = counterId;
        this.counterName = counterName;
        this.statisticsEnabled = statisticsEnable;
        refreshIvDraw();
        ivDrawSetting.setOnClickListener(this::onDrawSettingClick);
        // When enabled and supported, the selected state and icon come from the saved preference,
        // false by default, so the toggle survives restarts. For example, a saved true shows the
        // selected icon and makes the button visible.
        if (statisticsEnable && !QuoteUtils.isStatisticsUnsupported(this.counterId)) {
            if (AppPreferences.getBoolean("index_statistics_show_horizontal", false)) {
                ivQuoteStatistics.setImageResource(R.mipmap.market_icon_quote_statistics);
                ivQuoteStatistics.setSelected(true);
            } else {
                ivQuoteStatistics.setImageResource(R.mipmap.market_icon_quote_statistics_normal);
                ivQuoteStatistics.setSelected(false);
            }
            updateStatisticsVisible(true, VISIBLE);
        } else {
            updateStatisticsVisible(statisticsEnable, GONE);
        }
        updateCYQVisible(cyqEnable);

        if (FeatureGate.INSTANCE.isOverlayEnabled()) {
            mOverlayEntrance.setVisibility(View.VISIBLE);
            mOverlayLine.setVisibility(View.VISIBLE);
        } else {
            mOverlayEntrance.setVisibility(View.GONE);
            mOverlayLine.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the CYQ icon and its divider together. refreshCYQVisible changes only the icon.
     */
    public void updateCYQVisible(boolean isVisible) {
        ivQuoteCYQ.setVisibility(isVisible ? VISIBLE : GONE);
        view_split_cyq.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The marketType argument and the provider's getMarketType value are both passed to the
     * support check. The provider's value also decides the timeline case, where the icon is always
     * hidden.
     */
    public void refreshCYQVisible(int marketType) {

        if (this.klineTypeProvider == null) {
            return;
        }
        if (CommonConst.KlineTypes.isTimeline(this.klineTypeProvider.getMarketType())) {
            ivQuoteCYQ.setVisibility(View.GONE);
            return;
        }
        if (StockDetailUtils.isCyqSupported(counterId, marketType, klineTypeProvider.getMarketType())) {
            ivQuoteCYQ.setVisibility(VISIBLE);
        } else {
            ivQuoteCYQ.setVisibility(View.GONE);
        }
    }

    public void refreshData() {
        mTechIndicatorSelectorViewOpengl.initData();
    }

    void onStatisticsClick(View view) {
        if (FastClickUtils.isFastClick()) return;
        if (!statisticsEnabled) {
            return;
        }
        // Flips the current selection, then keeps the icon, the saved preference and the posted
        // CommonStockViewModel event in step with the new value.
        boolean selected = !ivQuoteStatistics.isSelected();
        ivQuoteStatistics.setSelected(selected);
        ivQuoteStatistics.setImageResource(selected ? R.mipmap.market_icon_quote_statistics : R.mipmap.market_icon_quote_statistics_normal);
        AppPreferences.putBoolean("index_statistics_show_horizontal", selected);
        EventBus.getDefault().post(new CommonStockViewModel(selected));
    }

    void onCyqClick(View view) {
        if (FastClickUtils.isFastClick()) return;

        // The CYQ state lives in the shared MarketConfig rather than in this view, so the toggle
        // starts from the global value. If it was false, it becomes true, the config is saved, an
        // event is posted and the selected icon is shown.
        boolean cyqShow = MarketConfig.getInstance().isCyqEnabled();
        cyqShow = !cyqShow;
        MarketConfig.getInstance().setCyqEnabled(cyqShow);
        EventBus.getDefault().post(new CYQOpenEvent(cyqShow));
        ivQuoteCYQ.setImageResource(cyqShow ? R.mipmap.market_icon_quote_cyq_selected : R.mipmap.market_icon_quote_cyq_unselected);
    }

    void onOverlayEntranceClick(View view) {
        showOverlayDialog();
    }

    /**
     * On a timeline chart drawing is ignored. Otherwise one button serves two roles: if a drawing
     * is active it is cleared, and if not, the shape picker opens.
     */
    void onDrawSettingClick(View view) {
        if (CommonConst.KlineTypes.isTimeline(klineTypeProvider.getMarketType())) {
            return;
        }
        if (klineTypeProvider.isDrawActive()) {
            klineTypeProvider.clearDraw();
        } else {
            showDrawTypeDialog();
        }
    }

    /**
     * Uses three tints: a fixed color on timeline charts, the brand color while a drawing is
     * active, and no filter otherwise.
     */
    public void refreshIvDraw() {
        if (this.klineTypeProvider == null) {
            return;
        }
        if (CommonConst.KlineTypes.isTimeline(klineTypeProvider.getMarketType())) {
            ivDrawSetting.setColorFilter(Color.parseColor("#AFB3B6"));
        } else if (klineTypeProvider.isDrawActive()) {
            ivDrawSetting.setColorFilter(Color.parseColor(DrawColor.BRAND.getColor()));
        } else {
            ivDrawSetting.clearColorFilter();
        }
    }

    public void showDrawTypeDialog() {
        // The view's context is assumed to be a FragmentActivity. The method stops when the
        // activity is finishing or destroyed, because showing a dialog fragment then would fail.
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
        if (fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
            return;
        }
        if (drawTypeDialog == null) {
            drawTypeDialog = StockDetailDrawTypeDialogHorizontal.newInstance(true, counterId);
        }
        // The isAdded check stops a second show of the cached dialog while it is already attached,
        // and the analytics event is logged only when the dialog is actually shown.
        if (!drawTypeDialog.isAdded()) {
            drawTypeDialog.show(fragmentActivity.getSupportFragmentManager(), StockDetailDrawTypeDialog.class.getSimpleName());
            DrawAnalytics.trackEvent("横屏画线", counterId);
        }
    }

    public void showOverlayDialog() {
        Context context = this.getContext();
        // The login check runs first, and checkLogin is given the context, so a logged-out user
        // gets nothing from this method past that check.
        if (!ServiceRouter.INSTANCE.accountService().checkLogin(context, 0)) return;

        if (counterId == null || counterName == null) return;

        // A new dialog is built on every call, unlike the cached draw dialog. Its finish callback
        // is passed on to the listener set by setOverlayFinishListener, if there is one.
        LandOverlayResultDialog dialog = LandOverlayResultDialog.newInstance(counterId, counterName, "");
        dialog.setOnFinishListener(new LandOverlayResultDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                if (overlayFinishListener != null) {
                    overlayFinishListener.onOverlayFinished();
                }
            }
        });
        // If the context is not a FragmentActivity, the dialog is built but never shown.
        if (context instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), LandOverlayResultDialog.class.getSimpleName());
        }
    }

    /**
     * Supplied by the chart host. The value from getMarketType is what this view tests with
     * isTimeline, and isDrawActive and clearDraw drive the draw button's tint and click behaviour.
     */
    public interface KlineTypeProvider {
        boolean isDrawActive();

        void clearDraw();

        int getMarketType();
    }

    /**
     * Called when the overlay result dialog reports that it has finished, so the host can react.
     */
    public interface OverlayFinishListener {
        void onOverlayFinished();
    }
}
