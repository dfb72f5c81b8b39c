package com.melritec.android.mdtrade.export.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One price tier of a counter: prices from `from` up to `to` move in steps of `size`. */
public class BidSize implements Parcelable {
    public String from;
    public String to;
    public String size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TradeParcels.write(this, dest);
    }

    public static final Creator<BidSize> CREATOR = TradeParcels.creator(BidSize.class);
}
