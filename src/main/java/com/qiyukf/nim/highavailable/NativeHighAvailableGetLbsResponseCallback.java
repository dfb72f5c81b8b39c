package com.qiyukf.nim.highavailable;

/**
 * Receives the LBS answer: the HTTP code (0 when read from a local source) and its JSON body.
 */
public interface NativeHighAvailableGetLbsResponseCallback {
    void onGetLbsResponse(int code, String lbsJsonString);
}
