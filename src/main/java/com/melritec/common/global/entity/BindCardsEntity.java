/*
 * Wraps the list of bank cards bound to an account. Each BindCard holds five strings (card_id,
 * card_no, cert_no, mobile and name). A card can be passed both as Serializable and as an Android
 * Parcelable, which writes and reads these five strings in a fixed order.
 */
package com.melritec.common.global.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The bank cards bound to the account as the server sends them; fields carry the JSON names.
 */
public class BindCardsEntity implements Serializable {
    /**
     * Null if the payload has no list. getList returns this same list object, not a copy.
     */
    public List<BindCard> list;

    public List<BindCard> getList() {
        return list;
    }

    public static class BindCard implements Parcelable, Serializable {
        public String card_id;
        public String card_no;
        public String cert_no;
        public String mobile;
        public String name;

        public BindCard() {
        }

        /**
         * Reads the five strings in exactly the order writeToParcel writes them. A Parcel carries
         * no field names, so reordering either side would swap values between fields.
         */
        protected BindCard(Parcel in) {
            card_id = in.readString();
            card_no = in.readString();
            cert_no = in.readString();
            mobile = in.readString();
            name = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild a BindCard from a Parcel. newArray
         * returns an array of the given size with every slot null.
         */
        public static final Creator<BindCard> CREATOR = new Creator<BindCard>() {
            @Override
            public BindCard createFromParcel(Parcel in) {
                return new BindCard(in);
            }

            @Override
            public BindCard[] newArray(int size) {
                return new BindCard[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(card_id);
            dest.writeString(card_no);
            dest.writeString(cert_no);
            dest.writeString(mobile);
            dest.writeString(name);
        }

        public String getCard_id() {
            return card_id;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getCert_no() {
            return cert_no;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }
    }
}
