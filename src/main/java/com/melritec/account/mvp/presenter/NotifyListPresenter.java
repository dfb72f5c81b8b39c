/*
 * Pages through notifications by cursor. nextPageQuery holds the tail mark and page size sent with
 * each request, and it is replaced by the server's next_page_query after a success. Passing
 * refresh resets the query to the first page of 20. markNotifyRead marks one notification read
 * and, on success, posts a NotifyRefreshEvent on the default EventBus.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.NotifycationListModel;
import com.melritec.android.mdaccount.export.entity.NextPageQuery;
import com.melritec.android.mdaccount.export.entity.NotifyDataGroup;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.core.uitls.ListUtils;

import java.util.List;

import contract.NotifyListContract;
import event.NotifyRefreshEvent;

import callback.RequestCallback;

import org.greenrobot.eventbus.EventBus;

public class NotifyListPresenter extends BasePresenter<NotifyListContract.NotifyListView> {
    private final NotifyListContract.Model mModel;
    private NextPageQuery nextPageQuery;

    public NotifyListPresenter(NotifycationListModel mModel) {
        this.mModel = mModel;
        nextPageQuery = new NextPageQuery();
    }

    public void loadNotifys(final int type, final boolean refresh) {
        if (refresh) {
            // Clearing the tail mark restarts from the first page; the size of 20 matches the
            // threshold in hasMoreData.
            nextPageQuery.tail_mark = "";
            nextPageQuery.page_size = 20;
        }
        mModel.getNotifys(type, nextPageQuery).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<NotifyDataGroup>() {
            @Override
            public void onReqSuccess(NotifyDataGroup notifyDataGroup) {
                // The rows are shown before the cursor advances. If next_page_query is missing,
                // the old cursor stays, and a later non-refresh load sends it again.
                mView.showNotifys(refresh, notifyDataGroup.list, hasMoreData(notifyDataGroup.list));
                if (notifyDataGroup.next_page_query != null) {
                    nextPageQuery = notifyDataGroup.next_page_query;
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                mView.showErrorView(refresh);
            }
        });
    }

    private boolean hasMoreData(List list) {
        // More data is assumed whenever a full page came back: 20 items gives true, 19 gives
        // false, and a null or empty list gives false. A last page of exactly 20 still reports
        // more.
        if (!ListUtils.isEmpty(list) && list.size() >= 20) {
            return true;
        }
        return false;
    }

    public void markNotifyRead(int id) {
        // Failures are ignored, so no event is posted and the view is not told.
        mModel.setNotifycatiesReaded(id).enqueue(new RequestCallback() {
            @Override
            public void onReqSuccess(Object o) {
                EventBus.getDefault().post(new NotifyRefreshEvent());
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
            }
        });
    }
}
