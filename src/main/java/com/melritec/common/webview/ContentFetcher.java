package com.melritec.common.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Page contents shown from text rather than a link, and the reading mode of a page: its text
 * without the rest of the page.
 */
public final class ContentFetcher {
    private static final ContentFetcher INSTANCE = new ContentFetcher();
    private static final Pattern NOISE = Pattern.compile("(?is)<(script|style|nav|header|footer|aside|iframe)\\b.*?</\\1>");
    private static final Pattern MAIN = Pattern.compile("(?is)<(article|main|body)\\b[^>]*>(.*)</\\1>");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    private ContentFetcher() {
    }

    public static ContentFetcher getInstance() {
        return INSTANCE;
    }

    /** A whole page around an html fragment (fits the screen width, UTF-8). */
    public static String formatHtml(String html) {
        if (html != null && html.trim().toLowerCase().startsWith("<html")) {
            return html;
        }
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body style=\"margin:0\">"
                + (html == null ? "" : html) + "</body></html>";
    }

    /** The readable part of a page: its article (else main, else body) without scripts, styles and bars. */
    static String readable(String html) {
        String text = NOISE.matcher(html).replaceAll("");
        for (String tag : new String[] {"article", "main"}) {
            Matcher t = Pattern.compile("(?is)<" + tag + "\\b[^>]*>(.*)</" + tag + ">").matcher(text);
            if (t.find()) {
                return t.group(1);
            }
        }
        Matcher m = MAIN.matcher(text);
        return m.find() ? m.group(2) : text;
    }

    /**
     * Fetches url and hands its reading mode (font size index and theme as the page's classes) to
     * callback on the main thread. Only url, fontSizeIndex, theme and callback are read; the other
     * arguments are details of an article the caller may have, which this page view does not use.
     */
    public void fetch(Object opt1, String opt2, Object opt3, String opt4, String opt5, String url,
                      Object opt6, Object opt7, int fontSizeIndex, String theme,
                      int opt8, Object opt9, Object opt10, Object opt11, Object opt12,
                      boolean opt13, Object opt14, String opt15, String opt16, WebViewUtils.ContentLoadCallback callback) {
        long start = SystemClock.elapsedRealtime();
        new Thread(() -> {
            try (Response response = client.newCall(request(url)).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                String original = response.body().string();
                String page = formatHtml(String.format(Locale.US,
                        "<div class=\"read-mode %s text-size-%d\">%s</div>", theme, fontSizeIndex, readable(original)));
                main.post(() -> {
                    callback.onTimeRecorded(SystemClock.elapsedRealtime() - start);
                    callback.onContentLoaded(page, original);
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(e));
            }
        }, "read-mode").start();
    }

    private volatile boolean cacheEnabled = true;

    /** Off: the pages fetched from now on bypass caches on the way (Cache-Control: no-cache). */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    private Request request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        return (cacheEnabled ? builder : builder.header("Cache-Control", "no-cache")).build();
    }
}
