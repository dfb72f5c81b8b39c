package com.melritec.libnews.ui.newslive;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AlertDialog;

import com.melritec.libnews.R;

import appcontext.AppContextHolder;
import network.MobileNetworkConfirm;

/** Helpers of the live page. */
public final class LiveUtils {
    private LiveUtils() {
    }

    /** A large screen (tablet) keeps the page's frame in landscape. */
    public static boolean isTablet() {
        Configuration config = AppContextHolder.getContext().getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The tracking name of a live's status. */
    public static String getStatusName(int status) {
        switch (status) {
            case 1:
                return "upcoming";
            case 2:
                return "live";
            case 4:
                return "replay";
            default:
                return "ended";
        }
    }

    /** Asks before a stream plays on mobile data. */
    public static void showMobileNetworkDialog(Context context, MobileNetworkConfirm confirm) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.news_live_mobile_network_tip)
                .setPositiveButton(R.string.news_live_mobile_network_play, (dialog, which) -> confirm.confirm())
                .setNegativeButton(R.string.news_live_mobile_network_cancel, (dialog, which) -> confirm.cancel())
                .show();
    }
}
