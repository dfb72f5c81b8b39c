package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A popup the server asks the app to show: a page (url) or an html fragment, how it shows
 * (popup_type; 2 = a bottom sheet) and its meta (name ...); fields carry the JSON names.
 */
public class EventStep implements Serializable {

    public static final int POPUP_TYPE_BOTTOM_SHEET = 2;

    public String url;
    public String content_html;
    public int popup_type;
    public Map<String, String> meta;
    public PopupBaseInfo popup_base_info;

    /** How the popup takes its turn among others (DialogManager). */
    public static class PopupBaseInfo implements Serializable {
        public String popup_type_name;
        public String priority;
        public Integer popup_insert_type;
    }

    public boolean isBottomSheetStyle() {
        return popup_type == POPUP_TYPE_BOTTOM_SHEET;
    }
}
