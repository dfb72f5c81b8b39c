/*
 * The handshake variants a ServerAddresses configuration can select through handshakeType.
 */
package com.qiyukf.nimlib.sdk;

public enum NimHandshakeType {
    V0, V1
}
