/*
 * Shows a paged list of events with pull-to-refresh and pull-up load-more, 20 items per request.
 * loadData(true) restarts from page 1 and replaces the list. loadData(false) appends the next
 * page. pageIndex is shared by both paths and moves forward only after a page with items arrives.
 * The empty placeholder is attached to the adapter on the first successful response.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.EventNews;
import com.melritec.account.mvp.model.entity.EventNewsBean;
import com.melritec.account.mvp.ui.adapter.EventListAdapter;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import callback.RequestCallback;

@Route(path = "/mine/activity")
public class EventActivity extends FBaseTrackActivity {

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R2.id.account_refresh_layout_event)
    SmartRefreshLayout refreshLayout;

    private EventListAdapter adapter;
    private DataEmptyView emptyView;

    private List<EventNews> eventList;

    /**
     * Next page to request. It starts at 1, is reset by a refresh and is advanced only after a
     * non-empty successful response, so a failed or empty load-more asks for the same page again.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_event_activity;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        refreshLayout.setEnableOverScrollBounce(false);
        // With auto load-more off, the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        loadData(true);

        eventList = new ArrayList<>();
        adapter = new EventListAdapter(this, eventList);
        recyclerView.setAdapter(adapter);

        emptyView = new DataEmptyView(this);
        emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.event_empty);
    }

    /**
     * tage true means a refresh from page 1; false means load the next page.
     */
    private void loadData(boolean tage) {
        if (tage) {
            pageIndex = 1;
        }
        ApiClient.instance
                .getEventList(pageIndex, 20)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<EventNewsBean>() {
                    @Override
                    public void onReqSuccess(EventNewsBean eventNewsBean) {
                        // The empty view is attached only once a request succeeds.
                        adapter.setEmptyView(emptyView);
                        if (tage) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // A null body or empty list on load-more marks the end of data. On refresh
                        // it clears the list, so the empty view takes its place.
                        if (eventNewsBean == null || CollectionUtils.isEmpty(eventNewsBean.activities)) {
                            if (!tage) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                eventList.clear();
                                adapter.setNewData(eventList);
                            }
                            return;
                        }
                        // Example: a refresh that returns 20 items sets pageIndex to 2, and a
                        // load-more that returns 5 makes the list 25 items with pageIndex 3.
                        pageIndex++;
                        if (tage){
                            eventList.clear();
                        }
                        eventList.addAll(eventNewsBean.activities);
                        adapter.setNewData(eventList);
                    }

                    @Override
                    public void onReqFailed(int code, String error) {
                        // A failure only stops the spinner; the list and pageIndex stay as they
                        // were.
                        if (tage) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EventActivity.class);
        context.startActivity(intent);
    }


    @Override
    public String getPageId() {
        return "40010";
    }

    @Override
    public String getControlValue() {
        return null;
    }
}
