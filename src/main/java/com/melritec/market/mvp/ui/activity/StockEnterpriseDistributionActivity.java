/*
 * Shows a paged ranking of enterprises for one id passed in the intent, ordered by one of four
 * metrics and priced in a chosen currency. initParams reads the extras, and initViews wires the
 * title bar, list adapter, metric toggle and currency popup, then fires the first page-1 request.
 * Every request goes through loadData, which cancels any earlier one and passes the reply to
 * updateList. updateList merges the rows into conceptItems, the list the adapter was built on.
 * pageIndex, sortIndex, currency and pendingRequest are shared by the toggle, popup and load-more
 * paths, and any change of metric or currency restarts at page 1.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.common.uiLib.toggle.ToggleItemLayout;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.ConceptListModel;
import com.melritec.market.mvp.model.ConceptOverViewItemModel;
import com.melritec.market.mvp.ui.adapter.PopupListAdapter;
import com.melritec.market.mvp.ui.adapter.RankingOfEnterprisesAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailPolicyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

@Route(path = "/market/stock/enterprise_distribution")
public class StockEnterpriseDistributionActivity extends FBaseActivity {

    @BindView(R2.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.ctb_title)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.rl_financial)
    RecyclerView rlFinancial;
    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.toggleViewTime)
    ToggleItemLayout toggleItemLayout;
    @BindView(R2.id.tv_stock_pk)
    TextView tvStockPK;
    @BindView(R2.id.tv_currency)
    TextView tvCurrency;
    /**
     * Built on conceptItems, so the changes updateList makes to that list show up after
     * refreshData.
     */
    private RankingOfEnterprisesAdapter rankingAdapter;
    private String stockId, stockName;
    /**
     * totalCount caps load-more paging in loadData; sortIndex is the toggle position that
     * getSortType turns into the API sort key.
     */
    private int totalCount, sortIndex;
    /**
     * 默认 USD
     */
    private String currency = "USD";
    /**
     * Page last requested; loadData overwrites it before each request, and updateList compares
     * against it to drop stale replies.
     */
    private int pageIndex = 0;
    private PopupListAdapter currencyAdapter;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    private boolean sortChanged = false;

    /**
     * The single row store shared with rankingAdapter; it is cleared on page-1 loads and appended
     * to on later pages.
     */
    private final ArrayList<ConceptOverViewItemModel> conceptItems = new ArrayList<>();
    /**
     * The latest in-flight request, kept so that the next loadData can cancel it.
     */
    private NetworkRequest<ConceptListModel> pendingRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.market_view_enterprise_distribution;
    }

    @Override
    protected void initParams() {
        // Each field is overwritten only when its extra is present, so currency keeps its USD
        // default if none is passed.
        if (getIntent() != null) {
            if (getIntent().hasExtra("name")) {
                stockName = getIntent().getStringExtra("name");
            }
            if (getIntent().hasExtra("id")) {
                stockId = getIntent().getStringExtra("id");
            }
            if (getIntent().hasExtra("total")) {
                totalCount = getIntent().getIntExtra("total", 0);
            }
            if (getIntent().hasExtra("index")) {
                sortIndex = getIntent().getIntExtra("index", 0);
            }
            if (getIntent().hasExtra("currency")) {
                currency = getIntent().getStringExtra("currency");
            }
        }
    }

    @Override
    protected void initViews() {
        // setupRefresh below requests page 1 and sets pageIndex to 1.
        pageIndex = 0;
        sortChanged = true;
        customTitleBar.getTitleBarTitle().setText(stockName);
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rankingAdapter = new RankingOfEnterprisesAdapter(conceptItems);
        rankingAdapter.setSortIndex(sortIndex);
        // Clicks are handled by onRankingItemClick, which opens stock detail for the tapped row.
        rankingAdapter.setOnItemClickListener((adapter, view, position) -> onRankingItemClick(adapter, view, position));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rlFinancial.setLayoutManager(mLayoutManager);
        rlFinancial.setAdapter(rankingAdapter);
        toggleItemLayout.setDefaultTextColor(R.color.color_neutral_colour_11);
        toggleItemLayout.setItemBgDrawable(ContextCompat.getDrawable(getContext(), accountService.isNightMode() ? R.drawable.radius_half_solid_3f1d0f : R.drawable.radius_half_solid_ffede5),
                ContextCompat.getDrawable(getContext(), accountService.isNightMode() ? R.drawable.radius_2_stroke_1_neutral_colour_50_night : R.drawable.radius_2_stroke_1_neutral_colour_50));
        toggleItemLayout.initItem(getResources().getString(R.string.market_market_value),
                getResources().getString(R.string.market_total_asset_curreny),
                getResources().getString(R.string.market_per_enterprises_get),
                getResources().getString(R.string.market_income_curreny)
        );

        //如果是英文界面缩小字体
        if (!LanguageUtils.isChinese()) {
            // Non-Chinese labels are longer, so the comparison button and toggle items drop to
            // 12sp.
            tvStockPK.setTextSize(12);
            toggleItemLayout.setItemTextSize(12);
        }
        // Tapping a metric goes through selectSortType, which re-sorts and reloads from page 1.
        toggleItemLayout.setItemClickCallback(index -> {
            selectSortType(index);
        });
        // Starts the toggle on the metric index received from the intent.
        toggleItemLayout.initSeleteIndex(sortIndex);
        tvCurrency.setText(String.format("%s %s", getResources().getString(R.string.market_currency), currency));
        initCurrencyPopup();
        setupRefresh();
        updateStockPkIcon();
        tvStockPK.setOnClickListener(v -> {
            // With no rows there is nothing to compare, so the click is only tracked.
            if (conceptItems == null || conceptItems.size() == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int initLen = conceptItems.size();
            // At most the first six loaded rows are compared: with 10 rows the array holds 6 ids,
            // with 4 rows it holds 4.
            String[] ids = initLen < 7 ? new String[initLen] : new String[6];
            for (int i = 0; i < initLen; i++) {
                if (i < 6) {
                    ids[i] = conceptItems.get(i).getCounter_id();
                }

            }

            FinancialIndustryComparisonNewActivity.startActivityIndustry(getContext(), ids);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Adds the policy footer under the list; addPolicyFooter does nothing if a footer is
        // already present.
        addPolicyFooter();
    }


    private List<String> buildPlaceholderList(int size) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ids.add("");
        }
        return ids;
    }

    private void updateStockPkIcon() {
        Drawable drawable;
        if (LanguageUtils.isChinese()) {
            // The icon depends on both language and night mode, giving four possible drawables.
            drawable = accountService.isNightMode() ? getResources().getDrawable(R.mipmap.icon_stock_pk_night) : getResources().getDrawable(R.mipmap.icon_stock_pk);
        } else {
            drawable = accountService.isNightMode() ? getResources().getDrawable(R.mipmap.icon_stock_pk_en_night) : getResources().getDrawable(R.mipmap.icon_stock_pk_en);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvStockPK.setCompoundDrawables(null, null, drawable, null);
    }

    private void addPolicyFooter() {
        // The footer-count check keeps a second call from adding a duplicate policy footer.
        if (rankingAdapter.getFooterLayoutCount() == 0) {
            StockDetailPolicyView stockDetailPolicyView = new StockDetailPolicyView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dp2px(20);
            layoutParams.setMargins(margin, margin, margin, DensityUtils.dp2px(36));
            stockDetailPolicyView.setLayoutParams(layoutParams);
            rankingAdapter.addFooterView(stockDetailPolicyView);
        }
    }

    private void initCurrencyPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.market_view_popup_list, null);
        final RelativePopupWindow popupWindow = new RelativePopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView popup = view.findViewById(R.id.recycler_view);
        popup.setLayoutManager(new LinearLayoutManager(getContext()));
        // Four fixed currencies; the one matching the current currency starts out marked as
        // selected.
        final ArrayList<PopupListItemBean> items = new ArrayList<>();
        items.add(new PopupListItemBean("HKD", 0, currency.equals("HKD")));
        items.add(new PopupListItemBean("USD", 1, currency.equals("USD")));
        items.add(new PopupListItemBean("SGD", 2, currency.equals("SGD")));
        items.add(new PopupListItemBean("CNY", 3, currency.equals("CNY")));
        currencyAdapter = new PopupListAdapter(R.layout.market_item_grade, items, Gravity.END);
        popup.setAdapter(currencyAdapter);
        popup.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), popup, new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        popupWindow.dismiss();
                        // The tapped item's display text becomes the currency sent with every
                        // later request.
                        currency = items.get(position).getDisplayStr();
                        tvCurrency.setText(String.format("%s %s", getResources().getString(R.string.market_currency), currency));
                        sortChanged = true;
                        pageIndex = 1;
                        // A new currency restarts at page 1, and updateList then replaces the rows
                        // instead of appending to them.
                        loadData(pageIndex, false, true);
                        // Moves the selection mark to the tapped row so the popup shows the new
                        // choice the next time it opens.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setSelect(i == position);
                        }
                        currencyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        tvCurrency.setOnClickListener(v -> {
            showCurrencyPopup(popupWindow, v);
        });
    }

    @SensorsDataInstrumented
    private void showCurrencyPopup(RelativePopupWindow popupWindow, View v) {
        // Opens the popup anchored to the currency label rather than to the view passed in.
        popupWindow.showOnAnchor(tvCurrency, 2, 4, DensityUtils.dip2px(10), 0, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 排版切换
     */
    private void selectSortType(int type) {
        // A new metric also restarts at page 1; the adapter is told the index so its rows can
        // match the chosen metric.
        pageIndex = 1;
        sortChanged = true;
        sortIndex = type;
        toggleItemLayout.initSeleteIndex(type);
        rankingAdapter.setSortIndex(type);
        loadData(pageIndex, false, true);
    }

    private void setupRefresh() {
        // The first page is loaded here, during initViews.
        loadData(1, false, true);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh and auto load-more are off, so new pages arrive only through an explicit
        // load-more via onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private DataEmptyView getEmptyView() {
        DataEmptyView emptyView = new DataEmptyView(getContext());
        emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.common_no_data);
        return emptyView;
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The pre-increment moves to the next page, e.g. from 2 to 3, and loadData stores it as
        // pageIndex.
        loadData(++pageIndex, false, true);
    }

    private void onRankingItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any exception from the row lookup or the navigation is printed and the click is ignored.
        try {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(conceptItems.get(position).getCounter_id());
            ServiceRouter.INSTANCE.stockDetail(0, ids).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSortType() {
        // Maps toggle positions 0 to 3 to the API sort keys; any other index falls back to
        // market_value.
        switch (sortIndex) {
            case 0:
                return "market_value";
            case 1:
                return "total_assets";
            case 2:
                return "operating_revenue";
            case 3:
                return "net_profit";
            default:
                return "market_value";
        }
    }

    private void loadData(int currentPage, boolean isLoadData, boolean isLoadMore) {
        // Stored before the request, so a reply whose page no longer matches can be recognised as
        // stale.
        this.pageIndex = currentPage;
        // Past page 1, paging stops once the loaded rows reach the total passed in the
        // intent, e.g. a total of 45 with 45 rows ends load-more.
        if (currentPage != 1 && isLoadMore && conceptItems.size() >= totalCount) {
            smartRefreshLayout.finishLoadMore();
            return;
        }
        // Only the newest request stays live, so a slow reply from an earlier sort or currency
        // cannot be applied afterwards.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // Pages hold 20 rows and are sent with the current sort key and currency; bindLifecycle
        // ties the request to this activity's lifecycle.
        pendingRequest = MarketApi3.INSTANCE.getConceptStocks(stockId, getSortType(), currency, pageIndex, 20)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<ConceptListModel>() {
                    @Override
                    public void onReqSuccess(ConceptListModel it) {
                        if (it != null) {
                            // The empty view is created once, on the first successful reply, so
                            // the empty state is not shown before any data has arrived.
                            if (rankingAdapter.getEmptyView() == null) {
                                rankingAdapter.setEmptyView(getEmptyView());
                            }
                            updateList(it.getList(), currentPage, isLoadData, isLoadMore);
                            smartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onReqFailed(int CodeKey, String msg) {
                        // A failed later page rolls pageIndex back so the next load-more asks for
                        // the same page again; e.g. page 3 failing leaves pageIndex at 2, and ++
                        // gives 3 again. This happens only if no newer request has changed
                        // pageIndex.
                        if (currentPage > 1 && pageIndex == currentPage) {
                            pageIndex = currentPage - 1;
                        }
                        smartRefreshLayout.finishLoadMore();
                    }
                });

    }

    private void updateList(List<ConceptOverViewItemModel> list, int currentPage, boolean isLoadData, boolean isLoadMore) {
        // An empty or null page 1 clears the rows; a later empty page leaves them as they are.
        if (CollectionUtils.isEmpty(list)) {
            if (currentPage == 1 && pageIndex == 1) {
                conceptItems.clear();
                if (rankingAdapter != null) {
                    rankingAdapter.refreshData();
                }
            }
            return;
        }

        // Drops replies for a page other than the last one requested, e.g. a page-2 reply arriving
        // after a currency change reset pageIndex to 1.
        if (pageIndex != currentPage) return;

        // Rows are replaced when neither the load-data nor the load-more flag is set; otherwise
        // they are appended unless the page is 1.
        if (!isLoadData && !isLoadMore) {
            conceptItems.clear();
        }
        // Page 1 always replaces the rows, so a sort or currency change never mixes with old
        // results; later pages append, e.g. 20 rows plus page 2 gives 40.
        if (pageIndex == 1) {
            conceptItems.clear();
        }
        conceptItems.addAll(list);
        if (rankingAdapter != null) {
            rankingAdapter.refreshData();
        }
    }

    /**
     * The extra keys must match those read in initParams; totalCount sets where load-more stops,
     * and index picks the starting metric.
     */
    public static void startActivity(Context context, String stockName, String stockId, int totalCount, String currency, int index) {
        Intent intent = new Intent(context, StockEnterpriseDistributionActivity.class);
        intent.putExtra("name", stockName);
        intent.putExtra("id", stockId);
        intent.putExtra("total", totalCount);
        intent.putExtra("index", index);
        intent.putExtra("currency", currency);
        context.startActivity(intent);
    }
}
