package com.qiyukf.unicorn.protocol.attachment.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer-service request: a command number and JSON fields, sent as the attachment of a
 * message to the service session.
 */
public abstract class AttachmentRequest {

    protected final JSONObject fields = new JSONObject();

    public abstract int getCmd();

    protected final void put(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final String toJson() {
        try {
            return new JSONObject(fields.toString()).put("cmd", getCmd()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
