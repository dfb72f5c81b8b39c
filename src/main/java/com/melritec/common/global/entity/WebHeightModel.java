package com.melritec.common.global.entity;

/**
 * A web page's content height as its page reports it (posted on the EventBus); the view showing the page takes it.
 */
public class WebHeightModel {
    private final float height;
    /** The page the height is of. */
    private String url;

    public WebHeightModel(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
