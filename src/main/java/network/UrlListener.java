/*
 * Callback invoked with a request URL string.
 */
package network;

/**
 * @desc：请求接口监听
 */
public interface UrlListener {

    void onUrl(String url);
}
