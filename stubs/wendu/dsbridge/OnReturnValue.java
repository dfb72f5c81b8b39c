/*
 * Stand-in for DSBridge (not on Maven Central): the answer of a JavaScript handler the app called.
 */
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
