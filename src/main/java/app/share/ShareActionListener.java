/*
 * Callback that receives the current activity and a ShareResult for a share action.
 */
package app.share;

import android.app.Activity;

import com.melritec.libsocial.core.model.ShareResult;

/**
 * 分享回调
 */
public interface ShareActionListener {
    void onAction(Activity activity, ShareResult state);

}
