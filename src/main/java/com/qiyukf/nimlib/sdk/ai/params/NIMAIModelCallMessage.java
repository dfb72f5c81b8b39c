/*
 * Represents one earlier conversation turn passed to an AI model call, pairing a role with message
 * text and an integer type code, all immutable.
 */
package com.qiyukf.nimlib.sdk.ai.params;

/**
 * One earlier turn of a conversation given as context.
 */
public class NIMAIModelCallMessage {

    public enum Role {
        /**
         * getValue gives the lowercase role string, so ASSISTANT gives "assistant".
         */
        SYSTEM("system"), USER("user"), ASSISTANT("assistant");

        private final String value;

        Role(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Role role;
    private final String msg;
    private final int type;

    public NIMAIModelCallMessage(Role role, String msg, int type) {
        this.role = role;
        this.msg = msg;
        this.type = type;
    }

    public Role getRole() { return role; }
    public String getMsg() { return msg; }
    public int getType() { return type; }
}
