package com.qiyukf.nimlib.sdk;

import java.util.List;

/**
 * The IM server addresses the app configures; a value left unset falls back to the built-in
 * environment.
 */
public class ServerAddresses {
    public String lbs;
    public List<String> lbsBackup;
    public String probeIpv4Url;
    public String probeIpv6Url;
    public String defaultLink;
    public List<String> defaultLinkBackup;
    public String linkIpv6;
    public String nosUploadLbs;
    public String nosUploadDefaultLink;
    public String nosUpload;
    public String nosDownloadUrlFormat;
    public String nosDownload;
    public String nosAccess;
    public NimHandshakeType handshakeType;
    public boolean test;
    public String negoKeyEncaKeyParta;
    public String negoKeyEncaKeyPartb;
    public String module;
}
