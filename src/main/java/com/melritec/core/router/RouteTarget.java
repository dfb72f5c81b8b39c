package com.melritec.core.router;

import com.alibaba.android.arouter.launcher.ARouter;

/** A route of a Router interface; get() resolves the provider registered at its path. */
public class RouteTarget<T> {
    private final String path;

    RouteTarget(String path) {
        this.path = path;
    }

    /** The provider registered at the path, or null when no module registers one. */
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) ARouter.getInstance().build(path).navigation();
    }
}
