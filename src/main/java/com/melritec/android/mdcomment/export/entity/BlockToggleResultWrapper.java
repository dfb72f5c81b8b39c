package com.melritec.android.mdcomment.export.entity;

/** The state after a user was blocked or unblocked. */
public class BlockToggleResultWrapper {
    private String memberId;
    private boolean blocked;

    public String getMemberId() { return memberId; }
    public boolean getBlocked() { return blocked; }
}
