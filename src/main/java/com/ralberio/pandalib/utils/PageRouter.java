package com.ralberio.pandalib.utils;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the host app's pages from the assistant. A route such as
 * "hkpanda://page/trade/order_list?x=1" opens the app's ARouter path "/trade/order_list" with the
 * query parameters as String extras; the scheme is not looked at.
 */
public class PageRouter {

    public static void openRoute(Context context, String route) {
        Uri uri = Uri.parse(route);
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build(path);
        // "url" may itself hold a query, so everything after "url=" is taken as it is.
        String query = uri.getEncodedQuery();
        if (query != null && query.startsWith("url=")) {
            postcard.withString("url", route.substring(route.indexOf("url=") + 4));
        } else {
            for (String name : uri.getQueryParameterNames()) {
                postcard.withString(name, uri.getQueryParameter(name));
            }
        }
        postcard.navigation(context);
    }
}
