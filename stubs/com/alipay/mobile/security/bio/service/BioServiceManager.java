// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): registry of the framework's services. Services are registered by name with their class and
// created on first use.
package com.alipay.mobile.security.bio.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BioServiceManager {
    private static BioServiceManager currentInstance;

    private final Context context;
    private final Map<String, Class<?>> classes = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private BioServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the framework for a session (what the SDK's entry does before it opens a bio app). */
    public static synchronized BioServiceManager createInstance(Context context) {
        currentInstance = new BioServiceManager(context);
        return currentInstance;
    }

    public static BioServiceManager getCurrentInstance() {
        return currentInstance;
    }

    /** A service outside a session, for one lookup. */
    public static <T> T getLocalService(Context context, Class<T> type) {
        return new BioServiceManager(context).getBioService(type);
    }

    public Context getBioApplicationContext() {
        return context;
    }

    public void putBioService(String name, Class<?> type) {
        classes.put(name, type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getBioService(Class<T> type) {
        String name = type.getName();
        Object service = services.get(name);
        if (service == null) {
            Class<?> implementation = classes.containsKey(name) ? classes.get(name) : type;
            try {
                service = implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            if (service instanceof BioService) {
                ((BioService) service).onCreate(this);
            }
            services.put(name, service);
        }
        return (T) service;
    }
}
