package com.melritec.libsocial.core.model;

/**
 * How a share ended.
 */
public class ShareResult {
    /** 0: shared; else failed or cancelled. */
    public int code;
}
