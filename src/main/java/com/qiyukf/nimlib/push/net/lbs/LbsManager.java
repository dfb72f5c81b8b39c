package com.qiyukf.nimlib.push.net.lbs;

import com.qiyukf.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.qiyukf.nimlib.link.LbsUrls;
import com.qiyukf.nimlib.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the LBS (the configured address, then its backups) for the link addresses and hands the
 * answer to the registered callback.
 */
public final class LbsManager {

    private static final LbsManager instance = new LbsManager();

    private volatile NativeHighAvailableGetLbsResponseCallback callback;

    public static LbsManager getInstance() {
        return instance;
    }

    public void setLbsResponseCallback(NativeHighAvailableGetLbsResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Blocks while asking; returns the code of the answer that was handed on, or -1 when no LBS
     * answered.
     */
    public int requestLbs() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        List<String> urls = new ArrayList<>();
        urls.add(LbsUrls.getLbs());
        urls.addAll(LbsUrls.getLbsBackup());
        for (String url : urls) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                Logger2.d("LbsManager", "lbs " + url + " -> " + response.code());
                NativeHighAvailableGetLbsResponseCallback cb = callback;
                if (cb != null) {
                    cb.onGetLbsResponse(response.code(), body);
                }
                if (response.code() == 200) {
                    return 200;
                }
            } catch (Exception e) {
                Logger2.d("LbsManager", "lbs " + url + " failed", e);
            }
        }
        return -1;
    }
}
