package com.melritec.android.mdaccount.export.entity;

/**
 * What the member's profile shows to others: 2 = shown publicly, 1 = hidden.
 */
public class AccountContentSettingInfo {
    public int show_focus_stock;
    public int show_focus_sharelist;
}
