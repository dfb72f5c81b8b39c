package com.melritec.core.rust;

import java.util.HashMap;

import uniffi.engine.Env;

/**
 * What the engine asks of the app: its environment, stored keys (tokens among them) and the headers its requests carry.
 */
public interface RustEngineDelegate {

    boolean isDebug();

    String getTrackingUrl();

    HashMap<String, Boolean> getFeatureSwitches();

    Env getEnv();

    String get(String key);

    HashMap<String, String> getDeviceInfo();

    HashMap<String, String> getRequestHeaders(String x_trace_id);

    HashMap<String, String> getCommonHeaders();

    void remove(String key);

    void set(String key, String value);
}
