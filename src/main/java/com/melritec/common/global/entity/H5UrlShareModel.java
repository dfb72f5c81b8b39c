package com.melritec.common.global.entity;

/**
 * What a web page asks one platform to share (title, link, summary, picture).
 */
public class H5UrlShareModel {
    public String share_title;
    public String share_url;
    public String share_summary;
    public String share_image;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_summary() {
        return share_summary;
    }

    public String getShare_image() {
        return share_image;
    }
}
