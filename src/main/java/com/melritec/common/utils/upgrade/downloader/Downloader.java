/*
 * Downloads one URL with the shared DownloadManager client. setup fixes the URL and both paths,
 * then download enqueues the request. On a successful response, save streams the body into the
 * temporary file with progress reports and renames it onto the target. Every failure reaches
 * onReqFailed: an HTTP error status passes its code, and any other failure passes -1.
 */
package com.melritec.common.utils.upgrade.downloader;

import com.melritec.core.network.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import callback.FileCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL: the bytes go to a temporary file, which becomes the target file once
 * complete, so an interrupted download never leaves a partial target. The callback runs on the
 * download thread.
 */
public class Downloader {

    /**
     * download and save read these fields, so setup has to run first.
     */
    private String url;
    private File tmp;
    private File target;

    public void setup(String url, String tmpPath, String targetPath) {
        this.url = url;
        this.tmp = new File(tmpPath);
        this.target = new File(targetPath);
    }

    public void download(FileCallback<File> callback) {
        Request request;
        try {
            // Request.Builder rejects a malformed URL with IllegalArgumentException; that is
            // reported as code -1 before any network call is made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onReqFailed(-1, "bad url " + url);
            return;
        }
        DownloadManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onReqFailed(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for an error status.
                try (Response r = response) {
                    ResponseBody body = r.body();
                    if (!r.isSuccessful() || body == null) {
                        callback.onReqFailed(r.code(), "HTTP " + r.code());
                        return;
                    }
                    save(body, callback);
                } catch (IOException e) {
                    // An IOException from save may leave a half-written temporary file, so it is
                    // deleted; the target is never touched in that case.
                    tmp.delete();
                    callback.onReqFailed(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void save(ResponseBody body, FileCallback<File> callback) throws IOException {
        File parent = tmp.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server gives no length, so progress reports may carry a
        // total of -1.
        long total = body.contentLength();
        long current = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                current += n;
                callback.onProgress(current, total, false);
            }
        }
        // This final report, with done set to true, comes after the streams are closed and before
        // the rename.
        callback.onProgress(current, total, true);
        // If the rename fails, the temporary file is removed and failure is reported, so
        // onReqSuccess only ever receives a fully written target.
        if (!tmp.renameTo(target)) {
            tmp.delete();
            callback.onReqFailed(-1, "cannot write " + target);
            return;
        }
        callback.onReqSuccess(target);
    }
}
