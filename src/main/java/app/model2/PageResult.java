/*
 * Generic page holding a total count and the page's items under "data_list".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页数据
 */
public class PageResult<T> {

    @SerializedName("total")
    private int total;

    /**
     * T is recovered only when Gson is given the parameterized type.
     */
    @SerializedName("data_list")
    public List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public int getTotal() {
        return total;
    }
}
