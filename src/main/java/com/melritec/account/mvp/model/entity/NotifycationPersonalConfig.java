/*
 * Describes one personal option of a notification group: the option values it offers, their
 * labels, and the values the member picked. It is Parcelable, and its constructor reads the lists
 * back into the ones the field initialisers already made.
 */
package com.melritec.account.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A group's own option (code, title), the choices it offers and the values the member chose. */
public class NotifycationPersonalConfig implements Parcelable {
    private String code;
    private String title;
    /**
     * The lists start empty rather than null because the Parcel constructor appends into them with
     * readList and readStringList, which need an existing list.
     */
    private List<Integer> options = new ArrayList<>();
    private List<String> option_texts = new ArrayList<>();
    private List<Integer> values = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public List<Integer> getOptions() {
        return options;
    }

    public List<String> getOptionTexts() {
        return option_texts;
    }

    public List<Integer> getValues() {
        return values;
    }

    protected NotifycationPersonalConfig(Parcel in) {
        code = in.readString();
        title = in.readString();
        // The order must match writeToParcel: code, title, options, option_texts, values;
        // Integer's class loader is enough to rebuild the boxed numbers.
        in.readList(options, Integer.class.getClassLoader());
        in.readStringList(option_texts);
        in.readList(values, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeList(options);
        dest.writeStringList(option_texts);
        dest.writeList(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifycationPersonalConfig> CREATOR = new Creator<NotifycationPersonalConfig>() {
        @Override
        public NotifycationPersonalConfig createFromParcel(Parcel in) {
            return new NotifycationPersonalConfig(in);
        }

        @Override
        public NotifycationPersonalConfig[] newArray(int size) {
            return new NotifycationPersonalConfig[size];
        }
    };
}
