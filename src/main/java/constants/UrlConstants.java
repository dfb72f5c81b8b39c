package constants;

/**
 * Addresses the web layer treats specially.
 */
public final class UrlConstants {

    /** The empty page. */
    public static final String BLANK = "about:blank";

    private UrlConstants() {
    }
}
