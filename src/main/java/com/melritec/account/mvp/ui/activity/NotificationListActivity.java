/*
 * Shows one group of notifications, chosen by groupId, in a pull-to-refresh list, with the title
 * and an optional right title-bar button taken from the launch extras. The list first fills from
 * the local cache. The presenter then loads the first page, marks the group read, and answers
 * through showNotifys or showErrorView, which update the notifications list the adapter displays.
 * Each refreshed first page is written back to the cache. Exposure tracking, click tracking and
 * click handling depend on groupId, and a NewMessageEvent reloads the first page and marks the
 * group read again.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.NotifycationListModel;
import com.melritec.account.mvp.presenter.NotifyListPresenter;
import com.melritec.account.mvp.ui.adapter.NotifyListAdapter;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.android.mdaccount.export.entity.NotificationBoxData;
import com.melritec.android.mdaccount.export.entity.NotificationBoxDataList;
import com.melritec.android.mdaccount.export.entity.Notifycation;
import com.melritec.android.mdnews.export.service.MdDailyReportService;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.manager.DataCacheManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.utils.track.DeferredTrack;
import com.melritec.common.utils.track.ExposureTracker;
import com.melritec.common.utils.track.TrackHelper;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.DataCache;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import events.NewMessageEvent;
import listeners.OnViewClickListener;
import contract.NotifyListContract;
import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
@Route(path = "/mine/message/group/list")
public class NotificationListActivity extends FBaseTrackActivity<NotifyListPresenter> implements NotifyListContract.NotifyListView {

    private static final String GROUP_ID_KEY = "group_id";
    private static final String TITLE_KEY = "title";
    private static final String IS_CONFIG_KEY = "is_config";
    @Autowired(name = "group_id")
    protected int groupId;
    @Autowired(name = "title")
    protected String groupName;
    @Autowired(name = "is_config")
    protected boolean mIsPushChannelEnable;//是否需要“修改推送设置”功能
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar mTitleBar;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.account_refreshLayout_notify)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.account_notify_list_error)
    DataErrorView dataErrorView;
    private NotifyListAdapter adapter;
    /**
     * initViews gives this same list instance to the adapter; after that it is only cleared or
     * appended to, and click handling indexes it by adapter position.
     */
    private List<Notifycation> notifications;
    private DataEmptyView emptyView;
    /**
     * Holds deferred exposure tracks keyed by post id; the adapter's exposure callbacks add and
     * remove entries.
     */
    private ExposureTracker tracker = new ExposureTracker();
    /**
     * Target page for the announcement history button; initViews shows that button only when
     * groupId is 9 and this is non-empty.
     */
    private String announcementId = "";

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public void applySkin() {
        // Rebinds every row after a skin change; adapter is null until initViews runs, hence the
        // check.
        super.applySkin();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts extras under the same keys that ARouter injection and initParams read, so both launch
     * paths fill the same fields.
     */
    public static void startActivity(final Context context, int groupId, String groupName, boolean isConfig) {
        Intent intent = new Intent(context, NotificationListActivity.class);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(TITLE_KEY, groupName);
        intent.putExtra(IS_CONFIG_KEY, isConfig);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_notifycation_list;
    }

    @Override
    public String getPageId() {
        // Group 18 uses page id "40039" and every other group "40002"; onListItemClick reports
        // clicks under the same ids.
        return groupId == 18 ? "40039" : "40002";
    }

    @Override
    public String getSensorPageName() {
        // For groupId 28 this gives "lb_mine_message_group_list_groupid=28".
        return "lb_mine_message_group_list" + "_groupid=" + groupId;
    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Extras are read by hand only when injection left groupId below 1. The string form of
        // group_id is tried first, then the int form with -1 as default. In that case title and
        // is_config are also read again, with is_config defaulting to false.
        if (intent != null && groupId < 1) {
            groupId = NumberUtils2.parseInt(intent.getStringExtra(GROUP_ID_KEY));
            if (groupId < 1) {
                groupId = intent.getIntExtra(GROUP_ID_KEY, -1);
            }
            groupName = intent.getStringExtra(TITLE_KEY);
            mIsPushChannelEnable = intent.getBooleanExtra(IS_CONFIG_KEY, false);
        }
    }

    @Override
    protected void initViews() {
        mTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The right button becomes an announcement-history link only for group 9 with a known
        // announcementId; otherwise it is shown only when the push-setting option was requested.
        if (groupId == 9 && !TextUtils.isEmpty(announcementId)) {
            mTitleBar.getTitleBarRightBtn().setText(R.string.account_announcement_history);
            mTitleBar.getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.link_text_color));
            mTitleBar.getTitleBarRightBtn().setVisibility(View.VISIBLE);
            mTitleBar.getTitleBarRightBtn().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    ServiceRouter.instance.webPage(announcementId, LBJsApi.class).navigation(NotificationListActivity.this);
                }
            });
        } else {
            mTitleBar.getTitleBarRightBtn().setVisibility(mIsPushChannelEnable ? View.VISIBLE : View.GONE);
        }
        // Group 28 falls back to a fixed title string when none was passed; if groupName is still
        // empty, the title bar keeps its own text.
        if (groupId == 28 && TextUtils.isEmpty(groupName)) {
            groupName = getString(R.string.account_message_community_picks);
        }
        if (!TextUtils.isEmpty(groupName)) {
            mTitleBar.getTitleBarTitle().setText(groupName);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        notifications = new ArrayList();
        adapter = new NotifyListAdapter(notifications, groupId);
        emptyView = new DataEmptyView(this);
        emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.account_notify_list_empty);
        mRecyclerView.setAdapter(adapter);

        // Shows the cached copy stored by showNotifys under the same key, but only while the list
        // is still empty, so a page the presenter has already delivered is not duplicated or
        // overwritten by older data.
        DataCacheManager.getInstance().load(DataCacheManager.KEY_PREFIX + groupId, new DataCache.Callback<List<Notifycation>>() {
            @Override
            public void onLoaded(List<Notifycation> data) {
                if (!CollectionUtils.isEmpty(data)) {
                    if (CollectionUtils.isEmpty(notifications)) {
                        notifications.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // true requests the first page, which pull-to-refresh also uses; false fetches the next
        // page for load-more.
        mPresenter.loadNotifys(groupId, true);
        mPresenter.markNotifyRead(groupId);

        refreshLayout.setEnableOverScrollBounce(false);
        // With auto load-more off, further pages load only through the load-more gesture.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {

            mPresenter.loadNotifys(groupId, true);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            mPresenter.loadNotifys(groupId, false);
        });


        // Exposures are tracked only for groups 28 and 18 and only for items with a non-zero post
        // id. Group 28 keys by post id, and group 18 keys by "live_" plus the id parsed from the
        // link. onHidden must build the same key as onExposed for removal to find the entry.
        adapter.setExposureListener(new NotifyListAdapter.ExposureListener() {
            @Override
            public void onExposed(Notifycation notice) {
                if (groupId == 28 && notice.getPostId() != 0) {
                    String trackingKey = notice.getPostId() + "";
                    tracker.add(new DeferredTrack(trackingKey,
                            () -> {
                                TrackHelper.trackExposure(String.valueOf(notice.getPostId()), "热门话题", "长文", null, null);
                                return kotlin.Unit.INSTANCE;
                            }));
                } else if (groupId == 18 && notice.getPostId() != 0) {

                    String postId = parsePostId(notice);
                    String trackingKey = "live_" + postId;
                    tracker.add(new DeferredTrack(trackingKey,
                            () -> {
                                TrackHelper.trackExposure(postId, "直播消息", "直播", null, null);
                                return kotlin.Unit.INSTANCE;
                            }));
                }

            }

            @Override
            public void onHidden(Notifycation notice) {
                if (groupId == 28 && notice.getPostId() != 0) {
                    final String trackingKey = notice.getPostId() + "";
                    // An item hidden while the list is scrolling is removed from the tracker; one
                    // hidden while the list is idle keeps its entry.
                    if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        // 滚过了
                        tracker.remove(trackingKey);
                    }
                } else if (groupId == 18 && notice.getPostId() != 0) {
                    String postId = parsePostId(notice);
                    final String trackingKey = "live_" + postId;
                    if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        // 滚过了
                        tracker.remove(trackingKey);
                    }
                }
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            onListItemClick(adapter, view, position);
        });

        // A retry from the error view starts a normal refresh, which runs the refresh listener and
        // reloads the first page.
        dataErrorView.setOnErrorClickListener(new DataErrorView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.autoRefresh();
            }
        });
    }


    /**
     * Returns the text after the first "id=" in the link, or an empty string when there is no
     * notification, no link or no "id=". For example, a link ending in "?id=123" gives "123".
     */
    private String parsePostId(Notifycation notice) {
        if (notice == null || notice.getLink() == null) {
            return "";
        }
        final String[] arr = notice.getLink().split("id=");
        if (arr.length > 1) {
            return arr[1];
        }
        return "";
    }

    private void openFirstBoxLink(Notifycation item) {
        NotificationBoxDataList boxList = item.getNotificationBoxDataList();
        // Opens the first box entry's link only when the box list is not flagged as an exception
        // and holds at least one entry; otherwise the click does nothing.
        if (!boxList.isException()) {
            if (boxList.getList() != null && !boxList.getList().isEmpty()) {
                NotificationBoxData box = (NotificationBoxData) boxList.getList().get(0);
                UrlRouter.open(getContext(), box.getLink());
            }
        }
    }

    /**
     * position indexes the activity's notifications list, which is also the adapter's data. Group
     * 28 opens the first box link and tracks the click. Group 30 sends links containing the
     * market-daily-report path through UrlRouter and all others to MdDailyReportService. Any other
     * group opens a non-empty link, after which groups 1 and 18 report the click under page ids
     * "40002" and "40039".
     */
    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (groupId == 28) {
            Notifycation notice = notifications.get(position);
            openFirstBoxLink(notice);
            TrackHelper.trackClick(String.valueOf(notice.getPostId()), "热门话题", "长文", null, null);
        } else if (groupId == 30) {
            String dailyUrl = notifications.get(position).getLink();
            if (!TextUtils.isEmpty(dailyUrl) && dailyUrl.contains("/discovery/market-daily-report")) {
                UrlRouter.open(this, dailyUrl);
            } else {
                ServiceRouter.instance.service(MdDailyReportService.class)
                        .openDailyReport(this, dailyUrl);
            }
        } else if (!TextUtils.isEmpty(notifications.get(position).getLink())) {
            UrlRouter.open(getContext(), notifications.get(position).getLink());
            if (groupId == 1) {
                LbTrackerManager.trackEvent("40002", 1,
                        String.valueOf(notifications.get(position).getPostId()));
            } else if (groupId == 18) {

                // Any exception from parsing or tracking is only printed, so it does not disturb
                // the link that was already opened.
                try {
                    final String postId = parsePostId(notifications.get(position));
                    TrackHelper.trackClick(postId, "直播消息", "直播", null, null);
                    LbTrackerManager.trackEvent("40039", 1, postId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setupComponent() {
        // initViews and onNewMessage both call mPresenter, so it has to exist before either runs.
        mPresenter = new NotifyListPresenter(new NotifycationListModel());
    }

    /**
     * Delivered on the main thread; any non-null event reloads the first page and marks the group
     * read, just as initViews does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageEvent event) {
        if (event != null) {
            mPresenter.loadNotifys(groupId, true);
            mPresenter.markNotifyRead(groupId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events stop reaching the activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showErrorView(boolean isRefresh) {
        // A failed first-page load shows the error view and ends the refresh as failed. A failed
        // next-page load only ends the load-more as failed, leaving the current list visible.
        dismissProgress();
        if (isRefresh) {
            dataErrorView.show();
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void showNotifys(boolean refresh, List<Notifycation> notifications, boolean hasMore) {
        dismissProgress();
        if (refresh) {
            adapter.setEmptyView(emptyView);
            if (hasMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshWithNoMoreData();
                refreshLayout.setNoMoreData(true);
            }
            DataCacheManager.getInstance().save(DataCacheManager.KEY_PREFIX + groupId, JsonUtils.toJson(notifications));
        } else {
            if (hasMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        // A refresh replaces the displayed list and a load-more appends to it. For example, with
        // 20 items shown, a load-more page of 10 gives 30, while a refresh returning 10 gives 10.
        if (refresh) {
            this.notifications.clear();
        }
        this.notifications.addAll(notifications);
        adapter.notifyDataSetChanged();
    }
}
