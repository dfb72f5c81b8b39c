/*
 * Answers whether and how the device is online, through ConnectivityManager. isConnected and its
 * two aliases read the older NetworkInfo of the active network for the context given. isVpnUsed
 * and getNetworkType instead read the active network's capabilities through activeCapabilities,
 * using the context from AppContextHolder. A missing context, service or active network reads as
 * not connected, no VPN or "none".
 */
package com.melritec.core.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the device has a working connection.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not yet connected, for example one still connecting,
        // counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isConnected(context);
    }

    /** The active network goes through a VPN. */
    public static boolean isVpnUsed() {
        NetworkCapabilities caps = activeCapabilities(appcontext.AppContextHolder.getContext());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** The active network's kind: "wifi", "cellular", "ethernet", "other" or "none". */
    public static String getNetworkType() {
        NetworkCapabilities caps = activeCapabilities(appcontext.AppContextHolder.getContext());
        if (caps == null) {
            return "none";
        }
        // Transports are tested in this order, so a network reporting both Wi-Fi and cellular
        // gives "wifi". A network with only a VPN or another transport gives "other".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        // Each step yields null when a piece is missing, so callers only need to test the final
        // result for null.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }
}
