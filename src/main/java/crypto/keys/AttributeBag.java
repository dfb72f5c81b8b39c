/*
 * Declares a bag of ASN.1 attributes, keyed by object identifier, that an object can look up, list
 * and set.
 */
package crypto.keys;

import java.util.Enumeration;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;

public interface AttributeBag {
    ASN1Encodable getBagAttribute(ASN1ObjectIdentifier oid);

    Enumeration getBagAttributeKeys();

    void setBagAttribute(ASN1ObjectIdentifier oid, ASN1Encodable attribute);
}
