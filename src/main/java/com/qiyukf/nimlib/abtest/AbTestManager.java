package com.qiyukf.nimlib.abtest;

import org.json.JSONObject;

/**
 * The A/B test the server assigned: its id and, per experiment key, the fields of its config.
 */
public final class AbTestManager {

    private static final AbTestManager instance = new AbTestManager();

    private volatile String testId;
    private volatile JSONObject config = new JSONObject();

    public static AbTestManager getInstance() {
        return instance;
    }

    /**
     * config maps each experiment key to an object of fields, e.g. {"k": {"open": true}}.
     */
    public void update(String testId, JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
        this.testId = testId;
    }

    public String getTestId() {
        return testId;
    }

    public boolean getBoolean(String key, String testId, String field) {
        JSONObject experiment = experiment(key, testId);
        return experiment != null && experiment.optBoolean(field, false);
    }

    public int getInt(String key, String testId, String field) {
        JSONObject experiment = experiment(key, testId);
        return experiment == null ? 0 : experiment.optInt(field, 0);
    }

    private JSONObject experiment(String key, String testId) {
        if (testId == null || !testId.equals(this.testId)) {
            return null;
        }
        return config.optJSONObject(key);
    }
}
