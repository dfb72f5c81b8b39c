/*
 * Bundles the prompt and sampling settings for an AI model call. Unlike NIMAIModelConfig it has no
 * defaults, and its fields are set only by the constructor because it has no setters.
 */
package com.qiyukf.nimlib.sdk.ai.params;

public class NIMAIModelConfigParams {
    private String prompt;
    private int maxTokens;
    private double topP;
    private double temperature;

    public NIMAIModelConfigParams(String prompt, int maxTokens, double topP, double temperature) {
        this.prompt = prompt;
        this.maxTokens = maxTokens;
        this.topP = topP;
        this.temperature = temperature;
    }

    public String getPrompt() { return prompt; }
    public int getMaxTokens() { return maxTokens; }
    public double getTopP() { return topP; }
    public double getTemperature() { return temperature; }
}
