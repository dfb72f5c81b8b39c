package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A banner as the server sends it; fields carry the JSON names. showed is kept on the device:
 * set once the banner's exposure has been reported.
 */
public class Banner implements Serializable {
    public String id;
    public String title;
    public String subtitle;
    public String link_url;
    public String image_url_light;
    public String image_url_dark;
    public transient boolean showed;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getImage_url_light() {
        return image_url_light;
    }

    public String getImage_url_dark() {
        return image_url_dark;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
