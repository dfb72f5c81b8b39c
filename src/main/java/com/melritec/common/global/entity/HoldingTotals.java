/*
 * Holds per-kind holding totals and financing figures as plain strings, each with a getter and
 * setter that only read or write its own field. No value is parsed, checked or derived here, so a
 * caller must turn the text into a number itself. The class keeps no link between fields:
 * total_amount is not computed from the per-kind totals, and setting one field leaves every other
 * field as it was.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The totals by kind of holding (funds, other, bonds, wealth management) and the financing figures that both an
 * account (CapitalAccountItem) and a holding row (StockHold) carry as the server sends them; fields carry the JSON names.
 */
public class HoldingTotals implements Serializable {
    /**
     * Every field is a String, itself Serializable, so the whole object can go through Java
     * serialization in one piece.
     */
    public String latency;
    /**
     * The fund group is market value, total profit or loss, and today's profit or loss; the other,
     * bond and wm groups below keep the same three fields in the same order.
     */
    public String total_fund_market_value;
    public String total_fund_pl;
    public String total_fund_today_pl;
    /**
     * These three and financing_amount sit outside the per-kind groups, and nothing here adds them
     * up or ties them to each other.
     */
    public String repayment_amount;
    public String total_amount;
    public String interest_amount;
    public String total_other_market_value;
    public String total_other_pl;
    public String total_other_today_pl;
    public String total_bond_market_value;
    public String total_bond_pl;
    public String total_bond_today_pl;
    public String total_wm_market_value;
    public String total_wm_pl;
    public String total_wm_today_pl;
    public String financing_amount;

    public String getLatency() {
        return latency;
    }

    /**
     * Setters store the value as given, with no trimming or null check, so null and an empty
     * string stay distinct to callers.
     */
    public void setLatency(String latency) {
        this.latency = latency;
    }

    /**
     * Getters return the stored text unchanged; a figure such as "-12.30" must be parsed by the
     * caller, and null means it was never set or arrived as null.
     */
    public String getTotal_fund_market_value() {
        return total_fund_market_value;
    }

    public void setTotal_fund_market_value(String total_fund_market_value) {
        this.total_fund_market_value = total_fund_market_value;
    }

    public String getTotal_fund_pl() {
        return total_fund_pl;
    }

    public void setTotal_fund_pl(String total_fund_pl) {
        this.total_fund_pl = total_fund_pl;
    }

    public String getTotal_fund_today_pl() {
        return total_fund_today_pl;
    }

    public void setTotal_fund_today_pl(String total_fund_today_pl) {
        this.total_fund_today_pl = total_fund_today_pl;
    }

    public String getRepayment_amount() {
        return repayment_amount;
    }

    public void setRepayment_amount(String repayment_amount) {
        this.repayment_amount = repayment_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getInterest_amount() {
        return interest_amount;
    }

    public void setInterest_amount(String interest_amount) {
        this.interest_amount = interest_amount;
    }

    public String getTotal_other_market_value() {
        return total_other_market_value;
    }

    public void setTotal_other_market_value(String total_other_market_value) {
        this.total_other_market_value = total_other_market_value;
    }

    public String getTotal_other_pl() {
        return total_other_pl;
    }

    public void setTotal_other_pl(String total_other_pl) {
        this.total_other_pl = total_other_pl;
    }

    public String getTotal_other_today_pl() {
        return total_other_today_pl;
    }

    public void setTotal_other_today_pl(String total_other_today_pl) {
        this.total_other_today_pl = total_other_today_pl;
    }

    public String getTotal_bond_market_value() {
        return total_bond_market_value;
    }

    public void setTotal_bond_market_value(String total_bond_market_value) {
        this.total_bond_market_value = total_bond_market_value;
    }

    public String getTotal_bond_pl() {
        return total_bond_pl;
    }

    public void setTotal_bond_pl(String total_bond_pl) {
        this.total_bond_pl = total_bond_pl;
    }

    public String getTotal_bond_today_pl() {
        return total_bond_today_pl;
    }

    public void setTotal_bond_today_pl(String total_bond_today_pl) {
        this.total_bond_today_pl = total_bond_today_pl;
    }

    public String getTotal_wm_market_value() {
        return total_wm_market_value;
    }

    public void setTotal_wm_market_value(String total_wm_market_value) {
        this.total_wm_market_value = total_wm_market_value;
    }

    public String getTotal_wm_pl() {
        return total_wm_pl;
    }

    public void setTotal_wm_pl(String total_wm_pl) {
        this.total_wm_pl = total_wm_pl;
    }

    public String getTotal_wm_today_pl() {
        return total_wm_today_pl;
    }

    public void setTotal_wm_today_pl(String total_wm_today_pl) {
        this.total_wm_today_pl = total_wm_today_pl;
    }

    public String getFinancing_amount() {
        return financing_amount;
    }

    public void setFinancing_amount(String financing_amount) {
        this.financing_amount = financing_amount;
    }
}
