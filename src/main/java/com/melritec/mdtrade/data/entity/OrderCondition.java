package com.melritec.mdtrade.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melritec.trade.R;

/**
 * A condition order as the server keeps it: when the counter's price reaches trigger_price (trend 1 rising
 * to it, 2 falling to it), an order of submit_quantity at submit_price is placed. Times are in seconds,
 * gtd is "yyyy-MM-dd"; status is one of CommonConst.CONDITION_ORDER_STATUS.
 */
public class OrderCondition implements Parcelable {
    public String id;
    public String counter_id;
    public String code;
    public String name;
    public int action;
    public int status;
    public int trend;
    public String event;
    public String trigger_price;
    public String submit_price;
    public String submit_quantity;
    public String tailing_amount;
    public String limit_offset;
    public String trade_currency;
    public String gtd;
    public String created_at;
    public String trigger_at;

    public OrderCondition() {
    }

    protected OrderCondition(Parcel in) {
        id = in.readString();
        counter_id = in.readString();
        code = in.readString();
        name = in.readString();
        action = in.readInt();
        status = in.readInt();
        trend = in.readInt();
        event = in.readString();
        trigger_price = in.readString();
        submit_price = in.readString();
        submit_quantity = in.readString();
        tailing_amount = in.readString();
        limit_offset = in.readString();
        trade_currency = in.readString();
        gtd = in.readString();
        created_at = in.readString();
        trigger_at = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(counter_id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(action);
        dest.writeInt(status);
        dest.writeInt(trend);
        dest.writeString(event);
        dest.writeString(trigger_price);
        dest.writeString(submit_price);
        dest.writeString(submit_quantity);
        dest.writeString(tailing_amount);
        dest.writeString(limit_offset);
        dest.writeString(trade_currency);
        dest.writeString(gtd);
        dest.writeString(created_at);
        dest.writeString(trigger_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderCondition> CREATOR = new Creator<OrderCondition>() {
        @Override
        public OrderCondition createFromParcel(Parcel in) {
            return new OrderCondition(in);
        }

        @Override
        public OrderCondition[] newArray(int size) {
            return new OrderCondition[size];
        }
    };

    /** The colour of a status's words: a watched condition in the brand colour, a triggered one plain, the others muted. */
    public static int getStatusColor(int status) {
        if (status == 1) {
            return R.color.common_color_brand;
        }
        return status == 4 ? R.color.text_color_1 : R.color.text_color_3;
    }
}
