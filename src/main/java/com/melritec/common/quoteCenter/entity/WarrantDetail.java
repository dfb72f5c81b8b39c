package com.melritec.common.quoteCenter.entity;

import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;
import com.melritec.common.global.entity.StockDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Quote of a warrant (tpl 31 warrant, 32 bull/bear, 33 inline) with its terms; fields carry the JSON names.
 */
public class WarrantDetail implements Serializable {
    public String counter_id;
    public String stock_name;
    public String last_done;
    public String prev_close;
    public String open;
    public String high;
    public String low;
    public String amount;
    public String balance;
    public String trade_status;
    public String sub_status;
    public long timestamp;
    public int tpl;
    public String sub_market;
    public String ticker_size;
    public List<StockBidAskDepths> bid_depths;
    public List<StockBidAskDepths> ask_depths;
    public List<StockBrokerInfo> bid_brokers;
    public List<StockBrokerInfo> ask_brokers;
    public String underlying_counter_id;
    public String category;
    public String implied_volatility;
    public String strike_price;
    public String strike_price_floor;
    public String strike_price_ceiling;
    public String conversion_ratio;
    public String call_price;
    public String dividend_to_expire;
    public int day_to_expire;
    public StockDetail.StatusDesc status_desc;

    public WarrantDetail() {
    }

    public WarrantDetail(String counter_id) {
        this.counter_id = counter_id;
    }

    public String getCounter_id() {
        return counter_id;
    }

    public String getPrev_close() {
        return prev_close;
    }

    public String getOpen() {
        return open;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public int getTpl() {
        return tpl;
    }

    public String getSub_market() {
        return sub_market;
    }

    public String getTicker_size() {
        return ticker_size;
    }

    public List<StockBidAskDepths> getBid_depths() {
        return bid_depths;
    }

    public List<StockBidAskDepths> getAsk_depths() {
        return ask_depths;
    }

    public List<StockBrokerInfo> getBid_brokers() {
        return bid_brokers;
    }

    public List<StockBrokerInfo> getAsk_brokers() {
        return ask_brokers;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }
}
