package sse;

import android.net.Uri;

import com.ralberio.pandalib.utils.AppConfig;

import java.util.concurrent.TimeUnit;

import network.api.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One server-sent-event request against the assistant's backend: the HTTP request, the client
 * that runs it, the type each event's JSON is read into and the callback that gets the events.
 */
public class SseRequest<T> {

    public final OkHttpClient client;
    public final Request url;
    public final Class<T> type;
    public final SseCallback<T> callback;

    private SseRequest(Builder<T> builder) {
        client = new OkHttpClient.Builder()
                // A stream stays open for as long as the answer is being written.
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        url = new Request.Builder()
                .url(builder.url)
                .header("Accept", "text/event-stream")
                .header("Authorization", ApiClient.authHeader)
                .build();
        type = builder.type;
        callback = builder.callback;
    }

    /** The stream that translates content into the given language. */
    public static String buildUrl(String content, String language) {
        return Uri.parse(AppConfig.serverUrl()).buildUpon()
                .appendEncodedPath("api/v1/translate/stream")
                .appendQueryParameter("content", content)
                .appendQueryParameter("language", language)
                .build().toString();
    }

    /** The stream of the assistant's answer to a question asked in a chat session. */
    public static String buildChatUrl(int channelId, String question, String language) {
        return Uri.parse(AppConfig.serverUrl()).buildUpon()
                .appendEncodedPath("api/v1/chat/stream")
                .appendQueryParameter("channel_id", String.valueOf(channelId))
                .appendQueryParameter("question", question)
                .appendQueryParameter("language", language)
                .build().toString();
    }

    public static class Builder<T> {
        public String url;
        public Class<T> type;
        public SseCallback<T> callback;

        public SseRequest<T> build() {
            return new SseRequest<>(this);
        }
    }
}
