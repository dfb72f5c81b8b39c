/*
 * Holds a stock's full quote: prices, share counts and ratios as text, the order book as bid and
 * ask depth lists, the broker queue per price level, the overnight session's own quote and depths,
 * and nested objects for linked listings and the status text. The fields are public, and many also
 * have a plain getter and setter that neither checks nor converts. getLastDoneWithAllStatus is the
 * one accessor with logic, because it falls back to last_done. Missing keys leave objects, lists
 * and Strings null, ints and longs 0, and booleans false. Some figures exist under two names
 * (last_done and lastDone, market_price and marketPrice, trade_status and tradeStatus). These are
 * separate fields that never update each other.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * StockDetail as the server sends it; fields carry the JSON names.
 */
public class StockDetail implements Serializable {
    /**
     * Separate from lastDone and from lastDoneWithAllStatus, and setLast_done changes only this
     * field. getLastDoneWithAllStatus still returns this value whenever lastDoneWithAllStatus is
     * null.
     */
    public String last_done;
    public String counter_id;
    /**
     * The overnight session's quote lives apart from last_done, high and low, so overnight figures
     * are read from this object, which is null when the key is absent.
     */
    public OvernightPrice overnight_price;
    public String stock_name;
    /**
     * param and most other String fields below are stored as given. This class never parses them,
     * so any structure or number inside them is left to the code that reads them.
     */
    public String param;
    public String total_shares;
    public String base;
    public String currency;
    public String trade_status;
    public String utils;
    /**
     * amount is text, while market_amount further down is a long, so the two are read differently
     * and an absent market_amount shows as 0.
     */
    public String amount;
    public String prev_close;
    public String circulating_shares;
    public String balance;
    /**
     * An int here but a String in Stock, so copying between the two needs a conversion; an absent
     * key reads as 0.
     */
    public int tpl;
    /** When the stock's first daily bar is (seconds): how long a chart of its history can be. */
    public String first_kline_timestamp;
    public String sub_market;
    public String draw;
    public String high;
    public String low;
    /** The highest and lowest price of the last 52 weeks. */
    public String year_high;
    public String year_low;
    public String market_price;
    public String orderbook;
    public String market_cap;
    public String broker;
    public String config;
    /** The stock's ADR pair: the other listing's counter and how many shares one ADR stands for. */
    public AdrRate adr_rate;
    /** The other listing of an A/H pair, with its quote. */
    public StockAH ah_premium;
    public String open;
    public String ticker_size;
    /**
     * Text entries; the list may be null or empty, so code that picks a level must handle both
     * cases.
     */
    public List<String> available_levels;
    public String gateway;
    public String pretrade_close;
    public String market_timestamp;
    /**
     * Text here, unlike Stock's long timestamp. Parse it before comparing it with
     * market_timestamp, which is text as well.
     */
    public String timestamp;
    public String capital;
    public int upgrade;
    public String eps_ttm;
    /**
     * Each entry names a price_level, the same int that StockBidAskDepths carries, so a
     * broker-queue row can be paired with the depth row of that level. This class does not pair
     * them itself, and either list may be null.
     */
    public List<StockBrokerInfo> bid_brokers;
    public List<StockBrokerInfo> ask_brokers;
    public String popwindow;
    public String view;
    /**
     * Null when the server sends no status text. Its append_market_time is a Boolean, so null
     * there is not the same as false.
     */
    public StatusDesc status_desc;
    /**
     * Independent of trade_status: setTradeStatus and setTrade_status each write only their own
     * field.
     */
    public String tradeStatus;
    public String market_high;
    public String market_low;
    public long market_amount;
    public String market_balance;
    /**
     * Held as text, so code that rounds amounts with it parses it first and needs a default when
     * it is null.
     */
    public String amount_precision;
    public String dividend_yield;
    public String unit;
    public String eps_forecast;
    public String eps;
    public String bps;
    public String related;
    /**
     * Regular-session levels; the overnight levels are in overnight_bid_depths and
     * overnight_ask_depths. The needAnimate and up flags on each level are transient, so Java
     * serialization of this detail drops them, and they read false once it is read back.
     */
    public List<StockBidAskDepths> bid_depths;
    public List<StockBidAskDepths> ask_depths;
    /**
     * Kept apart from market_price; neither setter touches the other field.
     */
    public String marketPrice;
    /**
     * A field of its own, separate from last_done and lastDoneWithAllStatus. The fallback in
     * getLastDoneWithAllStatus uses last_done, not this field.
     */
    public String lastDone;
    public String option;
    public String sub_status;
    public String dialog;
    /**
     * Read through getLastDoneWithAllStatus, which returns last_done for as long as this stays
     * null.
     */
    public String lastDoneWithAllStatus;
    /**
     * Reads false when the key is absent, which looks the same as the server answering no.
     */
    public boolean support_overnight;
    public String popview;
    public String supplychain;
    public boolean latency;
    /** The stock may be sold short (the stock page's short selling tab). */
    public boolean short_sell;
    /**
     * These rates are text like the prices, and nothing here converts them.
     */
    public String depth_rate;
    public String volume_rate;
    public String dps_rate;
    public String flatline;
    public String fall;
    public String rise;
    public String warrant;
    /**
     * Same element type as bid_depths, so the same list code can draw either book. Null when the
     * key is absent.
     */
    public List<StockBidAskDepths> overnight_bid_depths;
    public List<StockBidAskDepths> overnight_ask_depths;

