/*
 * Carries one holding row of a portfolio as deserialized from the server's JSON, mostly as
 * strings, with a getter and setter pair for nearly every field declared here. getValue is the
 * only computed value: it multiplies the converted quantity by lastPrice on each call. Several
 * fields come in parallel forms, such as counter_id and counterId or income and incomeStr. Each
 * form is stored separately, so setting one never updates the other.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * StockHold as the server sends it; fields carry the JSON names.
 */
public class StockHold extends HoldingTotals implements Serializable {
    /**
     * Independent of counterId below; each has its own accessors, so code that fills one must not
     * assume the other is set.
     */
    public String counter_id;
    public String quantity;
    /**
     * The only BigDecimal field declared here; null is allowed, and getValue then treats the price
     * as zero.
     */
    public BigDecimal lastPrice;
    public String counterId;
    public String shareShowNameWithCode;
    public String total_fund_income;
    public String cost;
    public boolean options;
    /** The row is an option strategy's group of legs, not one counter. */
    public boolean isLegGroup;
    public String code;
    public String name;
    public String title;
    public String incomeToday;
    public String currency;
    public String date;
    public String underlying_counter_id;
    public String companyAction;
    public String today_pl;
    public String prev_close;
    public String sumInvest;
    /**
     * Each Str field pairs with a field of the same stem (costValue, income, income_rate,
     * incomeToday, incomeTodayRate). Nothing in this class derives one from the other, so whoever
     * sets a value must also set its Str form.
     */
    public String costValueStr;
    public String costValue;
    public String incomeStr;
    public String income;
    public String income_rate_str;
    public String income_rate;
    public String incomeTodayStr;
    public String incomeTodayRateStr;
    public String incomeTodayRate;
    public String showName;
    public String showCode;
    /**
     * Like available_quantity, insurable_quantity and quantityShowContent, this is a separate
     * string from quantity; getValue reads only quantity.
     */
    public String interest_eligible_quantity;
    public String insurable_quantity;
    public String quantityShowContent;
    public String inPageName;
    public String available_quantity;

    /** The market value: quantity x last price. */
    public BigDecimal getValue() {
        // quantity is converted through NumberUtils2.toBigDecimal and lastPrice falls back to
        // BigDecimal.ZERO when null, so a row with no price still yields a number instead of
        // throwing. Nothing is cached. Example: if quantity converts to 200 (scale 0) and
        // lastPrice is 12.5 (scale 1), multiply gives 2500.0, whose scale 1 is the sum of the two
        // scales.
        return com.melritec.core.uitls.NumberUtils2.toBigDecimal(quantity).multiply(lastPrice == null ? BigDecimal.ZERO : lastPrice);
    }

    public String getCounter_id() {
        return counter_id;
    }

    public void setCounter_id(String counter_id) {
        this.counter_id = counter_id;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * The next getValue call reflects the new quantity, since the value is recomputed each time
     * and never stored.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getLastPrice() {
        return lastPrice;
    }

    /**
     * null is accepted here; getValue then counts the price as zero and returns zero.
     */
    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * Returns counterId, not counter_id; getCounter_id above reads the other field.
     */
    public String getCounterId() {
        return counterId;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public String getShareShowNameWithCode() {
        return shareShowNameWithCode;
    }

    public void setShareShowNameWithCode(String shareShowNameWithCode) {
        this.shareShowNameWithCode = shareShowNameWithCode;
    }

    public String getTotal_fund_income() {
        return total_fund_income;
    }

    public void setTotal_fund_income(String total_fund_income) {
        this.total_fund_income = total_fund_income;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public boolean isOptions() {
        return options;
    }

    public void setOptions(boolean options) {
        this.options = options;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIncomeToday() {
        return incomeToday;
    }

    public void setIncomeToday(String incomeToday) {
        this.incomeToday = incomeToday;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnderlying_counter_id() {
        return underlying_counter_id;
    }

    public void setUnderlying_counter_id(String underlying_counter_id) {
        this.underlying_counter_id = underlying_counter_id;
    }

    public String getCompanyAction() {
        return companyAction;
    }

    public void setCompanyAction(String companyAction) {
        this.companyAction = companyAction;
    }

    public String getToday_pl() {
        return today_pl;
    }

    public void setToday_pl(String today_pl) {
        this.today_pl = today_pl;
    }

    public String getPrev_close() {
        return prev_close;
    }

    public void setPrev_close(String prev_close) {
        this.prev_close = prev_close;
    }

    public String getSumInvest() {
        return sumInvest;
    }

    public void setSumInvest(String sumInvest) {
        this.sumInvest = sumInvest;
    }

    public String getCostValueStr() {
        return costValueStr;
    }

    public void setCostValueStr(String costValueStr) {
        this.costValueStr = costValueStr;
    }

    public String getCostValue() {
        return costValue;
    }

    public void setCostValue(String costValue) {
        this.costValue = costValue;
    }

    public String getIncomeStr() {
        return incomeStr;
    }

    public void setIncomeStr(String incomeStr) {
        this.incomeStr = incomeStr;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIncome_rate_str() {
        return income_rate_str;
    }

    public void setIncome_rate_str(String income_rate_str) {
        this.income_rate_str = income_rate_str;
    }

    public String getIncome_rate() {
        return income_rate;
    }

    public void setIncome_rate(String income_rate) {
        this.income_rate = income_rate;
    }

    public String getIncomeTodayStr() {
        return incomeTodayStr;
    }

    public void setIncomeTodayStr(String incomeTodayStr) {
        this.incomeTodayStr = incomeTodayStr;
    }

    public String getIncomeTodayRateStr() {
        return incomeTodayRateStr;
    }

    public void setIncomeTodayRateStr(String incomeTodayRateStr) {
        this.incomeTodayRateStr = incomeTodayRateStr;
    }

    public String getIncomeTodayRate() {
        return incomeTodayRate;
    }

    public void setIncomeTodayRate(String incomeTodayRate) {
        this.incomeTodayRate = incomeTodayRate;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }

    public String getInterest_eligible_quantity() {
        return interest_eligible_quantity;
    }

    public void setInterest_eligible_quantity(String interest_eligible_quantity) {
        this.interest_eligible_quantity = interest_eligible_quantity;
    }

    public String getInsurable_quantity() {
        return insurable_quantity;
    }

    public void setInsurable_quantity(String insurable_quantity) {
        this.insurable_quantity = insurable_quantity;
    }

    public String getQuantityShowContent() {
        return quantityShowContent;
    }

    public void setQuantityShowContent(String quantityShowContent) {
        this.quantityShowContent = quantityShowContent;
    }

    public String getInPageName() {
        return inPageName;
    }

    public void setInPageName(String inPageName) {
        this.inPageName = inPageName;
    }

    public String getAvailable_quantity() {
        return available_quantity;
    }

    public void setAvailable_quantity(String available_quantity) {
        this.available_quantity = available_quantity;
    }
}
