/*
 * Shows one company's list of scheduled events for the counter named by counterId, opened through
 * start() with that id and an optional selected CompanyActItem. initParams reads both extras, then
 * initViews builds the RecyclerView with its adapter, a disclaimer footer and a year-header item
 * decoration, and starts the request. A successful response flows through bindList into
 * buildItems. buildItems marks each year's first and last item, past items, and the item on the
 * selected day, and bindList then scrolls to that item. Skin changes and touches in the top band
 * both act on the shared itemDecoration.
 */
package com.melritec.market.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.CompanyActItem;
import com.melritec.market.mvp.model.entity.CompanyActItemList;
import com.melritec.market.mvp.ui.adapter.CompanyActListAdapter;
import com.melritec.market.mvp.ui.adapter.CompanyActItemWrapper;
import com.melritec.market.mvp.ui.widget.CompanyActItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import skin.support.content.res.SkinCompatResources;
import callback.RequestCallback;

/**
 * @route {"path": "/stock/company/schedule"}
 */
@Route(path = "/stock/company/schedule")
public class CompanyActListActivity extends FBaseActivity {

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.in_down_see)
    View inDownSee;
    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;

    /**
     * Used for the adapter, the list request and the time zone that decides which day counts as
     * today, so it must be set before initViews runs.
     */
    private String counterId;
    /**
     * The event whose calendar day picks the focus item; when it is null, isSameDay is always
     * false and nothing is focused.
     */
    private CompanyActItem actItem;
    private CompanyActListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CompanyActItemDecoration itemDecoration;
    /**
     * Starts empty for the adapter built in initViews and is replaced as a whole by bindList.
     */
    private List<CompanyActItemWrapper> items = new ArrayList<>();
    /**
     * -1 means no item matched the selected day; buildItems writes it and bindList reads it right
     * after.
     */
    private int focusPosition = -1;

    @Override
    public String getSensorPageName() {
        return "lb_news_agenda_list";
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The decoration paints onto the list canvas rather than into child views, so its colors
        // are reset and the list is invalidated to redraw with the new skin.
        setItemDecorationColor();
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_company_act_list;
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            counterId = getIntent().getStringExtra("counterId");
            actItem = (CompanyActItem) getIntent().getSerializableExtra("actItem");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            onBackPressed();
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CompanyActListAdapter(counterId, items);
        recyclerView.setAdapter(adapter);
        // Must follow the adapter creation on the line above, since the footer is added to that
        // adapter.
        addDisclaimerFooter();

        // The 40dp passed here is the same height that onListTouch treats as the header band.
        itemDecoration = new CompanyActItemDecoration(this, DensityUtils.dp2px(40), DensityUtils.sp2px(18));
        // Called again here because the call from applySkin returns early while itemDecoration is
        // still null.
        setItemDecorationColor();
        recyclerView.addItemDecoration(itemDecoration);
        loadData();
        recyclerView.setOnTouchListener((View v, MotionEvent event) -> onListTouch(v, event));
    }

    private void addDisclaimerFooter() {
        View footer = View.inflate(this, R.layout.market_disclaimer_tip_layout, null);
        footer.setBackgroundColor(SkinCompatResources.getColor(this, R.color.common_color_new_main_bg));
        int padding = DensityUtils.dp2px(20);
        footer.setPadding(padding, 0, padding, 0);
        adapter.addFooterView(footer);
    }

    // A touch-down inside the top 40dp hits the sticky header drawn by the item decoration
    private boolean onListTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            // Converts 40dp to pixels and compares it with the touch y. Returning true consumes
            // the down event, so the RecyclerView does not handle it as the start of its own touch
            // sequence.
            if (0 < y && y < DensityUtils.dp2px(40)) {
                adapter.onStickyHeaderClick(new CompanyActItemWrapper(itemDecoration.getCurrentItem()));
                return true;
            }
        }
        return false;
    }

    public void setItemDecorationColor() {
        if (itemDecoration == null) {
            return;
        }
        int fg = SkinCompatResources.getColor(this, R.color.common_color_new_main_fg);
        int l1 = SkinCompatResources.getColor(this, R.color.common_color_level_1);
        int l2 = SkinCompatResources.getColor(this, R.color.common_color_level_2);
        itemDecoration.setColors(fg, l1, l2);
    }

    private void scrollToFocus(LinearLayoutManager layoutManager, int index) {
        layoutManager.scrollToPositionWithOffset(index, 0);
        // setStackFromEnd makes the layout fill from the bottom edge after the jump to the focus
        // row.
        layoutManager.setStackFromEnd(true);
    }

    /**
     * Wraps each source item, then walks them in order. The first dated item of each new year gets
     * isItemTop, and the dated item before it gets isItemLast. For example, with dates in 2023,
     * 2023 and 2024, items 0 and 2 are tops and item 1 is a last. Items without a date skip the
     * year logic but still get the history and focus flags.
     */
    private List<CompanyActItemWrapper> buildItems(List<CompanyActItem> originList) {
        List<CompanyActItemWrapper> targetListNew = new ArrayList<>();
        for (CompanyActItem a : originList) {
            targetListNew.add(new CompanyActItemWrapper(a));
        }
        int lastItemYear = 0;
        CompanyActItemWrapper lastItem = null;
        // Computed once so every item is compared with the same day.
        final long today = getTodayMillis();
        for (CompanyActItemWrapper item : targetListNew) {
            if (!(item.getItem().getDate() == null)) {
                int itemYear = item.getItem().getDateYear();
                if (lastItemYear != itemYear) {
                    item.getItem().isItemTop = true;
                    if (lastItem != null) {
                        lastItem.getItem().isItemLast = true;
                    }
                    lastItemYear = itemYear;
                } else {
                    item.getItem().isItemTop = false;
                }
                lastItem = item;
            }
            // Flags the final source item as the end of its year. The step sits inside the loop,
            // so it repeats on every pass with the same effect.
            if (!originList.isEmpty()) {
                originList.get(originList.size() - 1).isItemLast = true;
            }

            // The date is compared numerically with today's yyyyMMdd number, so an event dated
            // 20240304 is history when today is 20240305.
            long itemDate = NumberUtils2.parseLong(item.getItem().date);
            item.getItem().isHistory = (itemDate < today);
            item.getItem().isExpandType = false;
            if (isSameDay(item.getItem())) {
                item.getItem().isFocusItem = true;
                // If several items fall on the selected day, the last one checked overwrites the
                // earlier positions.
                focusPosition = targetListNew.indexOf(item);
            }
        }
        return targetListNew;
    }

    /**
     * Matches on calendar year, month and day only, so time of day never matters.
     */
    private boolean isSameDay(CompanyActItem item) {
        return actItem != null && item != null &&
                actItem.getDateYear() == item.getDateYear() &&
                actItem.getDateDay() == item.getDateDay() &&
                actItem.getDateMonth() == item.getDateMonth();
    }

    /**
     * Returns today's date in the counter's time zone as a yyyyMMdd number, not milliseconds. On 5
     * March 2024 it builds "2024" + "03" + "05" and returns 20240305. Calendar.MONTH is
     * zero-based, hence the +1.
     */
    private long getTodayMillis() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId)));
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
        String currentDateStr = "" + today.get(Calendar.YEAR) +
                String.format(Locale.CHINA, "%02d", (today.get(Calendar.MONTH) + 1)) +
                String.format(Locale.CHINA, "%02d", today.get(Calendar.DATE));
        return NumberUtils2.parseLong(currentDateStr);
    }

    private void loadData() {
        MarketApi3.api.getCompanyActList(counterId, 1, "3")
                .bindLifecycle(this)
                .enqueue(new RequestCallback<CompanyActItemList>() {
                    @Override
                    public void onReqSuccess(CompanyActItemList result) {
                        // A null or empty item list leaves the current list and footer as they
                        // are. Failures are likewise ignored, so the screen can stay with only the
                        // footer.
                        if (CollectionUtils.isEmpty(result.items)) {
                            return;
                        }
                        bindList(result);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // do nothing
                    }
                });
    }

    private void bindList(CompanyActItemList result) {
        // buildItems must run before the focus check because it is what sets focusPosition.
        items = buildItems(result.items);
        adapter.setData(items);
        if (focusPosition != -1) {
            scrollToFocus(layoutManager, focusPosition);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list scrolls, the decoration draws the sticky year header.
                itemDecoration.setStickyEnabled(false);
            }
        });
    }

    /**
     * The extra keys must match those read in initParams. The item travels as a Serializable
     * extra.
     */
    public static void start(Context context, String counterId, CompanyActItem item) {
        Intent intent = new Intent(context, CompanyActListActivity.class);
        intent.putExtra("counterId", counterId);
        intent.putExtra("actItem", item);
        context.startActivity(intent);
    }
}
