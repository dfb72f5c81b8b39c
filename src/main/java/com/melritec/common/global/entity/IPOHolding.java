package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * An account's subscription order of a new listing: its id, the stock, the offering it was placed in ([method]: "4"
 * the international placing, else the public offering), its status (1 waiting for the money to be withheld, 2 withhold
 * failed, 3 withheld, 4 allotted, 5 not allotted, 6 revoked, 7 stopped) and the lots it won.
 */
public class IPOHolding implements Serializable {
    public String id;
    public String counter_id;
    public String method;
    public String status;
    public String lot_win_qty;

    public String getMethod() {
        return method;
    }
}
