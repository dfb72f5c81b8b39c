package com.melritec.android.mdmarket.export.entity;

import android.content.Context;

import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.core.uitls.NumberUtils2;

/**
 * A stock of a hot list with its quote: price and change, its extended-hours quote (extend_state:
 * 0 regular session, 1 pre-market, 2 after hours, 3 overnight), money inflow, turnover and shares.
 */
public class HotListBean {
    private String counter_id;
    private String last_done;
    private String chg;
    private Integer extend_state;
    private String extend_price;
    private String extend_chg;
    private String inflow;
    private String balance;
    private String turnover_rate;
    private String total_shares;

    public String getCounter_id() {
        return counter_id;
    }

    public String getLast_done() {
        return last_done;
    }

    public String getChg() {
        return chg;
    }

    public Integer getExtend_state() {
        return extend_state;
    }

    public String getExtend_price() {
        return extend_price;
    }

    public String getExtend_chg() {
        return extend_chg;
    }

    public String getInflow() {
        return inflow;
    }

    public String getBalance() {
        return balance;
    }

    /** The turnover rate (a fraction) as a percent: "1.23%", "--" when none. */
    public String getTuroverRate(Context context) {
        return QuoteUtils.formatRate(turnover_rate);
    }

    /** The total shares with their unit (K, M, B), "--" when none. */
    public String getRealTotalShare(Context context) {
        return NumberUtils2.formatAmount(total_shares);
    }
}