    public String getLast_done() {
        return last_done;
    }

    public void setLast_done(String last_done) {
        this.last_done = last_done;
    }

    public String getCounter_id() {
        return counter_id;
    }

    public void setCounter_id(String counter_id) {
        this.counter_id = counter_id;
    }

    public OvernightPrice getOvernight_price() {
        return overnight_price;
    }

    public void setOvernight_price(OvernightPrice overnight_price) {
        this.overnight_price = overnight_price;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getTotal_shares() {
        return total_shares;
    }

    public void setTotal_shares(String total_shares) {
        this.total_shares = total_shares;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getUtils() {
        return utils;
    }

    public void setUtils(String utils) {
        this.utils = utils;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrev_close() {
        return prev_close;
    }

    public void setPrev_close(String prev_close) {
        this.prev_close = prev_close;
    }

    public String getCirculating_shares() {
        return circulating_shares;
    }

    public void setCirculating_shares(String circulating_shares) {
        this.circulating_shares = circulating_shares;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getTpl() {
        return tpl;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public String getSub_market() {
        return sub_market;
    }

    public void setSub_market(String sub_market) {
        this.sub_market = sub_market;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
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

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getOrderbook() {
        return orderbook;
    }

    public void setOrderbook(String orderbook) {
        this.orderbook = orderbook;
    }

    public String getMarket_cap() {
        return market_cap;
    }

    public void setMarket_cap(String market_cap) {
        this.market_cap = market_cap;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public AdrRate getAdr_rate() {
        return adr_rate;
    }

    public void setAdr_rate(AdrRate adr_rate) {
        this.adr_rate = adr_rate;
    }

    public StockAH getAh_premium() {
        return ah_premium;
    }

    public void setAh_premium(StockAH ah_premium) {
        this.ah_premium = ah_premium;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTicker_size() {
        return ticker_size;
    }

    public void setTicker_size(String ticker_size) {
        this.ticker_size = ticker_size;
    }

    public List<String> getAvailable_levels() {
        return available_levels;
    }

    public void setAvailable_levels(List<String> available_levels) {
        this.available_levels = available_levels;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getPretrade_close() {
        return pretrade_close;
    }

    public void setPretrade_close(String pretrade_close) {
        this.pretrade_close = pretrade_close;
    }

    public String getMarket_timestamp() {
        return market_timestamp;
    }

    public void setMarket_timestamp(String market_timestamp) {
        this.market_timestamp = market_timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getEps_ttm() {
        return eps_ttm;
    }

    public void setEps_ttm(String eps_ttm) {
        this.eps_ttm = eps_ttm;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in this detail.
     */
    public List<StockBrokerInfo> getBid_brokers() {
        return bid_brokers;
    }

    public void setBid_brokers(List<StockBrokerInfo> bid_brokers) {
        this.bid_brokers = bid_brokers;
    }

    public List<StockBrokerInfo> getAsk_brokers() {
        return ask_brokers;
    }

    public void setAsk_brokers(List<StockBrokerInfo> ask_brokers) {
        this.ask_brokers = ask_brokers;
    }

    public String getPopwindow() {
        return popwindow;
    }

    public void setPopwindow(String popwindow) {
        this.popwindow = popwindow;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public StatusDesc getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(StatusDesc status_desc) {
        this.status_desc = status_desc;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getMarket_high() {
        return market_high;
    }

    public void setMarket_high(String market_high) {
        this.market_high = market_high;
    }

    public String getMarket_low() {
        return market_low;
    }

    public void setMarket_low(String market_low) {
        this.market_low = market_low;
    }

    public long getMarket_amount() {
        return market_amount;
    }

    public void setMarket_amount(long market_amount) {
        this.market_amount = market_amount;
    }

    public String getMarket_balance() {
        return market_balance;
    }

    public void setMarket_balance(String market_balance) {
        this.market_balance = market_balance;
    }

    public String getAmount_precision() {
        return amount_precision;
    }

    public void setAmount_precision(String amount_precision) {
        this.amount_precision = amount_precision;
    }

    public String getDividend_yield() {
        return dividend_yield;
    }

    public void setDividend_yield(String dividend_yield) {
        this.dividend_yield = dividend_yield;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEps_forecast() {
        return eps_forecast;
    }

    public void setEps_forecast(String eps_forecast) {
        this.eps_forecast = eps_forecast;
    }

    public String getEps() {
        return eps;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public String getBps() {
        return bps;
    }

    public void setBps(String bps) {
        this.bps = bps;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public List<StockBidAskDepths> getBid_depths() {
        return bid_depths;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setBid_depths(List<StockBidAskDepths> bid_depths) {
        this.bid_depths = bid_depths;
    }

    public List<StockBidAskDepths> getAsk_depths() {
        return ask_depths;
    }

    public void setAsk_depths(List<StockBidAskDepths> ask_depths) {
        this.ask_depths = ask_depths;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getLastDone() {
        return lastDone;
    }

    public void setLastDone(String lastDone) {
        this.lastDone = lastDone;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSub_status() {
        return sub_status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    public String getDialog() {
        return dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    /** The latest price whatever the trading status; the last done when no other is given. */
    public String getLastDoneWithAllStatus() {
        // Only null falls back, so an empty string is returned as it is. With
        // lastDoneWithAllStatus null and last_done "12.30", the result is "12.30". With
        // lastDoneWithAllStatus set to "12.45", the result is "12.45" whatever last_done holds.
        return lastDoneWithAllStatus != null ? lastDoneWithAllStatus : last_done;
    }

    public void setLastDoneWithAllStatus(String lastDoneWithAllStatus) {
        this.lastDoneWithAllStatus = lastDoneWithAllStatus;
    }

    public boolean getSupport_overnight() {
        return support_overnight;
    }

    public void setSupport_overnight(boolean support_overnight) {
        this.support_overnight = support_overnight;
    }

    public String getPopview() {
        return popview;
    }

    public void setPopview(String popview) {
        this.popview = popview;
    }

    public String getSupplychain() {
        return supplychain;
    }

    public void setSupplychain(String supplychain) {
        this.supplychain = supplychain;
    }

    public boolean isLatency() {
        return latency;
    }

    public void setLatency(boolean latency) {
        this.latency = latency;
    }

    /**
     * There is no setter, so code changes this flag by writing the public field.
     */
    public boolean isShort_sell() {
        return short_sell;
    }

    public String getDepth_rate() {
        return depth_rate;
    }

    public void setDepth_rate(String depth_rate) {
        this.depth_rate = depth_rate;
    }

    public String getVolume_rate() {
        return volume_rate;
    }

    public void setVolume_rate(String volume_rate) {
        this.volume_rate = volume_rate;
    }

    public String getDps_rate() {
        return dps_rate;
    }

    public void setDps_rate(String dps_rate) {
        this.dps_rate = dps_rate;
    }

    public String getFlatline() {
        return flatline;
    }

    public void setFlatline(String flatline) {
        this.flatline = flatline;
    }

    public String getFall() {
        return fall;
    }

    public void setFall(String fall) {
        this.fall = fall;
    }

    public String getRise() {
        return rise;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public String getWarrant() {
        return warrant;
    }

    public void setWarrant(String warrant) {
        this.warrant = warrant;
    }

    public List<StockBidAskDepths> getOvernight_bid_depths() {
        return overnight_bid_depths;
    }

    public void setOvernight_bid_depths(List<StockBidAskDepths> overnight_bid_depths) {
        this.overnight_bid_depths = overnight_bid_depths;
    }

    public List<StockBidAskDepths> getOvernight_ask_depths() {
        return overnight_ask_depths;
    }

    public void setOvernight_ask_depths(List<StockBidAskDepths> overnight_ask_depths) {
        this.overnight_ask_depths = overnight_ask_depths;
    }

    /** The trading status text the server gives, and whether the market time follows it. */
    public static class StatusDesc implements Serializable {
        public String status_desc;
        /**
         * A Boolean object, so an absent key leaves it null, and unboxing it straight into a
         * boolean would throw. Comparing with Boolean.TRUE avoids that.
         */
        public Boolean append_market_time;
    }

    /** 1: the counter has constituent stocks (an index), whose rise, flat and fall counts its parameter grid shows. */
    public int constituent_stock;
}
