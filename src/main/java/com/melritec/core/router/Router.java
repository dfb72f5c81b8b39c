package com.melritec.core.router;

import com.melritec.core.router.annotation.ARPath;

import java.lang.reflect.Proxy;

/** Makes a route interface: each method marked with ARPath returns the RouteTarget of its path. */
public final class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> routes) {
        return (T) Proxy.newProxyInstance(routes.getClassLoader(), new Class<?>[]{routes}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return new RouteTarget<>(method.getAnnotation(ARPath.class).value());
        });
    }
}
