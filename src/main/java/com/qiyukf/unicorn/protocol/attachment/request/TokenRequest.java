package com.qiyukf.unicorn.protocol.attachment.request;

/**
 * Hands the device's push token to the service.
 */
public final class TokenRequest extends AttachmentRequest {

    @Override
    public int getCmd() {
        return 3;
    }

    public void setToken(String token) {
        put("token", token);
    }
}
