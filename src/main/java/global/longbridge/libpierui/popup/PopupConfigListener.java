/*
 * Relays configuration changes from the application's component callbacks to a GravityPopupWindow.
 * It holds both the popup and its activity through weak references, so the registration does not
 * keep them alive.
 */
package global.longbridge.libpierui.popup;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class PopupConfigListener implements ComponentCallbacks {

    private WeakReference<Activity> activityRef;
    private WeakReference<GravityPopupWindow> listenerRef;

    public PopupConfigListener(Activity context, GravityPopupWindow listener) {
        this.activityRef = new WeakReference<>(context);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        try {
            Activity context = activityRef.get();
            // The popup is told only while both references still resolve. Exceptions are printed
            // and swallowed so that a failing popup does not propagate into the callback dispatch.
            if (context != null) {
                GravityPopupWindow listener = listenerRef.get();
                if (listener != null) {
                    listener.onConfigChanged(newConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
    }

}
