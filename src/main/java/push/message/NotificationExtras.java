/*
 * Adds a target package, a message type and a message key to what it inherits from a_2. It offers
 * plain accessors with no checks.
 */
package push.message;

import com.meizu.cloud.pushsdk.handler.a_2;

/**
 * @explain NotificationExtras 对象
 */
public class NotificationExtras extends a_2 {
    private String targetPackage;
    /**
     * Stays 0 until setMessageType is called.
     */
    private int messageType;
    private String messageKey;

    public String getTargetPackage() {
        return targetPackage;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }
}
