/*
 * An elliptic-curve private key carrying its curve spec, where getD returns the private scalar.
 */
package crypto.keys;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface EcPrivateKey extends EcParameterSpecHolder, PrivateKey {
   BigInteger getD();
}
