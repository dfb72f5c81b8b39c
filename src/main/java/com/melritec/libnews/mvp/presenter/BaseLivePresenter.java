package com.melritec.libnews.mvp.presenter;

import android.app.Activity;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.libcomment.util.CommentDialogHelper;

import kotlin.Unit;
import mvp.view.FollowView;

/**
 * What the live room and its chat share: following the host.
 */
public class BaseLivePresenter<V extends FollowView> extends BasePresenter<V> {

    public interface FollowCallback {
        void onResult(String resultMessage, boolean success, boolean isFollow);
    }

    /** Whether the live came with its room's switches. */
    public static boolean hasLiveSettings(LiveEntity liveEntity) {
        return liveEntity != null && liveEntity.getSettingBean() != null;
    }

    /** Follows the live's host (or stops following); a failure tells the view. */
    public void follow(Activity activity, LiveEntity liveEntity, String memberId, boolean isFollower, FollowCallback callback) {
        CommentDialogHelper.followUser(memberId, (id, success, following) -> {
            if (success && liveEntity != null && liveEntity.user != null) {
                liveEntity.user.following = following;
            }
            if (!success && isViewAttached()) {
                mView.onFollowFail();
            }
            callback.onResult(id, success, following);
            return Unit.INSTANCE;
        });
    }
}
