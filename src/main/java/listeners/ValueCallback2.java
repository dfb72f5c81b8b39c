/*
 * Callback for a non-null value; onEmpty is a no-op hook by default.
 */
package listeners;

import androidx.annotation.NonNull;

public interface ValueCallback2<T> {

    void onValue(@NonNull T t);

    default void onEmpty(){}
}
