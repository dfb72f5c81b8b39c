package com.melritec.android.mdtrade.export.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the account may do with one counter: whether it trades, its lot size, what is held and may
 * be sold, and the product grants (OTC, warrants, SPAC) the order checks.
 */
public class OrderStockInfo implements Parcelable {
    public String counter_id;
    public String lot_size;
    public String holdCanSellNum;
    public String settlementCurrency;
    public boolean support_trade = true;
    /** The counter trades in its grey market before listing. */
    public boolean dark_trading;
    /** The counter may be traded in fractions of a share (quantities with decimals). */
    public boolean fractional_shares;
    /** What the account may do with the counter: "0" buy and sell, "1" sell only, "2" buy only, "3" neither (TradableCheckHelper). */
    public String restricted;
    public boolean otcGranted;
    public boolean wtGranted;
    public boolean spacGranted;
    /** An option's contract: the counter it is written on. */
    public StockContract stock_contract;
    /** An option's side: "C" call, "P" put. */
    public String contract_direction;

    public String getContract_direction() {
        return contract_direction;
    }

    public static class StockContract {
        public String underlying_counter_id;
        /** Shares per contract of an option. */
        public int multiplier;
    }

    /** What the account's channel offers per order type. */
    public ChannelInfos channel_infos;

    public static class ChannelInfos {
        public java.util.List<OrderTypeSetting> order_types;
        /** The least amount a fractional-share order may be for. */
        public String fractional_min_amount;

        public OrderTypeSetting getOrderType(String dealType) {
            if (order_types != null) {
                for (OrderTypeSetting type : order_types) {
                    if (type.order_type != null && type.order_type.equals(dealType)) {
                        return type;
                    }
                }
            }
            return null;
        }

        /** The sessions (CommonConst.SESSION_*) an order of this type may trade in; null when not given. */
        /** The order types the channel takes. */
        public java.util.List<String> getSupportOrderTypes() {
            java.util.List<String> types = new java.util.ArrayList<>();
            if (order_types != null) for (OrderTypeSetting type : order_types) types.add(type.order_type);
            return types;
        }

        public java.util.List<String> getOrderTypeSupportSessions(String dealType) {
            OrderTypeSetting type = getOrderType(dealType);
            return type == null ? null : type.sessions;
        }
    }

    public static class OrderTypeSetting {
        public String order_type;
        public java.util.List<String> sessions;
        public java.util.List<Integer> time_in_force;
    }

    public boolean isSupport_trade() {
        return support_trade;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TradeParcels.write(this, dest);
    }

    public static final Creator<OrderStockInfo> CREATOR = TradeParcels.creator(OrderStockInfo.class);
}
