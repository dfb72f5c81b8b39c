/*
 * Shows one security's detail screen. ARouter opens it with a list of counter ids and a position
 * in that list, and the user can step through the list. initParams turns the route arguments into
 * counterId, picks a presenter for the security's kind and starts its data subscription. The
 * presenter then calls back into startShowTab to build the tabs, and into the on...Initiated and
 * onWs... methods, which pass each update to the registered StockDataWatchers and to the top and
 * operation views. The drawer, operation bar, quick-deal panel, comment guide and history timeline
 * are created lazily, and the page listener keeps the drawer bound to the current tab's scroll
 * view. Registrations made in onCreate and onResume are undone in onDestroy and onPause.
 */
package com.melritec.market.mvp.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.drawer.DrawerLayoutScrollView;
import com.melritec.android.libui.drawer.DrawerScrollLayout;
import com.melritec.android.libui.drawer.VerticalDrawerLayout;
import com.melritec.android.libui.guideview.GuideManager;
import com.melritec.android.libui.notice.NoticeFrameView;
import com.melritec.android.libui.notice.QuoteNotifyView;
import com.melritec.android.mdcomment.export.api.ApiComponentHolder;
import com.melritec.android.mdcomment.export.service.CommentBuildService;
import com.melritec.android.mdmarket.export.manager.MarketDataManager;
import com.melritec.android.mdtrade.export.inter.DealPanelView;
import com.melritec.android.mdtrade.export.service.MdTradeService;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.OvernightPrice;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.AppLifecycleWatcher;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.manager.dialog.DialogTask;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.subcribe.SubscribeManager;
import com.melritec.common.router.CounterRouter;
import com.melritec.common.dataCenter.base.DataCenterBase;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.AppRestarter;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.CommonHelper;
import com.melritec.common.utils.JsonBuilder;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.foldscreen.FoldScreenHelper;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.ActivityUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.lib.lbcharts.ChartManager;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.mvp.manager.CurveTracker;
import com.melritec.market.mvp.presenter.DetailPresenter;
import com.melritec.market.mvp.presenter.FundDetailPresenter;
import com.melritec.market.mvp.presenter.OptionDetailPresenter;
import com.melritec.market.mvp.presenter.StockDetailPresenter2;
import com.melritec.market.mvp.ui.adapter.DynamicStockDetailAdapterNew;
import com.melritec.market.mvp.ui.fragment.TransactionFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailBaseFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailEncyclopediasFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailFinanceFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailIPOFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailOverviewFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailQuoteFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailSameIndustryFragment;
import com.melritec.market.mvp.ui.utils.OverviewGuideUtil;
import com.melritec.market.mvp.ui.utils.GuideHelper;
import com.melritec.market.mvp.ui.utils.TabUtils;
import com.melritec.market.mvp.ui.utils.TabsParser;
import com.melritec.market.mvp.ui.utils.TabGuidePopup;
import com.melritec.market.mvp.ui.utils.TabGuideDialog;
import com.melritec.market.mvp.ui.utils.stockshare.StockShareHelper;
import com.melritec.market.mvp.ui.widget.stockDetail.HistoryTimelineView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOperationView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailTopView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailVerticalDrawer;
import com.melritec.market.mvp.ui.widget.stockDetail.TimeLineEvent;
import com.melritec.market.mvp.ui.widget.tab.StockDetailTabLayout;
import com.melritec.market.mvvm.entity.UnQuoteDetail;
import com.melritec.market.mvvm.ui.widget.CommentGuideView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import app.stockdetail.PageChangeListener;
import app.stockdetail.StockDataWatcher;

import appcontext.AppContextHolder;

import auth.AuthEvent;

import detailcache.StockDetailCache;

import detailevent.OverviewGuideEvent;
import refresh.RefreshEvent;

import container.DetailView;

import liveevent.AwakeEvent;
import liveevent.EventDispatcher;

import message.MessageReadEvent;

import prefs.AppPreferences;

import statistic.StatisticEvent;

import tabevent.NewsTabEvent;
import tabevent.TopicTabEvent;

import uievent.ConfigurationChangedEvent;
import event.UserBehaviorEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import topicevent.TopicFollowEvent;

@SuppressLint("NonConstantResourceId")
@Route(path = "/stock/detail")
public class DynamicStockDetailActivity extends FBaseTrackActivity<BasePresenter<?>> implements IStockDetailView, StockDetailTopView.OperationListener, TradeService.TradeTokenListener, StockDataWatcher, DetailView, StockDetailTabLayout.IndicatorColorProvider {

