package com.melritec.common.global.entity;

import com.melritec.core.multilingual.LanguageUtils;

import java.util.Map;

/** An access point of the API the member may pin (SwitchAccessPointActivity): its id, title by language and host. */
public class AccessPoint {
    private String id;
    private Map<String, String> title;
    private String host;

    public String getId() {
        return id;
    }

    /** The title in the app's language, else the English one. */
    public String getTitleByLanguage() {
        if (title == null) {
            return "";
        }
        String text = title.get(LanguageUtils.getLanguage());
        if (text == null) {
            text = title.get("en");
        }
        return text != null ? text : "";
    }

    public String getHost() {
        return host;
    }
}
