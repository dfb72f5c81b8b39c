package com.qiyukf.unicorn.protocol.attachment.request;

import android.os.Build;

/**
 * Asks for the service's configuration for this app and device.
 */
public final class ConfigRequest extends AttachmentRequest {

    @Override
    public int getCmd() {
        return 2;
    }

    /**
     * Fills in the device fields.
     */
    public void prepare() {
        put("platform", "android");
        put("sdk_int", Build.VERSION.SDK_INT);
        put("model", String.valueOf(Build.MODEL));
    }
}
