package com.melritec.common.ws;

/**
 * Receives the pushes of one socket topic that it is bound to through {@link WSApi}.
 */
public interface IWSCallBack<T> {

    void onWSReceived(T data);
}
