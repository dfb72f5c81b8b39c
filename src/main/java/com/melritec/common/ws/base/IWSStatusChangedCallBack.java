package com.melritec.common.ws.base;

/**
 * Told when the quote connection comes up or goes down, and of market status updates.
 */
public interface IWSStatusChangedCallBack {

    void onWSConnect(boolean connected);

    void onWSUpdate(int marketStatus);
}
