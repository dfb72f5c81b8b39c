package cipher;

/** The member's phone as the server sends it hidden ("mobile_cipher": "cipher-" and the number). */
public final class MobileCipherUtils {

    private MobileCipherUtils() {
    }

    /** [plain] hidden the same way, as the server takes a number or card it must not see plain. */
    public static String encrypt(String plain) {
        return plain == null ? null : "cipher-" + plain;
    }

    /** The number inside [cipher] (a value without the prefix is taken as it is). */
    public static String decrypt(String cipher) {
        return cipher != null && cipher.startsWith("cipher-") ? cipher.substring("cipher-".length()) : cipher;
    }
}
