/*
 * Joins DefaultLifecycleObserver's create and destroy hooks with one catch-all event callback; the
 * default onStateChanged forwards every event to onLifecycleChanged.
 */
package com.melritec.core.network;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches a page's lifecycle: created, destroyed (DefaultLifecycleObserver), and every change.
 */
public interface Lifecycle extends DefaultLifecycleObserver, LifecycleEventObserver {

    /**
     * Redeclaring these without a body makes each implementer write them, although
     * DefaultLifecycleObserver gives them empty defaults.
     */
    @Override
    void onCreate(@NonNull LifecycleOwner owner);

    @Override
    void onDestroy(@NonNull LifecycleOwner owner);

    void onLifecycleChanged(@NonNull LifecycleOwner owner, @NonNull androidx.lifecycle.Lifecycle.Event event);

    @Override
    default void onStateChanged(@NonNull LifecycleOwner owner, @NonNull androidx.lifecycle.Lifecycle.Event event) {
        onLifecycleChanged(owner, event);
    }
}
