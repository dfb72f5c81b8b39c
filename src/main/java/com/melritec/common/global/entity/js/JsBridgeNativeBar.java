package com.melritec.common.global.entity.js;

import java.io.Serializable;

/**
 * A page's native title bar (JS bridge message): its tabs, each with the page handler a tap calls.
 */
public class JsBridgeNativeBar implements Serializable {

    public static class TabConfig implements Serializable {
        public String title;
        public String callback;
        public String ext;
        public boolean current;

        public String getTitle() {
            return title;
        }

        public String getCallback() {
            return callback;
        }

        public String getExt() {
            return ext;
        }

        public boolean isCurrent() {
            return current;
        }
    }
}
