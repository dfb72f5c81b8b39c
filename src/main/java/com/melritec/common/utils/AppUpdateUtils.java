package com.melritec.common.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.melritec.account.R;
import com.melritec.common.global.entity.ApkVersion;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;

import appcontext.AppContextHolder;
import callback.RequestCallback;

/** The app version the server offers, and the dialog that offers it. */
public final class AppUpdateUtils {
    interface VersionApi {
        /** The version to upgrade to; null (no body) when the app is current. */
        @GET("/v1/app/version")
        NetworkRequest<ApkVersion> getVersion();
    }

    public interface UpdateCallback {
        void onResult(ApkVersion apkVersion);

        void onFailed();
    }

    private AppUpdateUtils() {
    }

    public static void checkUpdate(UpdateCallback callback) {
        DownloadManager.getInstance().create(VersionApi.class).getVersion().enqueue(new RequestCallback<ApkVersion>() {
            @Override
            public void onReqSuccess(ApkVersion result) {
                callback.onResult(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onFailed();
            }
        });
    }

    /** A forced upgrade can't be put off. */
    public static void showUpgradeDialog(ApkVersion apkVersion) {
        Activity activity = AppContextHolder.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.account_upgrade_available)
                .setPositiveButton(R.string.common_confirm_default, null)
                .setCancelable(!apkVersion.isForce());
        if (!apkVersion.isForce()) {
            builder.setNegativeButton(R.string.common_cancel, null);
        }
        builder.show();
    }
}
