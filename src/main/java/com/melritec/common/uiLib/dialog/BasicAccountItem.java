package com.melritec.common.uiLib.dialog;

/**
 * One account the account picker can show: which channel and account it is, and its state.
 */
public interface BasicAccountItem {
    String getAccount_channel();

    String getAaid();

    String getParent_aaid();

    boolean isMainAccount();

    boolean isVirtualAccount();

    boolean isOptionsAccount();

    boolean isOptions_agree();

    boolean isAccount_open();

    boolean isSuspend();

    boolean isSelected();
}
