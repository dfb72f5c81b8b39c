package com.melritec.common.quoteCenter.quotews;

/**
 * What a request sent over the socket (QuoteWsRequest) hears, on the socket's thread: its answer, or why it
 * failed (the server's status code, or -1 when no answer came).
 */
public interface QuoteWsCallback<T> {

    void onQuoteWSFail(int statusCode, String msg);

    void onQuoteWSSuccess(T data);
}
