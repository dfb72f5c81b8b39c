package callback.result;

/**
 * StringResultCallback
 */
public interface StringResultCallback extends ResultCallback<String, Integer> {
}
