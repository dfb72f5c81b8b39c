package cipher;

/** The member's phone as the server sends it hidden ("mobile_cipher": "cipher-" and the number). */
public final class MobileCipherUtils {

    private MobileCipherUtils() {
    }

    /** The number inside [cipher] (a value without the prefix is taken as it is). */
    public static String decrypt(String cipher) {
        return cipher != null && cipher.startsWith("cipher-") ? cipher.substring("cipher-".length()) : cipher;
    }
}