    /**
     * Holds the top view. In a virtual-asset market, setFitsSystemWindows gives it a fixed height
     * and inserts a background ImageView at child index 0, behind the top view.
     */
    @BindView(R.id.fl_top_view)
    FrameLayout flTopView;
    @BindView(R.id.stock_detail_top_view)
    StockDetailTopView stockDetailTopView;
    @BindView(R.id.tab_layout)
    StockDetailTabLayout stockDetailTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.top_tips)
    NoticeFrameView topTipView;
    /**
     * Couples the current page's scroll view with the drawer. The activity re-points it through
     * bindScrollViewTo whenever the page or its content changes.
     */
    @BindView(R.id.scroll_view)
    DrawerScrollLayout scrollLayout;
    public static final String TAG = "DynamicStockDetailActivity";
    @Autowired(name = "symbol")
    public String symbol;
    /**
     * A single counter id. It is used only when mCounterIds arrives empty, and resolveCounterId
     * may fill it from symbol.
     */
    @Autowired(name = "id")
    public String id;
    /**
     * Index into mCounterIds. initParams clamps it to the last index, and
     * onSelectNextStock/onSelectPreStock wrap it around the ends of the list.
     */
    @Autowired(name = "position")
    public int position;
    @Autowired(name = "flag")
    public String flag;
    /**
     * The raw tab string. initViews parses it into tabNames, and openDrawerTab passes it unparsed
     * to the drawer.
     */
    @Autowired(name = "tabs")
    public String tabs;
    @Autowired(name = "jsonParams")
    public String jsonParams;
    /**
     * Tab key preferred as the first selection. findTabIndex uses it only when the built tab list
     * contains it.
     */
    @Autowired(name = "defaultSelectedTab")
    public String defaultSelectedTab;
    @Autowired(name = "sourceId")
    public int sourceId;
    /**
     * Counters the user can step through with next/previous. It starts as an empty list and is
     * replaced in initParams when it is empty.
     */
    @Autowired(name = "counterIds")
    public ArrayList<String> mCounterIds = new ArrayList<>();
    /**
     * Created on first need by ensureHistoryTimelines and attached to the bottom of contentLayout.
     * null means it is not attached. hideHistoryTimeline removes it and sets it back to null.
     */
    HistoryTimelineView historyTimelines;
    /**
     * Empty until updateCounterId reads it from mCounterIds. stockUpdate later overwrites it with
     * whatever counter the presenter should follow.
     */
    private String counterId = "";
    private int tplId;
    /**
     * Static, so these values are shared by every instance of this screen: onCreate stamps the
     * time and counts each creation.
     */
    public static long onCreateTime;
    public static int startCount;

    private DynamicStockDetailAdapterNew adapter;
    /**
     * Stays null until updateCounterId creates it, so addPageChangeListener and onDestroy depend
     * on initParams having run first.
     */
    private List<PageChangeListener> pageChangeListeners;
    /**
     * A copy-on-write list, so a watcher may add or remove itself while one of the dispatch loops
     * below is iterating, without a ConcurrentModificationException.
     */
    private List<StockDataWatcher> stockDataWatchers = new CopyOnWriteArrayList<>();
    /** The holdings came in (heard off the main thread): the watchers show them. */
    private final DataCenterBase.DataUpdateListener wealthSummaryCallback =
            force -> ThreadUtils.runOnUiThread(() -> onWealthSummaryDataUpdate(force));
    private List<String> tabNames;
    /**
     * Inflated from a ViewStub by initOperationView, which runs 10 ms after startShowTab. Until
     * then it is null, and the detail callbacks check for that.
     */
    StockDetailOperationView stockDetailOperationView;
    private StockDealViewModel dealViewModel;
    /**
     * A trade panel that MdTradeService creates and adds full-size to contentLayout.
     * resetQuickDeal and onMessageReadEvent detach it and set it to null, so the next open builds
     * a fresh panel.
     */
    private DealPanelView quickDealView;
    /**
     * Exists only when the "stock_drawer" feature flag was on at construction and the drawer
     * ViewStub was still present.
     */
    StockDetailVerticalDrawer slDrawer;
    /**
     * One of OptionDetailPresenter, FundDetailPresenter or StockDetailPresenter2. choosePresenter
     * picks it from counterId, and most getters here read through it, so they need initParams to
     * have run.
     */
    private DetailPresenter presenter;
    /**
     * The window's android.R.id.content frame. The quick-deal panel and history timeline are laid
     * over the page here rather than inside the layout.
     */
    private FrameLayout contentLayout;
    private final TradeService tradeService = ServiceRouter.INSTANCE.tradeService();
    private com.melritec.common.uiLib.listener.KeyboardListener keyboardListener;
    private StockShareHelper shareHelper;
    /**
     * The show flag from the last TimeLineEvent. The page listener reads it to decide the
     * timeline's visibility on the quote tab.
     */
    boolean isShowHistoryTimeline;
    /**
     * Main-looper idle callback that creates the quick-deal panel once the UI is idle. It returns
     * false, so each registration runs at most once.
     */
    private MessageQueue.IdleHandler idleHandler;
    /**
     * Makes checkCommentGuide act at most once per activity instance, even when GuideHelper
     * refuses the guide.
     */
    private boolean commentGuideShown = false;
    CommentGuideView guidePopView;
    public AccountService mAccountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Set by clickPrice just before it asks the operation view to open a trade. openQuickView
     * clears it, and while it is set the market price is not filled, so the clicked price stays.
     */
    private boolean fromPriceClick;

    /**
     * True only when the built tab list holds both "overview" and "quote". wrapTabsIntoGroup
     * requires it.
     */
    private boolean hasOverviewAndQuote = false;
    private boolean hasOverviewTab = false;

    private final boolean enabledDefault = true;

    private DialogFragment recommendDialog;

    ImageView ivTopBg;
    /**
     * Whether counterId belongs to a virtual-asset market. It controls the top background flash,
     * the tab indicator colour provider and the top-bar layout.
     */
    private boolean vahkMarket;
    /**
     * The single animator driving the top background's alpha. updateTopBackground replaces it, and
     * cancelAlphaAnimator releases it.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * True when the last-done price was empty at the time the format was built. In that case
     * lastDoneDecimalFormat rebuilds the format on the next call instead of keeping a format with
     * the wrong precision.
     */
    private boolean lastDoneEmpty;
    DecimalFormat lastDoneFormat = null;

    /**
     * Read once when the activity is constructed, so a flag change takes effect only on the next
     * detail screen.
     */
    private final boolean drawerEnabled = ConfigManager2.getInstance().isFeatureEnabled("stock_drawer");

    /**
     * setupViews runs its body only once. onBackPressed ignores the back key until that has
     * happened.
     */
    private boolean viewsInitialized = false;

    IVolcengineService volcengineService = ServiceRouter.INSTANCE.volcengineService();

    /**
     * On app background it sets inBackground, so that onStop keeps the history timeline, and it
     * tells the quote fragment. onStart clears the flag again.
     */
    private final AppLifecycleWatcher.ForegroundListener lifecycleListener = new AppLifecycleWatcher.ForegroundListener() {

        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
            inBackground = true;
            DynamicStockDetailQuoteFragment fragment = getQuoteFragment();
            if (fragment != null) {
                fragment.onAppBackground();
            }
        }
    };
    private Boolean inBackground = false;
    /**
     * Stops showStockNotFoundDialog from stacking repeat dialogs for the same failure. refresh
     * clears it so a new failure can show one.
     */
    private boolean errorDialogShown = false;

    // Pages selected at least once; the offscreen page limit grows with them
    private Set<Integer> selectedPages = new HashSet<>();

    /**
     * Runs each time the pager selects a page. It rebinds the drawer, grows the offscreen limit,
     * syncs the tab strip and operation bar, notifies listeners, manages guides, tracks the view
     * and sets the history timeline's visibility.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Closes the drawer before rebinding it to the new page's scroll view, so the drawer does
        // not stay open over content it no longer follows.
        private void closeDrawerAndRebind() {
            if (slDrawer != null) {
                slDrawer.realClose();
            }
            rebindScrollViewAt(viewPager.getCurrentItem());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Posted rather than called directly, so the close and rebind run after this callback,
            // once the new page is current.
            scrollLayout.post(this::closeDrawerAndRebind);
            // Each distinct page visited raises the limit to the count of visited pages. Example:
            // visiting pages 0 and then 3 sets the limit to 2, keeping both alive. The first
            // selection alone leaves the pager's default limit.
            if (!selectedPages.contains(position)) {
                selectedPages.add(position);
                if (selectedPages.size() > 1) {
                    viewPager.setOffscreenPageLimit(selectedPages.size());
                }
            }
            stockDetailTab.setSelectedIndex(position);
            // The operation bar is keyed by the tab's label, while listeners and the top view get
            // the tab's title.
            String modeClass = stockDetailTab.getCurrentTab() == null ? "" : stockDetailTab.getCurrentTab().label;
            if (stockDetailOperationView != null) {
                stockDetailOperationView.setModeClass(modeClass);
            }
            stockDetailTab.refresh();
            StockDetailTabLayout.Tab tab = stockDetailTab.getTabByPosition(position);
            if (tab != null) {
                for (PageChangeListener listener : pageChangeListeners) {
                    listener.onActivityTabChanged(tab.title);
                }
                // The comment guide belongs to the overview and quote tabs, so moving to any other
                // tab dismisses a guide that is still showing.
                if (!StringUtils.isEqual(tab.title, "overview") && !StringUtils.isEqual(tab.title, "quote")) {
                    if (guidePopView != null && guidePopView.getVisibility() == View.VISIBLE) {
                        guidePopView.dismiss();
                    }
                }
                // Order 2 is the one in which reorderTabs moves overview to the front. In any
                // other order, landing on overview may offer the overview guide.
                if (AppPreferences.getInt("quote_tab_order") != 2 && StringUtils.isEqual(tab.title, "overview")) {
                    showOverviewGuide();
                }
            }
            closeQuickView();
            trackEvent("切换页面");
            trackPageView(position);
            if (historyTimelines != null) {
                View view = ensureHistoryTimelines();
                // The history timeline may be visible only on the quote tab, and only while the
                // last TimeLineEvent asked for it. On every other tab it is hidden but
                // kept, not removed.
                if (StringUtils.isEqual(tab.title, "quote")) {
                    view.setVisibility(isShowHistoryTimeline ? View.VISIBLE : View.GONE);
                    return;
                }
                view.setVisibility(View.GONE);
            }
        }
    };

    private boolean pendingOperationLoad = true;

    /**
     * Queues the tab-order guide through DialogManager with the other guides. Closing it applies
     * whatever order the user picked, through applyQuoteTabOrder.
     */
    private void showTabGuideDialog(View targetView) {
        TabGuideDialog tabGuideDialog = new TabGuideDialog();
        tabGuideDialog.init(this, targetView, stockDetailTab);
        tabGuideDialog.setOnDismissListener(this::applyQuoteTabOrder);
        DialogTask task = new DialogTask.Builder().IDialog(tabGuideDialog).popupInsertType(0).priority("P-500").build();
        DialogManager.getInstance().show(task);
    }

    private void showTabGuideAfterLayout(View targetView, View targetView2, LinearLayout linearLayout) {
        showTabGuidePopup(targetView, targetView2, linearLayout);
    }

    private void bindShareListener() {
        stockDetailOperationView.setOnShareClickListener(this::onShareClick);
    }

    /**
     * The drawer is created before the operation view, because the operation view's visibility
     * listener checks slDrawer as soon as it fires.
     */
    private void setupLowerViews() {
        initDrawer();
        initOperationView();
        volcengineService.log("StockDetailOperationView", "initStockDetailOperationView finish");
    }

    /**
     * Rebinds with reset true, which is the mode used after a page change. The refresh path uses
     * rebindCurrentScrollNoReset instead.
     */
    private void rebindScrollViewAt(int position) {
        bindScrollViewTo(position, true);
    }

    /**
     * Finishes without the drawer and quick-panel checks that onBackPressed makes.
     */
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tapping the title only closes the drawer if one exists.
     */
    @SensorsDataInstrumented
    private void onTitleClick(View v) {
        if (slDrawer != null) {
            slDrawer.realClose();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Removes every fragment the support manager holds, so the pager's fragments do not outlive
     * the screen. It uses commitAllowingStateLoss because it runs from onDestroy, after state may
     * be saved. Pending work is executed only while the manager is not yet destroyed, and any
     * exception is printed rather than thrown.
     */
    private void removeChildFragments() {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction2 = supportFragmentManager.beginTransaction();
            for (Fragment fragment2 : supportFragmentManager.getFragments()) {
                fragmentTransaction2.remove(fragment2);
                LogUtils.debug("StockDetailActivity childFragment-->" + fragment2.getClass().getName());
            }
            fragmentTransaction2.commitAllowingStateLoss();
            if (!supportFragmentManager.isDestroyed()) {
                supportFragmentManager.executePendingTransactions();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Builds a new adapter for the current counter and template, then binds the tab strip and
     * pager. It selects the default tab and records which of the overview and quote tabs exist.
     */
    private void setupTabs(List<String> tabs) {
        adapter = new DynamicStockDetailAdapterNew(getSupportFragmentManager(), counterId, tabs, tplId);
        // setOnPageChangeListener fills the pager's single listener slot, so rebuilding the tabs
        // does not stack a second copy of pageChangeListener.
        viewPager.setOnPageChangeListener(pageChangeListener);
        List<StockDetailTabLayout.Tab> tabList = TabUtils.toTabs(tabs);
        stockDetailTab.setTabs(tabList);
        viewPager.setAdapter(adapter);
        stockDetailTab.setUpViewPager(viewPager);
        if (isVAHK()) {
            stockDetailTab.setIndicatorColorProvider(this);
        }
        // The pager and the tab strip are both set to the same index, and the first page view is
        // tracked here, because selecting the current page may not trigger onPageSelected.
        int currentSelectIndex = findTabIndex(tabs, defaultSelectedTab);
        viewPager.setCurrentItem(currentSelectIndex);
        trackPageView(currentSelectIndex);
        stockDetailTab.setSelectedIndex(currentSelectIndex);
        String tabLabel = "";
        if (stockDetailTab.getCurrentTab() != null) {
            tabLabel = stockDetailTab.getCurrentTab().title;
        }
        stockDetailTopView.setMTab(tabLabel);
        hasOverviewAndQuote = tabs != null && tabs.contains("overview") && tabs.contains("quote");
        hasOverviewTab = tabs != null && tabs.contains("overview") && tabs.contains("quote");
    }

    /**
     * Points the drawer and scrollLayout at the scroll view of the fragment at position. The
     * drawer is created first if needed. The method returns early when there is no adapter or
     * drawer, when the position is out of range, or when the fragment has not finished
     * initialising.
     */
    private void bindScrollViewTo(int position, boolean reset) {
        if (slDrawer == null) {
            initDrawer();
        }
        if (adapter == null || slDrawer == null || position >= adapter.getCount()) {
            return;
        }
        slDrawer.setEnableDrag(true);
        slDrawer.addOnStatusChangeListener(drawerStatusListener);
        Fragment fragment = adapter.getFragment(position);
        // A fragment still setting up has no usable scroll view. The method leaves without
        // binding, and a later bindScrollView call (for example from a UserBehaviorEvent) has to
        // retry.
        if (fragment instanceof DynamicStockDetailBaseFragment && !((DynamicStockDetailBaseFragment) fragment).isInitEnd()) {
            LogUtils.info(TAG, "bindScrollView: " + position + " not init end");
            return;
        }
        if (fragment == null) return;

        // Six fragment types expose a scroll view. For any other fragment, scrollView stays null
        // and both the drawer and scrollLayout are given null.
        DrawerLayoutScrollView scrollView = null;
        if (fragment instanceof DynamicStockDetailOverviewFragment) {
            scrollView = ((DynamicStockDetailOverviewFragment) fragment).scrollView;
        } else if (fragment instanceof DynamicStockDetailQuoteFragment) {
            scrollView = ((DynamicStockDetailQuoteFragment) fragment).scrollView;
        } else if (fragment instanceof DynamicStockDetailIPOFragment) {
            scrollView = ((DynamicStockDetailIPOFragment) fragment).scrollView;
        } else if (fragment instanceof DynamicStockDetailFinanceFragment) {
            scrollView = ((DynamicStockDetailFinanceFragment) fragment).scrollView;
        } else if (fragment instanceof DynamicStockDetailEncyclopediasFragment) {
            scrollView = ((DynamicStockDetailEncyclopediasFragment) fragment).scrollView;
        } else if (fragment instanceof DynamicStockDetailSameIndustryFragment) {
            scrollView = ((DynamicStockDetailSameIndustryFragment) fragment).getScrollView();
        }

        slDrawer.setDrawerLayoutScrollView(scrollView);
        // With reset false, as from the pull-refresh path, scrollLayout is told not to reset. Page
        // changes pass true.
        scrollLayout.setScrollView(scrollView, slDrawer, reset);
        scrollLayout.requestLayout();
        // Drag is re-enabled and follow-scroll switched off only when a scroll view was found.
        if (scrollView != null) {
            slDrawer.setEnableDrag(true);
            slDrawer.setIsFollowingScroll(false);
        }
    }

    private void rebindCurrentScroll() {
        rebindScrollViewAt(viewPager.getCurrentItem());
    }

    /**
     * Cancels the animator, drops its update listener so it no longer holds the ImageView, and
     * clears the field so the next updateTopBackground builds a new one.
     */
    private void cancelAlphaAnimator() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator = null;
        }
    }

    /**
     * Updates the top view's drawer styling on open and close, and posts a StatisticEvent on each
     * open. bindScrollViewTo adds it on every bind.
     */
    private final VerticalDrawerLayout.StatusChangeListener drawerStatusListener = new VerticalDrawerLayout.StatusChangeListener() {
        @Override
        public void onOpen() {
            stockDetailTopView.configureDrawOpen(true);
            EventBus.getDefault().post(new StatisticEvent("statistic_close", "exit_statistic"));
        }

        @Override
        public void onClose() {
            stockDetailTopView.configureDrawOpen(false);
        }
    };


    @Override
    public void addPageChangeListener(PageChangeListener pageChangeListener) {
        pageChangeListeners.add(pageChangeListener);
    }

    /**
     * Ignores a watcher that is already registered. A newly added watcher is sent the current
     * detail right away, but only if that detail belongs to counterId, so a fragment created after
     * the first load is not left empty.
     */
    @Override
    public void addStockDataWatcher(StockDataWatcher watcher) {
        if (!stockDataWatchers.contains(watcher)) {
            stockDataWatchers.add(watcher);
            if (getStockDetail() != null && getStockDetail().getCounter_id().equals(counterId)) {
                watcher.onStockDetailInitiated(getStockDetail());
            }
        }
    }

    /**
     * Posted so the rebind happens after the current layout pass. Fragments and UserBehaviorEvent
     * use this to rebind once their scroll view is ready.
     */
    public void bindScrollView() {
        scrollLayout.post(this::rebindCurrentScroll);
    }

    private void updateTradeStatus() {
        if (CommonHelper.isEnabled()) {
            getIBaseSecurityInfoProvide().getTimeStamp();
            StockDetail stockDetail = getStockDetail();
            IBaseSecurityInfo control = getIBaseSecurityInfoProvide();
            if (stockDetail == null || control == null) {
                return;
            }
            switch (control.getTradeStatus()) {
                case 201:
                case 203: {
                    NumberUtils2.parseLong(stockDetail.getMarket_timestamp());
                    break;
                }
                case 207: {
                    OvernightPrice overnightPrice = stockDetail.overnight_price;
                    if (overnightPrice != null) {
                        long marketNowTime = overnightPrice.timestamp;
                    }
                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * Marks the dialog as shown, then picks the no-permission text for ret 272 or 273 and the
     * invalid-counter text otherwise. The right button finishes the screen only for 301003 and
     * otherwise just dismisses. The left button offers customer service when that service is
     * enabled.
     */
    private void showStockNotFoundDialog(int ret) {
        errorDialogShown = true;
        int strResId = R.string.detail_error_counter_id_invalid;
        if (ret == 272 || ret == 273) {
            strResId = R.string.detail_error_no_permission;
        }
        CommonDialog dialog = CommonDialog.newConfirmInstance(R.string.comm_tips_title_empty, strResId, true);
        dialog.hideTitle();
        dialog.setRightBtn(R.string.detail_no_exist_close, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ret == 301003) {
                    finish();
                } else {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!ServiceRouter.INSTANCE.longPortService().isCustomerServiceEnabled()) {
            dialog.setLeftBtn(R.string.common_i_know_2, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            dialog.setLeftBtn(R.string.common_contract_service_v2, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppRestarter.openCustomerService(DynamicStockDetailActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        dialog.show(this);
    }

    /**
     * Every button except the customer-service one leaves the screen. With customer service
     * enabled, the right button opens it and the screen stays.
     */
    private void showErrorDialog(int ret) {
        CommonDialog dialog = CommonDialog.newConfirmInstance(R.string.comm_tips_title, R.string.stock_detail_error_message, true);
        dialog.setLeftBtn(R.string.common_back, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!ServiceRouter.INSTANCE.longPortService().isCustomerServiceEnabled()) {
            dialog.setRightBtn(R.string.common_i_know_2, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            dialog.setRightBtn(R.string.common_contract_service_v2, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppRestarter.openCustomerService(DynamicStockDetailActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        dialog.show(this);

    }

    /**
     * Detaches and forgets the timeline, then shows the drawer and operation bar again, which
     * onEventShowHistoryTimeLine hid. It does nothing when no timeline exists.
     */
    private void hideHistoryTimeline() {
        if (historyTimelines != null) {
            historyTimelines.setVisibility(View.GONE);
            if (contentLayout != null && historyTimelines.getParent() != null) {
                contentLayout.removeView(historyTimelines);
            }
            historyTimelines = null;
            isShowHistoryTimeline = false;
            if (slDrawer != null) {
                slDrawer.setVisibility(View.VISIBLE);
            }
            if (stockDetailOperationView != null) {
                stockDetailOperationView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flashes the virtual-asset top background when the price direction changes. The ImageView tag
     * records the last direction: TRUE for rising or flat, FALSE for falling, null for unknown.
     * Example: last done 10.5 against previous close 10.0 gives change >= 0. If the tag was not
     * TRUE, the image becomes the rise image (red, or green when red does not mean rise). An
     * unchanged direction only gives a soft pulse.
     */
    private void updateTopBackground(StockDetail stockDetail) {
        if (ivTopBg != null) {
            double change = NumberUtils.compare(stockDetail.getLast_done(), stockDetail.getPrev_close());
            if (ivTopBg.getVisibility() != View.VISIBLE) {
                ivTopBg.setVisibility(View.VISIBLE);
            }
            boolean needResetBackground = false;
            // Starts as the red image. Each branch switches to green when the red/rise setting
            // calls for it, so rise and fall always use opposite images.
            int backgroundImageRes = R.mipmap.bg_vahk_top_red;
            if (change >= 0) {
                if (!Boolean.TRUE.equals(ivTopBg.getTag())) {
                    if (!mAccountService.isRedRise()) {
                        backgroundImageRes = R.mipmap.bg_vahk_top_green;
                    }
                    ivTopBg.setTag(Boolean.TRUE);
                    needResetBackground = true;
                }
            } else if (change < 0) {
                if (!Boolean.FALSE.equals(ivTopBg.getTag())) {
                    if (mAccountService.isRedRise()) {
                        backgroundImageRes = R.mipmap.bg_vahk_top_green;
                    }
                    ivTopBg.setTag(Boolean.FALSE);
                    needResetBackground = true;
                }
            }
            if (needResetBackground) {
                // A running flash is ended first, so the new one starts from full alpha instead of
                // fighting the old one.
                if (alphaAnimator != null && alphaAnimator.isRunning()) {
                    alphaAnimator.end();
                }
                PropertyValuesHolder backHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f);
                alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(ivTopBg, backHolder);
                alphaAnimator.setDuration(800);
                // A repeat count of 1 plays the 1→0→1 curve twice, 1600 ms in all.
                alphaAnimator.setRepeatCount(1);
                alphaAnimator.setInterpolator(new LinearInterpolator());
                int finalBackgroundImageRes = backgroundImageRes;
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // The image is swapped only while alpha is below 0.3, near the bottom of
                        // the fade, so the change is hidden. Setting it on several frames in a row
                        // is harmless.
                        if (value < 0.3) {
                            if (ivTopBg != null) {
                                ivTopBg.setImageResource(finalBackgroundImageRes);
                            }
                        }
                    }
                });
                alphaAnimator.start();
            } else {
                // On the same direction, a lighter 1→0.5→1 pulse plays, and only if no animation
                // is already running, so rapid ticks do not restart it.
                if (alphaAnimator == null || !alphaAnimator.isRunning()) {
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.5f, 1.0f);
                    alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(ivTopBg, holder);
                    alphaAnimator.setDuration(600);
                    alphaAnimator.setRepeatCount(1);
                    alphaAnimator.setInterpolator(new LinearInterpolator());
                    alphaAnimator.start();
                }
            }
        }
    }

    /**
     * Holds only the current tab's fragment, matched case-insensitively. Tabs outside these five
     * names give an empty map.
     */
    // StockDetailRefresher's reads.
    static DynamicStockDetailAdapterNew getAdapter(DynamicStockDetailActivity a) { return a.adapter; }
    static StockShareHelper getShareHelper(DynamicStockDetailActivity a) { return a.shareHelper; }
    static DetailPresenter getPresenter(DynamicStockDetailActivity a) { return a.presenter; }
    /**
     * currentFragmentMap reads the pager's current item, so it must run on the main thread after
     * tabs exist.
     */
    static Map<String, DynamicStockDetailBaseFragment> currentFragmentMapFor(DynamicStockDetailActivity a) { return a.currentFragmentMap(); }

    private Map<String, DynamicStockDetailBaseFragment> currentFragmentMap() {
        Map<String, DynamicStockDetailBaseFragment> fragmentMap = new ArrayMap<>();
        // The tab key comes from the adapter's list at the pager's current index, so the adapter
        // must exist. Matching ignores case: a current key of "Quote" still fills the "quote"
        // entry.
        String tabName = adapter.getTabs().get(viewPager.getCurrentItem());
        if (tabName.equalsIgnoreCase("quote")) {
            fragmentMap.put("quote", (DynamicStockDetailBaseFragment) adapter.getQuoteFragment());
            return fragmentMap;
        }
        if (tabName.equalsIgnoreCase("overview")) {
            fragmentMap.put("overview", (DynamicStockDetailBaseFragment) adapter.getOverviewFragment());
            return fragmentMap;
        }
        if (tabName.equalsIgnoreCase("ipo")) {
            fragmentMap.put("ipo", (DynamicStockDetailBaseFragment) adapter.getIpoFragment());
            return fragmentMap;
        }
        if (tabName.equalsIgnoreCase("finance")) {
            fragmentMap.put("finance", (DynamicStockDetailBaseFragment) adapter.getFinanceFragment());
            return fragmentMap;
        }
        if (tabName.equalsIgnoreCase("wiki")) {
            fragmentMap.put("wiki", (DynamicStockDetailBaseFragment) adapter.getWikiFragment());
        }
        return fragmentMap;
    }

    private int indexOfTab(List<String> tabs, String tab) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).equals(tab)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * TabUtils supplies the list, and reorderTabs then changes that same list in place before it
     * is returned.
     */
    private List<String> getTabsFor(int tplId, boolean hasQuote, boolean hasOverview) {
        List<String> tabs = TabUtils.getTabs(tplId, hasQuote, hasOverview);
        reorderTabs(tabs);
        return tabs;
    }

    /**
     * Moves one tab to the front according to TabUtils' order and leaves every other tab in place.
     * Example: [quote, overview, news] with order 2 becomes [overview, quote, news]. With order 1,
     * quote goes first. Any other order changes nothing.
     */
    private void reorderTabs(List<String> tabs) {
        if (TabUtils.getTabOrder() == 2) {
            if (tabs.contains("overview")) {
                tabs.remove("overview");
                tabs.add(0, "overview");
            }
        } else if (TabUtils.getTabOrder() == 1) {
            if (tabs.contains("quote")) {
                tabs.remove("quote");
                tabs.add(0, "quote");
            }
        }
    }


    /**
     * Picks defaultSelectedTab when the list holds it. Otherwise it takes the index of the first
     * entry of ListUtils.intersect(tabList, tabNames). If neither applies, it uses 0. Example:
     * tabs [quote, overview, news], no default, tabNames [news] → index 2.
     */
    private int findTabIndex(List<String> tabList, String defaultSelectedTab) {
        if (!CollectionUtils.isEmpty(tabList)
                && tabList.contains(defaultSelectedTab)) {
            return Math.max(tabList.indexOf(defaultSelectedTab), 0);
        }
        if (!CollectionUtils.isEmpty(tabNames)) {
            List<String> tempList = ListUtils.intersect(tabList, tabNames);
            if (!CollectionUtils.isEmpty(tempList)) {
                return tabList.indexOf(tempList.get(0));
            }
        }
        return 0;
    }

    /**
     * When the grouped-tab popup closes, the "stock_detail_390_tab" guide is reset and an
     * OverviewGuideEvent is posted.
     */
    private void showTabGuidePopup(View targetView, View targetView2, LinearLayout parent) {
        TabGuidePopup guidePopup = new TabGuidePopup().init(this, targetView, targetView2, parent, stockDetailTab);
        guidePopup.setOnDismissListener(() -> {
            GuideManager.Companion.getInstance().resetGuide("stock_detail_390_tab");
            AppUtils.postEvent("stock_detail_overview_guide", new OverviewGuideEvent(true));
        });
        DialogTask task = new DialogTask.Builder().IDialog(guidePopup).popupInsertType(0).priority("V-510").build();
        DialogManager.getInstance().show(task);
    }

    /**
     * The overview guide can follow only once the default overview guide has been shown. It also
     * needs both OverviewGuideUtil checks to pass for this counter at the current time.
     */
    private void showOverviewGuide() {
        if (GuideManager.Companion.getInstance().isGuideShown("stock_detail_default_overview")) {
            Long currentTime = new Date().getTime();
            if (OverviewGuideUtil.canShowForCounter(counterId, currentTime)
                    && OverviewGuideUtil.canShowAtTime(currentTime)) {
                showOverviewTabGuide();
            }
        }
    }

    /**
     * Throws away the quick-deal panel of the previous counter. The pending idle callback is
     * removed, the panel's data is cleared and the view detached. The deal view model reloads for
     * the new counterId; ViewModelProvider returns the same instance for this activity. The idle
     * callback is re-queued, so a new panel is built for the new counter when the UI next idles.
     */
    private void resetQuickDeal() {
        if (idleHandler != null) {
            Looper.getMainLooper().getQueue().removeIdleHandler(idleHandler);
        }
        if (quickDealView != null) {
            quickDealView.clearAllDealData();
        }
        if (quickDealView instanceof View) {
            if (contentLayout != null) {
                contentLayout.removeView((View) quickDealView);
            }
        }
        initDealViewModel();
        quickDealView = null;
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);

    }

    /**
     * Stops the current presenter's subscription before choosePresenter drops it for one of a
     * different kind.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.stopDataSubscription();
        }
    }

    private void rebindCurrentScrollNoReset() {
        bindScrollViewTo(viewPager.getCurrentItem(), false);
    }


    /**
     * Waits 400 ms after a pull-refresh, so the refreshed page can relayout, then rebinds the
     * current page without resetting scrollLayout.
     */
    private void onRefreshScroll() {
        scrollLayout.postDelayed(this::rebindCurrentScrollNoReset, 400);
    }

    /**
     * Targets the tab strip's second child, the tab after the first. The dialog is posted so the
     * view has been laid out before the guide measures it.
     */
    private void showOverviewTabGuide() {
        if (hasOverviewTab && stockDetailTab != null) {
            LinearLayout parent = stockDetailTab.getmTabLayout();
            if (parent != null) {
                View targetView = parent.getChildAt(1);
                parent.post(() -> showTabGuideDialog(targetView));
            }
        }
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Removes the transaction fragment 150 ms after its dismiss callback. An IllegalStateException
     * from committing after state was saved is logged instead of crashing. It returns null to
     * satisfy the Kotlin Unit callback type.
     */
    private Unit removeFragmentDelayed(FragmentManager manager, Fragment fragment) {
        viewPager.postDelayed(() -> {
            try {
                manager.beginTransaction().remove(fragment).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtils.error(TAG, "commit fragment transaction ", e);
            }
        }, 150);
        return null;
    }

    /**
     * Moves the first two tab views into a new horizontal LinearLayout at index 0 of the strip, so
     * the popup can frame both tabs as one target. It acts only when the "stock_detail_390_tab"
     * guide counts as shown and both overview and quote tabs exist.
     */
    private void wrapTabsIntoGroup() {
        if (!GuideManager.Companion.getInstance().isGuideShown("stock_detail_390_tab")) {
            return;
        }
        if (!hasOverviewAndQuote) {
            return;
        }
        if (stockDetailTab == null) {
            return;
        }
        LinearLayout parent = stockDetailTab.getmTabLayout();
        View targetView = parent.getChildAt(0);
        View targetView2 = parent.getChildAt(1);
        parent.removeView(targetView);
        parent.removeView(targetView2);
        LinearLayout newView = new LinearLayout(getContext());
        newView.addView(targetView);
        newView.addView(targetView2);
        // The wrapper takes the strip's full height and only as much width as its two tabs need.
        parent.addView(newView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Posted so the popup positions itself after the regrouped tabs are laid out.
        parent.post(() -> showTabGuideAfterLayout(targetView, targetView2, newView));
    }

    private void shareCardDetail(StockDetail stockDetail, OptionDetailResponseOuterClass.OptionDetailResponse option, Map<String, DynamicStockDetailBaseFragment> fragmentMap, int lan) {
        shareHelper.shareCard(stockDetail, option, fragmentMap, lan, 2);
    }

    /**
     * Runs StockDetailRefresher on the UI thread after 100 ms instead of sharing at once.
     */
    @SensorsDataInstrumented
    private void onShareClick(View v) {
        ThreadUtils.runOnUiThreadDelayed(
                new StockDetailRefresher(DynamicStockDetailActivity.this), 100
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Forwards the raw route tab string to the drawer, and only when it is non-empty and a drawer
     * exists.
     */
    private void openDrawerTab() {
        if (tabs != null && !tabs.isEmpty() && slDrawer != null) {
            slDrawer.openIndex(tabs);
        }
    }

    /**
     * A fold change relayouts the top view and tab strip and rechecks whether the operation bar
     * fits the current tab.
     */
    private void onFoldChanged(Boolean aBoolean) {
        LogUtils.debug("FoldableStateMonitor", getClass().getSimpleName() + "-收到折叠变化通知：" + aBoolean);
        stockDetailTopView.refreshFoldLayout();
        if (stockDetailOperationView != null) {
            stockDetailOperationView.checkVisible(getCurrentTab());
        }
        stockDetailTab.refreshFoldLayout();
    }

    @Override
    protected void initObserver() {
        FoldScreenHelper.INSTANCE.observe(this, aBoolean -> onFoldChanged(aBoolean));
    }

    /**
     * Reads counterId from mCounterIds at position, with an empty string as the fallback. When the
     * new counter leaves a virtual-asset market, the animated background is stopped and hidden,
     * and its tag is cleared, so a later return starts from an unknown direction. It then creates
     * the listener lists if missing, picks the presenter and starts its subscription.
     */
    private void updateCounterId() {
        counterId = ListUtils.getOrDefault(mCounterIds, position, "");
        boolean tempVah = vahkMarket;
        vahkMarket = QuoteUtils.isVirtualAsset(QuoteUtils.getMarket(counterId));
        if (tempVah && !vahkMarket && ivTopBg != null) {
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            ivTopBg.setTag(null);
            ivTopBg.setVisibility(View.GONE);
        }
        GuideHelper helper = GuideHelper.INSTANCE;
        if (helper.isEnabled()) {
            helper.setCounterId(counterId);
        }
        if (stockDataWatchers == null) {
            stockDataWatchers = new CopyOnWriteArrayList<>();
        }
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
        }
        // If the presenter kind does not change, the presenter is kept with its old counter.
        // stockUpdate, which callers run next, then stops it, sets the new counter and subscribes
        // again.
        choosePresenter();
        presenter.startDataSubscription();
    }

    /**
     * Tracks a page view only for tabs that TabUtils can name. An empty name sends nothing.
     */
    private void trackPageView(int position) {
        String tabName = TabUtils.getTabName(adapter.getTabKey(position));
        if (TextUtils.isEmpty(tabName)) {
            return;
        }
        String pageName = PageViewTracker.adaptPageName(tabName);
        HashMap<String, Object> map = new HashMap<>();
        map.put("counter_id", counterId);
        map.put("tpl_id", tplId);
        map.put("page_name", pageName);
        PageViewTracker.trackEvent("$AppViewScreen", map);
    }

    private void initDealViewModel() {
        dealViewModel = new ViewModelProvider(this).get(StockDealViewModel.class);
        dealViewModel.setQuickDeal(true);
        dealViewModel.loadData(counterId, null, null);
    }

    /**
     * Creates the panel only when none exists. It covers the whole content frame, and initData
     * receives the counter and deal-type index from the caller.
     */
    private void initQuickDealView(String counterId, String deifindId) {
        if (quickDealView == null) {
            quickDealView = ServiceRouter.INSTANCE.service(MdTradeService.class).createStockTradePanel(this, counterId);
            FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView((View) quickDealView, rightLayoutParams);
            if (quickDealView != null) {
                quickDealView.setPageTag(CommonConst.PageTag.STOCK_DETAIL);
                quickDealView.initData(this, counterId, deifindId);
            }
        }
    }

    /**
     * Creates the drawer at most once, and only when the feature flag is on. Inflating replaces
     * the ViewStub, so a later lookup finds no stub. While the drawer is open, swipe-back is
     * disabled so the two gestures don't clash. The pager gets bottom padding of the drawer's
     * visible height minus 24 dp. Example: 200 px visible at density 3 gives 200 − 72 = 128 px.
     */
    private void initDrawer() {
        if (slDrawer != null) {
            return;
        }
        if (drawerEnabled) {
            ViewStub stubNoStub2 = findViewById(R.id.drawer_view_stub);
            if (stubNoStub2 != null) {
                stubNoStub2.inflate();
                slDrawer = findViewById(R.id.sl_drawer_no_stub);
                slDrawer.bindDrawCloseOPenListener(new StockDetailVerticalDrawer.DrawCloseOpenListener() {
                    @Override
                    public void close() {
                        setSwipeBackEnable(true);
                    }

                    @Override
                    public void open() {
                        setSwipeBackEnable(false);
                    }
                });
                viewPager.setPadding(viewPager.getPaddingLeft(), viewPager.getPaddingTop(), viewPager.getPaddingRight(), slDrawer.getVisHeight() - DensityUtils.dp2px(24));

                openDrawerTab();
            }
        }
    }

    /**
     * Passes the drawer the current template, counter, presenter name and market, and the parsed
     * tab names. It needs presenter, and is called with a delay from scheduleDrawerBind.
     */
    private void configureDrawer() {
        if (slDrawer != null) {
            slDrawer.setCanFollowingScroll(true);
            slDrawer.setLifecycleOwner(this);
            slDrawer.setStockDetail(tplId, counterId, presenter.getStockName(), presenter.getMarket(), tabNames, getSupportFragmentManager());
        }
    }

    /**
     * Inflates the comment guide from its stub on first use, then looks it up by its inflated id.
     * Later calls reuse the field.
     */
    private void initCommentGuideView() {
        if (guidePopView == null) {
            ViewStub stubNoStub = findViewById(R.id.comment_guide_view_stub);
            if (stubNoStub != null) {
                stubNoStub.inflate();
            }
            guidePopView = findViewById(R.id.comment_guide_view_no_stub);
        }
    }

    /**
     * When the keyboard hides, the operation bar rechecks its visibility for the current tab after
     * 10 ms. A keyboard show is only logged.
     */
    private void initKeyboardListener() {
        keyboardListener = new com.melritec.common.uiLib.listener.KeyboardListener(this);

        keyboardListener.setCallback(new com.melritec.common.uiLib.listener.KeyboardListener.KeyboardStateCallback() {
            @Override
            public void onKeyboardHide(int height) {
                ThreadUtils.runOnUiThreadDelayed(this::refreshOperation, 10);
            }

            @Override
            public void onKeyboardShow(int height) {
                if (stockDetailOperationView != null) {
                    volcengineService.log("StockDetailOperationView", "keyboard show stockDetailOperationView hide");
                }
            }

            private void refreshOperation() {
                if (stockDetailOperationView != null) {
                    String value = getCurrentTab();
                    volcengineService.log("StockDetailOperationView", "keyboard hide stockDetailOperationView checkVisible " + value);
                    stockDetailOperationView.checkVisible(value);
                }
            }
        });
    }

    /**
     * Keeps the presenter when its class already matches the counter's kind: option, then fund,
     * then everything else as stock. On a change it stops the old presenter's subscription first,
     * so two presenters never stream at once.
     */
    private void choosePresenter() {
        if (QuoteUtils.isOption(counterId)) {
            if (presenter != null && presenter instanceof OptionDetailPresenter) {
                return;
            }
            releasePresenter();
            presenter = new OptionDetailPresenter(counterId, this, this);
        } else if (QuoteUtils.isFund(counterId)) {
            if (presenter != null && presenter instanceof FundDetailPresenter) {
                return;
            }
            releasePresenter();
            presenter = new FundDetailPresenter(counterId, this, this);
        } else {
            if (presenter != null && presenter instanceof StockDetailPresenter2) {
                return;
            }
            releasePresenter();
            presenter = new StockDetailPresenter2(counterId, this, this);
        }
    }

    /**
     * Inflates the operation bar once and wires share, lifecycle, visibility and keyboard
     * handling. It sets the bar's mode from the current tab label.
     */
    private void initOperationView() {
        if (stockDetailOperationView == null) {
            ViewStub stubNoStub1 = findViewById(R.id.operation_view_stub);
            if (stubNoStub1 != null) {
                stubNoStub1.inflate();
                stockDetailOperationView = findViewById(R.id.operation_view_no_stub);
                bindShareListener();
                stockDetailOperationView.setLifecycleOwner(this);
                stockDetailOperationView.setVisibleListener(new StockDetailOperationView.VisibleListener() {
                    @Override
                    public void onVisibleChanged(@Nullable Integer visibility) {
                        if (slDrawer != null) {
                            // A visibility of 0 is View.VISIBLE. The drawer follows the operation
                            // bar: when the bar appears, a hidden drawer is shown and rebound
                            // after a delay. Any other visibility hides the drawer.
                            if (visibility == 0) {
                                if (slDrawer.getVisibility() == View.VISIBLE) {
                                    return;
                                }
                                slDrawer.setVisibility(View.VISIBLE);
                                scheduleDrawerBind(tplId);
                            } else {
                                slDrawer.setVisibility(View.GONE);
                            }
                            volcengineService.log("StockDetailOperationView", "viewVisibleStatus == " + visibility);
                        }
                    }

                    @Override
                    public void onHide() {

                    }
                });

                String label = "";
                if (stockDetailTab.getCurrentTab() != null) {
                    label = stockDetailTab.getCurrentTab().label;
                }
                stockDetailOperationView.setModeClass(label);

                initKeyboardListener();
                // pendingOperationLoad starts true and is cleared by a detail callback that
                // arrived while this view did not yet exist. Only then does the freshly inflated
                // bar load its data here.
                if (!pendingOperationLoad) {
                    stockDetailOperationView.loadData(counterId);
                }
            }
        }
    }

    /**
     * Centres the guide over offsetX with an 8 dp nudge, clamped so the margin never goes
     * negative. Example: offsetX 300 px, guide width 200 px, density 2 → 300 − 100 + 16 = 216 px.
     * The guide is then queued through DialogManager and marked as shown.
     */
    private void showCommentGuidePop(int offsetX) {
        int margin = offsetX
                - guidePopView.getWidth() / 2
                + DensityUtils.dp2px(8);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guidePopView.getLayoutParams();
        layoutParams.setMarginStart(Math.max(margin, 0));
        guidePopView.setLayoutParams(layoutParams);

        guidePopView.setView(GuideHelper.INSTANCE.getGuideTitle(), GuideHelper.INSTANCE.getGuideContent());
        DialogTask task = new DialogTask.Builder().IDialog(guidePopView).popupInsertType(1).priority("M-460").build();
        DialogManager.getInstance().show(task);

        GuideHelper.INSTANCE.markShown();
        GuideHelper.INSTANCE.increaseShowCount();
    }

    /**
     * Runs once. It wires the top bar and notices, then starts loading. If QuoteDataCenter already
     * has the detail, or the counter is a fund or option, loading starts on this thread. Otherwise
     * it starts on a worker thread. Finally it queues the idle callback that builds the quick-deal
     * panel.
     */
    private void setupViews(String from) {
        if (viewsInitialized) {
            return;
        }
        viewsInitialized = true;
        SystemUiUtils.applyWindowInsets(rootView, true);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        stockDetailTopView.setTitleNameClickListener(this::onTitleClick);
        stockDetailTopView.setOperationListener(this);
        if (topTipView.getQuoteNotifyView() != null) {
            topTipView.getQuoteNotifyView().setConditions(QuoteNotifyView.NotifyPosition.STOCKDETAIL.posName, QuoteUtils.getNotifyMarket(QuoteUtils.getMarket(counterId)), counterId);
        }
        // Pull-refresh of the scroll layout rebinds the drawer after a delay, through
        // onRefreshScroll.
        scrollLayout.setReFreshListener(this::onRefreshScroll);

        initDealViewModel();

        CurveTracker.INSTANCE.trackStep("curve_start", "请求行情数据", counterId, -1);
        if (QuoteDataCenter.getInstance().getStockDetail(counterId) != null
                || QuoteUtils.isFund(counterId)
                || QuoteUtils.isOption(counterId)) {
            presenter.loadDetail(false);
            presenter.startDataSubscription();
        } else {
            // Runs presenter.loadDetail and startDataSubscription off the main thread when no
            // cached detail is available.
            ThreadUtils.EXECUTOR.execute(this::loadPresenterData);
        }
        idleHandler = this::openQuickViewForCounter;
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }

    private void loadPresenterData() {
        presenter.loadDetail(false);
        presenter.startDataSubscription();
    }

    /**
     * Returns false, so the main looper drops this idle handler after one run.
     */
    private boolean openQuickViewForCounter() {
        initQuickDealView(counterId, "1");
        return false;
    }

    /**
     * Builds the tab list for the template and skips the rebuild when a non-forced call has the
     * same tplId and the same tab count as the current adapter. Example: same template and 5 tabs
     * again → the pager is left alone. A different count, even with the same template, rebuilds
     * it.
     */
    private void setupTabs(boolean forceRebuild, int targetTplId, boolean hasQuote, boolean hasOverview) {
        List<String> tabs = new ArrayList<>();
        tabs.addAll(getTabsFor(targetTplId, hasQuote, hasOverview));
        if (adapter != null
                && !forceRebuild
                && targetTplId == adapter.getTplId()
                && tabs.size() == adapter.getTabs().size()) {
            return;
        }
        setupTabs(tabs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeToNewsTab(NewsTabEvent event) {
        CompanyActListActivity.start(this, counterId, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeToTopicTab(TopicTabEvent event) {
        if (slDrawer != null) {
            slDrawer.openIndex(5);
        }
    }

    /**
     * Marks the guide as handled before asking GuideHelper, so a refusal or a zero offsetX is not
     * checked again on this screen. The guide starts INVISIBLE so it gets measured, and is shown
     * in a post once its width is known.
     */
    public void checkCommentGuide(int offsetX) {
        if (!commentGuideShown && stockDetailOperationView.getVisibility() == View.VISIBLE) {
            commentGuideShown = true;
            if (GuideHelper.INSTANCE.shouldShowCommentGuide(counterId)) {
                if (offsetX != 0f) {
                    initCommentGuideView();
                    if (guidePopView != null) {
                        guidePopView.setVisibility(View.INVISIBLE);
                        guidePopView.post(() -> showCommentGuidePop(offsetX));
                    }
                }
            }
        }
    }

    public void checkShowOptionTip() {
        if (stockDetailOperationView != null) {
            stockDetailOperationView.checkNeedShowOptionTip();
        }
    }

    /**
     * 点击价格，触发快速交易操作
     */
    @Override
    public void clickPrice(String price, @Nullable View varView) {
        // Applies a price tap only when the operation bar exists, its buy button is visible and
        // quick deal is switched on. A closed or missing panel is opened through dealTrade with
        // fromPriceClick set. An open panel takes the price directly.
        if (stockDetailOperationView == null) return;
        View buyView = stockDetailOperationView.getTv_buy();
        if (buyView != null && buyView.getVisibility() != View.VISIBLE) return;
        if (!stockDetailOperationView.getQuickDealSwitch()) return;
        if (quickDealView == null || quickDealView.isClose()) {
            fromPriceClick = true;
            stockDetailOperationView.dealTrade(1, price);
        } else {
            quickDealView.clickPrice(price);
        }
    }

    /**
     * Stamps the static create time and count. It registers for EventBus and trade tokens before
     * super.onCreate runs, and finds the content frame after it. onDestroy undoes each
     * registration.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onCreateTime = System.currentTimeMillis();
        startCount++;
        EventBus.getDefault().register(this);
        tradeService.addTradeTokenListener(this);
        super.onCreate(savedInstanceState);
        CurveTracker.INSTANCE.start("curve_start", "个股启动");
        contentLayout = getWindow().getDecorView().findViewById(android.R.id.content);
        AppLifecycleWatcher.register(this, lifecycleListener);
    }

    @Override
    public void closeQuickView() {
        if (quickDealView != null) {
            quickDealView.closeDrawLayout();
        }
    }

    /**
     * Converts a tab name to its adapter index and delegates to cutTab(int), which checks the
     * index. An empty name, or no adapter yet, does nothing.
     */
    @Override
    public void cutTab(String tabName) {
        if (!TextUtils.isEmpty(tabName) && adapter != null) {
            cutTab(adapter.getTabIndex(tabName));
        }
    }

    @Override
    public Context getContainerContext() {
        return this;
    }

    /**
     * Returns a JSON object holding only "id": counterId. A JSONException is printed, and the
     * object is returned as it stands.
     */
    @Override
    public String getControlValue() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", counterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @NonNull
    @Override
    public String getCounterId() {
        return counterId;
    }

    @Override
    public Fragment getCurrentFragment() {
        if (adapter != null) {
            return adapter.getFragment(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Returns the tab's title, not its label, or an empty string before a tab is selected.
     */
    @Override
    public String getCurrentTab() {
        StockDetailTabLayout.Tab currentTab = stockDetailTab.getCurrentTab();
        if (currentTab != null) {
            return currentTab.title;
        } else {
            return "";
        }
    }

    @Override
    public String getFlag() {
        return flag;
    }

    @Override
    public FragmentManager getFragmentManger() {
        return getSupportFragmentManager();
    }

    /**
     * The presenter itself supplies the security info. It is null until initParams has chosen one.
     */
    @Override
    public IBaseSecurityInfo getIBaseSecurityInfoProvide() {
        return presenter;
    }

    /**
     * Compares last done with previous close as strings. A flat price counts as a rise, so 10.0
     * against 10.0 gives the rise colour.
     */
    @Override
    public int getIndicatorColor() {
        if (NumberUtils.compare(String.valueOf(getIBaseSecurityInfoProvide().getLastDone()), String.valueOf(getIBaseSecurityInfoProvide().getPreClose())) >= 0) {
            return mAccountService.getRiseColorSpecial(isVAHK());
        } else {
            return mAccountService.getFallColorSpecial(isVAHK());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_stock_detail;
    }

    @NonNull
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Uses toString(), which is identity-based, so each activity instance gets its own key.
     */
    @Override
    public String getOpenGLKey() {
        return toString();
    }

    @Override
    public OptionDetailResponseOuterClass.OptionDetailResponse getOptionDetail() {
        return presenter.getOptionDetail();
    }

    /**
     * Hands out the overview fragment's child manager only while that fragment is added and not
     * detached. Otherwise it falls back to the activity's manager, so callers always receive one.
     */
    @Override
    public FragmentManager getOverViewFragmentManager() {
        if (adapter != null && adapter.getOverviewFragment() != null && adapter.getOverviewFragment().isAdded()
                && !adapter.getOverviewFragment().isDetached()) {
            return adapter.getOverviewFragment().getChildFragmentManager();
        }
        return getSupportFragmentManager();
    }

    @Override
    public String getPageId() {
        return "80000";
    }

    /**
     * Returns the quote fragment only once it is added, so callers such as the background listener
     * skip a fragment that is not attached.
     */
    @Override
    public DynamicStockDetailQuoteFragment getQuoteFragment() {
        if (adapter != null && adapter.getQuoteFragment() != null && adapter.getQuoteFragment().isAdded()) {
            return (DynamicStockDetailQuoteFragment) adapter.getQuoteFragment();
        }
        return null;
    }

    @Override
    public FragmentManager getQuoteFragmentManager() {
        if (adapter != null && adapter.getQuoteFragment() != null && adapter.getQuoteFragment().isAdded()
                && !adapter.getQuoteFragment().isDetached()) {
            return adapter.getQuoteFragment().getChildFragmentManager();
        }
        return getSupportFragmentManager();
    }

    @Override
    public String getSensorPageName() {
        return PageViewTracker.adaptPageName("lb_stock_quote");
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public StockDetail getStockDetail() {
        return presenter.getStockDetail();
    }

    @Override
    public int getTpl() {
        return tplId;
    }

    @Override
    public UnQuoteDetail getUnQuoteStockDetail() {
        return presenter.getUnQuoteDetail();
    }

    @Override
    public WarrantDetail getWarrantDetail() {
        return presenter.getWarrantDetail();
    }

    @Override
    public void hideCustomSoftKeyboard() {
        if (quickDealView != null)
            quickDealView.hideSoftKeyboard();
    }

    /**
     * Resolves counterId from the route extras. A symbol may first fill id. A lone id becomes a
     * one-item list at position 0. A position past the end is clamped to the last index. Example:
     * 3 counters with position 5 → position 2. With no list and no id, position becomes −1 and the
     * counter stays empty.
     */
    @Override
    protected void initParams() {
        resolveCounterId();
        if (CollectionUtils.isEmpty(mCounterIds) && !TextUtils.isEmpty(id)) {
            mCounterIds = new ArrayList<>();
            mCounterIds.add(id);
            position = 0;
        }
        if (CollectionUtils.isEmpty(mCounterIds)) {
            mCounterIds = new ArrayList<>();
        }
        if (position >= mCounterIds.size()) {
            position = mCounterIds.size() - 1;
        }
        updateCounterId();
    }

    /**
     * Acts only when id is empty and a symbol is given. A cached mapping fills id straight away.
     * Otherwise the mapping is requested in this activity's lifecycle scope, and a non-empty reply
     * switches the screen through stockUpdate.
     */
    private void resolveCounterId() {
        if (!TextUtils.isEmpty(id) || TextUtils.isEmpty(symbol)) {
            return;
        }
        String tempId = CounterRouter.resolver.getInstance().getCounterIdBySymbol(symbol);

        if (!TextUtils.isEmpty(tempId)) {
            id = tempId;
            return;
        }
        CounterRouter.resolver.getInstance().requestCounterIdBySymbol(LifecycleOwnerKt.getLifecycleScope(this), "", symbol, new Function2<String, Exception, Unit>() {
            @Override
            public Unit invoke(String s, Exception e) {
                if (!TextUtils.isEmpty(s)) {
                    stockUpdate(s);
                }
                return null;
            }
        });
    }

    @Override
    protected void initViews() {
        // tabNames must be parsed before setupViews, because the later tab selection and drawer
        // setup read it.
        tabNames = TabsParser.INSTANCE.parse(tabs);
        setupViews("Handler");
    }

    @Override
    public boolean isCleanSaveStateWhenSizeLarge() {
        return true;
    }

    @Override
    public boolean isSupportOptionChain() {
        return presenter.isSupportOptionChain();
    }

    @Override
    public boolean isVAHK() {
        return vahkMarket;
    }

    /**
     * Caches a format whose decimal count matches the current last-done value. While the value was
     * empty, the format is rebuilt on each call, so precision is fixed once a real price arrives.
     * stockUpdate sets it to null for the next counter.
     */
    @Override
    public DecimalFormat lastDoneDecimalFormat() {
        if (lastDoneFormat == null || lastDoneEmpty) {
            lastDoneFormat = NumberFormatUtils.getDecimalFormat(QuoteUtils.getDecimalCount(getIBaseSecurityInfoProvide().getLastDone()));
            lastDoneEmpty = TextUtils.isEmpty(getIBaseSecurityInfoProvide().getLastDone());
        }
        return lastDoneFormat;
    }

    /**
     * The back key is handled in order: an open drawer closes, then an open quick-deal panel
     * closes, then a "transaction" fragment is dismissed and removed. Only when none applies does
     * normal back run. The back-press event is posted even before setup finishes, when the key is
     * otherwise ignored.
     */
    @Override
    public void onBackPressed() {
        AppUtils.postEvent("stock_detail_back_press", true);
        if (!viewsInitialized) {
            return;
        }
        if (slDrawer != null && slDrawer.isOpenDrawer()) {
            slDrawer.realClose();
            return;
        }
        if (quickDealView != null && !quickDealView.isClose()) {
            quickDealView.closeDrawLayout();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.isDestroyed()) {
                return;
            }
            Fragment tranFragment = manager.findFragmentByTag("transaction");
            if (tranFragment == null) {
                super.onBackPressed();
            } else if (tranFragment instanceof TransactionFragment) {
                ((TransactionFragment) tranFragment).dismissWithCallback(() -> {
                    return removeFragmentDelayed(manager, tranFragment);
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventBus.getDefault().post(new ConfigurationChangedEvent());
    }

    /**
     * Releases everything the screen registered: subscriptions, EventBus, notices, trade tokens,
     * listeners, the presenter, the pager adapter, the drawer, fragments, the idle callback,
     * charts, shared caches, the lifecycle watcher and the animator.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeManager.getInstance().unsubscribe(this);
        QuoteDataCenter.getInstance().unsubscribeAll(this);
        LogUtils.debug("OKHttpCall onDestroy");
        EventBus.getDefault().unregister(this);
        topTipView.unregisterListener();
        tradeService.removeTradeTokenListener(this);
        stockDataWatchers.clear();
        pageChangeListeners.clear();
        keyboardListener = null;
        if (presenter != null) {
            volcengineService.log("QuoteScribeLog", "DynamicStockDetailActivity onDestroy");
            presenter.stopDataSubscription();
            presenter.release();
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            // The field is set to null after removal, so pageChangeListener is used nowhere after
            // destroy.
            pageChangeListener = null;
            viewPager.setAdapter(null);
        }
        if (slDrawer != null) {
            slDrawer.clearData();
        }
        removeChildFragments();
        if (idleHandler != null) {
            Looper.getMainLooper().getQueue().removeIdleHandler(idleHandler);
        }
        ChartManager.getInstance().release(this);
        MarketDataManager.INSTANCE.clear();
        AppLifecycleWatcher.unregister(lifecycleListener);
        StockDetailCache.INSTANCE.clear();
        cancelAlphaAnimator();
    }

    /**
     * ret 272, 273 or 301003 shows the not-found dialog when "stockdetail_unavailablenote" is on,
     * at most once until refresh, and the generic error dialog when it is off. ret 257 shows the
     * deleted-stock dialog. Every other code is ignored here.
     */
    @Override
    public void onError(int ret) {
        if (ret != 272 &&
                ret != 273 &&
                ret != 301003) {
            if (ret == 257) {
                MarketConfig4.Companion.getInstance().showStockDeletedDialog(this, this::onCloseClick);
            }
        } else {
            if (ConfigManager.getInstance().isSwitchOn("stockdetail_unavailablenote")) {
                if (!errorDialogShown) {
                    showStockNotFoundDialog(ret);
                }
            } else {
                showErrorDialog(ret);
            }
        }
    }

    /**
     * Acts only while this is the top activity. While the timeline shows, the drawer and operation
     * bar are hidden. The view is created only when it is to be shown, or updated if it already
     * exists. Only a newly created view receives the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHistoryTimeLine(TimeLineEvent event) {
        if (AppContextHolder.getTopActivity() == this) {
            volcengineService.log(TAG, "chartsLib onEventShowHistoryTimeLine start");
            isShowHistoryTimeline = event.isShow();
            if (isShowHistoryTimeline) {
                if (slDrawer != null) {
                    slDrawer.setVisibility(View.GONE);
                }
                stockDetailOperationView.setVisibility(View.GONE);
            } else {
                if (slDrawer != null) {
                    slDrawer.setVisibility(View.VISIBLE);
                }
                stockDetailOperationView.setVisibility(View.VISIBLE);
            }
            if (isShowHistoryTimeline || historyTimelines != null) {
                boolean needSendEvent = false;
                if (historyTimelines == null) {
                    needSendEvent = true;
                }
                HistoryTimelineView historyTimelineView = ensureHistoryTimelines();
                historyTimelineView.setVisibility(isShowHistoryTimeline ? View.VISIBLE : View.GONE);
                if (needSendEvent) {
                    historyTimelineView.onEventShowHistoryTimeLine(event);
                }
            } else {
                volcengineService.log(TAG, "chartsLib onEventShowHistoryTimeLine invalid return");
            }
        }
    }

    /**
     * Inflated without a parent and added to the content frame with bottom gravity, so it sits at
     * the bottom over the page.
     */
    private HistoryTimelineView ensureHistoryTimelines() {
        if (historyTimelines == null) {
            historyTimelines = (HistoryTimelineView) LayoutInflater.from(this)
                    .inflate(R.layout.history_timeline_view, null, false);
            //通过设置gravity控制显示上下区域
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            contentLayout.addView(historyTimelines, params);
        }
        return historyTimelines;
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onFollowed() {
        // Shows the recommend banner one second after a follow. showRecommendBanner checks again
        // that the screen is still alive.
        rootView.postDelayed(this::showRecommendBanner, 1000L);
    }

    /**
     * Closes and detaches the quick-deal panel. The next openQuickView builds a new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReadEvent(MessageReadEvent event) {
        if (event == null) {
            return;
        }
        if (quickDealView != null) {
            quickDealView.closeDrawLayout();
            if (contentLayout != null) {
                contentLayout.removeView((View) quickDealView);
            }
        }
        quickDealView = null;
    }

    /**
     * A reused instance re-reads the route extras, reruns initParams, clears the follow count and
     * switches to the resolved counter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ARouter.getInstance().inject(this);
        initParams();
        if (stockDetailTopView != null) {
            stockDetailTopView.resetFollowCount();
        }
        stockUpdate(counterId);
    }

    /**
     * The operation and top views get the update directly only when they are not registered
     * watchers, so each sees it once. If it arrives before the operation view exists,
     * pendingOperationLoad is cleared so the view loads when it is inflated.
     */
    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse option) {
        if (!stockDataWatchers.contains(stockDetailOperationView)) {
            if (stockDetailOperationView != null) {
                stockDetailOperationView.onOptionDetailInitiated(option);
            }
        }
        if (!stockDataWatchers.contains(stockDetailTopView)) {
            if (stockDetailTopView != null) {
                stockDetailTopView.onOptionDetailInitiated(option);
            }
        }
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onOptionDetailInitiated(option);
        }
        if (stockDetailOperationView == null) {
            pendingOperationLoad = false;
        }
    }

    /**
     * Ends the page-view timer with counter, name, template and any referrer_info found in
     * jsonParams. Any tracking exception is printed. The wealth listener added in onResume is then
     * removed and wealth refreshing switched off.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("counter_id", counterId);
            map.put("stock_name", presenter.getStockName());
            map.put("tpl_id", presenter.getTpl());
            map.put("before_screen_name", this.getClass().getSimpleName());

            if(!TextUtils.isEmpty(jsonParams)){
                JsonBuilder jsonBuilder = new JsonBuilder();
                String referrer_info = jsonBuilder.optField(jsonParams,"referrer_info").toString();
                if(!TextUtils.isEmpty(referrer_info)){
                    map.put("referrer_info",referrer_info);
                }
            }
            PageViewTracker.trackEnd("stock_detail_view", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceRouter.INSTANCE.wealthService().removeDataUpdateListener(wealthSummaryCallback);
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(false);
    }

    @Override
    public void onQuoteClear(StockDetail detail, OSLQuoteDetail.QuoteDetail quote) {
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onQuoteClear(detail, quote);
        }
    }

    /**
     * Reloads the detail and refreshes only the fragment of the current tab.
     */
    @Override
    public void onRefresh() {
        presenter.loadDetail(false);
        String tabTitle = adapter.getTabs().get(viewPager.getCurrentItem());
        Fragment fragment = adapter.getFragment(adapter.getTabIndex(tabTitle));
        if (fragment instanceof DynamicStockDetailBaseFragment) {
            ((DynamicStockDetailBaseFragment) fragment).refreshData();
        }
    }

    /**
     * Starts the page-view timer and registers the wealth listener and refreshing, which onPause
     * undoes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PageViewTracker.trackStart("stock_detail_view");
        LogUtils.info("OpenGLTag", "DynamicStockDetailActivity onResume");
        rootView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("OpenGLTag", "DynamicStockDetailActivity render Finish");
            }
        });
        ServiceRouter.INSTANCE.wealthService().addDataUpdateListener(wealthSummaryCallback);
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(true);
    }

    /**
     * Steps forward and wraps around: with 3 counters, position 2 goes to 0. A list of one or
     * fewer does nothing.
     */
    @Override
    public void onSelectNextStock() {
        if (mCounterIds.size() <= 1) {
            return;
        }
        if (position == mCounterIds.size() - 1) {
            position = 0;
        } else {
            position += 1;
        }
        updateCounterId();
        if (stockDetailTopView != null) {
            stockDetailTopView.resetFollowCount();
        }
        stockUpdate(counterId);
    }

    /**
     * Steps back and wraps around: with 3 counters, position 0 goes to 2.
     */
    @Override
    public void onSelectPreStock() {
        if (mCounterIds.size() <= 1) {
            return;
        }
        if (position == 0) {
            position = mCounterIds.size() - 1;
        } else {
            position -= 1;
        }
        updateCounterId();
        if (stockDetailTopView != null) {
            stockDetailTopView.resetFollowCount();
        }
        stockUpdate(counterId);
    }


    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
    }

    /**
     * Ignored once the activity is destroyed. It delivers the detail to the top and operation
     * views unless they are watchers, then to every watcher. It clears pendingOperationLoad if the
     * operation view is missing, and flashes the virtual-asset background.
     */
    @Override
    public void onStockDetailInited(StockDetail stockDetail) {
        if (isDestroyed()) {
            return;
        }
        if (!stockDataWatchers.contains(stockDetailOperationView)) {
            if (stockDetailOperationView != null) {
                stockDetailOperationView.onStockDetailInitiated(stockDetail);
            }
        }
        if (!stockDataWatchers.contains(stockDetailTopView)) {
            if (stockDetailTopView != null) {
                stockDetailTopView.onStockDetailInitiated(stockDetail);
            }
        }
        if (stockDataWatchers.size() != 0) {
            for (StockDataWatcher ele : stockDataWatchers) {
                ele.onStockDetailInitiated(stockDetail);
            }
        }
        if (stockDetailOperationView == null) {
            pendingOperationLoad = false;
        }
        if (vahkMarket) {
            updateTopBackground(stockDetail);
        }
        updateTradeStatus();
    }

    /**
     * The timeline is removed when another screen covers this one. When the whole app went to the
     * background, it is kept for the user's return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!inBackground) {
            hideTimelineQuietly();
        }
    }

    private void hideTimelineQuietly() {
        hideHistoryTimeline();
    }

    @Override
    public void onTopActivityDragStart() {
        super.onTopActivityDragStart();
        EventDispatcher.post(new AwakeEvent<>("code_awake_xgsurfaceview"));
    }

    /**
     * Shows a toast when every recommended user was followed, and closes the recommend dialog if
     * it is still open and cancelable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStockUserRecommend(TopicFollowEvent recommendEvent) {
        if (recommendEvent.isFollowedAll()) {
            ToastUtils.show(R.string.topic_stock_user_recommend_followed_all);
        }
        if (recommendDialog != null && recommendDialog.isCancelable()) {
            recommendDialog.dismiss();
        }
    }

    @Override
    public void onTradeTokenAvailable(boolean isAvailable) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            if (watcher != null) {
                watcher.onTradeTokenAvailable(isAvailable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent behaviorEvent) {
        bindScrollView();
    }

    /**
     * Reloads the detail and resubscribes once authentication succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSAuthSuccess(AuthEvent event) {
        presenter.loadDetail(false);
        presenter.startDataSubscription();
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        if (!stockDataWatchers.contains(stockDetailOperationView)) {
            if (stockDetailOperationView != null) {
                stockDetailOperationView.onWarrantDetailInitiated(warrantDetail);
            }
        }
        if (!stockDataWatchers.contains(stockDetailTopView)) {
            if (stockDetailTopView != null) {
                stockDetailTopView.onWarrantDetailInitiated(warrantDetail);
            }
        }
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onWarrantDetailInitiated(warrantDetail);
        }
        if (stockDetailOperationView == null) {
            pendingOperationLoad = false;
        }

    }

    @Override
    public void onWealthSummaryDataUpdate(boolean isBbLoginSuccess) {
        for (StockDataWatcher watcher : stockDataWatchers) {
            watcher.onWealthSummaryDataUpdate(isBbLoginSuccess);
        }
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear marketClear) {
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onWsMarketClear(marketClear);
        }
    }

    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime subMarketTime) {
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onWsMarketTime(subMarketTime);
        }
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice detail) {
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onWsOptionDetailUpdate(detail);
        }
        updateTradeStatus();
    }

    /**
     * Passes the push to every watcher. In a virtual-asset market it also refreshes the tab
     * indicator and flashes the background, unless last done and total amount both match the
     * stored detail. Example: 10.5 with amount "2000" against the same stored values returns
     * early, skipping the trade-status update too.
     */
    @Override
    public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail quote) {
        for (StockDataWatcher ele : stockDataWatchers) {
            ele.onWsQuoteDetail(quote);
        }
        if (vahkMarket) {
            stockDetailTab.refresh();
            StockDetail stockDetail = presenter.getStockDetail();
            if (stockDetail != null) {
                if (TextUtils.equals(quote.getLastDone(), stockDetail.getLast_done())) {
                    if (TextUtils.equals(String.valueOf(quote.getTotalAmount()), stockDetail.getAmount())) {
                        return;
                    }
                }
                updateTopBackground(stockDetail);
            }
        }
        updateTradeStatus();
    }

    /**
     * Builds the panel if needed and fills the market price unless a price tap opened it. It then
     * opens once the panel's data is ready and closes the operation bar's DCA tip.
     */
    @Override
    public void openQuickView(String counterId, String dealTypeIndex, String modeIndex) {
        initQuickDealView(counterId, dealTypeIndex);
        if (fromPriceClick) {
            fromPriceClick = false;
        } else {
            quickDealView.fillMarketPrice();
        }
        quickDealView.openWhenFinishInitData(dealTypeIndex, modeIndex);
        if (stockDetailOperationView != null) {
            stockDetailOperationView.dismissDcaTipWindow();
        }
    }

    /**
     * Reloads the detail and lets a new failure show the not-found dialog again.
     */
    @Override
    public void refresh() {
        presenter.loadDetail(false);
        errorDialogShown = false;
    }

    @Override
    public void removePageChangeListener(PageChangeListener pageChangeListener) {
        pageChangeListeners.remove(pageChangeListener);
    }

    @Override
    public void removeStockDataWatcher(StockDataWatcher watcher) {
        stockDataWatchers.remove(watcher);
    }

    @Override
    public void resetDealData() {
        if (quickDealView != null) {
            quickDealView.resetDealData();
        }
    }

    /**
     * Configures the drawer after 800 ms when it does not exist yet, to give setupLowerViews time
     * to create it, and after 100 ms otherwise.
     */
    private void scheduleDrawerBind(int tplId) {
        if (slDrawer == null) {
            viewPager.postDelayed(this::configureDrawer, 800);
        } else {
            viewPager.postDelayed(this::configureDrawer, 100);
        }
    }

    /**
     * In a virtual-asset market the top frame is made status-bar height plus 44 dp tall, and the
     * background ImageView is added once behind the top view. The top view is pushed below the
     * status bar by a margin. Example: a 72 px status bar at density 3 gives 72 + 132 = 204 px.
     * Other markets just pad the frame by the status-bar height.
     */
    @Override
    protected void setFitsSystemWindows() {
        if (vahkMarket) {
            int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
            if (ivTopBg == null) {
                ivTopBg = new ImageView(getContext());
                ivTopBg.setScaleType(ImageView.ScaleType.FIT_XY);
                flTopView.addView(ivTopBg, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight + DensityUtils.dp2px(44)));
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flTopView.getLayoutParams();
            layoutParams.height = statusBarHeight + DensityUtils.dp2px(44);
            flTopView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) stockDetailTopView.getLayoutParams();
            topLayoutParams.setMargins(0, statusBarHeight, 0, 0);
            stockDetailTopView.setLayoutParams(topLayoutParams);
        } else {
            flTopView.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        }
    }

    /**
     * Needs shareHelper, which startShowTab creates. It posts a RefreshEvent, captures the detail,
     * option and current fragments now, and shares them 10 ms later on the UI thread.
     */
    @Override
    public void shareCard(int lan) {
        if (shareHelper == null || presenter == null) {
            return;
        }
        EventBus.getDefault().post(new RefreshEvent(false));
        StockDetail stockDetail = presenter.getStockDetail();
        OptionDetailResponseOuterClass.OptionDetailResponse option = presenter.getOptionDetail();
        Map<String, DynamicStockDetailBaseFragment> fragmentMap = currentFragmentMap();
        ThreadUtils.runOnUiThreadDelayed(() -> shareCardDetail(stockDetail, option, fragmentMap, lan), 10);
    }

    /**
     * Called by the presenter once the template is known. It rebuilds tabs as needed, creates the
     * lower views 10 ms later and refreshes the top view and tab grouping. When the template or
     * the drawer's counter changed, a visible drawer is also rebound.
     */
    @Override
    public void startShowTab(boolean forceRebuild, int tplId, boolean hasQuote, boolean hasOverview) {
        if (this.isDestroyed()) {
            return;
        }
        dismissProgress();
        int oldTplId = this.tplId;
        this.tplId = tplId;
        shareHelper = new StockShareHelper(this, counterId, presenter, this);
        setupTabs(forceRebuild, tplId, hasQuote, hasOverview);
        ThreadUtils.runOnUiThreadDelayed(this::setupLowerViews, 10);

        if (CommonConst.isSameTpl(oldTplId, tplId)
                && (slDrawer == null || TextUtils.equals(counterId, slDrawer.getCounterId()))) {
            stockDetailTopView.refreshShowStatus();
            wrapTabsIntoGroup();
        } else {
            if (slDrawer != null && slDrawer.getVisibility() == View.VISIBLE) {
                scheduleDrawerBind(tplId);
            }

            stockDetailTopView.refreshShowStatus();
            wrapTabsIntoGroup();
        }
    }

    /**
     * Switches the screen to another counter. The old subscription is stopped before counterId
     * changes, so it is torn down for the counter it served. The detail is then reloaded, the
     * subscription restarted, the quick-deal panel reset and the operation bar reloaded for the
     * new counter.
     */
    @Override
    public void stockUpdate(@NotNull String counterId) {
        volcengineService.log("QuoteScribeLog", "DynamicStockDetailActivity stockUpdate");
        LogUtils.info(TAG, "DynamicStockDetailActivity stockUpdate counterId is " + counterId);
        lastDoneFormat = null;
        presenter.stopDataSubscription();
        this.counterId = counterId;
        presenter.setCounterId(counterId);
        presenter.loadDetail(true);
        presenter.startDataSubscription();
        resetQuickDeal();
        if (stockDetailOperationView != null) {
            stockDetailOperationView.loadData(this.counterId);
        }
    }

    /**
     * Also receives every UserBehaviorEvent that onUserBehaviorEvent gets, but acts only on events
     * whose types include "quote_tab_order". It reorders the adapter's own tab list in place and
     * notifies it, so the pages follow the new strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTabPosition(UserBehaviorEvent event) {
        if (viewPager == null || adapter == null) {
            return;
        }
        if (!event.getTypes().contains("quote_tab_order")) {
            return;
        }
        try {
            List<String> tabs = adapter.getTabs();
            reorderTabs(tabs);
            List<StockDetailTabLayout.Tab> tabList = TabUtils.toTabs(tabs);
            stockDetailTab.setTabs(tabList);
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Applies the stored tab order to TabUtils and reorders at once. The event and account setting
     * receive 1 where the preference is 0, so "unset" is reported as order 1. The overview-guide
     * event is posted afterwards.
     */
    private void applyQuoteTabOrder() {
        UserBehaviorEvent event = new UserBehaviorEvent();
        final int tabType = AppPreferences.getInt("quote_tab_order");
        TabUtils.setTabOrder(tabType);
        event.setTabOrder(tabType == 0 ? 1 : tabType);
        ServiceRouter.INSTANCE.accountService().setQuoteTabOrder(tabType == 0 ? 1 : tabType);
        switchTabPosition(event);
        AppUtils.postEvent("stock_detail_overview_guide", new OverviewGuideEvent(true));
    }

    /**
     * Ignores an index the adapter rejects, so the current page stays as it is.
     */
    @Override
    public void cutTab(int index) {
        if (adapter != null) {
            if (adapter.isValidPosition(index)) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void trackEvent(@NotNull String st) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("counter_id", counterId);
        map.put("stockName", presenter.getStockName());
        map.put("active_type", st);
    }

    /**
     * Shows nothing for an empty counter or a screen that is finishing or no longer alive. This
     * matters because onFollowed calls it a second later.
     */
    private void showRecommendBanner() {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        if (isFinishing() || !ActivityUtils.isActivityAlive(this)) {
            return;
        }

        recommendDialog = ApiComponentHolder.INSTANCE.commentBuildService().createRecommendDialog(counterId, presenter.getStockDetail());
        recommendDialog.show(getSupportFragmentManager(), "RecommendBannerDialog");
    }

}
