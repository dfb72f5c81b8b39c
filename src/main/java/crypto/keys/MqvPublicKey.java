/*
 * A public key made of a static and an ephemeral public key, as MQV key agreement uses.
 */
package crypto.keys;

import java.security.PublicKey;

public interface MqvPublicKey extends PublicKey {
    PublicKey getEphemeralKey();

    PublicKey getStaticKey();
}
