/*
 * Carries a stock theme between screens as a Parcelable. The creator rebuilds it in the order
 * writeToParcel writes: the id, three strings, then the stock list. The list travels as one
 * Serializable, so every Stock in it must be serializable for the write to succeed.
 */
package com.melritec.market.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melritec.common.global.entity.Stock;

import java.util.ArrayList;
import java.util.List;

/** A stock subject (theme): its name, description, banner and stocks. */
public class StockSubject implements Parcelable {
    private int id;
    private String name;
    private String description;
    private String banner_url;
    private List<Stock> stocks;

    public static final Creator<StockSubject> CREATOR = new Creator<StockSubject>() {
        @Override
        @SuppressWarnings("unchecked")
        public StockSubject createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor and fills the private fields directly.
            StockSubject subject = new StockSubject();
            subject.id = in.readInt();
            subject.name = in.readString();
            subject.description = in.readString();
            subject.banner_url = in.readString();
            // The cast is unchecked because readSerializable returns a plain Serializable. A list
            // written as null comes back as null.
            subject.stocks = (List<Stock>) in.readSerializable();
            return subject;
        }

        @Override
        public StockSubject[] newArray(int size) {
            return new StockSubject[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(banner_url);
        // Copies into an ArrayList, which is Serializable, because the List interface is not. A
        // null list is written as null, so the reader gets null back.
        dest.writeSerializable(stocks == null ? null : new ArrayList<>(stocks));
    }
}
