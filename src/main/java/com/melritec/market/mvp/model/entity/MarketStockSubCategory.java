/*
 * Carries one ranking of a market's rank group with its show flag, and can pass between screens as
 * a Parcel or by Java serialization; the show flag is the only field with a setter.
 */
package com.melritec.market.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One ranking of a market's rank group (RankGroupEditActivity): its id, name and whether the user shows it. */
public class MarketStockSubCategory implements Parcelable, Serializable {
    private String id;
    private String name;
    private boolean isShow;

    public MarketStockSubCategory(String id, String name, boolean isShow) {
        this.id = id;
        this.name = name;
        this.isShow = isShow;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, then the flag as a byte where any nonzero
     * value is true. Changing one side's order without the other swaps or garbles the fields.
     */
    protected MarketStockSubCategory(Parcel in) {
        this(in.readString(), in.readString(), in.readByte() != 0);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // The flag is written as a single byte, 1 when shown and 0 when hidden, matching the
        // constructor's read.
        dest.writeByte((byte) (isShow ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarketStockSubCategory> CREATOR = new Creator<MarketStockSubCategory>() {
        @Override
        public MarketStockSubCategory createFromParcel(Parcel in) {
            return new MarketStockSubCategory(in);
        }

        @Override
        public MarketStockSubCategory[] newArray(int size) {
            return new MarketStockSubCategory[size];
        }
    };
}
