// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): what a caller asked a bio app to do (its tag, JSON configuration and extra properties).
package com.alipay.mobile.security.bio.api;

import java.util.HashMap;
import java.util.Map;

public class BioAppDescription {
    private String tag;
    private String cfg;
    private final Map<String, Object> extProperty = new HashMap<>();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCfg() {
        return cfg;
    }

    public void setCfg(String cfg) {
        this.cfg = cfg;
    }

    public Map<String, Object> getExtProperty() {
        return extProperty;
    }
}
