/*
 * Shows a stock's live trade list next to a statistics pane: a ring chart of the buy, neutral and
 * sell share, a bar chart, and a tab indicator that switches between the two panes. The host must
 * call initShareVM with a FragmentActivity before setCounterId, because setCounterId and
 * observeData read the shared view model that initShareVM creates. setCounterId builds the
 * adapter, subscribes to the per-counter LiveData of the view model chosen by sessionType, and
 * fetches statistics for the trade session. tradesObserver turns each trade update into adapter
 * notifications and an optional scroll to the newest row. The open or collapsed state is kept in
 * ShareViewModel and preferences, is changed by the expand icon or by EventBus events, and is
 * applied by switchTransactionList.
 */
package com.melritec.market.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.SkinLoadComplete;
import com.melritec.common.kotlin.expansion.RecyclerViewExtKt;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.chart.circle.CircleChart;
import com.melritec.common.uiLib.chart.graph.BarGraphChart;
import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.model.entity.Trade;
import com.melritec.market.mvp.ui.widget.HighlightDrawable;
import com.melritec.market.mvp.ui.widget.chart.BarChartDrawProxy;
import com.melritec.market.mvp.ui.widget.chart.CircleChartDrawProxy;
import com.melritec.market.mvp.ui.widget.stockDetail.CyqOpenChangedEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.TradeOpenChangedEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.TradesExpandEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.TransactionDetailOpenEvent;
import com.melritec.market.mvvm.entity.StatisticsDetailData;
import com.melritec.market.mvvm.entity.TradeStatistics;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel;
import com.melritec.market.util.KlineUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import event.UserBehaviorEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;
import appcontext.AppContextHolder;

import callback.RequestCallback;

import app.stockdetail.IBaseSecurityInfo;

import prefs.AppPreferences;

public class TransactionListView extends ConstraintLayout {
    /**
     * Open-type value under which tradesOpenObserver applies open and close changes.
     * setAnimateCallback can set any other value, and then this view ignores those changes.
     */
    public static final int NORMAL_MINUTE = 1001;
    /**
     * Buy, neutral and sell colours, in that order, read from the account service and the skin.
     * The ring chart data in getTranceActionStatisticsList is passed in the same order, so index 0
     * colours buy and index 2 colours sell.
     */
    private final int[] indicatorColors;
    /**
     * One shared drawable that tradesObserver sets as the background of every visible row before
     * it scrolls to newly arrived trades.
     */
    private final HighlightDrawable itemBackground;

    private AnimateCallback animateCallback;
    /**
     * Converts dp through DensityUtils. updateLayoutHeight uses it for its fixed container
     * heights.
     */
    private int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    /**
     * Receives the width the trade column should take. switchTransactionList passes 0 when it
     * collapses the column and the measured width when it expands it. updateWidthFromParent passes
     * the list width.
     */
    public interface AnimateCallback {
        void setWidth(int width);
    }

    /**
     * True for counters that QuoteUtils marks as special. Such counters get a fixed 345dp
     * container, no tab indicator and no statistics pane.
     */
    private boolean specialCounter;
    private TransactionViewModel transactionModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterModel;
    private ShareViewModel shareModel;
    private String counterId;

    /**
     * Latest RecyclerView scroll state and whether the list could still scroll down, both written
     * by the scroll listener in observeData. tradesObserver reads them to decide whether to follow
     * new trades to the bottom.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private boolean canScrollDown = false;
    private int tradesOpenType = NORMAL_MINUTE;
    /**
     * 1 selects transactionModel in getModel and enables the tab and statistics logic. 3 makes row
     * clicks do nothing. Any other value selects usBeforeAfterModel.
     */
    private int sessionType = 1;

    boolean loading = false;

    private TextView initiativeBuyTitle;
    private TextView initiativeSellTitle;
    private TextView initiativeMidTitle;
    private CircleChart circleChart;
    private ImageView scrollBottomView;
    private Space placeholderSpace;
    private Group widgetGroup;
    private ImageView expandIcon;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView transactionList;
    private TransactionAdapter transactionAdapter;
    private BarGraphChart barChart;
    private View jumpView;
    private SwitchIndicator switchIndicator;

    /**
     * Set by the scroll listener when fewer than scrollThreshold rows lie below the last visible
     * row. updateListStateTo reads it to decide whether the scroll-to-bottom button is visible on
     * the list pane.
     */
    private boolean nearBottom;
    /**
     * Allows only one history load per upward scroll near the top. tradesObserver resets it on
     * each data change, so the next load can start only after new data has arrived.
     */
    private boolean scrollTop = false;
    private float parentWidth;
    /**
     * tradesObserver auto-scrolls when fewer than 3 rows lie beyond the last visible one. The
     * scroll listener hides the bottom button when fewer than 2 do.
     */
    private int bottomThreshold = 3;
    private int scrollThreshold = 2;
    private int klineType;
    private int tradeSession = 100;
    private final CircleChartDrawProxy circleDrawProxy = new CircleChartDrawProxy();
    private final BarChartDrawProxy barDrawProxy = new BarChartDrawProxy();

    protected IBaseSecurityInfo iBaseSecurityInfoProvide;

    /**
     * 0 shows the trade list pane and 1 shows the statistics pane. updateListStateTo changes it,
     * and the click handler and switchTransactionList read it.
     */
    private int listState = 0;

    /**
     * Kept as one instance so that removeCallbacks can drop a pending run before the same task is
     * posted again.
     */
    private final Runnable scrollToEndTask = () -> scrollToLatest();

