/*
 * Declares how the member's message groups are loaded and shown. The model returns one page of
 * groups, and the view gets either the list or an error state.
 */
package contract;

import com.melritec.account.mvp.model.entity.NotificationGroup;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.mvp.BaseView;
import com.melritec.core.network.NetworkRequest;

import java.util.List;

/** The member's message groups and where they come from. */
public interface NotifyGroupContract {

    interface Model {
        NetworkRequest<FPageResult<NotificationGroup>> getNotifyGroups();
    }

    interface NotifyGroupView extends BaseView {
        void showNotifyGroups(List<NotificationGroup> groups);

        /**
         * Shown instead of the list when the groups cannot be loaded.
         */
        void showErrorView();
    }
}
