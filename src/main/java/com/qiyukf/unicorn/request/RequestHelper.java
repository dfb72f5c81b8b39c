/*
 * Sends two requests over the current session and records their outcomes in preferences.
 * requestConfig saves a value derived from the reply code, while requestTokenSync sends the stored
 * token until a 200 reply marks it synced.
 */
package com.qiyukf.unicorn.request;

import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.preference.UnicornPreferences;
import com.qiyukf.unicorn.protocol.attachment.request.ConfigRequest;
import com.qiyukf.unicorn.protocol.attachment.request.TokenRequest;
import com.qiyukf.unicorn.net.RequestSender;

public final class RequestHelper {

    public static void requestConfig(){
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.prepare();
        RequestSender.send(configRequest, RequestSender.currentSessionId()).setCallback(new RequestCallbackWrapper() {
            @Override
            public void onResult(int i, Object o, Throwable throwable) {
                // Only 200, 410 and 403 are stored: 410 becomes 4100 and 403 becomes 4030, and any
                // other code leaves the saved result unchanged.
                if (i == 200) {
                    UnicornPreferences.saveConfigResult(200);
                } else if (i == 410) {
                    UnicornPreferences.saveConfigResult(4100);
                } else if (i == 403) {
                    UnicornPreferences.saveConfigResult(4030);
                }
            }
        });
    }

    public static void requestTokenSync(){
        // Nothing to do once the token has been synced
        if(UnicornPreferences.isTokenSynced()){
            return;
        }
        final String token = UnicornPreferences.getToken();
        // With a null or empty token nothing is sent and the synced flag stays unset.
        if(TextUtils.isEmpty(token)) {
            return;
        }
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setToken(token);
        RequestSender.send(tokenRequest, RequestSender.currentSessionId()).setCallback(new RequestCallbackWrapper() {
            @Override
            public final void onResult(int i, Object o, Throwable throwable) {
                // Any other result leaves the flag unset, so the next call sends the token again.
                if(i == 200) {
                    UnicornPreferences.markTokenSynced();
                }
            }
        });
    }

}
