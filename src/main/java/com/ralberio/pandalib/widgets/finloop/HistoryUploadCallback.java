/*
 * Takes the first chat entry of a channel detail response and writes it back, with the serialized
 * orderSteps of the owning process view as its content. The update is sent to
 * processView.historyId, and its response goes to EmptyCallback.
 */
package com.ralberio.pandalib.widgets.finloop;

import com.google.gson.Gson;

import com.google.gson.internal.LinkedTreeMap;

import app.model2.ChannelDetailData;
import app.model2.ChatHistoryData;
import app.model2.ChatMessage;

import api.BondApi;

import network.api.ApiClient;
import network.api.ResultCallback;

/* package */ class HistoryUploadCallback extends ResultCallback<ChannelDetailData> {
    private final FinloopBondProcessView processView;

    public HistoryUploadCallback(FinloopBondProcessView processView) {
        this.processView = processView;
    }

    @Override
    public void onSuccess(ChannelDetailData channelDetailData) {
        try {
            // An empty or null chat history throws here. The catch below swallows that and any
            // other failure, so no update is sent.
            ChatHistoryData chatHistoryData = channelDetailData.getChatHistory()[0];
            int historyId = chatHistoryData.getId();
            String content = new Gson().toJson(processView.orderSteps);
            // An empty list is sent as an empty string instead of the "[]" that Gson produces.
            content = this.processView.orderSteps.isEmpty() ? "" : content;

            LinkedTreeMap<String, ChatMessage> map = new LinkedTreeMap<>();
            // The message carries the entry's own id, while the request uses the view's historyId.
            ChatMessage chatMessage = new ChatMessage(historyId,
                    chatHistoryData.getQuestion(),
                    chatHistoryData.getAnswer(),
                    content);
            map.put("history_info", chatMessage);
            ApiClient.createService(BondApi.class)
                    .updateChannelHistory(processView.historyId, map)
                    .enqueue(new EmptyCallback(HistoryUploadCallback.this));
        } catch (Exception ignored) {
        }
    }
}
