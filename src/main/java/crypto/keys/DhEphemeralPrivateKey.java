/*
 * A private key that carries a static private key together with an ephemeral key pair.
 */
package crypto.keys;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface DhEphemeralPrivateKey extends PrivateKey {
    PrivateKey getEphemeralPrivateKey();

    PublicKey getEphemeralPublicKey();

    PrivateKey getStaticPrivateKey();
}
