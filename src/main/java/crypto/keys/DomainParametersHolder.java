/*
 * Lets a key hand out its domain parameters as a CryptoParameters object.
 */
package crypto.keys;

public interface DomainParametersHolder {
    CryptoParameters getParameters();
}
