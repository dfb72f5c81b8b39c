package weburl;

/**
 * Addresses the web screens treat specially.
 */
public final class WebConstants {

    /** The page a web view shows when it has none. */
    public static final String BLANK_PAGE_URL = "about:blank";

    private WebConstants() {
    }
}
