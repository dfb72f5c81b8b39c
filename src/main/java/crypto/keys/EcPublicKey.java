/*
 * An elliptic-curve public key carrying its curve spec, where getQ returns the public point.
 */
package crypto.keys;

import java.security.PublicKey;

import org.spongycastle.math.ec.ECPoint;

public interface EcPublicKey extends EcParameterSpecHolder, PublicKey {
   ECPoint getQ();
}
