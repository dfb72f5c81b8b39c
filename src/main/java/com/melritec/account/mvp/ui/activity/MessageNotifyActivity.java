/*
 * Shows the notification settings screen: a row for whether the system allows this app's
 * notifications, then sections of notification groups, each row summarising its enabled channels.
 * Every onResume re-reads that permission into appPushEnabled, re-renders the cached entry and
 * asks the presenter to reload. showMessageNotifySetting caches the entry, groups it by section
 * and rebuilds the rows. A row tap opens a stock list or a group detail screen, and a result with
 * request code 1000 is merged into the cache and re-rendered without reloading. appPushEnabled
 * must be current before rendering, because it decides which rows show and what their summaries
 * say.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.mvp.model.NotificationSettingModel;
import com.melritec.account.mvp.model.entity.NotifycationChannel;
import com.melritec.account.mvp.model.entity.NotifycationGroupModel;
import com.melritec.account.mvp.model.entity.NotifycationGroupSetting;
import com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry;
import com.melritec.account.mvp.model.entity.NotifycationPersonalConfig;
import com.melritec.account.mvp.presenter.NotifySettingPresenter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.NotificationUtils;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import events.NotifySettingChangedEvent;

import contract.NotificationSettingContract;

import skin.support.content.res.SkinCompatResources;
import org.greenrobot.eventbus.EventBus;
import appcontext.AppContextHolder;

/**
 * @描述: @消息提醒
 */
@Route(path = "/settings/notification")
public class MessageNotifyActivity extends FBaseTrackActivity<NotifySettingPresenter> implements NotificationSettingContract.NotificationSettingView {

    @BindView(R.id.custom_title_bar)
    CustomTitleBar mTitleBar;
    @BindView(R.id.account_message_notifications_guide_tv)
    TextView mTvMessageNotificationsGuide;
    @BindView(R.id.item_app_push)
    CommonListItemView itemAppPush;
    @BindView(R.id.ll_notify_content)
    LinearLayout llNotifyContent;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;


    /**
     * Last entry passed to showMessageNotifySetting, kept so the view can be re-rendered on resume
     * or after an activity result without reloading. It is null until the first entry arrives.
     */
    private NotifycationGroupSettingEntry settingEntry;
    /**
     * The same list as settingEntry.getList(). onActivityResult updates groups in it in place
     * before re-rendering settingEntry.
     */
    private List<NotifycationGroupSetting> settingList;
    /**
     * Incremented on every resume, so loadAllNotifySetting receives true only on the first resume
     * (0 == 0) and false afterwards.
     */
    private int resumeCount = 0;
    /**
     * Snapshot of the system notification permission taken in updateAppPushItem. It is read by
     * isChannelUnavailable and ViewHolder.bindSetting, so it must be set before any render.
     */
    private boolean appPushEnabled;

