/*
 * Shows a user's orders as tabbed pages, with a today tab whose title also carries an order amount
 * summary. The pager, tab indicator and adapter stay in sync through two listeners: a tab tap
 * moves the pager, and a page change updates the indicator and logs a click. A search field opens
 * a stock chooser dialog, and the chosen stock's counter id filters every page through the
 * adapter, while clearing the field removes the filter. The order manager pushes list changes
 * back, which rebuild the today title. Listeners registered in initViews are removed in onDestroy.
 */
package com.melritec.mdtrade.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import chooser.StockChooser;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.android.mdtrade.export.inter.OrderListener;
import com.melritec.android.mdtrade.export.util.DealCalcHelper;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.core.network.TrackLogData;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.mdtrade.adapter.OrderTabAdapter;
import com.melritec.mdtrade.manager.OrderManager;
import com.melritec.mdtrade.utils.DealVisibilityUtils;
import com.melritec.trade.R;
import com.melritec.trade.R2;
import com.melritec.wealth.activity.TokenInvalidWatcherBaseActivity;

import java.util.List;

import appcontext.AppContextHolder;

import listeners.CapitalAccountListener;

/**
 * 订单列表（当日订单、历史订单）
 */
@Route(path = "/trade/order_list")
public class MyOrderActivity extends TokenInvalidWatcherBaseActivity implements TabPageIndicator.TabChangeListener, CapitalAccountListener, OrderListener
{
    @BindView(R2.id.ctb)
    CustomTitleBar customTitleBar;

    @BindView(R2.id.wealthVpTablayout)
    TabPageIndicator wealthVpTablayout;
    @BindView(R2.id.wealthVpMyOrder)
    ViewPager wealthVpMyOrder;

    @BindView(R2.id.etSearch)
    EditText mSearchTextView;
    @BindView(R2.id.iv_clear)
    ImageView mIvClear;
    @BindView(R2.id.rlSearch)
    RelativeLayout rlSearch;
    /**
     * Initial page index as a string, parsed in initViews; the default "-1" parses to a negative
     * value, so the pager stays on its first page.
     */
    @Autowired(name = "type")
    public String mType = "-1";

    /**
     * Optional counter id that pre-filters the pages and, together with stockName, fills the
     * search field on open.
     */
    @Autowired(name = "counter_id")
    public String counterId;
    @Autowired(name = "stock_name")
    public String stockName;
    /**
     * Passed unchanged to the adapter when it is created in initViews.
     */
    @Autowired(name = "today_order_default_status")
    public int todayOrderDefaultStatus;

    private OrderTabAdapter tabAdapter;

    private AccountService accountService = ServiceRouter.INSTANCE.accountService();

    public static void startActivity(Fragment fragment)
    {
        startActivity(fragment.getChildFragmentManager(), fragment.getContext());
    }

    public static void startActivity(FragmentActivity activity)
    {
        startActivity(activity.getSupportFragmentManager(), activity);
    }

