/*
 * Stand-in for DSBridge (not on Maven Central): how a native handler of a JavaScript call answers
 * it — once with a value, once without, or with progress values before the end.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
