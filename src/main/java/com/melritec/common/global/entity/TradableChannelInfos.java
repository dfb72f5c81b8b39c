package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.HashMap;

/** The account's channels that trade a counter, by channel, as the server sends them. */
public class TradableChannelInfos implements Serializable {
    public HashMap<String, TradableChannelInfo> channel_infos;

    /** What the request's track log keeps of the answer: the channels. */
    public String toUploadLog() {
        return "ci:" + (channel_infos == null ? "" : String.join(",", channel_infos.keySet()));
    }
}
