/*
 * Exposes a key's GOST 3410 public-key parameter spec plus the string OIDs of its public-key,
 * digest and encryption parameter sets.
 */
package crypto.keys;

import org.spongycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

public interface CryptoParameters {
    GOST3410PublicKeyParameterSetSpec getPublicKeyParameters();

    String getPublicKeyParamSetOID();

    String getDigestParamSetOID();

    String getEncryptionParamSetOID();
}
