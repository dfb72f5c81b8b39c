/*
 * Stand-in for the device OAID (advertising id) client, a vendor device SDK that no registry
 * serves. No device here offers an OAID provider, so the client reports itself unsupported and
 * never loads ids.
 */
package oaid.client.impl;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import callback.IdCallback;

public class OaidClient {

    private static final CopyOnWriteArrayList<IdCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    public final boolean supported;
    public final ReentrantLock lock = new ReentrantLock();
    public volatile Map<String, String> apiMap;

    public OaidClient(Context context) {
        this.supported = false;
    }

    /** Loads the ids when supported; told to the callbacks. */
    public void load() {
        if (supported && apiMap != null) {
            for (IdCallback callback : CALLBACKS) {
                callback.onIdLoaded(apiMap);
            }
        }
    }

    public static void registerCallback(IdCallback callback) {
        if (callback != null) {
            CALLBACKS.addIfAbsent(callback);
        }
    }

    public static void unregisterCallback(IdCallback callback) {
        CALLBACKS.remove(callback);
    }
}
