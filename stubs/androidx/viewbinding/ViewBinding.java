/*
 * Stand-in for androidx.viewbinding (Google's Maven only): the interface the hand-written binding
 * classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
