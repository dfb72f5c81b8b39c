/*
 * A public key with CryptoParameters domain parameters, where getY returns the public value.
 */
package crypto.keys;

import java.math.BigInteger;
import java.security.PublicKey;

public interface ParamsPublicKey extends DomainParametersHolder, PublicKey {
    BigInteger getY();
}
