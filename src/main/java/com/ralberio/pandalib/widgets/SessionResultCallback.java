/*
 * Handles a loaded session detail by casting the response to ChannelDetailData and passing its
 * chat history array to the scene's loadChatHistory. A null or empty history shows a toast first
 * but is still passed on. Any exception in this step is logged rather than thrown.
 */
package com.ralberio.pandalib.widgets;

import android.util.Log;
import android.widget.Toast;

import app.model2.ChannelDetailData;
import app.model2.ChatHistoryData;

import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

/**
 * 获取会话详情（含聊天记录）的结果回调：提取 ChatHistoryData 并加载到消息列表。
 */
class SessionResultCallback extends ResultCallback<Object> {

    public final JFLayoutTalkScene scene;

    public SessionResultCallback(JFLayoutTalkScene scene) {
        this.scene = scene;
    }

    @Override
    public void onSuccess(Object response) {
        ChannelDetailData data = (ChannelDetailData) response;
        data.toString();

        try {
            ChatHistoryData[] historyData = data.getChatHistory();
            if (historyData == null || historyData.length == 0) {
                Toast.makeText(AppUtils.getCurrentActivity(), "该会话无内容", Toast.LENGTH_SHORT).show();
            }
            scene.loadChatHistory(historyData);
        } catch (Exception e) {
            // 记录异常
            Log.e("SessionResultCallback", "loadChatHistory failed", e);
        }
    }
}
