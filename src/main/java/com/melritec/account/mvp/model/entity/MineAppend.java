package com.melritec.account.mvp.model.entity;

/** One entry of a Mine tab menu group: its icon (light and dark skin), title and the link it opens. */
public class MineAppend {
    public String id;
    public String title;
    public String link_url;
    public String icon_url_light;
    public String icon_url_dark;
}
