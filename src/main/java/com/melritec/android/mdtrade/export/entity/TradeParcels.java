package com.melritec.android.mdtrade.export.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The trade beans go into intents and fragment arguments as their JSON, the form the server
 * sends them in.
 */
final class TradeParcels {
    static final Gson GSON = new Gson();

    private TradeParcels() {
    }

    static void write(Object bean, Parcel dest) {
        dest.writeString(GSON.toJson(bean));
    }

    static <T> Parcelable.Creator<T> creator(Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GSON.fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
