package com.melritec.libnews.entity;

import java.io.Serializable;

/**
 * What a withdrawal starts from (mvp.view.WithdrawView.onGetWithdrawPre).
 */
public class WithdrawPreEntity implements Serializable {
    /** The most that can be withdrawn. */
    private String amount;

    /** The note shown under the form. */
    private String tip;

    public String getAmount() {
        return amount;
    }

    public String getTip() {
        return tip;
    }
}
