/*
 * Gson model of a bond list response: the count under "total" and the BondInfo entries under
 * "data_list".
 */
package app.data.bond;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BondListResult {
    @SerializedName("total")
    private int total;

    @SerializedName("data_list")
    private List<BondInfo> dataList;

    public List<BondInfo> getDataList() {
        return this.dataList;
    }

    public int getTotal() {
        return this.total;
    }
}
