package com.melritec.common.webview;

/**
 * Page contents shown from text rather than a link.
 */
public final class ContentFetcher {

    private ContentFetcher() {
    }

    /** A whole page around an html fragment (fits the screen width, UTF-8). */
    public static String formatHtml(String html) {
        if (html != null && html.trim().toLowerCase().startsWith("<html")) {
            return html;
        }
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body style=\"margin:0\">"
                + (html == null ? "" : html) + "</body></html>";
    }
}
