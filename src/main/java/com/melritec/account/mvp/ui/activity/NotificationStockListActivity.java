/*
 * Shows the user's stock price alerts as a paged list, under a push switch and a sound switch
 * whose states live on the server. Every resume and every pull-to-refresh reloads the first page
 * through loadNotifyList. Load-more asks for the next page, using the id of the last loaded item
 * as a cursor. Results are collected in notifyList, which is handed to the adapter, and
 * notifyDataSetChanged is called after each change. The push switch's state decides whether the
 * sound switch and hint text are shown. The title bar's right button toggles the adapter's edit
 * mode, and tapping a row opens that stock's detail page.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.StockPriceNotify;
import com.melritec.account.mvp.model.entity.re.RePriceNotifyConfigList;
import com.melritec.account.mvp.ui.adapter.NotificationStockPriceAdapter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import api.AccountApi;
import callback.RequestCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/mine/account/notification_stock_list")
public class NotificationStockListActivity extends FBaseActivity {
    /**
     * Read here only to choose the day or night background for the list.
     */
    private AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

    @BindView(R.id.rvList)
    RecyclerView recyclerView;
    @BindView(R.id.rlCommonTitleBar)
    CustomTitleBar customTitleBar;
    @BindView(R.id.item_push)
    CommonListItemView commonListItemView;
    @BindView(R.id.item_push_voice)
    CommonListItemView itemPushVoice;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_empty_view_tips)
    TextView emptyView;

    /**
     * Holds the alerts in the order the server returned them. It is cleared on refresh and
     * appended to on load-more. The last entry supplies the paging cursor, and row clicks index
     * into it by adapter position.
     */
    private final List<StockPriceNotify> notifyList = new ArrayList<>();
    private NotificationStockPriceAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NotificationStockListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_notify_stock_list;
    }

    @Override
    protected void initParams() {

    }

    /**
     * The body is empty; window insets are applied to the root layout in initViews instead.
     */
    @Override
    protected void setFitsSystemWindows() {

    }

    @Override
    protected void initViews() {
        SystemUiUtils.applyWindowInsets(findViewById(R.id.ll_root), true);
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        customTitleBar.getTitleBarRightBtn().setVisibility(View.VISIBLE);
        customTitleBar.getTitleBarRightBtn().setText(R.string.commont_edit);
        // Top padding equal to the status bar height keeps the title content below the status bar.
        customTitleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        customTitleBar.getTitleBarRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Flips the adapter's mode, then relabels the button to "finish" while editing.
                // Every row is redrawn so each one reflects the new mode.
                adapter.setEditMode(!adapter.isEditMode());
                customTitleBar.getTitleBarRightBtn().setText(adapter.isEditMode() ? R.string.common_finish : R.string.commont_edit);
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each toggle of either switch sends its own server request; see updateRemoteSwitch and
        // saveVoiceSwitch.
        commonListItemView.getSwitch().setOnCheckedChangeListener((buttonView, checked) -> onPushSwitchChanged(buttonView, checked));
        itemPushVoice.getSwitch().setOnCheckedChangeListener((buttonView, checked) -> onVoiceSwitchChanged(buttonView, checked));

        if (accountService.isNightMode()) {
            refreshLayout.setBackgroundResource(R.drawable.common_front_bg_color_1_r2_night);
        } else {
            refreshLayout.setBackgroundResource(R.drawable.common_front_bg_color_1_r2);
        }
        refreshLayout.setEnableOverScrollBounce(false);
        // With auto load disabled, the next page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationStockPriceAdapter(notifyList, this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        recyclerView.setAdapter(adapter);

        emptyView.setText(R.string.no_custom_price_alert);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume restarts from the first page, so alerts changed on another
        // screen show up on return.
        loadNotifyList(true);
    }

    private void loadNotifyList(final boolean isRefresh) {
        // Cursor 0 requests the first page. Otherwise the last item's id is sent: if 20 items are
        // loaded and the last has id 875, the call is getPriceNotifyList(875, 20).
        int id = 0;
        if (isRefresh || CollectionUtils.isEmpty(notifyList)) {
            id = 0;
        } else {
            id = notifyList.get(notifyList.size() - 1).id;
        }

        AccountApi.INSTANCE.getPriceNotifyList(id, 20)
                .bindLifecycle(NotificationStockListActivity.this)
                .enqueue(new RequestCallback<RePriceNotifyConfigList>() {

                    @Override
                    public void onReqSuccess(RePriceNotifyConfigList data) {
                        // Switch states from the server are applied only on a refresh, not when
                        // appending a page.
                        if (isRefresh) {
                            commonListItemView.getSwitch().setChecked(data.switcher);
                            itemPushVoice.getSwitch().setChecked(data.alter);
                        }
                        // Push on shows the sound switch and hint, push off hides them through
                        // hideNotifyViews. The list and empty-view visibility is then set again
                        // below from notifyList.
                        if (data.switcher) {
                            itemPushVoice.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_open_notification).setVisibility(View.VISIBLE);
                        } else {
                            hideNotifyViews();
                        }

                        // Stops whichever animation started this load.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh) {
                            notifyList.clear();
                        }

                        // A short page ends paging: 7 items turns load-more off. A full page of 20
                        // leaves it on, even when nothing is left on the server, and the next pull
                        // then returns an empty page.
                        if (data.list.size() < 20) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.setNoMoreData(false);
                        }

                        notifyList.addAll(data.list);

                        // With nothing loaded, the list area is swapped for the empty tip.
                        if (!CollectionUtils.isEmpty(notifyList)) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(int code, String errorMsg) {
                        // On failure only the animation is stopped; notifyList and the views keep
                        // their previous state.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Hides everything below the push switch, including both the list and the empty tip.
     */
    private void hideNotifyViews() {
        itemPushVoice.setVisibility(View.GONE);
        findViewById(R.id.tv_open_notification).setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void onPushSwitchChanged(CompoundButton buttonView, boolean checked) {
        updateRemoteSwitch(checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onVoiceSwitchChanged(CompoundButton buttonView, boolean checked) {
        saveVoiceSwitch(checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadNotifyList(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNotifyList(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes notifyList directly. The detail route gets 0 and a one-element list
        // holding this alert's counter_id.
        StockPriceNotify data = notifyList.get(position);
        ServiceRouter.instance.stockDetail(0, java.util.Collections.singletonList(data.counter_id)).navigation(this);
    }

    private void updateRemoteSwitch(final boolean checked) {
        // Views change only when the response map has "success" set to true. A null map, a missing
        // key or false leaves the screen as it was. A request failure shows the error text, when
        // there is any, as a toast.
        AccountApi.INSTANCE.setPriceNotifySwitch(checked).bindLifecycle(this).enqueue(new RequestCallback<Map<String, Boolean>>() {
            @Override
            public void onReqSuccess(Map<String, Boolean> data) {
                if (data == null) {
                    return;
                }
                Boolean success = data.get("success");
                if (success != null && success) {
                    commonListItemView.getSwitch().setChecked(checked);
                    if (checked) {
                        itemPushVoice.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_open_notification).setVisibility(View.VISIBLE);
                        // With push turned on and no alerts loaded, the empty tip replaces the
                        // list.
                        if (notifyList == null || notifyList.size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        hideNotifyViews();
                    }
                }
            }

            @Override
            public void onReqFailed(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showToast(error);
                }
            }
        });
    }

    private void saveVoiceSwitch(final boolean checked) {
        // Both callbacks are empty, so the sound switch keeps whatever state the user set,
        // whatever the server answers.
        AccountApi.INSTANCE.setPriceNotifyVoice(checked).bindLifecycle(this).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
            }

            @Override
            public void onReqFailed(int code, String error) {
            }
        });
    }

}
