/*
 * Holds one share list as deserialized from the server's JSON and lets pages pass it between
 * screens inside a Parcel. writeToParcel writes the fields in a fixed order. The protected Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. A field added on
 * one side without the other, or at a different position, shifts every later read.
 */
package com.melritec.common.global.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * StockListInfo as the server sends it; fields carry the JSON names. Pages hand it on as a Parcelable extra.
 */
public class StockListInfo implements Parcelable {
    public String id;
    public String description;
    public String name;
    public String created_at;
    /**
     * Travels through the Parcel with writeSerializable, not as a Parcelable, so User must stay
     * Serializable.
     */
    public User creator;
    public String stocks_count;
    public String chg;
    public boolean industry;
    public int status;
    public String cover;
    public String this_year_chg;
    public String subscribers_count;
    public String stocks;

    /**
     * Leaves every field at its default: null strings and creator, industry false, status 0.
     */
    public StockListInfo() {
    }

    /**
     * Must read the same types in the same order as writeToParcel: four strings, the serializable
     * creator, two strings, a byte, an int, then four strings.
     */
    protected StockListInfo(Parcel in) {
        id = in.readString();
        description = in.readString();
        name = in.readString();
        created_at = in.readString();
        // The cast assumes the serialized object is a User, which holds because writeToParcel
        // writes the creator field here; a null creator reads back as null.
        creator = (User) in.readSerializable();
        stocks_count = in.readString();
        chg = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        industry = in.readByte() != 0;
        status = in.readInt();
        cover = in.readString();
        this_year_chg = in.readString();
        subscribers_count = in.readString();
        stocks = in.readString();
    }

    /**
     * Android finds this public static final field by its name CREATOR when rebuilding instances,
     * so renaming it breaks unparcelling.
     */
    public static final Creator<StockListInfo> CREATOR = new Creator<StockListInfo>() {
        @Override
        public StockListInfo createFromParcel(Parcel in) {
            return new StockListInfo(in);
        }

        @Override
        public StockListInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Android to fill when it reads
            // arrays of this type.
            return new StockListInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(created_at);
        dest.writeSerializable(creator);
        dest.writeString(stocks_count);
        dest.writeString(chg);
        // The boolean goes out as one byte, 1 for true and 0 for false, matching the readByte
        // check in the Parcel constructor.
        dest.writeByte((byte) (industry ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(cover);
        dest.writeString(this_year_chg);
        dest.writeString(subscribers_count);
        dest.writeString(stocks);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public String getStocks_count() {
        return stocks_count;
    }

    public void setStocks_count(String stocks_count) {
        this.stocks_count = stocks_count;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public boolean isIndustry() {
        return industry;
    }

    public void setIndustry(boolean industry) {
        this.industry = industry;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getThis_year_chg() {
        return this_year_chg;
    }

    public void setThis_year_chg(String this_year_chg) {
        this.this_year_chg = this_year_chg;
    }

    public String getSubscribers_count() {
        return subscribers_count;
    }

    public void setSubscribers_count(String subscribers_count) {
        this.subscribers_count = subscribers_count;
    }

    public String getStocks() {
        return stocks;
    }

    public void setStocks(String stocks) {
        this.stocks = stocks;
    }
}
