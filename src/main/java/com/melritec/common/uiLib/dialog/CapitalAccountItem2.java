package com.melritec.common.uiLib.dialog;

import com.melritec.common.global.entity.CapitalAccountItem;

/**
 * One row of the account picker (CapitalAccountSelectAdapter): the account, its place in the list,
 * and whether it can be picked and is the picked one.
 */
public class CapitalAccountItem2 {
    private final CapitalAccountItem account;
    private final int position;
    private final boolean disabled;
    private final boolean selected;

    public CapitalAccountItem2(CapitalAccountItem account, int position, boolean disabled, boolean selected) {
        this.account = account;
        this.position = position;
        this.disabled = disabled;
        this.selected = selected;
    }

    public CapitalAccountItem getAccount() {
        return account;
    }

    public int getPosition() {
        return position;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSelected() {
        return selected;
    }
}
