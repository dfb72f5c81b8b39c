/*
 * Lets an elliptic-curve key hand out its curve parameter spec.
 */
package crypto.keys;

import org.spongycastle.jce.spec.ECParameterSpec;

public interface EcParameterSpecHolder {
   ECParameterSpec getParameters();
}
