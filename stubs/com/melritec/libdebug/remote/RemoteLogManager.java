package com.melritec.libdebug.remote;

import android.util.Log;

/**
 * Stand-in for the debug library's remote log upload (com.melritec.libdebug, not served; its log server can't be
 * had): upload() notes the request in the device log. The profile page's upload dialog that calls it is opened by
 * nothing in the first commit.
 */
public final class RemoteLogManager {
    private static final RemoteLogManager INSTANCE = new RemoteLogManager();

    public static RemoteLogManager getInstance() {
        return INSTANCE;
    }

    public void upload() {
        Log.i("RemoteLogManager", "log upload asked for (no log server here)");
    }
}
