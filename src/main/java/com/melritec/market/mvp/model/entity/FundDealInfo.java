/*
 * Holds a fund's trade settings as read-only values. Every field is private and has a getter but
 * no setter, so an instance keeps whatever filled its fields. A field the source left out stays
 * null, or 0 for the one int field. The two nested types hold the entries of the dividend-option
 * list and of the document list.
 */
package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the fund order page needs to buy or sell a fund: prices, limits, rates, dividend options
 * and the documents to read. Fields carry the JSON names.
 */
public class FundDealInfo implements Serializable {
    private String fund_name;
    private String currency;
    private String bid_price;
    /**
     * This is the only numeric field. Amounts, prices and rates are kept as strings, so a reader
     * has to parse them before doing any arithmetic.
     */
    private int unit_decimal_places;
    private String purchase_amount;
    private String additional_purchase_amount;
    private String purchase_rate;
    private String redemption_rate;
    private String min_hold_cash;
    private String min_hold_share;
    private String min_sell_amount;
    private String min_sell_share;
    private String buy_statement;
    private String sell_statement;
    private String risk_disclosure_tip;
    /**
     * Neither list field has an initializer, so an unfilled list is null, not empty.
     */
    private List<InfoItem> dividend;
    private List<Pdf> pdfs;

    public String getFund_name() {
        return fund_name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBid_price() {
        return bid_price;
    }

    public int getUnit_decimal_places() {
        return unit_decimal_places;
    }

    public String getPurchase_amount() {
        return purchase_amount;
    }

    public String getAdditional_purchase_amount() {
        return additional_purchase_amount;
    }

    public String getPurchase_rate() {
        return purchase_rate;
    }

    public String getRedemption_rate() {
        return redemption_rate;
    }

    public String getMin_hold_cash() {
        return min_hold_cash;
    }

    public String getMin_hold_share() {
        return min_hold_share;
    }

    public String getMin_sell_amount() {
        return min_sell_amount;
    }

    public String getMin_sell_share() {
        return min_sell_share;
    }

    public String getBuy_statement() {
        return buy_statement;
    }

    public String getSell_statement() {
        return sell_statement;
    }

    public String getRisk_disclosure_tip() {
        return risk_disclosure_tip;
    }

    /**
     * The field itself is returned, not a copy, so a change to the list changes this object too.
     */
    public List<InfoItem> getDividend() {
        return dividend;
    }

    public List<Pdf> getPdfs() {
        return pdfs;
    }

    /** A dividend option (cash, reinvest ...). */
    public static class InfoItem implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /** A fund document. */
    public static class Pdf implements Serializable {
        /**
         * Either text is null when the source gave none.
         */
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
