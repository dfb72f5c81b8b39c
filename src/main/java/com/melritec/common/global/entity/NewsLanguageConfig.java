package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The member's content language switches, as the server keeps them (1 on, 0 off): community posts
 * translated automatically, simplified text shown in traditional characters, translation to Cantonese.
 */
public class NewsLanguageConfig implements Serializable {
    public int content_translate;
    public int content_transfer;
    public int content_cantonese;

    public int getContent_translate() {
        return content_translate;
    }

    public int getContent_transfer() {
        return content_transfer;
    }

    public int getContent_cantonese() {
        return content_cantonese;
    }

    public boolean isTranslateOpen() {
        return content_translate == 1;
    }

    public void setTranslateOpen(boolean open) {
        content_translate = open ? 1 : 0;
    }

    public boolean isTransferOpen() {
        return content_transfer == 1;
    }

    public void setTransferOpen(boolean open) {
        content_transfer = open ? 1 : 0;
    }

    public boolean isTranslateYueOpen() {
        return content_cantonese == 1;
    }

    public void setTranslateYueOpen(boolean open) {
        content_cantonese = open ? 1 : 0;
    }
}
