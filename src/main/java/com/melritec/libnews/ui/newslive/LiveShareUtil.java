/*
 * Builds a share panel for one live. The Builder collects the activity, the live and an optional
 * listener. The private constructor copies the live's title, cover and id into a ShareData whose
 * target is the live's web path. show() hands that data, the listener and the settings flag to a
 * ThirdShareDialog, shown through the activity's support fragment manager.
 */
package com.melritec.libnews.ui.newslive;

import androidx.fragment.app.FragmentActivity;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.dialog.ThirdShareDialog;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.libnews.mvp.presenter.BaseLivePresenter;

import share.ShareData;

/** The share panel of a live: its page on the web host, and the live settings button where the live has settings. */
public final class LiveShareUtil {
    private final FragmentActivity activity;
    private final ShareData data;
    private final ShareDialogListener listener;
    private final boolean showLiveSet;

    private LiveShareUtil(Builder builder) {
        activity = builder.activity;
        listener = builder.listener;
        // Worked out once, at build time; show() only reads the stored flag.
        showLiveSet = BaseLivePresenter.hasLiveSettings(builder.live);
        data = new ShareData();
        data.title = builder.live.title;
        data.drawableResUrl = builder.live.cover;
        data.shareType = "live";
        data.shareId = builder.live.id;
        // An id such as 42 gives the path "/lives/42", which is passed to UrlBuilder.build for the
        // shared link.
        data.setTargetUrl(UrlBuilder.build("/lives/" + builder.live.id));
    }

    public void show() {
        ThirdShareDialog dialog = ThirdShareDialog.newInstance(data);
        dialog.setShareListener(listener);
        dialog.setShowLiveSet(showLiveSet);
        dialog.show(activity.getSupportFragmentManager());
    }

    public static final class Builder {
        private final FragmentActivity activity;
        private final LiveEntity live;
        private ShareDialogListener listener;

        public Builder(FragmentActivity activity, LiveEntity live) {
            this.activity = activity;
            this.live = live;
        }

        /** The app's share panel offers forwarding, the poster and copying the link itself. */
        public Builder showForward(boolean show) {
            return this;
        }

        public Builder showPoster(boolean show) {
            return this;
        }

        public Builder showCopyLink(boolean show) {
            return this;
        }

        public Builder setShareListener(ShareDialogListener listener) {
            // A listener that is null or never set reaches the dialog as null.
            this.listener = listener;
            return this;
        }

        /**
         * live must be non-null here, because the constructor reads its fields directly.
         */
        public LiveShareUtil build() {
            return new LiveShareUtil(this);
        }
    }
}
