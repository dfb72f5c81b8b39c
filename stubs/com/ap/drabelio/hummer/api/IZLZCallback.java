// Stand-in for the ZOLOZ SDK's entry (com.ap.drabelio.hummer, not served): how a started check reports back.
package com.ap.drabelio.hummer.api;

public interface IZLZCallback {
    void onCompleted(ZLZResponse response);

    void onInterrupted(ZLZResponse response);
}
