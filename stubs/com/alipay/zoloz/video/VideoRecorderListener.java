// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): what the video recorder reports.
package com.alipay.zoloz.video;

import android.net.Uri;

import java.util.HashMap;

public interface VideoRecorderListener {
    void onRecordEnd(HashMap<String, String> args);

    void onRecordEvent(Uri uri, String event);

    void onRecordStart(HashMap<String, String> args);

    void onPrepared();

    void onError(String code, String message);

    void onInfo(String message);
}
