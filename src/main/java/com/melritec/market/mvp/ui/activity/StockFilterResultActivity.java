/*
 * Shows the stocks that match a set of screening indicators, lets the user change those
 * indicators, the industry, the board and the sort column, and saves the set as a filter.
 * initParams reads launch extras that carry either a list of StockFilter values or a UserScreener.
 * When the indicator groups arrive, applyIndicatorGroups marks the matching indicators as picked
 * and starts the first page. loadData pages through the screen endpoint and shares pageNumber,
 * loading and requestSeq with refreshData, which every change of criteria goes through to restart
 * at page 0. fromType decides which of three dialog paths saving takes, and a successful save
 * posts a clear event and closes this page.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.android.libui.linearlayout.DividerLinearLayout;
import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.android.libui.scroll.ScrollSynchronizer;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.dataCenter.StockFollowCountDataCenter;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.kotlin.expansion.DividerExtKt;
import com.melritec.common.kotlin.extends_.TextViewExtKt;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.ColorUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.FilterIndicatorsBody;
import com.melritec.market.mvp.model.entity.FilterIndicator;
import com.melritec.market.mvp.model.entity.FilterIndicatorGroup;
import com.melritec.market.mvp.model.entity.Industries;
import com.melritec.market.mvp.model.entity.ScreenerResult;
import com.melritec.market.mvp.model.entity.ScreenerResultItem;
import com.melritec.market.mvp.model.entity.ScreenerResultItemIndicator;
import com.melritec.market.mvp.model.entity.StockFilter;
import com.melritec.market.mvp.model.entity.SubIndicator;
import com.melritec.market.mvp.model.entity.TechIndicator;
import com.melritec.market.mvp.model.entity.TechItem;
import com.melritec.market.mvp.model.entity.TechItemModel;
import com.melritec.market.mvp.model.entity.UserScreener;
import com.melritec.market.mvp.model.entity.UserScreenerGroup;
import com.melritec.market.mvp.model.entity.UserScreenerIndicator;
import com.melritec.market.mvp.ui.adapter.StockFilterArgAdapter;
import com.melritec.market.mvp.ui.adapter.StockFilterResultAdapter;
import com.melritec.market.mvp.ui.dialog.ChooseIndustryDialog;
import com.melritec.market.mvp.ui.dialog.CreateStockFilterDialog;
import com.melritec.market.mvp.ui.dialog.SaveFilterDialog;
import com.melritec.market.mvp.ui.dialog.StockFilterArgNewDialog;
import com.melritec.market.mvp.ui.dialog.StockFilterBoardNewDialog;
import com.melritec.market.mvp.ui.utils.StringExtKt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import appevent.ActivityClearEvent;

import skin.support.content.res.SkinCompatResources;
import appcontext.AppContextHolder;

import callback.RequestCallback;

/**
 * Registered with ARouter under this path, so it can be opened by path as well as through the
 * static startActivity helpers below.
 */
@Route(path = "/market/stock/filter_result")
public class StockFilterResultActivity extends FBaseTrackActivity {
    /**
     * Values of the "from" extra. ADD and RECOMMEND make the save limit apply and lead to the name
     * dialog, while MY_PROJECT leads to the save-choice dialog.
     */
    public static final int FROM_TYPE_ADD = 0;
    public static final int FROM_TYPE_RECOMMEND = 1;
    public static final int FROM_TYPE_MY_PROJECT = 2;

