package sdk;

/**
 * Whether the device-id (OAID) SDK may be used: it is linked into this build.
 */
public final class SdkCheck {

    private SdkCheck() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
