package com.kernal.facedetection.model;

/**
 * What the liveness capture hands back: the liveness result and a preview image.
 */
public class DataOutputMlLiveness {
    private String liveness;
    private byte[] preview;

    public String getLiveness() {
        return liveness;
    }

    public void setLiveness(String liveness) {
        this.liveness = liveness;
    }

    public byte[] getPreview() {
        return preview;
    }

    public void setPreview(byte[] preview) {
        this.preview = preview;
    }
}
