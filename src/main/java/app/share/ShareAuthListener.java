/*
 * Callback that receives the current activity and an AuthResult from authorization.
 */
package app.share;

import android.app.Activity;

import com.melritec.libsocial.core.model.AuthResult;

/**
 * 授权回调
 */
public interface ShareAuthListener {
    void onAuthorize(Activity activity, AuthResult bundleBase);
}
