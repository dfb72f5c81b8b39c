/*
 * Uploads image files by reading each one whole, encoding it as base64 and posting it with its
 * name through the UploadApi request that DownloadManager creates. upload handles a single file
 * and reports through Callback. uploadAll chains upload calls so that each file is sent only after
 * the previous answer arrives, and collects the answers in one shared JSONArray.
 */
package com.melritec.common.utils;

import android.util.Base64;

import com.melritec.core.image.ImageUploadRequest;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import callback.RequestCallback;

/** Uploads files to the server; the answer (e.g. {"url": ...}) goes to the callback. */
public final class UploadUtils {

    private UploadUtils() {
    }

    /**
     * upload calls onProgress once, with percent 100 and both sizes equal to the file's byte
     * count, right before onSuccess.
     */
    public interface Callback {
        void onProgress(JSONObject response, long totalSize, long currentProgress, int percent);

        void onSuccess(JSONObject response);

        void onFail();
    }

    public interface UploadApi {
        /** An image, its bytes in base64; the answer holds its key and url. */
        @POST("/v1/upload/image")
        NetworkRequest<Map<String, Object>> uploadImage(@Param("name") String name, @Param("data") String data);
    }

    /** Sends the request's file; a file that can't be read fails at once. */
    public static void upload(ImageUploadRequest request, Callback callback) {
        File file = new File(request.getPath());
        byte[] bytes;
        try {
            // Any read failure, such as a missing path, calls onFail synchronously and sends
            // nothing.
            bytes = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            callback.onFail();
            return;
        }
        // NO_WRAP keeps the base64 text free of line breaks inside the data parameter.
        DownloadManager.getInstance().create(UploadApi.class).uploadImage(file.getName(), Base64.encodeToString(bytes, Base64.NO_WRAP))
                .enqueue(new RequestCallback<Map<String, Object>>() {
                    @Override
                    public void onReqSuccess(Map<String, Object> result) {
                        // A null result becomes an empty JSONObject, so the callbacks get a
                        // non-null response.
                        JSONObject response = new JSONObject(result == null ? new java.util.HashMap<>() : result);
                        callback.onProgress(response, bytes.length, bytes.length, 100);
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        callback.onFail();
                    }
                });
    }

    public interface ArrayCallback {
        void onSuccess(org.json.JSONArray responses);

        void onFail();
    }

    /** Sends the requests one after another; the answers come in their order, or onFail at the first failure. */
    public static void uploadAll(java.util.List<ImageUploadRequest> requests, ArrayCallback callback) {
        uploadNext(requests, 0, new org.json.JSONArray(), callback);
    }

    private static void uploadNext(java.util.List<ImageUploadRequest> requests, int index, org.json.JSONArray answers, ArrayCallback callback) {
        // Reaching the end reports the collected answers; an empty list reports an empty array at
        // once.
        if (index >= requests.size()) {
            callback.onSuccess(answers);
            return;
        }
        upload(requests.get(index), new Callback() {
            @Override
            public void onProgress(JSONObject response, long totalSize, long currentProgress, int percent) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                answers.put(response);
                // The next upload starts only from this success callback, which keeps the answers
                // in request order.
                uploadNext(requests, index + 1, answers, callback);
            }

            @Override
            public void onFail() {
                // The first failure ends the chain: later files are never read, and the answers
                // gathered so far are not passed on. For example, with three files where the
                // second fails, onFail runs and the third file is never sent.
                callback.onFail();
            }
        });
    }
}
