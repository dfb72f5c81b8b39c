package com.melritec.common.mvvm;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import appcontext.AppContextHolder;

/**
 * Where view models live: a page (ViewModelStoreOwner) keeps its own; for anything else (null, the
 * application, a home-screen widget) one app-wide store is shared.
 */
public final class ModelManager {

    private static final ModelManager INSTANCE = new ModelManager();

    private final ViewModelStore appStore = new ViewModelStore();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public ViewModelProvider getProvider(Object owner) {
        if (owner instanceof ViewModelStoreOwner) {
            return new ViewModelProvider((ViewModelStoreOwner) owner);
        }
        // Before the application starts (a widget's class loaded first) plain view models only.
        android.app.Application app = AppContextHolder.getApplication();
        return new ViewModelProvider(appStore, app == null ? new ViewModelProvider.NewInstanceFactory()
                : ViewModelProvider.AndroidViewModelFactory.getInstance(app));
    }
}
