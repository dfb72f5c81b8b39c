package com.melritec.common.utils.dca;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A regular investment (DCA) plan as the create page carries it: routed in for a new plan on
 * counterId (with the quote it was opened at) or for a plan to modify, and filled with the plan the
 * server kept once it is created.
 */
public class CommonDcaDetail implements Parcelable {
    public String counterId;
    public String lastDonePrice;
    public String prevClosePrice;
    private boolean modify;
    private String planId;
    private String amount;
    private String currency;
    private String frequency;
    private int investDay;
    private String nextRunTime;

    public CommonDcaDetail() {
    }

    protected CommonDcaDetail(Parcel in) {
        counterId = in.readString();
        lastDonePrice = in.readString();
        prevClosePrice = in.readString();
        modify = in.readByte() != 0;
        planId = in.readString();
        amount = in.readString();
        currency = in.readString();
        frequency = in.readString();
        investDay = in.readInt();
        nextRunTime = in.readString();
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public String planId() {
        return planId;
    }

    public String amount() {
        return amount;
    }

    public String currency() {
        return currency;
    }

    public String frequency() {
        return frequency;
    }

    /** The plan's day: the weekday (1 Monday to 7 Sunday) of a weekly plan, the day of the month of a monthly one. */
    public int cycleValue() {
        return investDay;
    }

    public String nextRunTime() {
        return nextRunTime;
    }

    /** The plan as the server kept it. */
    public void setPlan(String planId, String amount, String currency, String frequency, int investDay, String nextRunTime) {
        this.planId = planId;
        this.amount = amount;
        this.currency = currency;
        this.frequency = frequency;
        this.investDay = investDay;
        this.nextRunTime = nextRunTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(counterId);
        dest.writeString(lastDonePrice);
        dest.writeString(prevClosePrice);
        dest.writeByte((byte) (modify ? 1 : 0));
        dest.writeString(planId);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(frequency);
        dest.writeInt(investDay);
        dest.writeString(nextRunTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonDcaDetail> CREATOR = new Creator<CommonDcaDetail>() {
        @Override
        public CommonDcaDetail createFromParcel(Parcel in) {
            return new CommonDcaDetail(in);
        }

        @Override
        public CommonDcaDetail[] newArray(int size) {
            return new CommonDcaDetail[size];
        }
    };
}
