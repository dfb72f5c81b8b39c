package route;

/**
 * Turns the address a web page names (an app link "lb://page/x", or a route "/x") into the route
 * path the router opens.
 */
public final class RouteUrlHelper {

    private static final String PAGE_PREFIX = "lb://page";

    private RouteUrlHelper() {
    }

    public static String convert(String url) {
        if (url == null) {
            return null;
        }
        String path = url.startsWith(PAGE_PREFIX) ? url.substring(PAGE_PREFIX.length()) : url;
        int query = path.indexOf('?');
        return query >= 0 ? path.substring(0, query) : path;
    }
}
