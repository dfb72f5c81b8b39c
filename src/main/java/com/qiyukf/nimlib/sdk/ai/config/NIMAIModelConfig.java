/*
 * Holds an AI agent's model settings as a mutable bean. The model name, prompt text and prompt
 * keys start as null, while maxTokens, topP and temperature start at 2048, 0.5 and 1.0 until a
 * setter replaces them.
 */
package com.qiyukf.nimlib.sdk.ai.config;

import java.util.List;

/**
 * An agent's model settings; unset numbers keep these defaults.
 */
public class NIMAIModelConfig {
    private String model;
    private String prompt;
    private List<String> promptKeys;
    private int maxTokens = 2048;
    private double topP = 0.5;
    private double temperature = 1.0;

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getPrompt() { return prompt; }
    public void setPrompt(String prompt) { this.prompt = prompt; }
    public List<String> getPromptKeys() { return promptKeys; }
    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getPromptKeys.
     */
    public void setPromptKeys(List<String> promptKeys) { this.promptKeys = promptKeys; }
    public int getMaxTokens() { return maxTokens; }
    public void setMaxTokens(int maxTokens) { this.maxTokens = maxTokens; }
    public double getTopP() { return topP; }
    public void setTopP(double topP) { this.topP = topP; }
    public double getTemperature() { return temperature; }
    public void setTemperature(double temperature) { this.temperature = temperature; }
}
