/*
 * Wraps the Android runtime permission request as a chained builder.
 * with(activity).permission(...) makes a request, onGranted and onDenied set its callbacks, and
 * request sends it under a code. The activity must pass its own onRequestPermissionsResult call on
 * to that request, which then picks one callback.
 */
package com.drabelio.zeta.platform.permisson;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and calls back on the answer.
 */
public class PermissionHelper {

    /**
     * Answer callback; it is not told which permission was refused.
     */
    public abstract static class PermissionCallback {
        protected abstract void onResult();
    }

    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(activity, permissions);
    }

    public static class PermissionRequest {
        private final Activity activity;
        private final String[] permissions;
        private PermissionCallback granted;
        private PermissionCallback denied;
        /**
         * Answers that carry any other code are ignored.
         */
        private int requestCode;

        PermissionRequest(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequest onGranted(PermissionCallback callback) {
            granted = callback;
            return this;
        }

        public PermissionRequest onDenied(PermissionCallback callback) {
            denied = callback;
            return this;
        }

        public PermissionRequest request(int requestCode) {
            this.requestCode = requestCode;
            // The answer arrives later in the activity's onRequestPermissionsResult, not here.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return this;
        }

        /** Every permission must be granted for onGranted; anything else is onDenied. */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode) {
                return;
            }
            // An empty result counts as denied. A single refusal among grants also gives denied,
            // e.g. [GRANTED, DENIED] goes to denied.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback callback = all ? granted : denied;
            if (callback != null) {
                callback.onResult();
            }
        }
    }
}
