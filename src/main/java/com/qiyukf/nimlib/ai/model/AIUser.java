/*
 * A mutable bean for one AI agent account, filled through setters with no checks. Every reference
 * field stays null until it is set, and the two booleans start as false. Callers should expect
 * null from getAccount, getName, getModelType and getModelConfig on a partly filled object.
 */
package com.qiyukf.nimlib.ai.model;

import com.qiyukf.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelType;

/**
 * An AI agent account as the server lists it.
 */
public class AIUser {
    private String account;
    private String name;
    private String avatar;
    private String ext;
    /**
     * Boxed Integer rather than int, so an unset chat style stays null instead of reading as 0.
     */
    private Integer chatStyle;
    private String speakerName;
    private String speakerVoice;
    private String motto;
    private String serverExt;
    /**
     * Model type and model config are set independently, so one may be set while the other is
     * still null.
     */
    private NIMAIModelType modelType;
    private NIMAIModelConfig modelConfig;
    /**
     * Defaults to false; isEnableRag reports false for an agent whose flag was never set.
     */
    private boolean enableRag;
    private boolean enableAnswerSource;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setExt(String ext) { this.ext = ext; }
    public void setChatStyle(Integer chatStyle) { this.chatStyle = chatStyle; }
    public void setSpeakerName(String speakerName) { this.speakerName = speakerName; }
    public void setSpeakerVoice(String speakerVoice) { this.speakerVoice = speakerVoice; }
    public void setMotto(String motto) { this.motto = motto; }
    public void setServerExt(String serverExt) { this.serverExt = serverExt; }
    public NIMAIModelType getModelType() { return modelType; }
    public void setModelType(NIMAIModelType modelType) { this.modelType = modelType; }
    public NIMAIModelConfig getModelConfig() { return modelConfig; }
    public void setModelConfig(NIMAIModelConfig modelConfig) { this.modelConfig = modelConfig; }
    public boolean isEnableRag() { return enableRag; }
    public void setEnableRag(boolean enableRag) { this.enableRag = enableRag; }
    public void setEnableAnswerSource(boolean enableAnswerSource) { this.enableAnswerSource = enableAnswerSource; }
}