    /**
     * Runs on every trade list change. It does nothing until initAdapter has built the adapter.
     */
    private Observer<List<Trade>> tradesObserver = new Observer<List<Trade>>() {
        @Override
        public void onChanged(List<Trade> trades) {
            if (transactionAdapter == null) {
                LogUtils.i("sam", "Transaction adapter is null");
                return;
            }
            scrollTop = false;
            TransactionViewModel model = getModel();
            // Reads the current value from the model's map for this counter rather than the value
            // passed in, so an empty list shows the empty state and a missing entry is ignored.
            MutableLiveData<List<Trade>> tradesLiveData = model.tradesMap.get(counterId);
            if (tradesLiveData == null || tradesLiveData.getValue() == null) {
                return;
            }
            if (tradesLiveData.getValue().isEmpty()) {
                RecyclerViewExtKt.showEmptyState(transactionList, null);
                return;
            }
            adjustListHeight();
            int size = tradesLiveData.getValue().size();
            // A missing entry is read as 0, which is handled like a refresh with nothing new. Any
            // other value is treated as the number of rows that just arrived, as the
            // notifyInserted calls below show.
            int loadStatus = model.loadStatusMap.get(counterId) == null ? 0 : model.loadStatusMap.get(counterId).getValue();
            if (loadStatus != 0) {
                // When the append flag is missing or true, the new rows were added at the end.
                // Otherwise they were added at the start, and the else branch at the bottom
                // notifies an insert at position 0.
                if (model.appendMap.get(counterId) == null || model.appendMap.get(counterId).getValue()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) transactionList.getLayoutManager();
                    int lastItemPos = layoutManager.findLastVisibleItemPosition();
                    // Follows new trades only when the user is not scrolling and is already at or
                    // near the end. Example: with 100 items and last visible position 98, 100 - 98
                    // = 2 is below 3, so the list jumps. At position 96 the gap is 4, so the rows
                    // are only inserted and the user's position is kept.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE && (!canScrollDown || transactionAdapter.getItemCount() - lastItemPos < bottomThreshold)) {
                        for (int j = 0; j < transactionList.getChildCount(); j++) {
                            transactionList.getChildAt(j).setBackground(itemBackground);
                        }
                        // Notifying the adapter while RecyclerView is computing a layout throws,
                        // so the full rebind is posted to run after this pass instead. Removing
                        // any earlier post first means only one rebind is pending.
                        if (transactionList.isComputingLayout()) {
                            transactionList.removeCallbacks(scrollToEndTask);
                            transactionList.post(scrollToEndTask);
                        } else {
                            try {
                                // With the partial-update switch off, the whole list is rebound.
                                // With it on, only the changed ranges are notified, using the
                                // counts the model recorded for this counter.
                                if (!ConfigManager.getInstance().isSwitchOn("stock_module_part_update")) {
                                    scrollToEndTask.run();
                                } else {
                                    TransactionViewModel.TradeChange tradeChange = model.getTradeChange(counterId);
                                    int insertCount = tradeChange != null ? tradeChange.inserted : 0;
                                    int addCount = tradeChange != null ? tradeChange.removed : 0;
                                    // Rows dropped from the front are removed first, then the new
                                    // rows are inserted at the end. Example: size 200, 5 inserted
                                    // and 5 removed gives remove 0..4 and then insert at 195..199.
                                    if (insertCount > 0) {
                                        if (addCount > 0) {
                                            transactionAdapter.notifyItemRangeRemoved(0, addCount);
                                        }
                                        transactionAdapter.notifyItemRangeInserted(size - insertCount, insertCount);
                                    }
                                    transactionList.scrollToPosition(transactionAdapter.getItemCount() - 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The user has scrolled away, so the new tail rows are inserted without
                        // moving the view. Example: size 120 and status 20 inserts at 100 for 20
                        // rows.
                        RecyclerViewExtKt.notifyInserted(transactionList, size - loadStatus, loadStatus);
                    }
                } else {
                    RecyclerViewExtKt.notifyInserted(transactionList, 0, model.loadStatusMap.get(counterId).getValue());
                }
            } else {
                // A status of 0 rebinds through the helper and then shows the newest trade, if
                // there is one.
                RecyclerViewExtKt.showEmptyState(transactionList, null);
                if (size > 0) {
                    transactionList.scrollToPosition(size - 1);
                }
            }
        }
    };

    /**
     * Opens the full transaction screen for this counter. It is shared by the list, its empty
     * view, the jump area and the refresh layout.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Session type 3 records the click for analytics and opens nothing. Every exit from
            // this method reports the click to the analytics helper.
            if (3 == sessionType) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (isEnabled() && iBaseSecurityInfoProvide != null) {
                // The detail counter id is always set on the default-session model, while
                // prepareDetail goes to the model for the current session.
                transactionModel.detailCounterId.setValue(counterId);
                getModel().prepareDetail(counterId, tradeSession);
                EventBus.getDefault().post(new TransactionDetailOpenEvent(true));
                // Views built with a MutableContextWrapper hold the activity as the base context,
                // so the FragmentManager is taken from that activity. Either way the context must
                // be a FragmentActivity, or the cast throws.
                FragmentManager fragmentManager = getContext() instanceof MutableContextWrapper ? ((FragmentActivity) ((MutableContextWrapper) getContext()).getBaseContext()).getSupportFragmentManager()
                        : ((FragmentActivity) getContext()).getSupportFragmentManager();
                if (fragmentManager == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Replaces the whole activity content with the transaction screen under the tag
                // "transaction", passing the current pane state so that screen can start on the
                // same pane.
                fragmentManager.beginTransaction().replace(android.R.id.content,
                        TransactionFragment.Companion.newInstance(counterId, sessionType, tradeSession, listState, iBaseSecurityInfoProvide, false), "transaction").commit();
                // An extra click event is sent only when the statistics pane is showing. The
                // general open event is always sent.
                if (listState == 1) {
                    LbTrackerManager.trackClick("80000", 104);
                }
                LbTrackerManager.trackClick("80000", 75);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Applies an open or closed change to the list only when this view was set up with
     * NORMAL_MINUTE. setTradesOpen also calls it directly.
     */
    Observer tradesOpenObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean expand) {
            if (NORMAL_MINUTE != tradesOpenType) {
                return;
            }
            TransactionListView.this.switchTransactionList(expand);
        }

    };

