package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * CommonPhoto as the server sends it; fields carry the JSON names.
 */
public class CommonPhoto implements Serializable {
    public boolean video;
    public String url;
    public String adaptedImage;
    public String meta;
    public String link;

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdaptedImage() {
        return adaptedImage;
    }

    public void setAdaptedImage(String adaptedImage) {
        this.adaptedImage = adaptedImage;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
