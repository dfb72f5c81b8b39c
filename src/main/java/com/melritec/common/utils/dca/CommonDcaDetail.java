package com.melritec.common.utils.dca;

import android.os.Parcel;
import android.os.Parcelable;

import com.melritec.common.quoteCenter.QuoteUtils;

import appcontext.AppContextHolder;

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

    /** What cycleValue() counts: the day of the week or of the month; "" for a daily plan. */
    public String cycleUnit() {
        if ("Weekly".equals(frequency)) {
            return AppContextHolder.getAppContext().getString(com.melritec.common.R.string.trade_dca_cycle_unit_week);
        }
        if ("Monthly".equals(frequency)) {
            return AppContextHolder.getAppContext().getString(com.melritec.common.R.string.trade_dca_cycle_unit_month);
        }
        return "";
    }

    public String nextRunTime() {
        return nextRunTime;
    }

    /** The code of the plan's stock ("ST/HK/700" -> "700"). */
    public String stockCode() {
        return QuoteUtils.getStockCode(counterId);
    }

    /** Whether the plan's investments may be financed on margin: the server's plans carry no such flag, so none is. */
    public boolean isMarginEnabled() {
        return false;
    }

    /** The detail as kept on create is whole: nothing is left to load. */
    public void loadDetail() {
    }

    /** The member asked to be reminded of the plan's investments; the plan's page reads no such mark, so none is kept. */
    public void setNotify(boolean notify) {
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