    /**
     * State 0 hides the given views: they move 20dp right, become invisible and fully transparent.
     * Any other state shows them in place and opaque. updateListStateTo moves the refresh layout
     * the opposite way, so the two panes swap.
     */
    private void applyViewsState(int type, boolean refresh, View[] views) {
        for (View view : views) {
            view.setTranslationX(type == 0 ? DensityUtils.dp2px(20f) : 0);
            view.setVisibility(type == 0 ? INVISIBLE : VISIBLE);
            view.setAlpha(type == 0 ? 0 : 1);
        }
    }

    /**
     * Lets the list wrap its rows when they fit inside the fixed-height container, and fill the
     * container otherwise. It does nothing while the container has no positive fixed height.
     */
    private void adjustListHeight() {
        TransactionViewModel model = getModel();
        if (model == null || model.tradesMap == null || model.tradesMap.get(counterId) == null) {
            return;
        }
        List<Trade> tradeData = model.tradesMap.get(counterId).getValue();
        int tradeSize = tradeData == null ? 0 : tradeData.size();
        int height = getResources().getDimensionPixelSize(R.dimen.transaction_item_height);
        ViewGroup.LayoutParams llp = refreshLayout.getLayoutParams();
        ViewGroup.LayoutParams lp1 = transactionList.getLayoutParams();
        if (llp.height > 0) {
            // Example: a 600px container with 40px rows holds 10 trades in 400px, so the list
            // wraps its content. With 20 trades, 800px is more than 600px, so the list fills the
            // container and scrolls.
            int wantedHeight = llp.height > tradeSize * height ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            // Layout params are set only when the height changes, which avoids a relayout on every
            // trade update.
            if (lp1.height != wantedHeight) {
                lp1.height = wantedHeight;
                transactionList.setLayoutParams(lp1);
            }
        }
    }

    public void clearQuote() {
        // Empties the bar chart's data. The ring chart and the trade list are left as they are.
        barDrawProxy.setData(new ArrayList<>());
    }

    private Drawable createIndicatorDrawable(@ColorInt int color) {
        // A round drawable with a 20dp radius, cut to a 4dp square below. setCompoundDrawables
        // draws a drawable only within its bounds, so it would not show without setBounds.
        Drawable drawable = DrawableUtils.INSTANCE.createRoundDrawable(color, DensityUtils.dp2px(20), 0, 0F);
        drawable.setBounds(0, 0, DensityUtils.dp2px(4), DensityUtils.dp2px(4));
        return drawable;
    }

    /**
     * Drops the security-info provider, which makes the click handler and any later initAdapter
     * call do nothing, and unregisters from EventBus.
     */
    public void destrory() {
        iBaseSecurityInfoProvide = null;
        EventBus.getDefault().unregister(this);
    }

    public int getKlineType() {
        return klineType;
    }

    /**
     * Session type 1 uses the default model. Every other session type uses the pre- and
     * after-market model, which the return type shows is also a TransactionViewModel.
     */
    public TransactionViewModel getModel() {
        if (1 == sessionType) {
            return transactionModel;
        } else {
            return usBeforeAfterModel;
        }
    }

