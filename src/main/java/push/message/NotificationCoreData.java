/*
 * Decodes notification options from the notification_message JSON. It reads data.extra, takes its
 * se string and, when a no object is present, that object's ni and nk values. parse never throws
 * and always returns an instance, which keeps its defaults wherever reading stopped.
 */
package push.message;

import android.text.TextUtils;

import org.json.JSONObject;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * @explain 解析 NotificationCoreData 对象
 */
public class NotificationCoreData {
    private static final String TAG = "NotificationCoreData";
    public static final int DEFAULT_VALUE = 0;
    /**
     * notifyId stays at DEFAULT_VALUE unless an ni value is read.
     */
    private int notifyId = DEFAULT_VALUE;
    private String notifyKey;
    private String securityEncryption;

    public static NotificationCoreData parse(String notification_message) {
        NotificationCoreData result = new NotificationCoreData();
        try {
            // A null or empty message returns the default instance without any JSON work.
            if (TextUtils.isEmpty(notification_message)) {
                return result;
            }

            JSONObject data = new JSONObject(notification_message);
            // Throws when data or extra is missing or is not an object; the catch below then
            // returns the instance with its defaults.
            JSONObject extra = data.getJSONObject(KEY_DATA).getJSONObject(KEY_EXTRA);

            // se is required and read before no, so when se is missing, no is never read and
            // notifyId stays 0.
            result.securityEncryption = extra.getString(KEY_SECURITY_ENCRYPTION);

            if (extra.has(KEY_NO)) {
                JSONObject no = extra.getJSONObject(KEY_NO);
                // optInt gives 0 for a missing ni and optString gives an empty string for a
                // missing nk. When no itself is absent, notifyKey stays null instead.
                result.notifyId = no.optInt(KEY_NOTIFY_ID);
                result.notifyKey = no.optString(KEY_NOTIFY_KEY);
            }
        } catch (Exception e) {
            // Failures are only logged, and any fields set before the failure stay set.
            DebugLogger.e(TAG, "create error " + e.getMessage());
        }

        DebugLogger.i(TAG, "current notify option is " + result);
        return result;
    }

    private static final String KEY_DATA = "data";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_NO = "no";
    private static final String KEY_NOTIFY_ID = "ni";
    private static final String KEY_NOTIFY_KEY = "nk";
    private static final String KEY_SECURITY_ENCRYPTION = "se";

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }

    public String getSecurityEncryption() {
        return securityEncryption;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setNotifyKey(String notifyKey) {
        this.notifyKey = notifyKey;
    }

    public void setSecurityEncryption(String securityEncryption) {
        this.securityEncryption = securityEncryption;
    }

    @Override
    public String toString() {
        return "NotificationCoreData{" +
                "notifyId=" + notifyId +
                ", notifyKey=" + notifyKey +
                ", securityEncryption=" + securityEncryption +
                '}';
    }
}