    /**
     * Shared entry point for both overloads. A logged-in user with a trade service must first pass
     * the trade dialog, and the activity opens only from onSuccess. Otherwise it opens at once. No
     * extras are put on the intent, so the autowired fields keep their defaults.
     */
    public static void startActivity(FragmentManager support, Context context)
    {
        AccountService service = ServiceRouter.INSTANCE.accountService();
        if (service.isLoggedIn())
        {
            TradeService tradeService = ServiceRouter.INSTANCE.tradeService();
            if (tradeService != null)
            {
                tradeService.showTradeDialog(support, new TradeService.TradeVerifyListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        Intent intent = new Intent(context, MyOrderActivity.class);
                        context.startActivity(intent);
                    }
                }, true);
            } else
            {
                context.startActivity(new Intent(context, MyOrderActivity.class));
            }
        } else
        {
            context.startActivity(new Intent(context, MyOrderActivity.class));
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.wealth_activity_my_order;
    }

    @Override
    public String getPageId()
    {
        return "30004";
    }

    @Override
    protected void initParams()
    {
    }

    @Override
    protected void initViews()
    {
        accountService.addCapitalAccountListener(this);
        // The title bar's left button closes the screen.
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
        });
        tabAdapter = new OrderTabAdapter(getSupportFragmentManager(), getTabTitles(), todayOrderDefaultStatus);
        if (!TextUtils.isEmpty(counterId)) {
            tabAdapter.setCounterId(counterId);
        }
        wealthVpMyOrder.setAdapter(tabAdapter);
        // The off-screen limit equals the page count, so no page fragment is torn down while the
        // user swipes between tabs.
        wealthVpMyOrder.setOffscreenPageLimit(tabAdapter.getCount());
        wealthVpTablayout.setPagerAdapter(tabAdapter);
        wealthVpTablayout.setOnTabChangeListener(this);
        // A swipe only changes the pager, so this listener carries the new index back to the
        // indicator and records which tab is showing. Page 0 logs one fixed label, and every other
        // page logs a second one.
        wealthVpMyOrder.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                wealthVpTablayout.setCurrentItem(i);
                wealthVpTablayout.setPagerAdapter(tabAdapter);
                if(i==0){
                    LbTrackerManager.trackClick(getPageId(), 1,"\u5f53\u65e5\u8ba2\u5355");
                }else{
                    LbTrackerManager.trackClick(getPageId(), 1,"\u5386\u53f2\u8ba2\u5355");
                }
            }
        });
        // An index of 0 or more selects that page at start. A negative result leaves the default
        // page.
        int index = NumberUtils2.toInt(mType);
        if (index >= 0) {
            wealthVpMyOrder.setCurrentItem(index);
        }

        // The listeners are bound before the stock name is written into the field, so the text
        // watcher sees that write and shows the clear icon.
        bindSearchListeners(tabAdapter);
        if (!TextUtils.isEmpty(stockName)) {
            showStockInSearch(counterId, stockName);
        }
        // With the order_filter switch off, the whole search row is hidden, though its listeners
        // stay bound.
        if (!ConfigManager2.getInstance().isEnabled("order_filter")) {
            rlSearch.setVisibility(View.GONE);
        }
        // Seeds the today title with a summary computed without track data, before any list change
        // has been delivered.
        updateTodayTitle(formatOrderSummary(null));
        OrderManager.getInstance().addOrderListener(this, this);
    }

    /**
     * Joins the today label and the amount with a space and shrinks everything after the label to
     * 12dp. For example, a 4-character label and a 5-character amount give a 10-character string
     * whose span covers indexes 4 to 10, which is the space and the amount.
     */
    private CharSequence buildTodayTitle(String orderText) {
        String todayText = getContext().getString(R.string.wealth_order_today);
        SpannableString spannableString = new SpannableString(todayText + " " + orderText);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(12f)), todayText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Computes the amount from the manager's current order list and formats it; trackLogData may
     * be null, as on first display.
     */
    private String formatOrderSummary(TrackLogData trackLogData) {
        OrderManager manager = OrderManager.getInstance();
        List<Order> ordersModel = manager.getOrders();
        String filledAmountStr = DealVisibilityUtils.Companion.calcOrderAmount(ordersModel, trackLogData);
        return DealVisibilityUtils.Companion.formatAmount(filledAmountStr, true);
    }

    /**
     * Nothing happens before the adapter exists or when it has no titles. Otherwise the first
     * title is replaced in the adapter's array, in the adapter, and on the indicator's first tab,
     * so all three show the same text.
     */
    private void updateTodayTitle(String orderText) {
        if (tabAdapter != null) {
            CharSequence[] tabs = tabAdapter.getPageTitles();
            if (tabs != null && tabs.length >= 1) {
                tabs[0] = buildTodayTitle(orderText);
                tabAdapter.updatePageTitle(tabs[0], 0);
                wealthVpTablayout.setTabText(tabs[0], 0);
            }
        }
    }

    private void bindSearchListeners(OrderTabAdapter tabAdapter1) {
        // Without the search view there is nothing to bind, so the clear icon and the chooser are
        // left untouched.
        if (mSearchTextView == null) {
            return;
        }
        // Clearing the text fires afterTextChanged with an empty value, which is what removes the
        // filter.
        mIvClear.setOnClickListener((View v) -> {
            mSearchTextView.setText("");
        });

        mSearchTextView.setOnClickListener((View v) -> {
            // Repeated taps are ignored, so only one chooser dialog opens per quick burst.
            if (FastClickUtils.isFastClick()) return;
            BottomSheetDialogFragment dialogFragment = (BottomSheetDialogFragment) ServiceRouter.INSTANCE.stockChooseDialogRoute(1003, "trade_order", false)
                    .navigation();
            dialogFragment.show(getSupportFragmentManager(), "orderChooseStock");
            // Callbacks are set only when the dialog is a StockChooser. Any other dialog is shown
            // but cannot report a selection.
            if (dialogFragment instanceof StockChooser) {
                ((StockChooser) dialogFragment).setTradeUiCallback(new TradeService.TradeUiCallback() {
                    @Override
                    public void showProgress() {
                        MyOrderActivity.this.showProgress();
                    }

                    @Override
                    public void dismissProgress() {
                        MyOrderActivity.this.dismissProgress();
                    }

                    @Override
                    public void onCloseDealActivity() {
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onSelectStock(String counterId, String name, String code) {
                        // Fills the field and filters the pages before the dialog is closed.
                        applyStockSelection(tabAdapter1, counterId, name);
                        dialogFragment.dismiss();
                    }
                });
            }
        });

        mSearchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only empty text resets the filter. Typed text does not filter anything, since
                // filtering by stock happens through applyStockSelection.
                if (TextUtils.isEmpty(s)) {
                    tabAdapter1.filterCounterId("");
                }
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Chooses between two title arrays depending on whether strategic orders are enabled, so the
     * number of pages follows that flag.
     */
    private CharSequence[] getTabTitles() {
        if (DealCalcHelper.isStrategicOrderEnabled()) {
            return ListUtils.toCharSequenceArray(AppContextHolder.getContext().getResources().getStringArray(R.array.order_tab_arrays));
        } else {
            return ListUtils.toCharSequenceArray(AppContextHolder.getContext().getResources().getStringArray(R.array.order_tab_arrays_no_strategic));
        }
    }

    private void applyStockSelection(OrderTabAdapter tabAdapter, String counterId, String name) {
        showStockInSearch(counterId, name);
        tabAdapter.filterCounterId(counterId);
    }

    private void showStockInSearch(String counterId, String name) {
        // An empty counter id leaves the field as it is.
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        String symbol = QuoteUtils.getCode(counterId);
        String market = QuoteUtils.getMarket(counterId).toUpperCase();
        // Builds "name(symbol.MARKET)", with the market in upper case. For example, name "ABC",
        // code "123" and market "us" give "ABC(123.US)". Ids marked for name-only display show
        // just the name.
        String stockName = name + "(" + symbol + "." + market + ")";
        if (QuoteUtils.isNameOnlyDisplay(counterId)) {
            stockName = name;
        }
        mSearchTextView.setText(stockName);
    }

    @Override
    public void onTabChanged(int index) {
        // Moving the pager also fires onPageSelected, which syncs the indicator and logs the
        // click.
        wealthVpMyOrder.setCurrentItem(index);
    }

    @Override
    public void onCapitalAccountSwitch(CapitalAccountItem capitalAccountBean) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in initViews, so the account service and order manager
        // stop calling back into a destroyed activity.
        accountService.removeCapitalAccountListener(this);
        OrderManager.getInstance().removeOrderListener(this);
        com.melritec.common.quoteCenter.subcribe.SubscribeManager.getInstance().unsubscribe(this);
    }

    @Override
    public void onOrderListChange(List<Order> orderList, int currentOrderType, TrackLogData trackLogData) {
        // Every list change rebuilds the today title from the manager's orders and the track data
        // that came with the change.
        updateTodayTitle(formatOrderSummary(trackLogData));
    }


}
