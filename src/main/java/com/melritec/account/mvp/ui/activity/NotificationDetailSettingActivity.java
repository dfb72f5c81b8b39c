/*
 * Edits one notification group: channel switches in one list and personal options in a second.
 * Data comes from intent extras when a caller passes the lists, or from a server fetch by group id
 * when both lists are empty. Each switch or option change does three things: it sets a RESULT_OK
 * result holding the current lists, re-evaluates whether the option list is visible, and posts all
 * enabled channels and options to the server. When system notifications are off for the app, a
 * dialog is shown and the screen closes when it is dismissed, with nothing loaded.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.NotifycationChannel;
import com.melritec.account.mvp.model.entity.NotifycationGroupSetting;
import com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry;
import com.melritec.account.mvp.model.entity.NotifycationPersonalConfig;
import com.melritec.account.mvp.ui.adapter.NotifyConfigAdapter;
import com.melritec.account.mvp.ui.adapter.NotifySettingAdapter;
import com.melritec.account.utils.NotifyConfigUtils;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.AccountApi;

import appcontext.AppContextHolder;

import callback.RequestCallback;
import callback.RequestCallback2;

@Route(path = "/mine/account/notification_detail_setting")
public class NotificationDetailSettingActivity extends FBaseTrackActivity implements CompoundButton
        .OnCheckedChangeListener, NotifyConfigAdapter.ConfigChangeListener {

    public static final String ARG_GROUP_ID = "group_id";
    public static final String ARG_GROUP_NAME = "group_name";
    public static final String ARG_CHANNELS = "channels";
    public static final String ARG_CONFIGS = "configs";
    /**
     * Request code used by startActivityForResult; the result carries the same extras keys as the
     * launch intent.
     */
    public static final int REQUEST_CODE_NOTIFY_CONFIG = 1000;

    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;

    @BindView(R2.id.rvNotifySetting)
    RecyclerView rvNotifySetting;

    @BindView(R2.id.rvConfigSetting)
    RecyclerView rvConfigSetting;

    /**
     * Filled from the "group_id" extra by the ARouter injector and read again in initParams;
     * initParams uses -1 when the extra is absent.
     */
    @Autowired(name = ARG_GROUP_ID)
    public int groupId;

    private String groupName;
    /**
     * These lists are handed to the adapters and re-sent whole on every change; the change
     * callbacks read them back from these fields.
     */
    private ArrayList<NotifycationChannel> channels;
    private ArrayList<NotifycationPersonalConfig> configs;

    private NotifySettingAdapter settingAdapter;
    private NotifyConfigAdapter configAdapter;

    /**
     * Passes no lists, so initViews fetches the group from the server.
     */
    public static void startActivity(Activity activity, int groupId, String groupName) {
        Intent intent = new Intent(activity, NotificationDetailSettingActivity.class);
        intent.putExtra(ARG_GROUP_ID, groupId);
        intent.putExtra(ARG_GROUP_NAME, groupName);
        activity.startActivity(intent);
    }

    /**
     * Passes the lists, so the screen binds them directly unless both are empty.
     */
    public static void startActivityForResult(Activity activity, int groupId, String groupName,
                                              ArrayList<NotifycationChannel> channels, ArrayList<NotifycationPersonalConfig> configs) {
        Intent intent = new Intent(activity, NotificationDetailSettingActivity.class);
        intent.putExtra(ARG_GROUP_ID, groupId);
        intent.putExtra(ARG_GROUP_NAME, groupName);
        intent.putParcelableArrayListExtra(ARG_CHANNELS, channels);
        intent.putParcelableArrayListExtra(ARG_CONFIGS, configs);
        activity.startActivityForResult(intent, REQUEST_CODE_NOTIFY_CONFIG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_notify_detail_set;
    }

    @Override
    protected void initViews() {

        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
                     finish();
                 }
        );
        // groupName may still be unset here when launched without it; bindSettingViews sets the
        // title again after a fetch.
        customTitleBar.getTitleBarTitle().setText(groupName);
        rvNotifySetting.setLayoutManager(new LinearLayoutManager(this));

        //检查app是否被允许使用通知
        if (!NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled()) {
            CommonDialog dialog = CommonDialog.newInstance(R.string.account_tip, R.string.account_notification_stock_price_manager_info);
            dialog.setCancelable(true);
            dialog.setLeftBtn(R.string.account_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog is cancelable, so both the confirm button and a cancel lead to dismissal
            // and therefore to finish.
            dialog.setDismissListener(this::finish);
            dialog.show(this);
        } else {
            // The group is fetched only when both lists are empty. If just one is empty, the
            // screen binds with what was passed.
            if (CollectionUtils.isEmpty(channels) && CollectionUtils.isEmpty(configs)) {
                loadGroupSettings();
            } else {
                bindSettingViews();
            }
        }
    }

    private void loadGroupSettings() {
        // The isCache flag is not checked, so cached and network results are handled the same way
        // and each one rebinds the views.
        ApiRequestHelper.requestWithCache(
                AccountApi.INSTANCE.getNotificationGroupSettings()
                        .bindLifecycle(this),
                new RequestCallback2<NotifycationGroupSettingEntry>() {

                    @Override
                    public void onReqSuccess(boolean isCache, NotifycationGroupSettingEntry value) {
                        if (value == null || value.getList() == null) {
                            return;
                        }
                        for (NotifycationGroupSetting setting : value.getList()) {
                            // Only the entry whose id equals groupId is bound. If no entry
                            // matches, the lists stay unbound and no message is shown.
                            if (setting.getGroupId() == groupId) {
                                groupName = setting.getGroupName();
                                channels = (ArrayList<NotifycationChannel>) setting.getAvailableChannel();
                                configs = (ArrayList<NotifycationPersonalConfig>) setting.getPersonalConfigs();
                                bindSettingViews();
                            }
                        }
                    }

                    // A failed fetch with nothing bound yet shows the error message.
                    @Override
                    public void onReqFailed(int code, String msg) {
                        if (settingAdapter == null) {
                            Toast.makeText(NotificationDetailSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void bindSettingViews() {
        customTitleBar.getTitleBarTitle().setText(groupName);

        // Each call builds new adapters over the current lists. rvNotifySetting's layout manager
        // is set in initViews, while rvConfigSetting's is set here.
        settingAdapter = new NotifySettingAdapter(R.layout.account_item_notify_channel_setting, groupId, channels);
        rvNotifySetting.setAdapter(settingAdapter);
        settingAdapter.setOnCheckedChangeListener(this);

        rvConfigSetting.setLayoutManager(new LinearLayoutManager(this));
        configAdapter = new NotifyConfigAdapter(NotificationDetailSettingActivity.this, configs);
        rvConfigSetting.setAdapter(configAdapter);
        configAdapter.setConfigChangeListener(this);

        updateConfigVisibility();
    }

    private void updateConfigVisibility() {
        // Whether options are shown depends on the channel list, so this is re-run after every
        // channel toggle.
        if (NotifyConfigUtils.isConfigVisible(this, channels)) {
            rvConfigSetting.setVisibility(View.VISIBLE);
        } else {
            rvConfigSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each change so that leaving the screen at any point returns the latest group id,
     * channels and options.
     */
    private void setResultData() {
        Intent data = new Intent();
        data.putExtra(ARG_GROUP_ID, groupId);
        data.putParcelableArrayListExtra(ARG_CHANNELS, channels);
        data.putParcelableArrayListExtra(ARG_CONFIGS, configs);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public String getPageId() {
        return "40015";
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected void initParams() {

        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getIntExtra(ARG_GROUP_ID, -1);
            groupName = intent.getStringExtra(ARG_GROUP_NAME);
            channels = intent.getParcelableArrayListExtra(ARG_CHANNELS);
            configs = intent.getParcelableArrayListExtra(ARG_CONFIGS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The result and visibility are updated locally before the request, so they reflect the
        // change even if the post fails.
        setResultData();
        updateConfigVisibility();
        postData(groupId, channels, configs);
    }

    @Override
    public void changeConfig(String configCode, List<Integer> configValues, int position) {
        setResultData();
        postData(groupId, channels, configs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws channel rows whenever the screen returns to the foreground; before the first
        // bind the adapter is null and this is skipped.
        if (null != settingAdapter) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the request body from the lists. Example: channel A enabled and B disabled gives
     * ["A"], and an option with code c and values [1, 2] gives {"code": "c", "values": [1, 2]}. A
     * null channel list gives an empty array.
     */
    public void postData(int groupId, ArrayList<NotifycationChannel> channels, ArrayList<NotifycationPersonalConfig> configs) {

        List<String> enableChannels = new ArrayList<>();
        if (channels != null) {
            for (NotifycationChannel channel : channels) {
                if (channel != null && channel.isEnabled()) {
                    enableChannels.add(channel.getCode());
                }
            }
        }
        String[] channelArr = enableChannels.toArray(new String[0]);

        // The option array matches configs in size and order; a null entry leaves its slot null.
        Object[] personalConfig = new Object[0];
        if (configs != null) {
            personalConfig = new Object[configs.size()];
            for (int i = 0; i < configs.size(); i++) {
                NotifycationPersonalConfig temp = configs.get(i);
                if (temp != null) {
                    String code = temp.getCode();
                    Integer[] values = temp.getValues().toArray(new Integer[0]);
                    HashMap<String, Object> content = new HashMap<>();
                    content.put("code", code);
                    content.put("values", values);
                    personalConfig[i] = content;
                }
            }
        }
        AccountApi.INSTANCE.updatePushChannel(groupId, channelArr, personalConfig)

                .bindLifecycle(this)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onReqSuccess(Object value) {
                        // A successful post is tracked with the page id, the group id as text and
                        // both lists serialized to JSON. A failed post is ignored, so the local
                        // state and the result keep the change.
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("channels", JsonUtils.toJson(channels));
                        extra.put("configs", JsonUtils.toJson(configs));
                        LbTrackerManager.trackEvent(getPageId(),
                                1, String.valueOf(groupId), extra);
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {

                    }
                });
    }

}
