/*
 * Wraps the application context to test whether any permission in a given set is currently denied.
 */
package com.kernal.facedetection.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CheckPermission {

    private final Context context;
    
    public CheckPermission(Context context) {
        this.context=context.getApplicationContext();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isLackPermission(String permission){
        return context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_DENIED;
    }
    
    /**
     * Returns true as soon as one permission is denied, so true means a request is needed; an
     * empty list returns false.
     */
    public boolean permissionSet(String ...permissions) {
        for (String per:permissions) {
            if (isLackPermission(per)) {
                return true;
            }
        }
        return false;
    }
}