    @BindView(R2.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R2.id.recycler_view_arg)
    RecyclerView recyclerViewArg;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R2.id.horizontal_scrollview)
    SyncHorizontalScrollView horScrollview;
    @BindView(R2.id.group_indicator)
    DividerLinearLayout groupIndicator;

    @BindView(R2.id.rb_save_strategy)
    RoundButton rbSaveStrategy;

    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private String title;
    /**
     * Id of the saved filter that saveCurrentFilter overwrites. It is 0 when the extra is absent.
     */
    private int myFilterId;
    private String marketCode;
    /**
     * 0 means no industry, and the industry chip is then left unset and unclickable. This value is
     * sent with every screen, update and save request, and it changes when the user picks another
     * industry.
     */
    private int industryId;
    private String industryName;
    /**
     * 0 leaves the board chip unset and unclickable. onBoardSelected replaces this value with the
     * chosen board's id.
     */
    private int boardId;
    private String boardName;

    /**
     * Saved screener passed by the startActivity overloads that take a UserScreener. Picks are
     * restored from it only when the stockFilters extra is null or empty.
     */
    private UserScreener userScreener;

    private int fromType;

    /**
     * Zero-based page of the next screen request. refreshData resets it to 0, and each successful
     * response advances it, even an empty one.
     */
    private int pageNumber = 0;
    /**
     * Page size sent to the server. A response with fewer items than this ends paging.
     */
    private final int pageSize = 20;

    /**
     * Indicators currently in the filter. applyIndicatorGroups rebuilds it, the argument editor
     * changes its entries, and toIndicatorBodies turns it into request bodies for screening and
     * saving.
     */
    private final List<FilterIndicator> pickedIndicators = new ArrayList<>();

    /**
     * Backing list shared with resultAdapter. It is cleared when a page-0 response arrives and
     * appended to for later pages.
     */
    private final List<ScreenerResultItem> resultItems = new ArrayList<>();

    /**
     * Shared by the header scroll view, registered in initViews, and by resultAdapter, which
     * receives the same instance at construction.
     */
    private ScrollSynchronizer scrollSyncHelper = new ScrollSynchronizer();

    private final StockFilterResultAdapter resultAdapter = new StockFilterResultAdapter(this, resultItems, scrollSyncHelper);
    /**
     * Chip list of picked indicators. It is constructed with no data and filled from
     * pickedIndicators through buildItems.
     */
    private final StockFilterArgAdapter argAdapter = new StockFilterArgAdapter(null);
    /**
     * Index of the header column that results are sorted by. It starts at 0, the first column
     * built by buildIndicatorHeaders.
     */
    private int sortColumn;
    /**
     * Sort direction sent to the server. A click on the sorted header toggles it between 1 and 0,
     * and a click on another column resets it to 1.
     */
    private int sortOrder = 1;
    /**
     * Indicator id whose editor opens once after the groups load. -1 means none, and it is set
     * back to -1 after use.
     */
    private int editDataId = -1;

    /**
     * Set after the user edits indicators or changes the industry. While it is set, back press
     * asks for confirmation instead of leaving.
     */
    private boolean filterChanged = false;
    /**
     * Set while a screen request is in flight. loadData returns early while this is set, unless
     * refreshData restarts the query.
     */
    private boolean loading = false;
    /**
     * Id of the latest screen request. Responses of older requests are ignored.
     */
    private int requestSeq = 0;

    /**
     * Industry chip in the arg list header. It is assigned in initArgRecycler and gets a click
     * listener only when industryId is nonzero.
     */
    @Nullable
    private TextView industryView;

    /**
     * Filters passed by the list-based startActivity overload. It is null when the activity is
     * launched with a UserScreener.
     */
    private List<StockFilter> stockFilters;

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_stock_filter_result;
    }

    @Override
    protected void initParams() {
        // Missing int extras fall back to their defaults: 0, ADD for from, and -1 for editDataId.
        // Missing string and parcelable extras come back null.
        Intent intent = getIntent();
        fromType = intent.getIntExtra("from", FROM_TYPE_ADD);
        myFilterId = intent.getIntExtra("myFilterId", 0);
        title = intent.getStringExtra("title");

        marketCode = intent.getStringExtra("market");
        industryId = intent.getIntExtra("industry", 0);
        industryName = intent.getStringExtra("industryName");
        boardId = intent.getIntExtra("board", 0);
        boardName = intent.getStringExtra("boardName");

        stockFilters = intent.getParcelableArrayListExtra("stockFilters");
        editDataId = intent.getIntExtra("editDataId", -1);
        userScreener = intent.getParcelableExtra("userScreener");
    }

    @Override
    protected void initViews() {
        // The header strip is registered with the same synchronizer that resultAdapter received,
        // so both take part in the same scroll syncing.
        scrollSyncHelper.register(horScrollview);

        // Spaces the header column views with a 12dp transparent divider.
        DividerExtKt.setDivider(groupIndicator, DensityUtils.dp(12.0F), R.color.transparent, 0.0f, 0.0f);

        titleBar.getTitleBarTitle().setText(title);

        // The back arrow goes through onBackPressed, so the unsaved-changes prompt applies here as
        // well.
        titleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        titleBar.getTitleBarRightBtn().setText(R.string.market_save_filter);
        titleBar.getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.common_color_new_brand));

        // Must run after the brand color is set on the right button, so that the disabled grey set
        // here is not overwritten.
        updateSaveButtonState();

        // The title-bar save passes showGiveUp false, so launches other than MY_PROJECT go
        // straight to the name dialog.
        titleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            this.onSaveClick(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rbSaveStrategy.setVisibility(View.GONE);

        initRefreshListener();

        // Must run before the groups load, because applyIndicatorGroups may click industryView,
        // and this call creates that view.
        initArgRecycler();

        initRecyclerView();
        // The first screen request is only made from applyIndicatorGroups, after this response
        // succeeds.
        loadIndicatorGroups();
    }

    private void initRefreshListener() {
        // Pull-to-refresh restarts at page 0. Load-more asks for the next page and is dropped
        // while a request is in flight.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                refreshData();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back shows a confirmation dialog instead of closing the page.
        if (filterChanged) {
            showLeaveConfirm();
        } else {
            super.onBackPressed();
        }
    }

    private void showLeaveConfirm() {
        CommonDialog commonDialog = CommonDialog.newInstance(com.melritec.market.R.string.comm_notice,
                com.melritec.market.R.string.market_stock_filter_save_tip);
        commonDialog.setLeftBtn(com.melritec.market.R.string.comm_cancel, v -> {
            commonDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Confirm calls finish directly; going through onBackPressed would open this dialog again
        // while filterChanged is still true.
        commonDialog.setRightBtn(com.melritec.market.R.string.comm_confirm, v -> onBackClick(v));
        commonDialog.show(this);
    }

    private void updateSaveButtonState() {
        // Only new and recommended filters count against the save limit, so editing a saved
        // MY_PROJECT filter keeps the button enabled. If the limit were 10, a stored count of 10
        // would disable the button while 9 would leave it as it is.
        if ((fromType == FROM_TYPE_RECOMMEND || fromType == FROM_TYPE_ADD) && StringExtKt.getSaveCount() >= StringExtKt.MAX_SAVE_COUNT) {
            titleBar.getTitleBarRightBtn().setEnabled(false);
            titleBar.getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.color_neutral_colour_80));
        }
    }

    private void loadIndicatorGroups() {
        RequestCallback<FPageResult<FilterIndicatorGroup>> requestCallback = new RequestCallback<FPageResult<FilterIndicatorGroup>>() {
            @Override
            public void onReqSuccess(FPageResult<FilterIndicatorGroup> result) {
                applyIndicatorGroups(result);
            }

            @Override
            public void onReqFailed(int errCode, String msg) {
                // Failure shows the message only when it is non-empty. applyIndicatorGroups, which
                // starts the first screen request, is then not reached.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showError(msg);
                }
            }
        };
        MarketApi2.RelatedStockApi.Companion.getIndicatorGroups().bindLifecycle(this).enqueue(requestCallback);
    }


    private void applyIndicatorGroups(FPageResult<FilterIndicatorGroup> result) {
        // Without a group list nothing is picked, refresh and load-more are not enabled here, and
        // no screen request is made.
        if (result == null || result.getList() == null) {
            return;
        }
        // Cleared first, so a second group response replaces the picks instead of adding to them.
        pickedIndicators.clear();
        // Launch filters take precedence over a saved screener, and only one of the two sources is
        // restored.
        if (stockFilters != null && stockFilters.size() > 0) {
            // Keeps each indicator id picked once, even when it occurs in several groups or
            // several filters share it. For example, two filters with id 5 and an indicator 5 in
            // two groups give one picked entry, which takes the min and max of the first filter.
            Set<Integer> pickedIds = new HashSet<>();
            for (StockFilter selectFilter : stockFilters) {
                for (FilterIndicatorGroup group : result.getList()) {
                    // Groups for which isExcludedGroup returns true are never matched against the
                    // filters.
                    if (StringExtKt.isExcludedGroup(group.getGroup_type())) {
                        continue;
                    }
                    for (FilterIndicator indicator : group.getIndicators()) {
                        if (selectFilter.getId() == indicator.getId() && !pickedIds.contains(indicator.getId())) {
                            pickedIds.add(indicator.getId());
                            indicator.setPicked(true);
                            indicator.setPickedMin(selectFilter.getMin());
                            indicator.setPickedMax(selectFilter.getMax());
                            indicator.setPickedTechIndicator(selectFilter.getPickTechIndicators());
                            indicator.setPickedSubIndicator(selectFilter.getPickedSubIndicator());
                            pickedIndicators.add(indicator);
                        }
                    }
                }
            }
        } else if (userScreener != null) {
            restorePickedIndicators(userScreener.getGroups(), result.getList());
        }
        // The chips are rebuilt from the restored picks before any editor opens.
        argAdapter.replaceData(argAdapter.buildItems(pickedIndicators));
        // A pending edit target opens once. If industryView applies, the industry chip is clicked;
        // otherwise onArgSelected opens the indicator editor or the industry picker. Resetting
        // editDataId stops a later group response from opening it again.
        if (editDataId != -1) {
            // The industry chip is clicked only when industryId is nonzero, which is also the only
            // case in which initArgRecycler gave it a listener.
            if (industryId != 0 && StringExtKt.isIndustryId(editDataId) && industryView != null) {
                industryView.performClick();
            } else {
                onArgSelected(editDataId);
            }
            editDataId = -1;
        }
        // Paging and pull-to-refresh are enabled only now that the picked indicators exist.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        loadData();
    }

    /**
     * Marks indicators from the saved screener's groups as picked, pairing groups by group_type.
     * Indicators whose ids pass isIndustryId, isBoardId or isSpecialId are skipped. Tech
     * indicators match by key and collect tech picks, category 3 indicators match through a
     * sub-indicator id, and the rest match by their own id.
     */
    private void restorePickedIndicators(final List<UserScreenerGroup> screenerGroups, final List<FilterIndicatorGroup> indicatorGroups) {
        // Nothing is restored without a screener or when it has no groups.
        if (userScreener == null || CollectionUtils.isEmpty(screenerGroups)) {
            return;
        }
        for (UserScreenerGroup userScreenerGroup : screenerGroups) {
            List<UserScreenerIndicator> indicators = userScreenerGroup.getIndicators();
            // getIndicators is iterated without a null check, so each saved group has to carry a
            // list.
            for (UserScreenerIndicator screenerIndicator : indicators) {
                for (FilterIndicatorGroup indicatorGroup : indicatorGroups) {
                    if (!TextUtils.equals(userScreenerGroup.getGroup_type(), indicatorGroup.getGroup_type())) {
                        continue;
                    }
                    if (CollectionUtils.isEmpty(indicatorGroup.getIndicators())) {
                        continue;
                    }
                    for (FilterIndicator indicator : indicatorGroup.getIndicators()) {
                        if (StringExtKt.isIndustryId(indicator.getId())) {
                            continue;
                        }
                        if (StringExtKt.isBoardId(indicator.getId())) {
                            continue;
                        }
                        if (StringExtKt.isSpecialId(indicator.getId())) {
                            continue;
                        }

                        List<TechItemModel> tech_data = screenerIndicator.getTech_data();
                        // Only a screener indicator with non-empty tech_data, paired with an
                        // indicator of category 2, takes the tech path. Every other pairing falls
                        // to the sub-indicator or plain id match.
                        boolean isValidTech = tech_data != null && !tech_data.isEmpty();
                        boolean isTechIndicator = indicator.getCategory() == 2;

                        if (isValidTech && isTechIndicator) {
                            // Tech indicators are matched by key, not by id.
                            if (!TextUtils.equals(screenerIndicator.getKey(), indicator.getKey())) {
                                continue;
                            }

                            List<TechIndicator> indicatorTechIndicators = indicator.getTech_indicators();
                            int pickedSize = indicatorTechIndicators == null ? 0 : indicatorTechIndicators.size();
                            int size = tech_data == null ? 0 : tech_data.size();
                            // Picked is set whenever the indicator has any tech options, even if
                            // no saved tech key matches. Only adding to pickedIndicators depends
                            // on a match.
                            if (pickedSize > 0) {
                                indicator.setPicked(true);
                            }
                            // For each saved tech entry, every option with the same tech_key gets
                            // a clone that holds the saved value. For example, a saved value "20"
                            // with an item whose item_value is "20" sets that item's value and
                            // name and clears the custom value. A value with no matching item
                            // stays as the custom value.
                            for (int i = 0; i < size; i++) {
                                TechItemModel techItemModel = tech_data.get(i);
                                String techKey = techItemModel.getTech_key();
                                for (int j = 0; j < pickedSize; j++) {
                                    TechIndicator techIndicator = indicatorTechIndicators.get(j);
                                    if (TextUtils.equals(techIndicator.getTech_key(), techKey)) {
                                        String techItemValue = techItemModel.getTech_item_value();
                                        TechIndicator clone = techIndicator.clone();
                                        // A null saved value becomes empty, so it is compared and
                                        // stored like an empty custom value.
                                        if (techItemValue == null) {
                                            techItemValue = "";
                                        }
                                        clone.setCustomValue(techItemValue);
                                        List<TechItem> techItems = techIndicator.getTech_items();
                                        int length = techItems == null ? 0 : techItems.size();
                                        // Stops at the first item whose item_value equals the
                                        // saved value.
                                        for (int index = 0; index < length; index++) {
                                            TechItem techItem = techItems.get(index);
                                            if (TextUtils.equals(techItem.getItem_value(), techItemValue)) {
                                                clone.setItemValue(techItem.getItem_value());
                                                clone.setItemName(techItem.getItem_name());
                                                clone.setCustomValue("");
                                                break;
                                            }
                                        }
                                        indicator.addPickedTechIndicator(clone);
                                    }
                                }
                            }
                            // The indicator joins the list only if at least one tech pick was
                            // added. The contains check keeps a single entry when several saved
                            // indicators hit it.
                            if (!CollectionUtils.isEmpty(indicator.getPickedTechIndicator())) {
                                if (!pickedIndicators.contains(indicator)) {
                                    pickedIndicators.add(indicator);
                                }
                            }
                        } else {
                            // The saved indicator id is compared with each sub-indicator's id. The
                            // first match is cloned with the saved min and max, and the search
                            // stops.
                            if (indicator.getCategory() == 3) {
                                List<SubIndicator> subIndicators = indicator.getSub_indicators();
                                int size = subIndicators == null ? 0 : subIndicators.size();
                                for (int i = 0; i < size; i++) {
                                    SubIndicator subIndicator = subIndicators.get(i);
                                    if (subIndicator.getId() == screenerIndicator.getId()) {
                                        indicator.setPicked(true);
                                        SubIndicator clone = subIndicator.clone();
                                        clone.setPickedMax(screenerIndicator.getMax());
                                        clone.setPickedMin(screenerIndicator.getMin());
                                        indicator.addPickedSubIndicator(clone);
                                        break;
                                    }
                                }
                                if (!CollectionUtils.isEmpty(indicator.getPickedSubIndicator()) && !pickedIndicators.contains(indicator)) {
                                    pickedIndicators.add(indicator);
                                }
                            } else if (indicator.getId() == (screenerIndicator.getId())) {
                                indicator.setPicked(true);
                                indicator.setPickedDate(screenerIndicator.getDate());
                                indicator.setPickedMin(screenerIndicator.getMin());
                                indicator.setPickedMax(screenerIndicator.getMax());
                                pickedIndicators.add(indicator);
                            }
                        }
                    }
                }
            }
        }
    }

    private void initArgRecycler() {
        // Selection starts on the first chip.
        argAdapter.setSelectedPosition(0);
        recyclerViewArg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewArg.setAdapter(argAdapter);
        argAdapter.setOnItemClickListener((adapter, view, position) -> onArgItemClick(adapter, view, position));

        // Header row of market, industry and board chips, shown ahead of the indicator chips.
        // Inflated with a null parent and then attached through setHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.market_layout_stock_filter_arg_head, null);

        TextView rbMarketName = headerView.findViewById(R.id.market_rb_market_name);
        industryView = headerView.findViewById(R.id.market_rb_industry);
        final TextView rbPlateView = headerView.findViewById(R.id.market_rb_plate);
        argAdapter.setHeaderView(headerView, 0, 0);
        // The market chip is always filled, as the localized label, a full-width colon and the
        // market name from QuoteUtils.
        rbMarketName.setText(String.format("%s：%s", AppContextHolder.getContext().getString(R.string.common_market), QuoteUtils.getMarketName(marketCode)));
        // The industry and board chips are filled, shown and made clickable only when their ids
        // are nonzero.
        if (industryId != 0) {
            industryView.setText(String.format("%s：%s", AppContextHolder.getContext().getString(R.string.market_industry), industryName));
            industryView.setVisibility(View.VISIBLE);
            industryView.setOnClickListener(this::onIndustryClick);
        }
        if (boardId != 0) {
            rbPlateView.setText(String.format("%s：%s", AppContextHolder.getContext().getString(R.string.market_board), boardName));
            rbPlateView.setVisibility(View.VISIBLE);
            rbPlateView.setOnClickListener(v -> onBoardClick(rbPlateView, v));
        }
    }

    private void onArgItemClick(BaseQuickAdapter adapter, View view, int position) {
        StockFilterArgAdapter.ArgItem argItem = argAdapter.getItem(position);
        // A null item, or one without an indicator, is ignored.
        if (argItem == null || argItem.indicator == null) {
            return;
        }
        onArgSelected(argItem.indicator.getId());
    }

    @SensorsDataInstrumented
    private void onBoardClick(TextView rbPlateView, View view) {
        StockFilterBoardNewDialog dialog = new StockFilterBoardNewDialog();
        // The dialog receives the current boardId as its selection. Its listener updates the chip
        // text and restarts the results.
        dialog.setMarketCode(marketCode)
                .setSelectedBoard(boardId)
                .setType(1)
                .setOnBoardSelectListener((board) -> onBoardSelected(rbPlateView, board))
                .show(getSupportFragmentManager(), "ChooseBoardDialog");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * From the title bar showGiveUp is false, so MY_PROJECT opens the save-choice dialog and other
     * launches open the name dialog. The true branch shows the save-or-give-up prompt. The click
     * is tracked with this page's id whichever dialog opens.
     */
    private void onSaveClick(final boolean showGiveUp) {
        if (fromType == FROM_TYPE_MY_PROJECT) {
            showSaveFilterDialog(showGiveUp);
        } else if (showGiveUp) {
            showSaveRecommendDialog(true);
        } else {
            showCreateFilterDialog();
        }
        LbTrackerManager.trackClick(getPageId(), 1);
    }

    private void onArgSelected(int indicatorId) {
        // Ids for which isIndustryId is true open the industry picker for this market instead of
        // an indicator editor.
        if (StringExtKt.isIndustryId(indicatorId)) {
            int type = 101;
            ChooseIndustryDialog chooseIndustryDialog = new ChooseIndustryDialog();
            chooseIndustryDialog.setType(type).setMarketCode(marketCode)
                    .setOnIndustrySelectListener((reFetch, industry) -> onIndustryChosen(reFetch, industry)).show(this);
        } else {
            // Finds the chip with this id and opens its editor. Confirming rebuilds the chips and
            // restarts the results, and with no matching chip nothing opens.
            for (StockFilterArgAdapter.ArgItem argItem : argAdapter.getData()) {
                if (argItem.indicator.getId() != indicatorId) {
                    continue;
                }
                StockFilterArgNewDialog stockFilterArgNewDialog = StockFilterArgNewDialog.newInstance(argItem.indicator);
                stockFilterArgNewDialog.setType(1);
                stockFilterArgNewDialog.show(getSupportFragmentManager());
                stockFilterArgNewDialog.setOnConfirmListener(this::refreshArgList);
                break;
            }
        }
    }

    private void onIndustryChosen(int reFetch, Industries industry) {
        // Only a reFetch of 3 changes industryId and restarts the results; any other value is
        // ignored.
        if (reFetch == 3) {
            industryId = industry.getId();
            refreshData();
        }
    }

    private void refreshArgList() {
        // Runs after the editor confirms and the picked indicators have been changed. It rebuilds
        // the chips, marks the page as changed and restarts at page 0.
        argAdapter.replaceData(argAdapter.buildItems(pickedIndicators));
        argAdapter.notifyDataSetChanged();
        filterChanged = true;
        refreshData();
    }

    private void loadData() {
        // While a request is in flight, further load-more calls are dropped. refreshData clears
        // the flag first.
        if (loading) {
            return;
        }
        loading = true;
        // Each call takes a new sequence id. A response whose id is no longer the latest is
        // dropped without touching loading, the list or the refresh layout.
        final int reqId = ++requestSeq;
        List<FilterIndicatorsBody> filterIndicators = StringExtKt.toIndicatorBodies(pickedIndicators);
        final RequestCallback<ScreenerResult> requestCallback = new RequestCallback<ScreenerResult>() {
            @Override
            public void onReqSuccess(ScreenerResult data) {
                // A later refreshData has started a newer request, so this result belongs to
                // earlier criteria.
                if (reqId != requestSeq) {
                    return;
                }
                loading = false;
                // The empty view is attached on the first answered response and is reused after
                // that.
                setEmptyView();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A page-0 response replaces the list, and later pages append to it.
                if (pageNumber == 0) {
                    resultItems.clear();
                }
                // A response without items ends paging. On page 0 it also leaves the list empty.
                if (data == null || CollectionUtils.isEmpty(data.getItems())) {
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    List<String> counterIDs = new ArrayList<>();

                    for (int i = 0; i < data.getItems().size(); i++) {
                        counterIDs.add(data.getItems().get(i).counter_id);
                    }
                    // Follow counts are requested for the counter ids of this page's items.
                    StockFollowCountDataCenter.getInstance().requestFollowCount(counterIDs);
                    resultItems.addAll(data.getItems());
                    // The header columns are taken from the first item of each page, so every page
                    // rebuilds them, and sortColumn indexes these columns.
                    buildIndicatorHeaders(data.getItems().get(0).indicators);
                    // More pages are expected only when the page was full and the adapter shows
                    // fewer rows than the total. With a total of 45 and pages of 20, the count
                    // goes 20 and then 40, both below 45; the third page returns 5, which is fewer
                    // than 20, so the no-more footer is added.
                    if (!CollectionUtils.isEmpty(data.getItems()) && data.getItems().size() >= pageSize && resultAdapter.getItemCount() < data.getTotal()) {
                        refreshLayout.setNoMoreData(false);
                        resultAdapter.removeAllFooterView();
                    } else {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                        addFooterView();
                    }
                }
                // pageNumber advances even after an empty page, and refreshData resets it.
                pageNumber++;
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(int errorCode, String error) {
                if (reqId != requestSeq) {
                    return;
                }
                // On failure pageNumber stays the same, so the next load-more asks for the same
                // page again.
                loading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showError(error);
                }
            }
        };
        // Sends the page, sort column and order, market, industry and indicator bodies, together
        // with the key that buildIndicatorsKey makes from those bodies.
        MarketApi2.RelatedStockApi.Companion.screen(pageNumber, pageSize, this.sortColumn, this.sortOrder, marketCode, industryId, filterIndicators, StringExtKt.buildIndicatorsKey(filterIndicators)).bindLifecycle(this).enqueue(requestCallback);
    }

    private void addFooterView() {
        // Inflated with a null parent, so its layout params are read only after setFooterView has
        // added it. They are then set to full width and 74dp.
        TextView snapshotNoMore = (TextView) View.inflate(this, R.layout.market_stock_picker_project_list_footer2, null);
        resultAdapter.setFooterView(snapshotNoMore);
        LinearLayout.LayoutParams snapshopButtonLayoutParams = (LinearLayout.LayoutParams) snapshotNoMore.getLayoutParams();
        snapshopButtonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snapshopButtonLayoutParams.height = DensityUtils.dp(74.0F);
        snapshotNoMore.setText(R.string.common_no_more);
        snapshotNoMore.setLayoutParams(snapshopButtonLayoutParams);
    }

    private void refreshData() {
        // Enables load-more again in case an earlier last page turned it off.
        refreshLayout.setEnableLoadMore(true);
        pageNumber = 0;
        // Clearing loading lets the new query start at once. The older in-flight response is then
        // ignored through requestSeq.
        loading = false;
        loadData();
    }

    private void onBoardSelected(TextView rbPlateView, Industries industry) {
        // A null selection leaves the board and the results unchanged.
        if (industry == null) {
            return;
        }
        boardId = industry.getId();
        rbPlateView.setText(String.format("%s：%s", AppContextHolder.getContext().getString(R.string.market_board), industry.getName()));
        refreshData();
    }

    @SensorsDataInstrumented
    private void onIndustryClick(View view) {
        int type = 101;
        ChooseIndustryDialog chooseIndustryDialog = new ChooseIndustryDialog();
        chooseIndustryDialog.setType(type)
                .setMarketCode(marketCode)
                .setOnIndustrySelectListener((reFetch, industry) -> {
                    onIndustrySelected(reFetch, industry);
                }).show(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onIndustrySelected(int reFetch, Industries industry) {
        if (reFetch == 3) {
            // Picking the current industry again does nothing, so filterChanged keeps its value.
            if (industryId == industry.getId()) {
                return;
            }
            industryId = industry.getId();
            industryView.setText(String.format("%s：%s", AppContextHolder.getContext().getString(R.string.market_industry), industry.getName()));
            filterChanged = true;
            refreshData();
        }
    }

    private void setEmptyView() {
        // Created only once and reused by later responses.
        if (resultAdapter.getEmptyView() == null) {
            int emptyImage = R.mipmap.common_list_empty;
            DataEmptyView dataEmptyView = new DataEmptyView(this);
            dataEmptyView.setDataEmpty(emptyImage, R.string.market_filter_result_empty);
            resultAdapter.setEmptyView(dataEmptyView);
        }
    }

    private void buildIndicatorHeaders(List<ScreenerResultItemIndicator> indicators) {
        // Old columns are removed, so each response replaces them instead of adding to them.
        groupIndicator.removeAllViews();
        for (int i = 0; i < indicators.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(indicators.get(i).name);
            textView.setTextSize(12);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 10, 12, 1, 2);
            Drawable sortDrawable = DrawableUtils.sortHelper.getSortDrawable(R.mipmap.market_follow_sort_normal, R.mipmap.market_follow_sort_fall, R.mipmap.market_follow_sort_rise);
            // Column i is highlighted when it equals sortColumn.
            boolean isSelected = i == sortColumn;
            // drawable level: 1 for an unsorted column, 3 when sortOrder is 0, otherwise 2
            int sortStatus = isSelected ? (sortOrder == 0 ? 3 : 2) : 1;
            textView.setTextColor(ColorUtils.getColor(R.color.text_color_2, R.color.common_color_new_brand, ColorUtils.ColorState.SELECT, true));
            textView.setSelected(isSelected);
            sortDrawable.setLevel(sortStatus);
            TextViewExtKt.setDrawable(textView, TextViewExtKt.withBounds(sortDrawable, DensityUtils.dp(6.0F), DensityUtils.dp(10.0F)), 3);
            // The plain tag holds the drawable level, and a second tag under rank_header_data
            // holds the indicator key.
            textView.setTag(sortStatus);
            textView.setTag(R.id.rank_header_data, indicators.get(i).key);
            textView.setCompoundDrawablePadding(DensityUtils.dp(4.0F));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp(80.0F), LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            textView.setLayoutParams(lp);
            int finalI = i;
            // isSelected is captured when the header is built. A click on the sorted column flips
            // the order between 1 and 0, and any other column starts with order 1. With sortColumn
            // 2 and order 1, a click on column 2 gives order 0, and a click on column 4 gives
            // column 4 with order 1. Either way the list restarts at page 0.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (isSelected) {
                        sortOrder = sortOrder == 1 ? 0 : 1;
                    } else {
                        sortOrder = 1;
                    }
                    StockFilterResultActivity.this.sortColumn = finalI;
                    StockFilterResultActivity.this.refreshData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            groupIndicator.addView(textView);
        }
        // A 42dp-wide spacer is added after the last column.
        View footerView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtils.dp(42.0F), 4);
        groupIndicator.addView(footerView, lp);
    }

    private void showSaveFilterDialog(final boolean showGiveUp) {
        // Opened only for MY_PROJECT launches.
        SaveFilterDialog saveFilterDialog = SaveFilterDialog.newInstance();
        saveFilterDialog.setOnChoice(option -> onSaveFilterChoice(showGiveUp, option));
        saveFilterDialog.show(getSupportFragmentManager(), "");
    }

    private void onSaveFilterChoice(boolean showGiveUp, int option) {
        // Option 0 overwrites this filter, option 2 saves under a new name, and option 1 closes
        // the page only when showGiveUp is true. Other values do nothing.
        if (option == 0) {
            saveCurrentFilter();
        } else if (option == 2) {
            // The name dialog opens with no preset name, and its callback saves through
            // saveFilterRequest.
            CreateStockFilterDialog createStockFilterDialog = CreateStockFilterDialog.newInstance(null);
            createStockFilterDialog.setCallback(new CreateFilterCallback(this));
            createStockFilterDialog.show(getSupportFragmentManager());
        } else if (option == 1 && showGiveUp) {
            this.finish();
        }
    }

    private void saveCurrentFilter() {
        // Overwrites filter myFilterId with the current market, industry and picked indicators. A
        // failure shows the error and the page stays open.
        MarketApi2.RelatedStockApi.Companion.updateFilter(marketCode, industryId, myFilterId, null, StringExtKt.toIndicatorBodies(pickedIndicators)).bindLifecycle(this).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqFailed(int errorCode, String error) {
                ToastUtils.showError(error);
            }

            @Override
            public void onReqSuccess(Object data) {
                ToastUtils.showSuccess(R.string.market_save_filter_success);
                // Posts an ActivityClearEvent naming StockFilterPickerActivity on the default
                // EventBus, then finishes this page.
                EventBus.getDefault().post(new ActivityClearEvent(new Class[]{StockFilterPickerActivity.class}));
                StockFilterResultActivity.this.finish();
            }
        });
    }

    private void showCreateFilterDialog() {
        // Recommended filters prefill the dialog with their title, and other launches start with
        // no name.
        CreateStockFilterDialog createStockFilterDialog = CreateStockFilterDialog.newInstance(
                fromType == FROM_TYPE_RECOMMEND ? title : null);
        createStockFilterDialog.setCallback(new CreateStockFilterDialog.Callback() {
            @Override
            public void onSuccess(String name) {
                saveFilterRequest(name);
            }

            @Override
            public void onCancel() {

            }
        });
        createStockFilterDialog.show(getSupportFragmentManager());
    }

    void saveFilterRequest(String name) {
        // An empty or null name sends nothing.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        MarketApi2.RelatedStockApi.Companion.saveFilter(marketCode, industryId, name, StringExtKt.toIndicatorBodies(pickedIndicators)).bindLifecycle(this).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqFailed(int errorCode, String error) {
                ToastUtils.showError(error);
            }

            @Override
            public void onReqSuccess(Object data) {
                ToastUtils.showSuccess(R.string.market_save_filter_success);
                // The local save count grows only after the server accepts the save.
                // updateSaveButtonState compares this count with MAX_SAVE_COUNT.
                StringExtKt.setSaveCount(StringExtKt.getSaveCount() + 1);
                EventBus.getDefault().post(new ActivityClearEvent(new Class[]{StockFilterPickerActivity.class}));
                StockFilterResultActivity.this.finish();
            }
        });
    }

    private void showSaveRecommendDialog(final boolean showGiveUp) {
        // Give up finishes without saving, and save closes the prompt and opens the name dialog.
        CommonDialog commonDialog = CommonDialog.newInstance(
                AppContextHolder.getContext().getString(R.string.market_save_recommend_filter), "");
        commonDialog.setLeftBtn(R.string.common_give_up, v -> {
            onGiveUpClick(commonDialog, v);
        });
        commonDialog.setRightBtn(R.string.common_save, v -> {
            onSaveRecommendClick(commonDialog, v);
        });
        commonDialog.show(getSupportFragmentManager());
    }

    @SensorsDataInstrumented
    private void onGiveUpClick(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSaveRecommendClick(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
        showCreateFilterDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Launches with a saved screener. No stockFilters extra is set, so the picks are restored from
     * the screener.
     */
    public static void startActivity(final Context context, final int from, final UserScreener userScreener) {
        Intent intent = new Intent(context, StockFilterResultActivity.class);
        intent.putExtra("from", from);
        putScreenerExtras(intent, userScreener);
        context.startActivity(intent);
    }

    /**
     * Like the overload above, plus editDataId, whose editor opens after the indicator groups
     * load.
     */
    public static void startActivity(final Context context, final int from, final int editDataId,
                                     final UserScreener userScreener) {
        Intent intent = new Intent(context, StockFilterResultActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("editDataId", editDataId);
        putScreenerExtras(intent, userScreener);
        context.startActivity(intent);
    }

    private static void putScreenerExtras(final Intent intent, UserScreener userScreener) {
        // userScreener is dereferenced here, so passing null throws a NullPointerException.
        intent.putExtra("title", userScreener.getName());
        intent.putExtra("market", userScreener.getMarket());
        intent.putExtra("myFilterId", userScreener.getId());
        intent.putExtra("industry", userScreener.getIndustryId());
        intent.putExtra("industryName", userScreener.getIndustryName());
        intent.putExtra("board", userScreener.getPlateId());
        intent.putExtra("boardName", userScreener.getPlateName());
        intent.putExtra("userScreener", userScreener);
    }

    /**
     * Launches from an explicit filter list. filters is wrapped in a new ArrayList for the
     * parcelable extra, so it must not be null, and no userScreener extra is set.
     */
    public static void startActivity(final Context context, final int from, final String title,
                                     final int myFilterId, final String market, final int industry,
                                     final String industryName, final int board,
                                     final String boardName, final List<StockFilter> filters) {
        Intent intent = new Intent(context, StockFilterResultActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("myFilterId", myFilterId);
        intent.putExtra("market", market);
        intent.putExtra("industry", industry);
        intent.putExtra("industryName", industryName);
        intent.putExtra("board", board);
        intent.putExtra("boardName", boardName);
        intent.putParcelableArrayListExtra("stockFilters", new ArrayList<>(filters));
        context.startActivity(intent);
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String getPageId() {
        // Page id reported with the save-click tracking in onSaveClick.
        return "80014";
    }
}
