/*
 * Holds one channel's code, label and switch, and travels between Android components as a
 * Parcelable. Only enabled can change after creation, through setEnabled, so the switch is the one
 * value a holder of the object can flip.
 */
package com.melritec.account.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One way a notification group reaches the member (app push, SMS, email ...), on or off. */
public class NotifycationChannel implements Parcelable {
    private String code;
    private String text;
    private boolean enabled;

    /** The app's own push channel. */
    public static boolean isApp(String code) {
        // The constant comes first, so a null code gives false instead of throwing.
        return "app".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; enabled comes back true for
     * any non-zero byte.
     */
    protected NotifycationChannel(Parcel in) {
        code = in.readString();
        text = in.readString();
        enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(text);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors inside.
        return 0;
    }

    public static final Creator<NotifycationChannel> CREATOR = new Creator<NotifycationChannel>() {
        @Override
        public NotifycationChannel createFromParcel(Parcel in) {
            return new NotifycationChannel(in);
        }

        @Override
        public NotifycationChannel[] newArray(int size) {
            return new NotifycationChannel[size];
        }
    };
}
