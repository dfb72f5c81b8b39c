/*
 * Carries an ordered list of column keys between pages as a Parcelable. It is written with
 * writeStringList and read back with createStringArrayList, so the order survives the trip.
 */
package com.melritec.common.dataCenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A list's columns in their order (their keys), handed to the column settings page. */
public class ColumnHeaders implements Parcelable {
    private final List<String> headers;

    public ColumnHeaders(List<String> headers) {
        // The list is copied, so later changes to the caller's list don't reach this object; null
        // becomes an empty list.
        this.headers = headers == null ? new ArrayList<>() : new ArrayList<>(headers);
    }

    protected ColumnHeaders(Parcel in) {
        headers = in.createStringArrayList();
    }

    public List<String> getHeaders() {
        // Returns the held list itself, so a caller's edits change what gets parceled.
        return headers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(headers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColumnHeaders> CREATOR = new Creator<ColumnHeaders>() {
        @Override
        public ColumnHeaders createFromParcel(Parcel in) {
            return new ColumnHeaders(in);
        }

        @Override
        public ColumnHeaders[] newArray(int size) {
            return new ColumnHeaders[size];
        }
    };
}
