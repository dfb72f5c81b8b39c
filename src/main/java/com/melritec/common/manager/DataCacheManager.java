package com.melritec.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.melritec.common.DataCache;
import com.melritec.core.uitls.JsonUtils;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appcontext.AppContextHolder;

/**
 * Data kept on the device as JSON under a key, so a screen can show its last page before the
 * server answers (e.g. each message group's first page under KEY_PREFIX + group id).
 */
public final class DataCacheManager {
    public static final String KEY_PREFIX = "notify_list_";

    private static final DataCacheManager INSTANCE = new DataCacheManager();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private DataCacheManager() {
    }

    public static DataCacheManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    public void save(String key, String json) {
        io.execute(() -> prefs().edit().putString(key, json).apply());
    }

    /** Reads the JSON kept under key as the callback's type and hands it over on the main thread. */
    public <T> void load(String key, DataCache.Callback<T> callback) {
        Type dataType = JsonUtils.typeArgument(callback, DataCache.Callback.class);
        io.execute(() -> {
            T data = JsonUtils.fromJson(prefs().getString(key, null), dataType);
            main.post(() -> callback.onLoaded(data));
        });
    }
}
