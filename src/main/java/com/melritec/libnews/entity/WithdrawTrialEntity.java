package com.melritec.libnews.entity;

import java.io.Serializable;

/**
 * The trial calculation of a withdrawal (mvp.view.WithdrawView.onWithdrawTrialSuccess).
 */
public class WithdrawTrialEntity implements Serializable {
    /** What arrives on the card. */
    private String amount;

    public String getAmount() {
        return amount;
    }
}