    /**
     * Builds the adapter only when the model already holds a trades entry for this counter and a
     * security-info provider has been set. Otherwise transactionAdapter stays null and
     * tradesObserver ignores updates.
     */
    private void initAdapter() {
        MutableLiveData<List<Trade>> nullable = getModel().tradesMap.get(counterId);
        if (nullable == null || iBaseSecurityInfoProvide == null) {
            LogUtils.i("sam", "TransactionListView initAdapter return ");
            return;
        }
        List<Trade> trades = nullable.getValue();
        // The adapter gets the same model that getModel returns, so it reads the data of the
        // current session.
        transactionAdapter = new TransactionAdapter(getContext(), trades,
                false, counterId, clickListener, getModel(), iBaseSecurityInfoProvide);
        // The empty view uses the shared empty layout with a no-trades message, a text colour
        // chosen for night or day mode, and a fixed 218dp height. Clicking it opens the detail
        // screen like a row does.
        transactionAdapter.setEmptyView(R.layout.common_default_empty_page, transactionList);
        ((TextView) transactionAdapter.getEmptyView().findViewById(R.id.tv_empty_msg)).setText(R.string.market_stock_no_trades);
        ((TextView) transactionAdapter.getEmptyView().findViewById(R.id.tv_empty_msg))
                .setTextColor(getResources().getColor(service.isNightMode() ? R.color.text_color_3_night : R.color.text_color_3));
        transactionAdapter.getEmptyView().setOnClickListener(clickListener);
        jumpView.setOnClickListener(clickListener);
        refreshLayout.setOnClickListener(clickListener);
        transactionAdapter.getEmptyView().getLayoutParams().height = DensityUtils.dp2px(218);
        transactionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) transactionList.getLayoutManager();
                int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                // Scrolling up with one of the first five rows on screen starts a history load for
                // older trades. The scrollTop flag keeps further scroll events from starting more
                // loads until new data resets it.
                if (dy < 0 && firstItemPos < 5) {
                    if (!TransactionListView.this.scrollTop) {
                        getModel().historyLoader.load(counterId);
                    }
                    TransactionListView.this.scrollTop = true;
                }
                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                // Example: with 100 items and last visible position 98, the gap is 2, which is not
                // below scrollThreshold, so the scroll-to-bottom button stays visible. At position
                // 99 the gap is 1, and the button hides.
                if (transactionAdapter.getItemCount() - lastItemPos < scrollThreshold) {
                    nearBottom = true;
                    scrollBottomView.setVisibility(View.GONE);
                } else {
                    nearBottom = false;
                    scrollBottomView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Up-fetch is turned on before the adapter is attached to the list.
        transactionAdapter.setUpFetchEnable(true);
        transactionList.setAdapter(transactionAdapter);
    }

    /**
     * The context must be a FragmentActivity. Both transaction models are scoped to that activity
     * through ViewModelProvider, so other views in the same activity share them. This must run
     * before setCounterId, which reads shareModel.
     */
    public void initShareVM(Context context) {
        FragmentActivity activity = (FragmentActivity) context;
        transactionModel = new ViewModelProvider(activity).get(TransactionViewModel.class);
        usBeforeAfterModel = new ViewModelProvider(activity).get(UsBeforeAfterTransactionViewModel.class);

        shareModel = ModelManager.getInstance().getProvider((Activity) context).get(ShareViewModel.class);
        shareModel.init();
        // With the capital-flow switch off, the tab indicator is hidden and the saved tab is reset
        // to the list pane. With it on, two tabs are built: ticker and statistics.
        if (!ConfigManager2.getInstance().isEnabled("stockdetail_capitalflow")) {
            switchIndicator.setVisibility(GONE);
            shareModel.savedTabIndex.setValue(0);
        } else {
            switchIndicator.initMenu(new String[]{getResources().getString(R.string.market_stock_ticker),
                    getResources().getString(R.string.market_transaction_statistics)});
        }
        switchIndicator.setItemCheckListener(this::onTabSelected);

        // Extended kline types always start on the list tab. Other types restore the last saved
        // tab, which the tab observer in observeData then applies.
        if (CommonConst.isExtendedType(klineType)) {
            shareModel.tabIndex.setValue(0);
        } else {
            shareModel.tabIndex.setValue(shareModel.savedTabIndex.getValue());
        }
        // Sets the expand icon's visibility and tag from the current open state. toggleTrades
        // later reads that tag.
        updateExpandVisibility(getTradesOpen());
    }

    private void initViews() {
        // The layout is inflated straight into this ConstraintLayout, so every findViewById below
        // searches this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.market_transaction_list, this, true);
        scrollBottomView = findViewById(R.id.iv_scroll_bottom);
        if (((AccountService) ServiceRouter.INSTANCE.accountService()).isNightMode()){
            scrollBottomView.setBackground(getContext().getDrawable(R.drawable.bg_scroll_bottom_gradient_night));
        }else {
            scrollBottomView.setBackground(getContext().getDrawable(R.drawable.bg_scroll_bottom_gradient));
        }
        transactionList = findViewById(R.id.rv_transaction);
        // A fixed size means content changes do not trigger a relayout of the RecyclerView itself.
        // adjustListHeight changes the list's height through its layout params when that is
        // needed.
        transactionList.setHasFixedSize(true);
        jumpView = findViewById(R.id.group_jump);
        expandIcon = findViewById(R.id.iv_flex);
        refreshLayout = findViewById(R.id.refresh_layout);
        initiativeBuyTitle = findViewById(R.id.tv_initiative_buy_title);
        placeholderSpace = findViewById(R.id.placeholder);
        initiativeSellTitle = findViewById(R.id.tv_initiative_sell_title);
        initiativeMidTitle = findViewById(R.id.tv_initiative_mid_title);
        circleChart = findViewById(R.id.circle_chart);
        circleChart.setDrawProxy(circleDrawProxy);
        barChart = findViewById(R.id.bar_chart);
        widgetGroup = findViewById(R.id.group_widget);
        barChart.setDrawProxy(barDrawProxy);
        refreshLayout.setHeaderHeight(10);
        switchIndicator = findViewById(R.id.switch_group);

        initRefreshHeader();
        // Keeps up to 20 recycled rows of view type 0, so frequent trade inserts can reuse views.
        transactionList.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // Indicator dots use indicatorColors index 0 for buy, 2 for sell and 1 for the middle
        // title. Each must be created after indicatorColors is filled in the constructor.
        initiativeBuyTitle.setCompoundDrawables(createIndicatorDrawable(indicatorColors[0]), null, null, null);
        initiativeSellTitle.setCompoundDrawables(createIndicatorDrawable(indicatorColors[2]), null, null, null);
        initiativeMidTitle.setCompoundDrawables(createIndicatorDrawable(indicatorColors[1]), null, null, null);
        // With no item animator, the inserts and removals from tradesObserver appear at once and
        // do not animate.
        transactionList.setItemAnimator(null);
        EventBus.getDefault().register(this);
    }

