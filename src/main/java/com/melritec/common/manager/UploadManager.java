/*
 * Encodes the bytes as Base64 without line breaks and sends them with a file name through the
 * network layer's upload API; service only serves as a fallback name. The answered key and url
 * reach the callback after one progress call; a failure hands on just the message.
 */
package com.melritec.common.manager;

import android.util.Base64;

import androidx.lifecycle.LifecycleOwner;

import com.melritec.common.global.entity.UploadUrl;
import com.melritec.common.utils.UploadUtils;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;

import java.io.File;
import java.util.Map;

import callback.RequestCallback;

/** Uploads a file's bytes for a service (e.g. "user.account"); the server answers its key and url. */
public final class UploadManager {

    private UploadManager() {
    }

    public interface UploadCallback {
        void onFailure(String error);

        void onProgress(long current, long total, int progress, String logId);

        void onSuccess(UploadUrl uploadUrl);
    }

    /**
     * Sends bytes named after path (or type, else the service) with the extension ext; the request
     * ends with owner's lifecycle when one is given.
     */
    public static void upload(String service, String type, byte[] bytes, String path, String ext,
                              UploadCallback callback, LifecycleOwner owner) {
        // Drops only the last extension: path "/a/photo.v2.jpg" gives "photo.v2", so ext "png"
        // sends "photo.v2.png".
        String base = path != null ? new File(path).getName().replaceFirst("\\.[^.]*$", "") : type != null ? type : service;
        NetworkRequest<Map<String, Object>> request = DownloadManager.getInstance().create(UploadUtils.UploadApi.class)
                .uploadImage(base + "." + ext, Base64.encodeToString(bytes, Base64.NO_WRAP));
        if (owner != null) {
            request.bindLifecycle(owner);
        }
        request.enqueue(new RequestCallback<Map<String, Object>>() {
            @Override
            public void onReqSuccess(Map<String, Object> result) {
                UploadUrl uploadUrl = new UploadUrl();
                // A null answer still succeeds, with key and url null.
                uploadUrl.key = result == null ? null : (String) result.get("key");
                uploadUrl.url = result == null ? null : (String) result.get("url");
                // The only progress report comes after the server answered, at the full byte
                // count, with the key as logId.
                callback.onProgress(bytes.length, bytes.length, 100, uploadUrl.key);
                callback.onSuccess(uploadUrl);
            }

            @Override
            public void onReqFailed(int code, String message) {
                // The failure code is dropped.
                callback.onFailure(message);
            }
        });
    }
}
