package com.melritec.common.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.melritec.core.concurrent.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;

/**
 * Watches the device's connection and tells the listeners, on the main thread, when it comes or
 * goes. type is 0 for any connection (Wi-Fi, mobile or other).
 */
public final class NetStateManager {

    /** Told of a change of connection. */
    public interface NetStateListener {
        void onNetStateChanged(boolean isConnected, int type);
    }

    private static final NetStateManager INSTANCE = new NetStateManager();

    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean watching;

    private NetStateManager() {
    }

    public static NetStateManager getInstance() {
        return INSTANCE;
    }

    private ConnectivityManager connectivity() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Hands [callback] whether the device is online now (callers may get it on any thread). */
    public void fetchNetState(NetStateCallback callback) {
        callback.onResult(isConnected());
    }

    public interface NetStateCallback {
        void onResult(boolean isConnected);
    }

    /** The server marks the user's network as one that can't reach the overseas platforms (switch "net_banned"). */
    public boolean isNetBanned() {
        return ConfigManager2.getInstance().isEnabled("net_banned");
    }

    /** The app runs on a mainland China network: the region the host switch stored (IpCheckUtil). */
    public boolean isChinaNetwork() {
        return prefs.AppPreferences.isCN();
    }

    public boolean isConnected() {
        ConnectivityManager cm = connectivity();
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private synchronized void watch() {
        ConnectivityManager cm = connectivity();
        if (watching || cm == null) {
            return;
        }
        watching = true;
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListeners(true);
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(false);
            }
        });
    }

    void notifyListeners(boolean connected) {
        ThreadUtils.runOnUiThread(() -> {
            for (NetStateListener listener : listeners) {
                listener.onNetStateChanged(connected, 0);
            }
        });
    }

    public void register(NetStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            watch();
        }
    }

    public void unregister(NetStateListener listener) {
        listeners.remove(listener);
    }

    public void addListener(NetStateListener listener) {
        register(listener);
    }

    public void removeListener(NetStateListener listener) {
        unregister(listener);
    }

    /** What a ping of the API host (IpCheckUtil.checkNetState) tells: its answer code, then whether it answered 200. */
    public interface PingCallback {
        void netState(boolean ok);

        default void netSpeed(String code) {
        }
    }
}
