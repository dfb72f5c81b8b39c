/*
 * A Diffie-Hellman private key with ElGamal-spec parameters, where getX returns the private value.
 */
package crypto.keys;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;

public interface DhPrivateKeyParams extends DhKeyWithParams, DHPrivateKey {
   @Override
   BigInteger getX();
}
