package com.melritec.common.quoteCenter;

import android.text.TextUtils;

import com.melritec.common.global.entity.TradableChannelInfo;
import com.melritec.common.router.ServiceRouter;

import java.util.Map;

/** The account's channels that trade a counter (TradeApiClient.tradableChannelInfos). */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    /**
     * The counter is one a trade panel takes and [channelInfos] (by channel) holds the account's current
     * channel; without a current channel (signed out), any channel. No infos (not yet asked): not tradable.
     */
    public static boolean isTradable(String counterId, Map<String, TradableChannelInfo> channelInfos) {
        if (TextUtils.isEmpty(counterId) || QuoteUtils.isTradeUnsupported(counterId) || channelInfos == null || channelInfos.isEmpty()) {
            return false;
        }
        String channel = ServiceRouter.INSTANCE.accountService().getCurrentChannel();
        return TextUtils.isEmpty(channel) || channelInfos.containsKey(channel);
    }
}
