/*
 * Loads notification groups from the model through ApiRequestHelper and shows them on the view.
 * isMainDataLoaded records whether any list has been shown. A later failure then only dismisses
 * progress instead of replacing the shown data with the error view.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.NotifycationManagerModel;
import com.melritec.account.mvp.model.entity.NotificationGroup;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.core.cache.ApiRequestHelper;

import contract.NotifyGroupContract;
import callback.RequestCallback2;

public class NotifyGroupPresenter extends BasePresenter<NotifyGroupContract.NotifyGroupView> {
    private final NotifyGroupContract.Model mModel;
    private boolean isMainDataLoaded;

    public NotifyGroupPresenter(NotifycationManagerModel mModel) {
        this.mModel = mModel;
    }

    public void loadNotifyGroups(final boolean forceNet) {
        // A presenter built with a null model makes loading a no-op, and progress is left as it
        // was.
        if (mModel == null) {
            return;
        }
        // forceNet picks request mode 0, otherwise 3. The callback ignores isFromCache, so cached
        // and network results are handled alike and both can arrive for one call.
        ApiRequestHelper.request(forceNet ? 0 : 3, mModel.getNotifyGroups().bindLifecycle(getLifecycleOwner()),
                new RequestCallback2<FPageResult<NotificationGroup>>() {
                    @Override
                    public void onReqSuccess(boolean isFromCache, FPageResult<NotificationGroup> notifycationGroupFPageResult) {
                        if (mView == null) return;
                        // View exceptions while showing groups are caught and printed, so
                        // dismissProgress below still runs.
                        try {
                            // A null result or null list leaves the shown data as is, but progress
                            // is still dismissed.
                            if (null != notifycationGroupFPageResult && null != notifycationGroupFPageResult.getList()) {
                                isMainDataLoaded = true;
                                mView.showNotifyGroups(notifycationGroupFPageResult.getList());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mView.dismissProgress();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        if (mView == null) {
                            return;
                        }
                        // Example: a cached list has been shown, then the network request fails.
                        // isMainDataLoaded is true, so only progress is dismissed.
                        if (!isMainDataLoaded) {
                            mView.showErrorView();
                        }
                        mView.dismissProgress();
                    }
                });
    }
}
