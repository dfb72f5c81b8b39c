/*
 * Single-method callback that accepts a View.
 */
package listeners;

import android.view.View;

/**
 * @desc：消费界面
 */
public interface ViewConsumer {
    void accept(View view);
}
