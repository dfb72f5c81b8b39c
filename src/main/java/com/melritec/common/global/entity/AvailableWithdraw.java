package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * AvailableWithdraw as the server sends it; fields carry the JSON names.
 */
public class AvailableWithdraw implements Serializable {
    public String currency;
    public boolean borrowSupported;
    public String limitAmount;
    public String purchase_amount;
    public String additional_purchase_amount;
    public String min_hold_share;
    public String min_hold_cash;
    public String pdfs;
    public String purchase_rate;
    public String buyLimit;
    public String fund_name;
    public String redemption_rate;
    public String dividend;
    public String min_sell_amount;
    public String min_sell_share;
    public String commission;
    public String third;
    public String totalAmount;
    public String currentAmount;
    public String auth_token;
    public String sell_statement;
    public String buy_statement;
    public String risk_disclosure_tip;
    public String bid_price;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isBorrowSupported() {
        return borrowSupported;
    }

    public void setBorrowSupported(boolean borrowSupported) {
        this.borrowSupported = borrowSupported;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getPurchase_amount() {
        return purchase_amount;
    }

    public void setPurchase_amount(String purchase_amount) {
        this.purchase_amount = purchase_amount;
    }

    public String getAdditional_purchase_amount() {
        return additional_purchase_amount;
    }

    public void setAdditional_purchase_amount(String additional_purchase_amount) {
        this.additional_purchase_amount = additional_purchase_amount;
    }

    public String getMin_hold_share() {
        return min_hold_share;
    }

    public void setMin_hold_share(String min_hold_share) {
        this.min_hold_share = min_hold_share;
    }

    public String getMin_hold_cash() {
        return min_hold_cash;
    }

    public void setMin_hold_cash(String min_hold_cash) {
        this.min_hold_cash = min_hold_cash;
    }

    public String getPdfs() {
        return pdfs;
    }

    public void setPdfs(String pdfs) {
        this.pdfs = pdfs;
    }

    public String getPurchase_rate() {
        return purchase_rate;
    }

    public void setPurchase_rate(String purchase_rate) {
        this.purchase_rate = purchase_rate;
    }

    public String getBuyLimit() {
        return buyLimit;
    }

    public void setBuyLimit(String buyLimit) {
        this.buyLimit = buyLimit;
    }

    public String getFund_name() {
        return fund_name;
    }

    public void setFund_name(String fund_name) {
        this.fund_name = fund_name;
    }

    public String getRedemption_rate() {
        return redemption_rate;
    }

    public void setRedemption_rate(String redemption_rate) {
        this.redemption_rate = redemption_rate;
    }

    public String getDividend() {
        return dividend;
    }

    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    public String getMin_sell_amount() {
        return min_sell_amount;
    }

    public void setMin_sell_amount(String min_sell_amount) {
        this.min_sell_amount = min_sell_amount;
    }

    public String getMin_sell_share() {
        return min_sell_share;
    }

    public void setMin_sell_share(String min_sell_share) {
        this.min_sell_share = min_sell_share;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getSell_statement() {
        return sell_statement;
    }

    public void setSell_statement(String sell_statement) {
        this.sell_statement = sell_statement;
    }

    public String getBuy_statement() {
        return buy_statement;
    }

    public void setBuy_statement(String buy_statement) {
        this.buy_statement = buy_statement;
    }

    public String getRisk_disclosure_tip() {
        return risk_disclosure_tip;
    }

    public void setRisk_disclosure_tip(String risk_disclosure_tip) {
        this.risk_disclosure_tip = risk_disclosure_tip;
    }

    public String getBid_price() {
        return bid_price;
    }

    public void setBid_price(String bid_price) {
        this.bid_price = bid_price;
    }
}
