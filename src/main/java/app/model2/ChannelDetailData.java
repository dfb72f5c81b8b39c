/*
 * Gson-mapped detail response pairing one ChannelData with an array of its chat history entries
 * and a separate total count. historyTotal is read independently, and nothing here ties it to the
 * array length.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ChannelDetailData {

    @SerializedName("channel_info")
    private ChannelData channelInfo;

    @SerializedName("history_total")
    private int historyTotal;

    @SerializedName("chat_history")
    private ChatHistoryData[] chatHistory;

    public ChannelData getChannelInfo() {
        return channelInfo;
    }

    public ChatHistoryData[] getChatHistory() {
        return chatHistory;
    }

    public int getHistoryTotal() {
        return historyTotal;
    }

    /**
     * Arrays.toString prints each entry through ChatHistoryData.toString and prints "null" when
     * the array is absent.
     */
    @Override
    public String toString() {
        return "ChannelDetailData{" +
                "channelInfo=" + channelInfo +
                ", historyTotal=" + historyTotal +
                ", chatHistory=" + Arrays.toString(chatHistory) +
                '}';
    }
}
