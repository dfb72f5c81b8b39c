/*
 * Reports a news result through one of three paths: an id on success, a code on warning, or an
 * exception on error.
 */
package app.news;

public interface ResultCallback {
    void onSuccess(String newsId);

    void onWarning(String code);

    void onError(Exception e);
}
