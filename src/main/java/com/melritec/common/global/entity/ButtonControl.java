package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * What the server allows on an order: cancel (withdraw) and change (replace).
 */
public class ButtonControl implements Serializable {
    public boolean withdraw;
    public boolean replace;

    public boolean getWithdraw() {
        return withdraw;
    }

    public boolean getReplace() {
        return replace;
    }
}
