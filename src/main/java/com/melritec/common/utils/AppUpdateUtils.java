package com.melritec.common.utils;

import com.melritec.common.global.entity.ApkVersion;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;

import callback.RequestCallback;

/** The app version the server offers, and the page that offers it. */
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

    /** The upgrade page offers [apkVersion] over the current screen. */
    public static void showUpgradeDialog(ApkVersion apkVersion) {
        ServiceRouter.INSTANCE.build("/account/apkUpgrade").withSerializable("apk_version", apkVersion).navigation();
    }
}
