package com.melritec.common.global.entity.js;

/** One row of a menu a web page asks for: its text and its icon (an image address; empty for none). */
public class JsPopupItemBean {
    public String displayStr;
    public String iconConfig;

    public String getDisplayStr() {
        return displayStr;
    }

    public String getIconConfig() {
        return iconConfig;
    }
}
