/*
 * Lets a caller supply the SecureRandom that an object should draw randomness from.
 */
package crypto.keys;

import java.security.SecureRandom;

public interface RandomSettable {
   void setRandom(SecureRandom random);
}
