package com.melritec.market.mvp.model.entity;

import com.melritec.core.multilingual.LanguageUtils;

import java.util.Map;

/** One recommended stock of a group (FollowRecycleEmptyView): its icon, its name by language, and whether it is checked. */
public class GuideSingle {
    public String counter_id;
    public String image_url;
    public Map<String, String> name;
    public boolean isChecked;

    /** The name in the app's language, else the English one. */
    public String getNameByLanguage() {
        if (name == null) {
            return "";
        }
        String text = name.get(LanguageUtils.getLanguage());
        if (text == null) {
            text = name.get("en");
        }
        return text != null ? text : "";
    }
}
