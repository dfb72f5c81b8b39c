/*
 * Loads notification settings from the model and shows them on the view. Any non-null entry goes
 * to showMessageNotifySetting. The available channels of each group whose id matches go to
 * showNotificationSetting. loadAllNotifySetting passes -1 as the id. updatePushChannels sends a
 * group's new push channels without reporting the outcome.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.NotificationSettingModel;
import com.melritec.account.mvp.model.entity.NotifycationGroupSetting;
import com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.cache.ApiRequestHelper;

import contract.NotificationSettingContract;
import callback.RequestCallback;
import callback.RequestCallback2;

public class NotifySettingPresenter extends BasePresenter<NotificationSettingContract.NotificationSettingView> {
    private final NotificationSettingContract.Model mModel;

    public NotifySettingPresenter(NotificationSettingModel mModel) {
        this.mModel = mModel;
    }

    public void loadNotifySetting(final int id, final boolean forceNet) {
        // forceNet true passes request mode 3, false passes 0; isFromCache is ignored in the
        // callback.
        ApiRequestHelper.request(forceNet ? 3 : 0,
                ((NotificationSettingContract.Model) mModel).getNotificationSetting().bindLifecycle(getLifecycleOwner()),
                new RequestCallback2<NotifycationGroupSettingEntry>() {

                    @Override
                    public void onReqSuccess(boolean isFromCache, NotifycationGroupSettingEntry entry) {
                        if (mView == null) return;
                        if (null != entry) {
                            mView.showMessageNotifySetting(entry);
                            if (entry.getList() != null) {
                                for (NotifycationGroupSetting setting : entry.getList()) {
                                    // Each group with a matching id triggers its own
                                    // showNotificationSetting call. With no match, only the whole
                                    // entry is shown.
                                    if (setting.getGroupId() == id) {
                                        mView.showNotificationSetting(setting.getAvailableChannel());
                                    }
                                }
                            }
                        }
                        // onRequestFinish(false) runs even when the entry is null; the failure
                        // path reports true.
                        mView.onRequestFinish(false);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // The toast comes before the null-view check, so it shows even after the
                        // view has detached.
                        ToastUtils.show(errorMsg);
                        if (mView == null) return;
                        mView.onRequestFinish(true);
                    }
                });
    }

    //获取全部
    public void loadAllNotifySetting(boolean forceNet) {
        // Delegates with id -1 and the same forceNet; the caching and view handling are those of
        // loadNotifySetting.
        loadNotifySetting(-1, forceNet);
    }

    /*更新某个分组的推送开关*/
    public void updatePushChannels(int type, String[] channels) {
        ((NotificationSettingContract.Model) mModel).updatePushChannel(type, channels, null).enqueue(new RequestCallback() {
            // Both outcomes are ignored; the view is not told whether the channels were saved.
            @Override
            public void onReqSuccess(Object o) {

            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {

            }
        });
    }
}
