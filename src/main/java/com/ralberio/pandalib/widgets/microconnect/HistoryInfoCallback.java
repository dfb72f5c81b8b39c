/*
 * Takes a channel detail response and saves its first chat history entry for the process view's
 * currentStep, along with the view's pendingSteps as JSON. The entry goes under "history_info" and
 * is sent with a callback that ignores the reply.
 */
package com.ralberio.pandalib.widgets.microconnect;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import app.model2.ChannelDetailData;
import app.model2.ChatHistoryData;
import app.model2.ChatMessage;
import api.BondApi;
import network.api.ApiClient;
import network.api.ResultCallback;

class HistoryInfoCallback extends ResultCallback {
    public final MicroConOrderProcessView processView;

    public HistoryInfoCallback(MicroConOrderProcessView processView) {
        this.processView = processView;
    }

    @Override
    public void onSuccess(Object data) {
        ChannelDetailData chatHistoryDataList = ((ChannelDetailData) data);
        // Any exception, including a missing or empty chat history array, is caught here and
        // nothing is saved.
        try {
            ChatHistoryData chatHistoryData = chatHistoryDataList.getChatHistory()[0];

            int answerId = chatHistoryData.getId();
            String question = chatHistoryData.getQuestion();
            String answer = chatHistoryData.getAnswer();
            String pendingSteps = new Gson().toJson(processView.pendingSteps);
             // An empty queue is sent as an empty string instead of the JSON "[]".
             if (processView.pendingSteps.isEmpty()) {
                pendingSteps = "";
            }

            final LinkedTreeMap<String, ChatMessage> params = new LinkedTreeMap<>();
            params.put("history_info", new ChatMessage(answerId, question, answer, pendingSteps));

            ApiClient.createService(BondApi.class).saveHistoryInfo(processView.currentStep, params).enqueue(new NoOpCallback(this));
        } catch (Exception ignored) {}
    }
}
