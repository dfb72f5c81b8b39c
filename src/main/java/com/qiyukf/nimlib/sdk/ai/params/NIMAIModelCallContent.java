/*
 * Holds one piece of content for an AI model call: message text and an integer type code, both
 * fixed at construction.
 */
package com.qiyukf.nimlib.sdk.ai.params;

public class NIMAIModelCallContent {
    private final String msg;
    private final int type;

    public NIMAIModelCallContent(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() { return msg; }
    public int getType() { return type; }
}
