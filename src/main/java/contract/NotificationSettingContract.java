/*
 * Declares the notification settings data source and the screen that shows it. The model's two
 * calls load the group settings and send a group's chosen push channels. The view receives either
 * the settings entry or a channel list, and is told when a request ends and whether it failed.
 */
package contract;

import com.melritec.account.mvp.model.entity.NotifycationChannel;
import com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry;
import com.melritec.core.network.NetworkRequest;

import java.util.List;

/** The notification settings screens and where their data comes from. */
public interface NotificationSettingContract {

    interface Model {
        NetworkRequest<NotifycationGroupSettingEntry> getNotificationSetting();

        /**
         * Sends the group's id together with its selected channel names and personal settings.
         */
        NetworkRequest<Object> updatePushChannel(int groupId, String[] channels, Object[] personalConfig);
    }

    interface NotificationSettingView {
        void showMessageNotifySetting(NotifycationGroupSettingEntry data);

        void showNotificationSetting(List<NotifycationChannel> data);

        /**
         * Called when a request ends; failed tells success from failure.
         */
        void onRequestFinish(boolean failed);
    }
}
