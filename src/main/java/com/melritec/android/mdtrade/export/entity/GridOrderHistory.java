package com.melritec.android.mdtrade.export.entity;

/**
 * One change of a grid order (created, changed, paused, restarted, cancelled...): its status is the
 * change (GridOrder.SUBMIT, REPLACE...); a creation or a change keeps the order as it then stood,
 * which its history_id opens.
 */
public class GridOrderHistory {
    public String history_id;
    public String order_id;
    public String status;
    /** Seconds. */
    public String created_at;
    /** Why the server made the change (an expiry, a refused sub-order); empty for the member's own. */
    public String reason;
}
