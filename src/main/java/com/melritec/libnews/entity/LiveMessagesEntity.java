package com.melritec.libnews.entity;

import java.io.Serializable;

/**
 * Messages of a live room's chat (mvp.view.LiveChatView).
 */
public class LiveMessagesEntity implements Serializable {

    public static class Message implements Serializable {
    }
}
