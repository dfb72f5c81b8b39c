package com.melritec.android.mdmarket.export.entity;

import java.io.Serializable;

/**
 * The member's fund risk assessment as the server sends it: its state (not taken, expired, being
 * reviewed), the level it gave (1 lowest to 5 highest), the text the fund page shows for it, and the
 * web form that takes the assessment and the page of its result.
 */
public class FundUserRule implements Serializable {
    public boolean isNotTested;
    public boolean isExpired;
    public boolean isPending;
    public int user_level;
    public String desc;
    public String form_link;
    public String result_link;
}
