package com.melritec.market.mvp.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.market.api.LiveTradingApi;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage;
import com.melritec.market.mvp.model.entity.LiveTradingChatMessages;
import com.melritec.market.mvp.model.entity.LiveTradingChatMeta;
import com.melritec.market.mvp.model.entity.LiveTradingChatRoom;
import com.melritec.market.mvp.model.entity.LiveTradingStatus;
import com.melritec.market.mvp.model.entity.QuoteChangeCategory;
import com.melritec.market.mvp.model.entity.QuoteChangeConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import callback.RequestCallback;

/**
 * The live trading room's chat state, shared by the room's views through the activity's
 * ViewModelProvider: the messages shown (and their ids), the page mark of the oldest, the room, the
 * live's status and its socket topic, whether the chat area is open and its comments on, the unread
 * count, the input's keyboard height, and a reset signal sent when the room starts over.
 */
public class LiveTradingChatModel extends ViewModel {
    public final MutableLiveData<ArrayList<LiveTradingChatMessage>> messages = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetStatus = new MutableLiveData<>();
    public final MutableLiveData<Boolean> chatAreaShow = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> chatCommentSwitchStatus = new MutableLiveData<>();
    public final MutableLiveData<String> liveStatus = new MutableLiveData<>();
    public final MutableLiveData<String> chatWsTopic = new MutableLiveData<>();
    public final MutableLiveData<LiveTradingChatRoom> chatRoom = new MutableLiveData<>();
    public final MutableLiveData<LiveTradingChatMeta> meta = new MutableLiveData<>();
    public final MutableLiveData<Integer> newMessageCount = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> sendMessageKeyboardHeight = new MutableLiveData<>();
    /** The ids of the messages shown, so a message is shown once. */
    public final Set<String> messageIds = new HashSet<>();
    /** The unusual-move alert types the user turned off: such moves stay out of the chat. */
    private final Set<String> offAlertTypes = new HashSet<>();
    private String counterId;

    public String getCounterId() {
        return counterId;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    /** The chat area shows while it is open and the room's comments are on. */
    public boolean chatAreaEnableShow() {
        Boolean commentsOn = chatCommentSwitchStatus.getValue();
        return !Boolean.FALSE.equals(chatAreaShow.getValue())
                && (commentsOn != null ? commentsOn : MarketConfig.isChatCommentOpen());
    }

    /** One may write while the comments are on and the live is on. */
    public boolean chatInputEnableShow() {
        Boolean commentsOn = chatCommentSwitchStatus.getValue();
        return (commentsOn != null ? commentsOn : MarketConfig.isChatCommentOpen()) && "1".equals(liveStatus.getValue());
    }

    /** The newest page of the room's messages. */
    public void getInitChatMessages(String counterId) {
        LiveTradingApi.Companion.getChatMessages(counterId, "").enqueue(new RequestCallback<LiveTradingChatMessages>() {
            @Override
            public void onReqSuccess(LiveTradingChatMessages result) {
                ArrayList<LiveTradingChatMessage> page = shown(result);
                meta.setValue(result == null ? null : result.getMeta());
                messages.setValue(page);
            }
        });
    }

    /** The page before headMark, put before the messages shown. */
    public void getHistoryChatMessages(String counterId, String headMark) {
        LiveTradingApi.Companion.getChatMessages(counterId, headMark).enqueue(new RequestCallback<LiveTradingChatMessages>() {
            @Override
            public void onReqSuccess(LiveTradingChatMessages result) {
                ArrayList<LiveTradingChatMessage> all = shown(result);
                if (messages.getValue() != null) {
                    all.addAll(messages.getValue());
                }
                meta.setValue(result == null ? null : result.getMeta());
                messages.setValue(all);
            }
        });
    }

    private ArrayList<LiveTradingChatMessage> shown(LiveTradingChatMessages result) {
        ArrayList<LiveTradingChatMessage> page = new ArrayList<>();
        if (result != null && result.getMessages() != null) {
            for (LiveTradingChatMessage message : result.getMessages()) {
                if (!isMessageNeedFilter(message)) {
                    page.add(message);
                    if (message.getId() != null) {
                        messageIds.add(message.getId());
                    }
                }
            }
        }
        return page;
    }

    /** The live's status, then the socket topic the room subscribes. */
    public void getLiveTradingStatus(String counterId) {
        LiveTradingApi.Companion.getLiveTradingStatus(counterId).enqueue(new RequestCallback<LiveTradingStatus>() {
            @Override
            public void onReqSuccess(LiveTradingStatus result) {
                if (result == null) {
                    return;
                }
                liveStatus.setValue(result.getStatus());
                chatWsTopic.setValue(result.getTopic());
            }
        });
    }

    /** The alert types the user turned off (moves of those types are not shown in the chat). */
    public void getQuoteChangeConfigs() {
        MarketApi2.RelatedStockApi.Companion.getQuoteChangeCategories().enqueue(new RequestCallback<FPageResult<QuoteChangeCategory>>() {
            @Override
            public void onReqSuccess(FPageResult<QuoteChangeCategory> result) {
                offAlertTypes.clear();
                if (result == null || result.list == null) {
                    return;
                }
                for (QuoteChangeCategory category : result.list) {
                    if (category.getAlert_types() == null) {
                        continue;
                    }
                    for (QuoteChangeConfig config : category.getAlert_types()) {
                        if (!config.getEnabled()) {
                            offAlertTypes.add(config.getId());
                        }
                    }
                }
            }
        });
    }

    /** A message shown already, or an unusual move of a type the user turned off. */
    public boolean isMessageNeedFilter(LiveTradingChatMessage message) {
        if (message == null || (message.getId() != null && messageIds.contains(message.getId()))) {
            return true;
        }
        if (offAlertTypes.isEmpty() || message.getPayload() == null) {
            return false;
        }
        try {
            JsonElement payload = JsonParser.parseString(message.getPayload());
            if (payload.isJsonObject()) {
                JsonObject object = payload.getAsJsonObject();
                return object.has("alert_type") && offAlertTypes.contains(object.get("alert_type").getAsString());
            }
        } catch (RuntimeException e) {
            // plain text
        }
        return false;
    }

    /** Takes a message back out of the chat. */
    public void revokeMessage(String id) {
        ArrayList<LiveTradingChatMessage> list = messages.getValue();
        if (id == null || list == null) {
            return;
        }
        ArrayList<LiveTradingChatMessage> kept = new ArrayList<>(list);
        for (Iterator<LiveTradingChatMessage> it = kept.iterator(); it.hasNext(); ) {
            if (id.equals(it.next().getId())) {
                it.remove();
            }
        }
        messages.postValue(kept);
    }

    public void sendChatMessages(String text) {
        LiveTradingApi.Companion.sendChatMessage(counterId, text).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                // the socket hands the message back with everyone else's
            }
        });
    }

    /** The room starts over (another counter): nothing shown, nothing unread. */
    public void resetData() {
        messageIds.clear();
        meta.setValue(null);
        messages.setValue(new ArrayList<>());
        newMessageCount.setValue(0);
        resetStatus.setValue(true);
    }
}
