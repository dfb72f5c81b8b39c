package com.melritec.common.global.entity;

/** An uploaded file: the key the server keeps it under, and the address it is served at. */
public class UploadUrl {
    public String key;
    public String url;
}
