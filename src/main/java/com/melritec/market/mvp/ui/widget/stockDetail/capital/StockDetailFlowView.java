/*
 * Shows up to three stock-detail panels in a ViewPager with a tab indicator: capital flow,
 * short-sell data and broker holdings. The whole view hides itself when none of them applies. When
 * stock detail arrives, onStockDetailInitiated resets the page list and posts loadDataTask, which
 * runs setupPager; that calls updateTabs to create or re-add each supported child view in flow,
 * short-sell, broker order, then builds the adapter and links tab clicks to the pager. tabIndexFor
 * walks the same support checks in the same order to turn a tab constant into a pager position.
 * currentTab is shared by the page listener, the tab listener and the share button.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.CapitalFlowRestriction;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.databinding.MarketViewStockMoneyFlowBinding;
import com.melritec.market.mvp.ui.utils.FeatureGate;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockViewPagerAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.broker.view.StockDetailBrokerEntranceView;
import com.melritec.market.util.LifecycleUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import auth.AuthEvent;
import services.ServiceHolder;
import eventbus.EventBusRegistry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lb.quote.gateway.MarketClearOuterClass;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockDetailFlowView extends BaseStockDetailView {
    /**
     * Inflated in the constructor and attached under this view; it holds the pager, the tab
     * indicator, the header, the single-tab title and the share button.
     */
    private final MarketViewStockMoneyFlowBinding binding;
    /**
     * Pages in adapter order. It stays null until onStockDetailInitiated creates it, and only
     * updateTabs adds entries.
     */
    private List<View> childViews;
    private BaseStockViewPagerAdapter pagerAdapter;
    public int[] types = {STOCK_CAPITAL_TYPE.TYPE_FLOW};
    private StockDetailFlowChildCapitalView capitalChildView;
    private StockDetailFlowChildShortSellDataView shortSellChildView;
    private StockDetailBrokerEntranceView brokerChildView;
    /**
     * Set by onStart and cleared by onStop; refreshData requests short-sell data only while this
     * is true.
     */
    private boolean isStarted = false;
    /**
     * Derived from the counter ID when stock detail arrives; when true, the header, the indicator
     * and the short-sell page are left out.
     */
    private boolean hideFlowTabs;
    /**
     * Pager position of the selected page, starting at 0. Both listeners update it, so each
     * ignores a position it already holds, and it survives the rebuild after a configuration
     * change.
     */
    private int currentTab;

    /**
     * Resolved once per instance through ServiceHolder; here it only decides whether the share
     * button is shown.
     */
    private MarketTenantConfigService tenantConfigService = (MarketTenantConfigService) ServiceHolder.INSTANCE.tenantConfigService().navigate().get();

    public StockDetailFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_stock_money_flow, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Stays hidden until updateTabs counts at least one supported feature.
        setVisibility(GONE);
        initView();
    }

    /**
     * Reads stockDetail when it runs, not when it is posted, so the latest detail is used; with no
     * detail it does nothing.
     */
    private Runnable loadDataTask = new Runnable() {
        @Override
        public void run() {
            if (null == stockDetail) {
                return;
            }
            setupPager(stockDetail.getCounter_id());
        }
    };

    /**
     * Handed to the pager adapter. The short-sell entry folds in hideFlowTabs so it matches the
     * pages that updateTabs adds.
     */
    private Map<String, Boolean> getSupportStatus() {
        Map<String, Boolean> supportStatus = new HashMap<>();
        supportStatus.put("CapitalFlow", isCapitalFlowSupported());
        supportStatus.put("ShortSell", !hideFlowTabs && isShortSellSupported());
        supportStatus.put("Broker", isBrokerSupported());
        return supportStatus;
    }

    /**
     * Uses the same three conditions as getSupportStatus; for example, a visible short-sell tab
     * plus broker support with capital flow restricted gives 2.
     */
    private int getSupportedFeaturesCount() {
        int count = 0;
        if (isCapitalFlowSupported()) {
            count++;
        }
        if (!hideFlowTabs && isShortSellSupported()) {
            count++;
        }
        if (isBrokerSupported()) {
            count++;
        }
        return count;
    }

    private void initView() {
        // Keeps the indicator in step with swipes; the early return skips re-selecting a tab the
        // indicator already set.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == currentTab) {
                    return;
                }
                currentTab = position;
                binding.tabIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.shareButton.setVisibility(tenantConfigService.isShareEnabled() ? VISIBLE : GONE);
        binding.shareButton.setOnClickListener(this::onShareClicked);
    }

    /**
     * Counts supported tabs in page order until it reaches the requested one. With capital flow
     * restricted and short-sell and broker supported, short-sell maps to 0, broker to 1 and flow
     * to -1. -1 never equals a pager position, so any comparison against an unsupported tab fails.
     */
    private int tabIndexFor(int tab) {
        int offset = 0;
        boolean isCapitalFlowSupported = isCapitalFlowSupported();
        if (isCapitalFlowSupported) {
            if (tab == STOCK_CAPITAL_TYPE.TYPE_FLOW) {
                return offset;
            }
            offset++;
        }

        boolean isShortSellSupported = !hideFlowTabs && isShortSellSupported();
        if (isShortSellSupported) {
            if (tab == STOCK_CAPITAL_TYPE.TYPE_SHORT_SELL) {
                return offset;
            }
            offset++;
        }

        boolean isBrokerSupported = isBrokerSupported();
        if (isBrokerSupported) {
            if (tab == STOCK_CAPITAL_TYPE.TYPE_BROKER) {
                return offset;
            }
        }

        return -1;
    }

    /**
     * Each check pairs the tab's support with its computed position matching currentTab.
     */
    private boolean isBrokerTabActive() {
        return isBrokerSupported() && currentTab == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_BROKER);
    }

    private boolean isCapitalTabActive() {
        return isCapitalFlowSupported() && currentTab == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_FLOW);
    }

    private boolean isShortSellTabActive() {
        return isShortSellSupported() && currentTab == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_SHORT_SELL);
    }

    @SensorsDataInstrumented
    private void onShareClicked(View view) {
        if (isCapitalTabActive()) {
            if (capitalChildView != null) {
                capitalChildView.share();
            }
        } else if (isShortSellTabActive()) {
            if (shortSellChildView != null) {
                shortSellChildView.share();
            }
        } else if (isBrokerTabActive()) {
            if (brokerChildView != null) {
                brokerChildView.share();
            }
        }
        // Reached on every click, whether or not a tab handled the share.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * After updateTabs, an empty page list returns before any adapter is created.
     */
    private void setupPager(String counterID) {
        updateTabs(counterID);
        if (childViews.size() == 0) {
            return;
        }
        Map<String, Boolean> tabTypeMap = getSupportStatus();
        pagerAdapter = new BaseStockViewPagerAdapter(getContext(), childViews, getCounterID(), tabTypeMap);
        binding.viewPager.setAdapter(pagerAdapter);
        // Keeping every page offscreen means no page is destroyed and rebuilt on swipes.
        binding.viewPager.setOffscreenPageLimit(childViews.size());
        // Restores the previously selected page, which matters after onConfigurationChanged
        // rebuilds the pager.
        binding.viewPager.setCurrentItem(currentTab);
        binding.tabIndicator.setPagerAdapter(pagerAdapter);
        binding.tabIndicator.setOnTabChangeListener(new TabPageIndicator.TabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                if (currentTab == position) {
                    return;
                }
                // The tab name is found by matching the position against each tab's index. With no
                // match it stays empty, the pager is not moved, and the click is still tracked
                // with that empty name.
                String tabName = "";
                if (position == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_FLOW)) {
                    tabName = "资金流向";
                } else if (position == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_SHORT_SELL)) {
                    tabName = "做空数据";
                } else if (position == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_BROKER)) {
                    tabName = "经纪商持仓";
                }
                if (!tabName.isEmpty()) {
                    binding.viewPager.setCurrentItem(position);
                    currentTab = position;
                }
                LbTrackerManager.trackElementClick("80000", 80, tabName);
            }
        });

    }

    /**
     * Without a detail interface, the capital flow tab is treated as supported. Otherwise it needs
     * the remote switch on and no restriction for this counter and detail.
     */
    private boolean isCapitalFlowSupported() {
        if (iStockDetailInterface == null) {//tab一直展示
            return true;
        }
        return ConfigManager2.getInstance().isSwitchOn("stockdetail_capitalflow") &&
                !CapitalFlowRestriction.getInstance().isRestricted(iStockDetailInterface.getCounterId(), iStockDetailInterface.getStockDetail());
    }

    /**
     * A US stock with the US switch on takes the first branch; any other counter must be an HK
     * stock with the HK switch on. Both paths also need the detail's short-sell flag, and a
     * missing detail yields false.
     */
    private boolean isShortSellSupported() {
        if (iStockDetailInterface == null) {
            return false;
        }
        if (QuoteUtils.isUsStock(iStockDetailInterface.getCounterId())
                && ConfigManager2.getInstance().isSwitchOn("market_us_shortsell")) {
            return null != iStockDetailInterface.getStockDetail() && iStockDetailInterface.getStockDetail().isShort_sell();
        }
        return QuoteUtils.isHkStock(iStockDetailInterface.getCounterId())
                && ConfigManager2.getInstance().isSwitchOn("market_hk_shortsell")
                && null != iStockDetailInterface.getStockDetail() && iStockDetailInterface.getStockDetail().isShort_sell();
    }

    /**
     * Needs a stock or ETF that is also an HK counter, and then the broker feature gate.
     */
    private boolean isBrokerSupported() {
        if (null == iStockDetailInterface) {
            return false;
        }
        if (!QuoteUtils.isStock(iStockDetailInterface.getCounterId()) && !QuoteUtils.isEtf(iStockDetailInterface.getCounterId())) {
            return false;
        }
        if (!QuoteUtils.isHkStock(iStockDetailInterface.getCounterId())) {
            return false;
        }
        return FeatureGate.INSTANCE.isBrokerEnabled();

    }

    /**
     * Each child view is created at most once and reused afterwards; the contains checks stop
     * repeated calls from adding the same page twice. The capital view is always created and
     * initialised, but it joins the pages only when supported.
     */
    private void updateTabs(String counterID) {
        if (capitalChildView == null) {
            capitalChildView = new StockDetailFlowChildCapitalView(getContext(), null);
            capitalChildView.setLifecycleOwner(getLifecycleOwner());
            capitalChildView.initData(counterID);
            if (isCapitalFlowSupported()) {
                childViews.add(capitalChildView);
            }
        } else {
            if (!childViews.contains(capitalChildView) && isCapitalFlowSupported()) {
                childViews.add(capitalChildView);
            }
        }
        // When hidden, the short-sell page is never added, whatever its support.
        boolean hideFlowTabs = this.hideFlowTabs;
        if (hideFlowTabs) {
            binding.headerLayout.setVisibility(GONE);
            binding.tabIndicator.setVisibility(GONE);
        } else {
            binding.headerLayout.setVisibility(VISIBLE);
            boolean isShortSellSupported = isShortSellSupported();
            if (isShortSellSupported) {
                if (shortSellChildView == null) {
                    shortSellChildView = new StockDetailFlowChildShortSellDataView(getContext(), null);
                    // Data is requested only when the view is first created; a reused view is
                    // re-added without a new request.
                    shortSellChildView.requestData(counterID);
                    childViews.add(shortSellChildView);
                } else {
                    if (!childViews.contains(shortSellChildView)) {
                        childViews.add(shortSellChildView);
                    }
                }
            }
        }
        if (isBrokerSupported()) {
            if (null == brokerChildView) {
                // The broker view gets the lifecycle owner found from this view's hierarchy, while
                // the capital view uses getLifecycleOwner().
                brokerChildView = new StockDetailBrokerEntranceView(getContext(), null, 0, LifecycleUtils.findLifecycleOwner(this));
                brokerChildView.requestData(counterID);
                childViews.add(brokerChildView);
            } else {
                if (!childViews.contains(brokerChildView)) {
                    childViews.add(brokerChildView);
                }
            }

        }
        // With exactly one feature, a plain title replaces the tabs. The title is chosen in flow,
        // short-sell, broker priority; for example, broker support alone shows the broker holding
        // title.
        int featuresCount = getSupportedFeaturesCount();
        if (featuresCount > 0) {
            setVisibility(VISIBLE);
            if (featuresCount == 1) {
                binding.tabIndicator.setVisibility(GONE);
                binding.titleText.setVisibility(VISIBLE);
                if (isCapitalFlowSupported()) {
                    binding.titleText.setText(R.string.market_hot_plate_list_fund);
                } else if (!hideFlowTabs && isShortSellSupported()) {
                    binding.titleText.setText(R.string.market_short_sell);
                } else {
                    binding.titleText.setText(R.string.broker_holding_simple_name);
                }
            } else {
                binding.tabIndicator.setVisibility(VISIBLE);
                binding.titleText.setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }

        // Both notifications make an existing pager pick up a changed page count.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (null != binding.viewPager.getAdapter()) {
            binding.viewPager.getAdapter().notifyDataSetChanged();
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Drops all child views and rebuilds the pager so new views are created under the new
        // configuration. currentTab is kept, so the same position is reselected.
        super.onConfigurationChanged(newConfig);
        if (stockDetail != null) {
            capitalChildView = null;
            shortSellChildView = null;
            brokerChildView = null;
            childViews.clear();
            setupPager(stockDetail.getCounter_id());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the EventBus registration made in onAttachedToWindow and cancels a pager build
        // that is still pending.
        EventBusRegistry.unregister(this);
        removeCallbacks(loadDataTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAuth(AuthEvent event) {
        refreshData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusRegistry.register(this);
    }


    @Override
    public void setSensorModeName() {
        mSensorModeName = "资金流向";
    }

    @Override
    public void loadData(String countId) {

    }

    /**
     * Dispatches by the pager index of each supported tab. Short-sell data is requested only while started.
     */
    @Override
    public void refreshData() {
        // Capital flow and broker pages refresh regardless of isStarted.
        if (binding.viewPager.getCurrentItem() == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_FLOW)) {
            if (capitalChildView != null) {
                capitalChildView.refreshData();
            }
        } else if (binding.viewPager.getCurrentItem() == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_SHORT_SELL)) {
            if (shortSellChildView != null) {
                if (isStarted)
                    shortSellChildView.requestData(getCounterID());
            }
        } else if (binding.viewPager.getCurrentItem() == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_BROKER)) {
            if (brokerChildView != null) {
                brokerChildView.requestData(getCounterID());
            }
        }
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear event) {
        super.onWsMarketClear(event);
        // Returns early when there are no pages; otherwise only children that are stock-detail
        // views receive the event.
        if (CollectionUtils.isEmpty(childViews)) return;
        for (View child : childViews) {
            if (child instanceof BaseStockDetailView) {
                ((BaseStockDetailView) child).onWsMarketClear(event);
            }
        }
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
        // Forwards the unbind to each child that is a stock-detail view.
        if (CollectionUtils.isEmpty(childViews)) return;
        for (View child : childViews) {
            if (child instanceof BaseStockDetailView) {
                ((BaseStockDetailView) child).unbindWs();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Allows short-sell requests from refreshData again.
        isStarted = true;
    }

    @Override
    public void onStop() {
        // The flag is cleared before super.onStop. The capital child is stopped only when the
        // pager is showing position 0.
        isStarted = false;
        super.onStop();
        if (binding.viewPager.getCurrentItem() == 0) {
            if (capitalChildView != null) {
                capitalChildView.onStop();
            }
        }
    }

    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        super.onStockDetailInitiated(stockDetail);
        // Computed before the page list and pager are built, so updateTabs and the support checks
        // see it.
        hideFlowTabs = QuoteUtils.shouldHideFlowTabs(stockDetail.getCounter_id());
        // A fresh list for each detail; child views already created are re-added to it by
        // updateTabs.
        childViews = new ArrayList<>();
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the pager to lay out again on each page change. The short-sell child is
                // told when its own page becomes selected.
                binding.viewPager.requestLayout();
                if (shortSellChildView != null) {
                    if (position == tabIndexFor(STOCK_CAPITAL_TYPE.TYPE_SHORT_SELL)) {
                        shortSellChildView.refreshViewPagerSelect();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager is built 200 ms after stock detail arrives, not right away.
        // A newer detail replaces the pending task; onDetachedFromWindow cancels it.
        removeCallbacks(loadDataTask);
        // A second detail within 200 ms cancels the first pending build, so only one build runs.
        postDelayed(loadDataTask, 200L);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STOCK_CAPITAL_TYPE {
        int TYPE_FLOW = 0;
        int TYPE_SHORT_SELL = 1;
        int TYPE_BROKER = 2;
    }

    @Override
    public List<View> getShareHideViews() {
        List<View> hideViews = new ArrayList<>();
        hideViews.add(this);
        return hideViews;
    }
}
