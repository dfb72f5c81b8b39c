/*
 * Gson-mapped channel list response with a total count and the channels under "data_list". This is
 * the same JSON shape as a PageResult of ChannelData, but with a fixed element type.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListData {

    @SerializedName("total")
    private int total;

    @SerializedName("data_list")
    private List<ChannelData> channelList;

    public List<ChannelData> getChannelList() {
        return channelList;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "ChannelListData{" +
                "total=" + total +
                ", channelList=" + channelList +
                '}';
    }
}
