/*
 * A private key with CryptoParameters domain parameters, where getX returns the private value.
 */
package crypto.keys;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface ParamsPrivateKey extends DomainParametersHolder, PrivateKey {
    BigInteger getX();
}
