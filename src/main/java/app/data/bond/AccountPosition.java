/*
 * Gson model of one customer's holding in one bond, read from JSON under the @SerializedName keys:
 * identifiers, ISIN and bond name, three amounts, timestamps kept as raw strings, and a nested
 * BondInfo.BondQuote with quote fields. Amounts are stored as long and the getters return them as
 * double, while the setters still take long. No field is checked or derived from another; each
 * accessor reads or writes only its own field.
 */
package app.data.bond;

import com.google.gson.annotations.SerializedName;

public class AccountPosition {
    @SerializedName("id")
    private long id;

    @SerializedName("customer_no")
    private String customerNo;

    @SerializedName("pdc_no")
    private String pdcNo;

    @SerializedName("isin")
    private String isin;

    @SerializedName("bond_name")
    private String bondName;

    @SerializedName("position_amount")
    private long positionAmount;

    @SerializedName("frozen_amount")
    private long frozenAmount;

    @SerializedName("available_amount")
    private long availableAmount;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    /**
     * Declared as Object, so Gson fills it with whatever generic map, list, string, number or
     * boolean the JSON holds; no getter or setter in this class touches it.
     */
    @SerializedName("longport_position")
    private Object externalPosition;

    /**
     * Uses the same BondQuote type as BondInfo, whose price and yield values all stay strings; it
     * has a getter but no setter.
     */
    @SerializedName("realtime_data")
    private BondInfo.BondQuote realtimeData;

    /**
     * Widens the stored long to double, so 25000 comes back as 25000.0; the frozen and position
     * getters do the same.
     */
    public double getAvailableAmount() {
        return this.availableAmount;
    }

    public String getBondName() {
        return this.bondName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCustomerNo() {
        return this.customerNo;
    }

    public double getFrozenAmount() {
        return this.frozenAmount;
    }

    public long getId() {
        return this.id;
    }

    public String getIsin() {
        return this.isin;
    }

    public String getPdcNo() {
        return this.pdcNo;
    }

    public double getPositionAmount() {
        return this.positionAmount;
    }

    public BondInfo.BondQuote getRealtimeData() {
        return this.realtimeData;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setAvailableAmount(long amount) {
        this.availableAmount = amount;
    }

    public void setBondName(String name) {
        this.bondName = name;
    }

    public void setCreateTime(String time) {
        this.createTime = time;
    }

    public void setCustomerNo(String no) {
        this.customerNo = no;
    }

    public void setFrozenAmount(long amount) {
        this.frozenAmount = amount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public void setPdcNo(String no) {
        this.pdcNo = no;
    }

    public void setPositionAmount(long amount) {
        this.positionAmount = amount;
    }

    public void setUpdateTime(String time) {
        this.updateTime = time;
    }
}
