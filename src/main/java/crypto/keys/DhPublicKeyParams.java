/*
 * A Diffie-Hellman public key with ElGamal-spec parameters, where getY returns the public value.
 */
package crypto.keys;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;

public interface DhPublicKeyParams extends DhKeyWithParams, DHPublicKey {
   @Override
   BigInteger getY();
}
