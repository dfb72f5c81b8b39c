/*
 * Static entry points for liveness capture: capture launches CameraXLivePreviewActivity for a
 * result, and retrieveMlLivenessData reads the returned intent into a DataOutputMlLiveness. The
 * Base64 encoding flag is a static field, so one setting is shared across the process.
 */
package com.kernal.facedetection;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.kernal.facedetection.model.DataOutputMlLiveness;

public class LivenessApi {
    private static boolean enableBase64Encoding = true;

    /**
     * A null or empty path is sent as "", and a null or empty language as "EN". The result comes
     * back to the caller's onActivityResult under requestCode.
     */
    public static void capture(Activity activity, String path, int timerDuration, String languageOrLocale, int requestCode) {
        Intent intent = new Intent(activity, CameraXLivePreviewActivity.class);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("tlk.card.path", path);
        } else {
            intent.putExtra("tlk.card.path", "");
        }
        if (!TextUtils.isEmpty(languageOrLocale)) {
            intent.putExtra("com.tradelink.card.languageOrLocale", languageOrLocale);
        } else {
            intent.putExtra("com.tradelink.card.languageOrLocale", "EN");
        }
        intent.putExtra("tlk.card.timerDuration.duration", timerDuration);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isEnableBase64Encoding() {
        return enableBase64Encoding;
    }


    public static void setEnableBase64Encoding(boolean enableBase64Encoding) {
        LivenessApi.enableBase64Encoding = enableBase64Encoding;
    }

    /**
     * Returns null when the intent is null or has no liveness extra. The preview is null when its
     * extra is absent.
     */
    public static DataOutputMlLiveness retrieveMlLivenessData(Intent intent) {
        if (intent != null && intent.hasExtra("tlk.card.liveness") && intent.hasExtra("tlk.card.liveness")) {
            DataOutputMlLiveness dataOutputMlLiveness = new DataOutputMlLiveness();
            dataOutputMlLiveness.setLiveness(intent.getStringExtra("tlk.card.liveness"));
            dataOutputMlLiveness.setPreview(intent.getByteArrayExtra("com.tradelink.card.previewImage"));

            return dataOutputMlLiveness;
        }

        return null;
    }
}
