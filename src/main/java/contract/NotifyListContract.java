/*
 * Declares how one message group's notifications are paged in and marked read. getNotifys takes
 * the group type and the next-page query, and the view receives each page, with whether it
 * replaces the list and whether more remain.
 */
package contract;

import com.melritec.android.mdaccount.export.entity.NextPageQuery;
import com.melritec.android.mdaccount.export.entity.NotifyDataGroup;
import com.melritec.android.mdaccount.export.entity.Notifycation;
import com.melritec.common.mvp.BaseView;
import com.melritec.core.network.NetworkRequest;

import java.util.List;

/** A message group's notification list and where it comes from. */
public interface NotifyListContract {

    interface Model {
        NetworkRequest<NotifyDataGroup> getNotifys(int type, NextPageQuery query);

        /**
         * Marks the group's notifications read, by type.
         */
        NetworkRequest<Object> setNotifycatiesReaded(int type);
    }

    interface NotifyListView extends BaseView {
        /**
         * refresh says whether this page replaces the list or is appended to it; hasMore says
         * whether another page can be requested.
         */
        void showNotifys(boolean refresh, List<Notifycation> notifications, boolean hasMore);

        void showErrorView(boolean isRefresh);
    }
}
