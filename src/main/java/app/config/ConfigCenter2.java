/*
 * Keeps one shared holder for a configuration object: getInstance creates it on first use,
 * setConfig stores a DocConfig, and getConfig or getConfigInterface hand that same object back,
 * typed as T or as DocConfig.
 */
package app.config;

import android.content.Context;

import config.BaseConfig;
import config.DocConfig;

public class ConfigCenter2<T extends BaseConfig> {
    private static final String TAG = "ConfigCenter";
    private static ConfigCenter2 instance;
    private T config;
    private String name;
    private Context context;

    /**
     * Synchronized, so two threads making the first call cannot create two instances.
     */
    public synchronized static ConfigCenter2 getInstance() {
        if (instance == null) {
            instance = new ConfigCenter2();
        }
        return instance;
    }

    public void setConfig(DocConfig config) {
        this.config = (T) config;
    }


    public Context getContext() {
        return context;
    }

    public T getConfig() {
        return this.config;
    }

    public DocConfig getConfigInterface() {
        return (DocConfig) this.config;
    }

    public String getName() {
        return name;
    }
}
