/*
 * Holds shared static values: a version string, a default result code, a code-count limit and a
 * whitelist key name.
 */
package bg.ixrarel.emrtdreader;

public abstract class ReaderConstants {

    public static String version = "2.0.20";
    public static final int defaultResultCode = 0;
    public static final int maxCodeCount = 5;
    public static String whiteListKey = "COUNT_CODE_WHITE_LIST";

}
