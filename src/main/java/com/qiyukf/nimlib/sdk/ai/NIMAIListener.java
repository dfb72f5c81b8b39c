/*
 * Callbacks that receive results of proxied AI model calls, one for whole results and one for
 * streamed results.
 */
package com.qiyukf.nimlib.sdk.ai;

import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

public interface NIMAIListener {
    void onProxyAIModelCall(NIMAIModelCallResult result);

    void onProxyAIModelStreamCall(NIMAIModelStreamCallResult result);
}