    /**
     * Set when a group row is tapped. The next onResume posts one NotifySettingChangedEvent and
     * clears the flag.
     */
    private boolean needRefresh = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageNotifyActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_message_notify;
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String getPageId() {
        // Also passed as the first argument of the tracking event sent when a group detail screen
        // is opened.
        return "40021";
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        mTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh reloads with false. onRequestFinish stops the refresh animation whatever
        // the outcome.
        refreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.loadAllNotifySetting(false));
        showGuideText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1000, RESULT_OK and non-null data is merged. group_id
        // defaults to -1 when absent.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK && null != data) {
                int groupId = data.getIntExtra("group_id", -1);
                ArrayList<NotifycationChannel> channels = data.getParcelableArrayListExtra("channels");
                ArrayList<NotifycationPersonalConfig> configs = data.getParcelableArrayListExtra("configs");
                // Merging needs a cached entry with groups or sections; otherwise nothing has been
                // rendered that could be updated.
                if (null != settingEntry &&
                    (!CollectionUtils.isEmpty((List<?>) settingEntry.getList())
                     || !CollectionUtils.isEmpty((List<?>) settingEntry.getSection()))) {
                    // Every cached group whose id equals the returned group_id takes the returned
                    // channels and configs. The cached entry is then re-rendered so the row
                    // summaries reflect the change.
                    for (NotifycationGroupSetting m : settingList) {
                        if (null == m || m.getGroupId() != groupId) {
                            continue;
                        }
                        m.setAvailableChannel(channels);
                        m.setPersonalConfigs(configs);
                    }
                    showMessageNotifySetting(settingEntry);
                }
            }
        }
    }

    @Override
    public void onRequestFinish(boolean success) {
        // Runs on success and failure alike, so the pull-to-refresh indicator and the progress
        // shown in onResume are closed either way.
        refreshLayout.finishRefresh();
        dismissProgress();
    }

    @Override
    public void showNotificationSetting(List<NotifycationChannel> data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the permission first, since the user may return from the system settings opened
        // by the app push row. This also re-renders the cached entry with the new value before the
        // reload finishes.
        updateAppPushItem();
        showProgress("");
        // The post-increment compares the old value, so only the first resume passes true.
        mPresenter.loadAllNotifySetting(resumeCount++ == 0);

        if (needRefresh) {
            needRefresh = false;
            EventBus.getDefault().post(new NotifySettingChangedEvent());
        }
    }

    @Override
    public void setupComponent() {
        mPresenter = new NotifySettingPresenter(new NotificationSettingModel());
    }


    /**
     * When notifications are enabled, the app push row shows the open text in the secondary color
     * and has no click handler. When they are disabled, it shows a prompt in the brand color with
     * a chevron, and a tap opens the system notification settings.
     */
    private void updateAppPushItem() {
        appPushEnabled = NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled();
        if (appPushEnabled) {
            itemAppPush.setAccessoryType(0);
            itemAppPush.setInfoText(getString(R.string.account_app_push_open));
            itemAppPush.setInfoTextColor(SkinCompatResources.getColor(this, R.color.text_color_2));
            itemAppPush.setOnClickListener(null);
        } else {
            itemAppPush.setAccessoryType(1);
            itemAppPush.setInfoText(getString(R.string.account_go_to_open));
            itemAppPush.setInfoTextColor(SkinCompatResources.getColor(this, R.color.common_color_new_brand));
            itemAppPush.setChevronDrawable(R.mipmap.app_arrow_right_new);
            itemAppPush.setOnClickListener(v -> {
                NotificationUtils.openNotificationSettings(MessageNotifyActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // Re-renders with the new appPushEnabled. Before any entry has arrived, settingEntry is
        // null and showMessageNotifySetting returns at once.
        showMessageNotifySetting(settingEntry);
    }

    /**
     * Builds an ordered map from section title to its groups. Groups are first indexed by
     * String.valueOf(groupId), and a later duplicate id replaces an earlier one. Each section then
     * lists, in its group_ids order, the ids found in that index and skips unknown ids. Example:
     * list ids 1, 2, 3 and one section A with ids ["3","9","1"] give {A: [group 3, group 1]}.
     */
    private LinkedHashMap<String, List<NotifycationGroupSetting>> groupBySection(NotifycationGroupSettingEntry data) {

        LinkedHashMap<String, List<NotifycationGroupSetting>> sectionMap = new LinkedHashMap<>();
        Map<String, NotifycationGroupSetting> allMap = new HashMap<>();
        if (null != data && !CollectionUtils.isEmpty((List<?>) data.getList())) {
            for (NotifycationGroupSetting s : data.getList()) {
                if (null != s) {
                    allMap.put(String.valueOf(s.getGroupId()), s);
                }
            }
        }

        // Precondition: data is non-null, because showMessageNotifySetting returns before calling
        // this when it is null. With no sections, every group falls under a single "" key, or an
        // empty list when getList() is null.
        if (CollectionUtils.isEmpty((List<?>) data.getSection())) {
            sectionMap.put("", null != data.getList() ? data.getList() : new ArrayList<NotifycationGroupSetting>());
        } else {
            for (NotifycationGroupModel m : data.getSection()) {
                if (null == m) {
                    continue;
                }
                List<String> ids = m.getGroup_ids();
                List<NotifycationGroupSetting> settingGroupList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(ids)) {
                    for (String id : ids) {
                        if (allMap.get(id) != null) {
                            settingGroupList.add(allMap.get(id));
                        }
                    }
                }
                // LinkedHashMap keeps first-insertion order, so sections render in getSection()
                // order. A repeated title replaces the earlier section's groups but keeps its
                // original position.
                sectionMap.put(m.getTitle(), settingGroupList);
            }
        }

        return sectionMap;
    }

    @Override
    public void showMessageNotifySetting(NotifycationGroupSettingEntry data) {

        // A null entry leaves the current rows and the cache untouched.
        if (null == data) {
            return;
        }
        settingList = data.getList();
        settingEntry = data;
        LinkedHashMap<String, List<NotifycationGroupSetting>> groups = groupBySection(data);
        renderGroups(groups);
    }

    /**
     * Decides whether a group row is hidden. The row is hidden when the group is null, has no
     * channels, or its first channel is null. Otherwise it is hidden only if the app channel is
     * the group's sole channel and system notifications are off. Example: [app] with push off is
     * hidden, while [app] with push on, or [app, another], is shown.
     */
    private boolean isChannelUnavailable(NotifycationGroupSetting data) {

        if (null == data) {
            return true;
        }
        List<NotifycationChannel> list = data.getAvailableChannel();
        if (null != list && !list.isEmpty()) {
            NotifycationChannel channel = list.get(0);
            if (null != channel) {
                return list.size() == 1 &&
                       NotifycationChannel.isApp(channel.getCode()) && !appPushEnabled;
            }
        }

        return true;
    }

    /**
     * Rebuilds every section view from scratch, so repeated calls never duplicate rows. A section
     * with no visible rows is still added, but its title is hidden.
     */
    private void renderGroups(LinkedHashMap<String, List<NotifycationGroupSetting>> data) {

        llNotifyContent.removeAllViews();
        for (String title : data.keySet()) {
            View groupView = LayoutInflater.from(this).inflate(R.layout.account_item_message_notify_group, null);
            TextView tvGroupTitle = groupView.findViewById(R.id.tv_account_message_notify_content);
            LinearLayout llGroup = groupView.findViewById(R.id.ll_notify_content);
            tvGroupTitle.setText(title);
            List<NotifycationGroupSetting> groupSettings = data.get(title);
            // Lists from groupBySection are never null. Null elements from an unsectioned list are
            // skipped because isChannelUnavailable treats null as unavailable.
            for (NotifycationGroupSetting gs : groupSettings) {
                View insideView = LayoutInflater.from(this).inflate(R.layout.account_item_message_notify, null);

                // Only rows that are added are bound, so only added rows are visible.
                if (!isChannelUnavailable(gs)) {
                    llGroup.addView(insideView);
                    ViewHolder vh = new ViewHolder(insideView);
                    vh.bindSetting(gs);
                    // The callback routes a tap to openNotificationDetail with the group's id,
                    // name, channels and configs.
                    vh.setCallback((groupId, groupName, channels, configs) ->
                            openNotificationDetail(groupId, groupName, channels, configs));
                }
            }

            if (llGroup.getChildCount() > 0) {
                tvGroupTitle.setVisibility(View.VISIBLE);
            } else {
                tvGroupTitle.setVisibility(View.GONE);
            }

            // The lookup relies on each row layout containing item_stock_change, which
            // ViewHolder's binding also requires.
            if (llGroup.getChildCount() > 0) {
                // 隐藏分组最后一项的分割线
                CommonListItemView dividerItem = llGroup
                        .getChildAt(llGroup.getChildCount() - 1)
                        .findViewById(R.id.item_stock_change);
                dividerItem.setLineVisiable(false);
            }

            llNotifyContent.addView(groupView);
        }
    }

    /**
     * Always sets needRefresh. Group -1 opens the stock list with no tracking event; any other
     * group opens the detail screen and is tracked under this page id.
     */
    private void openNotificationDetail(int groupId,
                                        String groupName,
                                        ArrayList<NotifycationChannel> channels,
                                        ArrayList<NotifycationPersonalConfig> configs) {
        needRefresh = true;
        if (-1 == groupId) {
            NotificationStockListActivity.startActivity(this);
        } else {
            // When system notifications are off, app-code channels are removed in place from the
            // passed list before it goes to the detail screen, so that screen receives only
            // non-app channels.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !CollectionUtils.isEmpty(channels)) {
                Iterator<NotifycationChannel> iterator = channels.iterator();
                while (iterator.hasNext()) {
                    if (NotifycationChannel.isApp(iterator.next().getCode())) {
                        iterator.remove();
                    }
                }
            }
            NotificationDetailSettingActivity.startActivityForResult(this,
                    groupId, groupName, channels, configs);
            LbTrackerManager.trackEvent(this.getPageId(), 1, groupName);
        }
    }

    /**
     * Shows the guide line only when the remote config value for
     * Notification_To_New_Message_Action is non-empty. That value is passed to
     * SpannableUtils.setLink together with a span covering only the guide text.
     */
    private void showGuideText() {
        String statementName = ConfigManager2.getInstance().getString("Notification_To_New_Message_Action");
        if (TextUtils.isEmpty(statementName)) {
            mTvMessageNotificationsGuide.setVisibility(View.GONE);
            return;
        }

        // English text gets a separating space. Example: a 10-character msg and a 4-character
        // guide give a link span from 10 to 14, which is just the guide.
        String msg = getString(R.string.account_new_message_notify) + (LanguageUtils.isEnglish() ? " " : "");
        String guide = getString(R.string.account_operation_guide);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
        spannableStringBuilder.append(guide);
        // A color resource id, not a resolved color, is passed to setLink.
        int color = R.color.link_text_color;
        SpannableUtils.setLink(getContext(), spannableStringBuilder, statementName,
                msg.length(), msg.length() + guide.length(), color);
        mTvMessageNotificationsGuide.setVisibility(View.VISIBLE);
        mTvMessageNotificationsGuide.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the link span would not be handled.
        mTvMessageNotificationsGuide.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds one group row. It shows the group name and a summary of its enabled channels, and
     * forwards taps to the callback that renderGroups sets.
     */
    public class ViewHolder {

        @BindView(R.id.item_stock_change)
        CommonListItemView itemStockChange;

        private NotifycationGroupSetting setting;

        private DetailSettingCallback callback;

        void setCallback(DetailSettingCallback listener) {
            this.callback = listener;
        }

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
            itemStockChange.setOnClickListener(this::onSettingClick);
        }


        /**
         * renderGroups binds only rows that isChannelUnavailable accepted, so s and its channel
         * list are non-null here.
         */
        void bindSetting(NotifycationGroupSetting s) {
            setting = s;
            itemStockChange.setText(s.getGroupName());

            List<NotifycationChannel> availableChannels = s.getAvailableChannel();
            StringBuilder text = new StringBuilder();
            // size counts every channel, including an app channel that is skipped below when push
            // is off. Such a multi-channel group can therefore never reach the all-open text.
            int size = availableChannels.size();
            int count = 0;
            boolean enabled = false;

            for (NotifycationChannel channel : availableChannels) {
                if (channel.isEnabled()) {
                    //应用推送渠道仅在系统通知开启时计入
                    if (!NotifycationChannel.isApp(channel.getCode()) || appPushEnabled) {
                        text.append(channel.getText()).append("、");
                        count++;
                        enabled = true;
                    }
                }
            }

            if (text.length() > 0) {
                // 省去 、
                text.deleteCharAt(text.length() - 1);
                // In English, the joined names are wrapped in a format string. Group -2 uses the
                // app-push-open wording instead of the generic notify wording.
                if (LanguageUtils.isEnglish()) {
                    if (s.getGroupId() == -2) {
                        text = new StringBuilder(getString(R.string.account_app_push_open_start, text.toString()));
                    } else {
                        text = new StringBuilder(getString(R.string.account_notify, text.toString()));
                    }
                }
            }

            String settingText;
            // Example: one enabled channel shows its name. Three channels with two counted show
            // the partly-open text, and three of three show the all-open text.
            if (size == 1) {
                settingText = enabled ? text.toString() : getString(R.string.account_notice_not_open);
            } else {
                settingText = getString(count < size ? R.string.account_notice_open_part : R.string.account_notice_open_all);
            }

            // Zero counted channels always win, so even a multi-channel group then shows the
            // not-open text.
            settingText = count == 0 ? getString(R.string.account_notice_not_open) : settingText;
            itemStockChange.setInfoText(settingText);
        }

        @SensorsDataInstrumented
        private void onSettingClick(View v) {
            // The casts require the setting's channel and config lists to be ArrayList instances,
            // because the callback takes ArrayList.
            if (null != callback && null != setting) {
                callback.onGroupSettingAction(
                        setting.getGroupId(),
                        setting.getGroupName(),
                        (ArrayList<NotifycationChannel>) setting.getAvailableChannel(),
                        (ArrayList<NotifycationPersonalConfig>) setting.getPersonalConfigs()
                );
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Receives a row tap with the group's id, name, channels and personal configs. renderGroups
     * supplies openNotificationDetail as the handler.
     */
    interface DetailSettingCallback {
        void onGroupSettingAction(int groupId,
                                  String groupName,
                                  ArrayList<NotifycationChannel> channels,
                                  ArrayList<NotifycationPersonalConfig> configs);
    }

}
