package com.qiyukf.nimlib.sdk;

public class SDKOptions {
    /**
     * Logs every SQL statement and insert.
     */
    public boolean isOpenMoreLog;
}
