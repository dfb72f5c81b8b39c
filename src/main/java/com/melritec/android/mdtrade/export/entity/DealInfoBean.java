package com.melritec.android.mdtrade.export.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the order page is opened with and edits: the counter, the side (orderAction 1 buy, 2 sell),
 * the order type and the prices typed so far.
 */
public class DealInfoBean implements Parcelable {
    public String counterId;
    public String stockName;
    public int orderAction = 1;
    public String dealType;
    public int additionType;
    public String triggerPrice;
    /** The price sent when the quantity is typed as an amount of money. */
    public String submitted_price;
    /** The currency the counter is quoted in, and the one the order is settled in. */
    public String currency;
    public String tradeCurrency;
    public String tailingAmount;
    public String tailingPercent;
    public String limitOffset;
    /** "true" keeps the order to regular trading hours. */
    public String force_only_rth;
    public GridDealInfoBean gridDealInfoBean;
    public OptionStrategyLeg optionStrategyLeg;

    public DealInfoBean() {
    }

    public DealInfoBean(String counterId, String stockName, int orderAction) {
        this.counterId = counterId;
        this.stockName = stockName;
        this.orderAction = orderAction;
    }

    /** Points the bean at another counter; what was typed for the old one is dropped. */
    public void switchCounterId(String counterId, String stockName, String direction) {
        this.counterId = counterId;
        this.stockName = stockName;
        try {
            this.orderAction = Integer.parseInt(direction);
        } catch (NumberFormatException e) {
            this.orderAction = 1;
        }
        triggerPrice = null;
        tailingAmount = null;
        tailingPercent = null;
        limitOffset = null;
        gridDealInfoBean = null;
        optionStrategyLeg = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TradeParcels.write(this, dest);
    }

    public static final Creator<DealInfoBean> CREATOR = TradeParcels.creator(DealInfoBean.class);
}
