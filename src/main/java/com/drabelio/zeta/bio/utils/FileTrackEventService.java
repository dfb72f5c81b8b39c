/*
 * Records tracking events as comma-separated lines appended to a log file. onCreate resolves the
 * file under the app's external cache directory. logBehavior builds one line from the page, level,
 * event, business type, business code and the parameters flattened by formatMap. It then hands the
 * write to the shared IO pool in Tools. If onCreate has not set the file, queued writes are
 * dropped.
 */
package com.drabelio.zeta.bio.utils;

import android.net.Uri;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.drabelio.zeta.bio.service.local.monitorlog.TrackEventService;
import app.config.ConfigCenter2;
import com.drabelio.zeta.platform.util.FileUtil;
import com.drabelio.zeta.platform.util.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName:FileTrackEventService
 * @Description:文件埋点日志服务，以csv格式保存日志
 */
public class FileTrackEventService extends TrackEventService {

    /**
     * Set only in onCreate, and only when a context is available. Otherwise it stays null and
     * every write is skipped.
     */
    private File logFile;

    /**
     * @return String
     * @Description: 格式化事件参数
     */
    private String formatMap(Map<String, String> formate_pair) {
        // A null map is treated as empty, so the parameter column becomes an empty string.
        if (formate_pair == null) {
            formate_pair = new HashMap<String, String>();
        }
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> pair : formate_pair.entrySet()) {
            String key = pair.getKey();
            String value = pair.getValue();
            if (value == null) value = "-";
            if (key == null) continue;
            // Commas and carets are blanked in keys and values, and '=' in keys, so they cannot
            // break the column or pair separators. For example, key "a=b" with value "x,y" becomes
            // "a b=x y".
            buffer.append(key.replace(',', ' ').replace('^', ' ').replace('=', ' '));
            buffer.append('=');
            buffer.append(value.replace(',', ' ').replace('^', ' '));
            buffer.append('^');
        }
        // Drops the trailing caret. For entries k=v and n=null the result is "k=v^n=-", with pair
        // order following the map's iteration order.
        if (buffer.length() >= 1) return buffer.substring(0, buffer.length() - 1);
        return buffer.toString();
    }

    @Override
    public void logBehavior(String act, String page, int levelid, String bizCode, String bizType, Map<String, String> params) {
        // The line is built on the caller's thread, so the task only captures finished text.
        // Columns run page, level, event, type, code, params.
        final StringBuilder line = new StringBuilder();
        line.append(page).append(",").append(levelid).append(",").append(act).append(",").append(bizType).append(",");
        line.append(bizCode).append(",").append(formatMap(params)).append("\n");
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task because writes can be queued before onCreate runs, or
                // when no context was found.
                if (logFile == null) {
                    return;
                }
                FileUtil.writeToFile(logFile, line.toString(), true);
            }
        });
    }

    @Override
    public void onCreate(BioServiceManager serviceManager) {
        super.onCreate(serviceManager);
        // 日志文件位于外部缓存目录的logs下
        if(ConfigCenter2.getInstance().getContext() != null){
            Uri mTrackEventFileUri = Uri.withAppendedPath(Uri.fromFile(ConfigCenter2.getInstance().getContext().getExternalCacheDir()), "logs");
            // The file is named ".txt" and sits directly inside the logs directory of the external
            // cache.
            logFile = new File(mTrackEventFileUri.getPath() + "/.txt");
            Logger2.info(TAG, "onCreate: mTrackEventFile: " + logFile);
        }else
            Logger2.error(TAG, "onCreate: mTrackEventFile: applicationContext is null. ");

    }

}
