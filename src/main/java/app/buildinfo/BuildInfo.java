package app.buildinfo;

/**
 * These are compile-time constants and are inlined into callers, so changing one requires
 * recompiling the code that reads it.
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_ID = "com.mikepenz.iconics.core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 32050;
    public static final String VERSION_NAME = "3.2.5";
    /** The version the reader reports beside its own and the face SDK's. */
    public static final String version = VERSION_NAME;

}
