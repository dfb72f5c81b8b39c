/*
 * Callback for a boolean result; onEmpty is an optional hook that does nothing unless overridden.
 */
package listeners;

public interface BooleanCallback {

    void onResult(boolean state);

    default void onEmpty() {

    }
}
