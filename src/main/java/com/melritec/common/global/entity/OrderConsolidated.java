package com.melritec.common.global.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order of a set whose fees are charged together: its id, when it was placed (created_at, in seconds) and what
 * of it was filled, at what price.
 */
public class OrderConsolidated implements Parcelable {
    public String order_id;
    public String created_at;
    public String executed_qty;
    public String executed_price;

    public OrderConsolidated() {
    }

    protected OrderConsolidated(Parcel in) {
        order_id = in.readString();
        created_at = in.readString();
        executed_qty = in.readString();
        executed_price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(created_at);
        dest.writeString(executed_qty);
        dest.writeString(executed_price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderConsolidated> CREATOR = new Creator<OrderConsolidated>() {
        @Override
        public OrderConsolidated createFromParcel(Parcel in) {
            return new OrderConsolidated(in);
        }

        @Override
        public OrderConsolidated[] newArray(int size) {
            return new OrderConsolidated[size];
        }
    };
}
