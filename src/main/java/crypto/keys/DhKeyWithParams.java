/*
 * A Diffie-Hellman key that also exposes its group parameters as an ElGamal parameter spec.
 */
package crypto.keys;

import javax.crypto.interfaces.DHKey;

import org.spongycastle.jce.spec.ElGamalParameterSpec;

public interface DhKeyWithParams extends DHKey {
   ElGamalParameterSpec getParameters();
}