    private boolean isDefaultSession() {
        return 1 == sessionType;
    }

    /**
     * Creates any missing per-counter LiveData before observing it, so the observers always have a
     * live entry: refresh as an empty holder, load status starting at 0, and trades starting as an
     * empty list. A null owner skips all wiring.
     */
    private void observeData(LifecycleOwner owner) {
        if (owner == null) {
            return;
        }
        // The adapter is read once here, so the refresh observer and the scroll-to-bottom click
        // both keep working with the adapter present at this call.
        RecyclerView.Adapter adapter = transactionList.getAdapter();
        if (getModel().refreshMap.get(counterId) == null) {
            getModel().refreshMap.put(counterId, new MutableLiveData<>());
        }
        getModel().refreshMap.get(counterId).observe(owner, (Observer<String>) s -> {
            if (adapter == null) {
                return;
            }
            RecyclerViewExtKt.showEmptyState(transactionList, null);
        });
        if (getModel().loadStatusMap.get(counterId) == null) {
            MutableLiveData<Integer> loadStatus = new MutableLiveData<>();
            loadStatus.setValue(0);
            getModel().loadStatusMap.put(counterId, loadStatus);
        }
        // Every load-status value ends the pull-to-refresh spinner through onLoadFinished.
        getModel().loadStatusMap.get(counterId).observe(owner, this::onLoadFinished);
        if (getModel().tradesMap.get(counterId) == null) {
            MutableLiveData<List<Trade>> tradesLiveData = new MutableLiveData<>();
            tradesLiveData.setValue(new ArrayList<>());
            getModel().tradesMap.put(counterId, tradesLiveData);
        }
        getModel().tradesMap.get(counterId).observe(owner, tradesObserver);
        // Pull to refresh is on and load-more is off. History is only loaded from the top.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        if (adapter != null && adapter.getItemCount() != 0) {
            transactionList.scrollToPosition(adapter.getItemCount() - 1);
        }
        expandIcon.setOnClickListener(this::onExpandClick);
        scrollBottomView.setOnClickListener(v -> onScrollBottomClick(adapter, v));
        transactionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Records both values whenever the scroll state changes. tradesObserver uses them
                // to tell whether the user is resting at the bottom.
                canScrollDown = recyclerView.canScrollVertically(1);
                scrollState = newState;
            }
        });
        shareModel.tabIndex.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Tab changes only affect the default session. Counters without statistics are
                // forced back to tab 0 before the pane and the indicator are updated.
                if (!isDefaultSession()) {
                    return;
                }
                if (QuoteUtils.isStatisticsUnsupported(counterId)) {
                    index = 0;
                }
                updateListStateTo(index);
                TransactionListView.this.switchIndicator.setCheckIndex(index);
            }
        });
    }

    /**
     * Ends the refresh whatever status arrives. A value of 0 ends it as well.
     */
    private void onLoadFinished(Integer status) {
        loading = false;
        refreshLayout.finishRefresh();
    }

    private void onRefreshRequested(RefreshLayout event){
        // Pull-down starts the same history load that scrolling near the top starts.
        getModel().historyLoader.load(counterId);
    }

    @SensorsDataInstrumented
    private void onExpandClick(View v) {
        toggleTrades();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onScrollBottomClick(RecyclerView.Adapter adapter, View v) {
        if (adapter != null && transactionList != null) {
            // For an empty adapter the index is -1, so Math.max makes it 0. canScrollDown is
            // cleared so the next trade update counts as being at the bottom and follows new rows.
            int index = adapter.getItemCount() - 1;
            transactionList.scrollToPosition(Math.max(index, 0));
            canScrollDown = false;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCYQOpenChanged(CyqOpenChangedEvent event) {
        // Only swaps the expand icon image. The list's open state is not changed.
        updateExpandIcon(event.isOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNativeTradeOpenChanged(TradeOpenChangedEvent event) {
        LogUtils.i("TAG", "xsNew onEventNewTradeOpenChanged2222 is " + event.isOpen());
        // Applies an open state posted elsewhere, through the same path the expand icon uses.
        updateTradesExpanded(event.isOpen());
    }

    private void onTabSelected(int pos) {
        // The tab is written to preferences, which updateCircleVisibility reads, and to the saved
        // index. The current tab index is set last, which triggers the tab observer.
        AppPreferences.putInt("index_statistics", pos);
        shareModel.savedTabIndex.setValue(pos);
        shareModel.tabIndex.setValue(pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSkinChanged(SkinLoadComplete event) {
        if (transactionAdapter == null) {
            return;
        }
        // Applies the new skin to the adapter and rebinds the list through the helper so that
        // existing rows take the new colours.
        transactionAdapter.updateSkin();
        RecyclerViewExtKt.showEmptyState(transactionList, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews already registers this view, and onDetachedFromWindow unregisters it. The
        // check re-registers only after a detach, because registering the same subscriber twice
        // makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the indicator's XML background after a configuration change such as a switch
        // between night and day mode.
        switchIndicator.resetXMLBg();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the bar chart's measured height to its draw proxy after every measure, so the
        // bars scale to the current size.
        if (barChart != null) {
            barDrawProxy.setChartHeight(barChart.getMeasuredHeight());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        // Only the default session with a shared model refreshes the statistics widgets. They show
        // only when the statistics pane is active and statistics data exists.
        if (!isDefaultSession() || shareModel == null) {
            return;
        }
        boolean hasData = hasTradesData();
        widgetGroup.setVisibility(listState == 1 && hasData ? VISIBLE : GONE);
        initiativeBuyTitle.setAlpha(listState == 1 && hasData ? 1.0f : 0);
        initiativeSellTitle.setAlpha(listState == 1 && hasData ? 1.0f : 0);
        initiativeMidTitle.setAlpha(listState == 1 && hasData ? 1.0f : 0);
        circleChart.setAlpha(listState == 1 && hasData ? 1.0f : 0);
        updateLayoutHeight(hasData);
    }

    public void refreshChartMaxAndMinValue(BarChartDrawProxy.MaxMinValue value) {
        if (barDrawProxy != null) {
            barDrawProxy.setMaxMinValue(value);
        }
    }

    private void initRefreshHeader() {
        ClassicsHeader headerView = new ClassicsHeader(getContext());
        // The header stays fixed behind the content, hides its last-refresh time and sets both
        // arrow and progress drawables to null. It ends 300ms after the refresh finishes.
        headerView.setSpinnerStyle(SpinnerStyle.FixedBehind).setFinishDuration(300).setEnableLastTime(false).setTextSizeTitle(12).setTextSizeTime(10).setArrowDrawable(null).setTextTimeMarginTop(2).setDrawableArrowSize(20).setDrawableProgressSize(20).setDrawableMarginRight(20).setProgressDrawable(null);
        headerView.setPadding(0, 0, 0, 0);
        refreshLayout.setRefreshHeader(headerView);
    }

    // Notifies the adapter and jumps to the newest trade.
    private void scrollToLatest() {
        // Rebinds every row, which is the path taken when partial updates are off or when the work
        // had to be posted. Exceptions from the adapter or the list are printed rather than thrown
        // out of the message queue.
        try {
            transactionAdapter.notifyDataSetChanged();
            if (transactionAdapter.getItemCount() > 0) {
                transactionList.scrollToPosition(transactionAdapter.getItemCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The open type decides whether tradesOpenObserver reacts. The callback receives width changes
     * when the column opens or collapses.
     */
    public void setAnimateCallback(int tradesOpenType, AnimateCallback animateCallback) {
        this.tradesOpenType = tradesOpenType;
        this.animateCallback = animateCallback;
    }

    public void setCounterId(String counterId, LifecycleOwner owner, int sessionType, int tradeSession) {
        // A counter can be bound only once. Later calls only switch the trade session, which also
        // fetches its statistics again.
        if (!TextUtils.isEmpty(this.counterId)) {
            setTradeSession(tradeSession);
            return;
        }
        // sessionType must be set before initAdapter and observeData, because getModel uses it to
        // choose the view model.
        this.sessionType = sessionType;
        this.counterId = counterId;
        specialCounter = QuoteUtils.isSpecialCounter(counterId);
        initAdapter();
        observeData(owner);
        // Posted so that the parent has been measured before its width is read.
        transactionList.post(() -> updateWidthFromParent());
        // Keeps the indicator's current visibility only for the default session, for counters that
        // support statistics and are not special. In every other case it is hidden.
        switchIndicator
                .setVisibility(sessionType == 1 && !QuoteUtils.isStatisticsUnsupported(counterId) && !specialCounter
                        ? switchIndicator.getVisibility()
                        : GONE);
        // updateCircleVisibility runs first here, so chart alphas and the container height are
        // always updated, even when the group ends up hidden.
        widgetGroup.setVisibility(updateCircleVisibility() && 1 == sessionType && shareModel.isTradesOpen() ? VISIBLE : GONE);
        setTradeSession(tradeSession);
    }

    public void setKlineType(int klineType) {
        this.klineType = klineType;
        // Re-applies the open state only for kline types that support trades. Other types keep
        // their current layout.
        if (CommonConst.supportsTrades(klineType)) {
            switchTransactionList(shareModel.isTradesOpen());
        }
    }

    public void setTradeSession(int tradeSession) {
        this.tradeSession = tradeSession;
        // Fetches the statistics for the new session and clears the list's tag.
        getTranceActionStatisticsList();
        if (transactionList != null) {
            transactionList.setTag(null);
        }
    }

    public void setiBaseSecurityInfoProvide(IBaseSecurityInfo iBaseSecurityInfoProvide) {
        this.iBaseSecurityInfoProvide = iBaseSecurityInfoProvide;
    }

    /**
     * Posts the new state for other components, then applies it here through tradesOpenObserver,
     * which still checks the open type. Nothing happens before initShareVM has created shareModel.
     */
    private void setTradesOpen(boolean tradesOpen) {
        if(shareModel==null){
            return;
        }
        EventBus.getDefault().post(new TradesExpandEvent(tradesOpen));
        tradesOpenObserver.onChanged(tradesOpen);
    }

    /**
     * True only when statistics data exists, the counter supports statistics, the column is open
     * and the current tab is 1. Comparing with Integer.valueOf(1) also gives false when the tab is
     * null.
     */
    private boolean showCircle() {
        boolean tradesOpen = getTradesOpen();
        if (shareModel != null && shareModel.tabIndex != null) {
            LiveData<Integer> viewSelectPosition = shareModel.tabIndex;
            Integer position = viewSelectPosition.getValue();
            return hasTradesData() && !QuoteUtils.isStatisticsUnsupported(counterId)
                    && tradesOpen && Integer.valueOf(1).equals(position);
        }

        return false;
    }

    private int getTradesListWidth() {
        // Before the list is measured its width reads 0, so 130dp is returned instead.
        if (transactionList.getMeasuredWidth() == 0) {
            return DensityUtils.dip2px(getContext(), 130);
        } else {
            return transactionList.getMeasuredWidth();
        }
    }

    /**
     * Treats the column as open until the shared model exists.
     */
    private boolean getTradesOpen() {
        if (shareModel == null){
            return true;
        }
        return shareModel.isTradesOpen();
    }

    private void getTranceActionStatisticsList() {
        // The statistics request uses the trade session converted by KlineUtils. A failure is
        // ignored, so the charts keep their last data.
        getModel().getStatistics(counterId, KlineUtils.toTradeSessionParam(tradeSession), new RequestCallback<StatisticsDetailData>() {
            @Override
            public void onReqFailed(int errorCode, String message) {
            }

            @Override
            public void onReqSuccess(StatisticsDetailData info) {
                if (info != null) {
//                    刷新环图
                    TradeStatistics statistics = info.getStatistics();
                    // Values go in buy, neutral, sell order to match the order of indicatorColors.
                    circleDrawProxy.setData(new float[]{statistics.getBuy(), statistics.getNeutral(), statistics.getSell()},
                            statistics.getTotal_amount(), indicatorColors);
//                    刷新分时交易图表
                    barDrawProxy.setData(info.getTrades());
                }
            }
        });
    }

    /**
     * Whether statistics data exists depends on the global MarketConfig lists: the extended list
     * for extended kline types and the regular list otherwise.
     */
    private boolean hasTradesData() {
        if(CommonConst.isExtendedType(klineType)){
            return MarketConfig.getInstance().getExtendedStatisticsList().size() > 0;
        }
        return MarketConfig.getInstance().getStatisticsList().size() > 0;
    }

    private void updateListStateTo(int type) {
        // Does nothing when the pane is already in the requested state. Counters without
        // statistics support, and special counters, are forced to the list pane.
        if (listState == type) {
            return;
        }
        if (QuoteUtils.isStatisticsUnsupported(counterId) || QuoteUtils.isSpecialCounter(counterId)) {
            type = 0;
        }
        // 如果type为1，打开环图和成交构成
        if (type == 1) {
            scrollBottomView.setVisibility(View.GONE);
        } else {
            scrollBottomView.setVisibility(nearBottom ? View.GONE : View.VISIBLE);
        }
        // The refresh layout moves and fades the opposite way to applyViewsState, so the list and
        // statistics panes swap places. The list stays invisible while the column is collapsed.
        refreshLayout.setTranslationX(type == 0 ? 0 : DensityUtils.dp2px(20f));
        refreshLayout.setAlpha(type == 0 ? 1 : 0);
        refreshLayout.setVisibility(type == 0 && shareModel.isTradesOpen() ? VISIBLE : INVISIBLE);
        widgetGroup.setVisibility(showCircle() && type == 1 && shareModel.isTradesOpen() ? VISIBLE : GONE);
        // All statistics widgets are animated when the ring chart applies. Otherwise only the bar
        // chart is. listState is updated last, after the views have changed.
        applyViewsState(type, false, showCircle() ? new View[]{barChart, circleChart, initiativeMidTitle, initiativeSellTitle, initiativeBuyTitle, placeholderSpace} : new View[]{barChart});
        listState = type;

    }

    /**
     * Reads the tab from the persisted preference rather than the live tab index. The ring chart
     * and the three titles are shown only on tab 1 when showCircle holds. Returns that showCircle
     * result.
     */
    private boolean updateCircleVisibility() {
        boolean hasTrades = showCircle();
        int type = AppPreferences.getInt("index_statistics", 0);
        initiativeBuyTitle.setAlpha((type == 1 && hasTrades) ? 1.0f : 0);
        initiativeSellTitle.setAlpha((type == 1 && hasTrades) ? 1.0f : 0);
        initiativeMidTitle.setAlpha((type == 1 && hasTrades) ? 1.0f : 0);
        circleChart.setAlpha((type == 1 && hasTrades) ? 1.0f : 0);
        updateLayoutHeight(hasTrades);
        return hasTrades;
    }


    private void updateExpandIcon(Boolean expand) {
        Drawable colorDrawable = getResources().getDrawable(expand ?
                R.mipmap.market_expand_menu_icon : R.mipmap.market_close_menu_icon, null);
        expandIcon.setImageDrawable(colorDrawable);
    }

    private void updateExpandVisibility(boolean show) {
        // The tag keeps the shown state for toggleTrades, which compares it with Boolean.TRUE. The
        // tag must be set here before the icon is clicked.
        expandIcon.setTag(show);
        if (show) {
            expandIcon.setVisibility(View.VISIBLE);
        } else {
            expandIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a regular kline type with statistics data gets 299.5dp, and without data 219dp.
     * Extended types get 327.5dp or 247dp. Special counters always get 345dp.
     */
    private void updateLayoutHeight(boolean hasTrades) {
        ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) refreshLayout.getLayoutParams();
        int height;
        if (specialCounter) {
            height = dpToPx(345);
        } else if (!CommonConst.isExtendedType(klineType)) {
            height = dpToPx((hasTrades || hasTradesData()) ? 299.5f : 219);
        } else {
            height = dpToPx((hasTrades || hasTradesData()) ? 327.5f : 247);
        }
        // When the height changes, adjustListHeight runs again because its choice between wrapping
        // and filling depends on this height.
        if (llp.height != height) {
            llp.height = height;
            refreshLayout.setLayoutParams(llp);
            adjustListHeight();
        }
    }

    /**
     * Flips the open state that the icon tag records. The new state is saved to the
     * "trades_expand" preference and the shared model, applied locally, and then the list is
     * rebound and the click tracked.
     */
    private void toggleTrades() {
        if (!CommonConst.supportsTrades(this.klineType)) {
            return;
        }
        if (expandIcon.getTag().equals(Boolean.TRUE)) {
            AppPreferences.putInt("trades_expand", 0);
            shareModel.setTradesOpen(false);
            setTradesOpen(false);
            expandIcon.setVisibility(View.GONE);
        } else {
            AppPreferences.putInt("trades_expand", 1);
            shareModel.setTradesOpen(true);
            setTradesOpen(true);
            expandIcon.setVisibility(View.VISIBLE);
        }
        if (transactionAdapter != null) {
            RecyclerViewExtKt.showEmptyState(transactionList, null);
            LbTrackerManager.trackClickWithValue("80000", 44, getTradesOpen() ? "展开" : "收起");
        }
    }

    /**
     * Same steps as toggleTrades, but the target state comes from the event, not from the icon
     * tag.
     */
    private void updateTradesExpanded(boolean expand) {
        if (!CommonConst.supportsTrades(this.klineType)) {
            return;
        }
        if (!expand) {
            AppPreferences.putInt("trades_expand", 0);
            shareModel.setTradesOpen(false);
            setTradesOpen(false);
            expandIcon.setVisibility(View.GONE);
        } else {
            AppPreferences.putInt("trades_expand", 1);
            shareModel.setTradesOpen(true);
            setTradesOpen(true);
            expandIcon.setVisibility(View.VISIBLE);
        }
        if (transactionAdapter != null) {
            RecyclerViewExtKt.showEmptyState(transactionList, null);
            LbTrackerManager.trackClickWithValue("80000", 44, getTradesOpen() ? "展开" : "收起");
        }

    }

    /**
     * Stores the parent's width and, while the column is open, reports the list width through the
     * callback. It does nothing until the view has a parent.
     */
    private void updateWidthFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parentWidth = parent.getMeasuredWidth();
        if (getTradesOpen() && animateCallback != null) {
            animateCallback.setWidth(getTradesListWidth());
        }
    }

    /**
     * Kline types without trade support are always collapsed. Collapsing hides every pane and
     * reports width 0. Expanding shows the pane for listState and reports the measured width.
     */
    public void switchTransactionList(Boolean expand) {
        if (!CommonConst.supportsTrades(this.klineType)) {
            expand = false;
        }
        Drawable colorDrawable = getResources().getDrawable(expand ?
                R.mipmap.market_expand_menu_icon : R.mipmap.market_close_menu_icon, null);
        expandIcon.setImageDrawable(colorDrawable);
        updateExpandVisibility(expand);
        if (!expand) {
            refreshLayout.setVisibility(View.GONE);
            widgetGroup.setVisibility(View.GONE);
            jumpView.setVisibility(View.GONE);
            barChart.setVisibility(View.GONE);
            circleChart.setVisibility(View.GONE);
            switchIndicator.setVisibility(View.GONE);
            if (animateCallback != null) {
                animateCallback.setWidth(0);
            }
        } else {
            refreshLayout.setVisibility(listState == 0 ? VISIBLE : GONE);
            refreshLayout.setAlpha(1);
            widgetGroup.setVisibility(listState == 1 && hasTradesData() ? VISIBLE : GONE);
            jumpView.setVisibility(VISIBLE);
            barChart.setVisibility(listState == 1 ? VISIBLE : GONE);
            updateCircleVisibility();
            switchIndicator
                    .setVisibility(sessionType == 1 && !CommonConst.isExtendedType(this.klineType) && !QuoteUtils.isStatisticsUnsupported(counterId) && !specialCounter
                            ? VISIBLE : GONE);
            if (animateCallback != null) {
                animateCallback.setWidth(getMeasuredWidth());
            }
        }
        // This check runs after both branches, so with the capital-flow switch off the statistics
        // group and the indicator stay hidden even when the column is open.
        if (!ConfigManager2.getInstance().isEnabled("stockdetail_capitalflow")) {
            widgetGroup.setVisibility(View.GONE);
            switchIndicator.setVisibility(View.GONE);
        }
        // Setting the tab index again makes the tab observer re-apply the pane for the new state.
        if (CommonConst.isExtendedType(this.klineType)) {
            shareModel.tabIndex.setValue(0);
        } else {
            shareModel.tabIndex.setValue(shareModel.savedTabIndex.getValue());
        }
    }

    public TransactionListView(Context context) {
        this(context, null);
    }

    public TransactionListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run right after the superclass constructor, so this is set before the
     * constructor body reads the buy and sell colours.
     */
    AccountService service = (AccountService) ServiceRouter.INSTANCE.accountService();

    public TransactionListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colours must be filled and itemBackground created before initViews, which reads
        // indicatorColors for the title dots.
        indicatorColors = new int[]{
                service.getBuyColor(),
                SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.color_geek_blue_90),
                service.getSellColor()
        };
        itemBackground = new HighlightDrawable();
        initViews();
    }

}
