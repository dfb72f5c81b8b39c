package com.melritec.android.mdtrade.export.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The quote the order page prices against: last and previous close, the trading status and the
 * exchange the order goes to.
 */
public class BaseQuoteDetail implements Parcelable {
    private String counter_id;
    private String last_done;
    private String prev_close;
    private String market_price;
    private String exchange;
    private Integer trade_status;
    private Integer trade_status_trade;
    private Integer sub_status;
    private Integer trade_sub_status;
    private boolean latency;
    private Boolean is_support_overnight;
    private com.melritec.common.global.entity.OvernightPrice overnight_price;
    private String pretrade_close;
    /** When the regular session's price was quoted, and the pre/post-market price (seconds, as text). */
    private String timestamp;
    private String market_timestamp;
    private java.util.List<com.melritec.common.global.entity.StockBidAskDepths> bid_depths;
    private java.util.List<com.melritec.common.global.entity.StockBidAskDepths> ask_depths;
    /** The overnight session's order book, and the turnover from which a trade counts as large (the live room's trades). */
    private java.util.List<com.melritec.common.global.entity.StockBidAskDepths> overnight_bid_depths;
    private java.util.List<com.melritec.common.global.entity.StockBidAskDepths> overnight_ask_depths;
    private String base_large_balance;
    /** An option's extended-hours price (last_done, prev_close). */
    private com.melritec.common.global.entity.OvernightPrice extend_price;
    /** The day's price limits (markets with limits), the sub market, the tick size and the order book's depth count. */
    private double limit_up;
    private double limit_down;
    private String sub_market;
    private String ticker_size;
    private int amountPrecision;
    /** An option's strike price. */
    private String strike_price;
    /** The stock's name and its quote template (the live trading room's header). */
    private String stock_name;
    private Integer tpl;

    public String getStock_name() {
        return stock_name;
    }

    public Integer getTpl() {
        return tpl;
    }

    public String getStrikePrice() {
        return strike_price;
    }

    public double getLimit_up() {
        return limit_up;
    }

    public double getLimit_down() {
        return limit_down;
    }

    public String getSub_market() {
        return sub_market;
    }

    public String getTicker_size() {
        return ticker_size;
    }

    public int getAmountPrecision() {
        return amountPrecision;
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

    public String getPrev_close() {
        return prev_close;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getExchange() {
        return exchange;
    }

    public Integer getTrade_status() {
        return trade_status;
    }

    public Integer getTrade_status_trade() {
        return trade_status_trade;
    }

    public Integer getSub_status() {
        return sub_status;
    }

    public Integer getTrade_sub_status() {
        return trade_sub_status;
    }

    public boolean getLatency() {
        return latency;
    }

    public com.melritec.common.global.entity.OvernightPrice getOvernight_price() {
        return overnight_price;
    }

    /** The close before the pre-market (the price the pre-market moves from). */
    public String getPretrade_close() {
        return pretrade_close;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMarket_timestamp() {
        return market_timestamp;
    }

    /** The order book: best bids and asks first. */
    public java.util.List<com.melritec.common.global.entity.StockBidAskDepths> getBid_depths() {
        return bid_depths;
    }

    public com.melritec.common.global.entity.OvernightPrice getExtendPrice() {
        return extend_price;
    }

    /** The depth the order page shows now (the server sends the session's own levels). */
    public java.util.List<com.melritec.common.global.entity.StockBidAskDepths> getCurrentBidDepths() {
        return bid_depths;
    }

    public java.util.List<com.melritec.common.global.entity.StockBidAskDepths> getCurrentAskDepths() {
        return ask_depths;
    }

    public java.util.List<com.melritec.common.global.entity.StockBidAskDepths> getOvernight_bid_depths() {
        return overnight_bid_depths;
    }

    public java.util.List<com.melritec.common.global.entity.StockBidAskDepths> getOvernight_ask_depths() {
        return overnight_ask_depths;
    }

    public String getBase_large_balance() {
        return base_large_balance;
    }

    public java.util.List<com.melritec.common.global.entity.StockBidAskDepths> getAsk_depths() {
        return ask_depths;
    }

    public Boolean getIs_support_overnight() {
        return is_support_overnight;
    }

    /** The price an order at market would go at now: the market price, else the last done. */
    public String getCurrentMarketPrice() {
        return market_price != null && !market_price.isEmpty() ? market_price : last_done;
    }

    /** The overnight session trades now (trade status 207). */
    public boolean isOverNightStatus() {
        return trade_status != null && trade_status == 207;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TradeParcels.write(this, dest);
    }

    public static final Creator<BaseQuoteDetail> CREATOR = TradeParcels.creator(BaseQuoteDetail.class);

    /** The US extended session's high, low, volume and turnover; the regular session's high, low and open. */
    private String market_high;
    private String market_low;
    private Long market_amount;
    private String market_balance;
    private String high;
    private String low;
    private String open;

    public String getMarket_high() {
        return market_high;
    }

    public String getMarket_low() {
        return market_low;
    }

    public Long getMarket_amount() {
        return market_amount;
    }

    public String getMarket_balance() {
        return market_balance;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getOpen() {
        return open;
    }

    public void setPrev_close(String prev_close) {
        this.prev_close = prev_close;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setTrade_status(Integer trade_status) {
        this.trade_status = trade_status;
    }

    public void setPretrade_close(String pretrade_close) {
        this.pretrade_close = pretrade_close;
    }

    public void setOvernight_price(com.melritec.common.global.entity.OvernightPrice overnight_price) {
        this.overnight_price = overnight_price;
    }
}
