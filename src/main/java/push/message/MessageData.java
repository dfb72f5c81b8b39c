/*
 * Builds a push message model from a JSON string and exposes its fields through plain getters and
 * setters. parse fills a fresh instance key by key and skips keys that are absent or JSON null, so
 * those fields keep their defaults: null strings, zero numbers and an empty parameter map. The
 * notification_message text is stored as is and also passed to NotificationCoreData.parse, which
 * supplies the decoded notification options. Any JSONException while reading throws away the
 * partly filled instance, and parse returns null.
 */
package push.message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * @explain messageData
 */
public class MessageData {

    /**
     * Log tag for every DebugLogger call in parse.
     */
    private static final String TAG = "MessageData";
    private String taskId;
    private String seqId;
    private String title;
    private String content;
    private String packageName;
    /**
     * Stays 0 when clickType is missing or JSON null, because int fields default to 0.
     */
    private int clickType;
    private String activity;
    private String webUrl;
    private String clickPackageName;
    private String pushTimestamp;

    // 业务携带字段
    private Map<String, String> paramsMap = new HashMap<>();

    // 消息体
    private String throughMessage;

    private String notificationMessage;

    /**
     * After parse, this and notificationMessage are either both set or both null, because
     * NotificationCoreData.parse always returns an instance.
     */
    private NotificationCoreData notificationCoreData;

    /**
     * parse reads this with getInt, so parsed values always fit in an int even though the field is
     * a long.
     */
    private long delayedReportMillis;

    /**
     * <p>
     * 解析返回消息体字符串, 返回 MessageData 的实例
     *
     * @param messageDataString
     * @return MessageData, 解析失败时为 null
     */
    public static MessageData parse(String messageDataString) {

        // The raw input is logged before any parsing, so it shows up in the log even when parse
        // later returns null.
        DebugLogger.i(TAG, "stringToMessageData start, messageText=" + messageDataString);

        try {
            MessageData messageData = new MessageData();
            // Malformed JSON text makes this constructor throw JSONException, which leads to the
            // null return below.
            JSONObject rawMessageData = new JSONObject(messageDataString);
            // isNull is true both for a missing key and for an explicit JSON null, so in either
            // case the field keeps its default.
            if (!rawMessageData.isNull("task_id")) {
                messageData.setTaskId(rawMessageData.getString("task_id"));
            }
            if (!rawMessageData.isNull("seq_id")) {
                messageData.setSeqId(rawMessageData.getString("seq_id"));
            }
            if (!rawMessageData.isNull("title")) {
                messageData.setTitle(rawMessageData.getString("title"));
            }
            if (!rawMessageData.isNull("content")) {
                messageData.setContent(rawMessageData.getString("content"));
            }
            if (!rawMessageData.isNull("upload_data_package_name")) {
                messageData.setPackageName(rawMessageData.getString("upload_data_package_name"));
            }
            if (!rawMessageData.isNull("clickType")) {
                // getInt throws JSONException when the value cannot be read as a number, and that
                // fails the whole parse.
                messageData.setClickType(rawMessageData.getInt("clickType"));
            }

            if (!rawMessageData.isNull("activity")) {
                messageData.setActivity(rawMessageData.getString("activity"));
            }
            if (!rawMessageData.isNull("url")) {
                messageData.setWebUrl(rawMessageData.getString("url"));
            }
            if (!rawMessageData.isNull("pk")) {
                messageData.setClickPackageName(rawMessageData.getString("pk"));
            }
            if (!rawMessageData.isNull("push_timestamp")) {
                messageData.setPushTimestamp(rawMessageData.getString("push_timestamp"));
            }
            // Each entry of the parameters object is read as a string into a map sized to the
            // object's length. The new map replaces the default empty map rather than adding to
            // it.
            if (!rawMessageData.isNull("parameters")) {
                JSONObject customObject = rawMessageData.getJSONObject("parameters");
                Map<String, String> customMap = new HashMap<>(customObject.length());
                Iterator<String> iteratorField = customObject.keys();
                while (iteratorField.hasNext()) {
                    String field = iteratorField.next();
                    customMap.put(field, customObject.getString(field));
                }
                messageData.setParamsMap(customMap);
            }
            if (!rawMessageData.isNull("through_message")) {
                messageData.setThroughMessage(rawMessageData.getString("through_message"));
            }
            if (!rawMessageData.isNull("notification_message")) {
                // The raw text is stored unchanged and then decoded. NotificationCoreData.parse
                // catches its own errors, so a badly formed notification message never makes this
                // parse return null.
                String notificationMessage = rawMessageData.getString("notification_message");
                messageData.setNotificationMessage(notificationMessage);
                messageData.setNotificationCoreData(NotificationCoreData.parse(notificationMessage));
            }
            if (!rawMessageData.isNull("delayed_report_millis")) {
                // The int from getInt widens to long here; for example, a JSON value of 3000
                // becomes 3000L.
                messageData.setDelayedReportMillis(rawMessageData.getInt("delayed_report_millis"));
            }

            DebugLogger.i(TAG, "stringToMessageData success, messageData=" + messageData);
            return messageData;
        } catch (JSONException e) {
            DebugLogger.e(TAG, "stringToMessageData error， " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getActivity() {
        return activity;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public int getClickType() {
        return clickType;
    }

    public String getContent() {
        return content;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public NotificationCoreData getNotificationCoreData() {
        return notificationCoreData;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the live map, not a copy. After parse it is either the map parse built or the
     * initial empty HashMap.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelayedReportMillis(long delayedReportMillis) {
        this.delayedReportMillis = delayedReportMillis;
    }

    @Override
    public String toString() {
        // parse logs this text on success, and it includes NotificationCoreData's own toString
        // output.
        return "MessageData{" +
                "taskId=" + taskId +
                "seqId=" + seqId +
                "title=" + title +
                "content=" + content +
                "packageName=" + packageName +
                "clickType=" + clickType +
                "activity=" + activity +
                "webUrl=" + webUrl +
                "clickPackageName=" + clickPackageName +
                "pushTimestamp=" + pushTimestamp +
                "paramsMap=" + paramsMap +
                "throughMessage=" + throughMessage +
                "notificationMessage=" + notificationMessage +
                "notificationCoreData=" + notificationCoreData +
                "delayedReportMillis=" + delayedReportMillis +
                "}";
    }

    public void setNotificationCoreData(NotificationCoreData notificationCoreData) {
        this.notificationCoreData = notificationCoreData;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Replaces the map reference outright; passing null makes getParamsMap return null.
     */
    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }
}
