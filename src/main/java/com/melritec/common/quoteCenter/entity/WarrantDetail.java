package com.melritec.common.quoteCenter.entity;

import java.io.Serializable;

/**
 * WarrantDetail as the server sends it; fields carry the JSON names.
 */
public class WarrantDetail implements Serializable {
    public String tpl;
    public String underlying_counter_id;
    public String counter_id;
    public String last_done;
    public String implied_volatility;
    public String category;
    public String status_desc;
    public String strike_price;
    public String conversion_ratio;
    public String strike_price_ceiling;
    public String strike_price_floor;
    public String bid_depths;
    public String ask_depths;
    public String bid_brokers;
    public String ask_brokers;
    public String ticker_size;
    public String trade_status;
    public String stock_name;
    public String prev_close;
    public String sub_status;
    public String timestamp;
    public String high;
    public String low;
    public String open;
    public String balance;
    public String amount;
    public String call_price;
    public String dividend_to_expire;
    public String day_to_expire;

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public String getUnderlying_counter_id() {
        return underlying_counter_id;
    }

    public void setUnderlying_counter_id(String underlying_counter_id) {
        this.underlying_counter_id = underlying_counter_id;
    }

    public String getCounter_id() {
        return counter_id;
    }

    public void setCounter_id(String counter_id) {
        this.counter_id = counter_id;
    }

    public String getLast_done() {
        return last_done;
    }

    public void setLast_done(String last_done) {
        this.last_done = last_done;
    }

    public String getImplied_volatility() {
        return implied_volatility;
    }

    public void setImplied_volatility(String implied_volatility) {
        this.implied_volatility = implied_volatility;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getStrike_price() {
        return strike_price;
    }

    public void setStrike_price(String strike_price) {
        this.strike_price = strike_price;
    }

    public String getConversion_ratio() {
        return conversion_ratio;
    }

    public void setConversion_ratio(String conversion_ratio) {
        this.conversion_ratio = conversion_ratio;
    }

    public String getStrike_price_ceiling() {
        return strike_price_ceiling;
    }

    public void setStrike_price_ceiling(String strike_price_ceiling) {
        this.strike_price_ceiling = strike_price_ceiling;
    }

    public String getStrike_price_floor() {
        return strike_price_floor;
    }

    public void setStrike_price_floor(String strike_price_floor) {
        this.strike_price_floor = strike_price_floor;
    }

    public String getBid_depths() {
        return bid_depths;
    }

    public void setBid_depths(String bid_depths) {
        this.bid_depths = bid_depths;
    }

    public String getAsk_depths() {
        return ask_depths;
    }

    public void setAsk_depths(String ask_depths) {
        this.ask_depths = ask_depths;
    }

    public String getBid_brokers() {
        return bid_brokers;
    }

    public void setBid_brokers(String bid_brokers) {
        this.bid_brokers = bid_brokers;
    }

    public String getAsk_brokers() {
        return ask_brokers;
    }

    public void setAsk_brokers(String ask_brokers) {
        this.ask_brokers = ask_brokers;
    }

    public String getTicker_size() {
        return ticker_size;
    }

    public void setTicker_size(String ticker_size) {
        this.ticker_size = ticker_size;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getPrev_close() {
        return prev_close;
    }

    public void setPrev_close(String prev_close) {
        this.prev_close = prev_close;
    }

    public String getSub_status() {
        return sub_status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCall_price() {
        return call_price;
    }

    public void setCall_price(String call_price) {
        this.call_price = call_price;
    }

    public String getDividend_to_expire() {
        return dividend_to_expire;
    }

    public void setDividend_to_expire(String dividend_to_expire) {
        this.dividend_to_expire = dividend_to_expire;
    }

    public String getDay_to_expire() {
        return day_to_expire;
    }

    public void setDay_to_expire(String day_to_expire) {
        this.day_to_expire = day_to_expire;
    }
}
