/*
 * A single Key object that wraps both halves of a key pair, returned by getPrivate and getPublic.
 */
package crypto.keys;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyPairHolder extends Key {
    PrivateKey getPrivate();

    PublicKey getPublic();
}
