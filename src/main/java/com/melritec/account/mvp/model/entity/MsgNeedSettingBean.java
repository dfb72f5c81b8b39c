package com.melritec.account.mvp.model.entity;

/**
 * Whether the member still has to choose about activity messages.
 */
public class MsgNeedSettingBean {
    private boolean need;

    public boolean isNeed() {
        return need;
    }
}
