/*
 * Handles the reply to a session-creation request. On success it casts the response to
 * ChannelData, stores a nonzero id on the scene and then runs the follow-up action. On failure it
 * only shows a short toast.
 */
package com.ralberio.pandalib.widgets;

import android.widget.Toast;

import app.model2.ChannelData;
import app.model2.JFResponse;

import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

import retrofit2.Call;

/**
 * 创建新会话的结果回调：成功时记录 channelId 并执行后续动作，失败时提示用户。
 */
class CreateSessionCallback extends ResultCallback<Object> {

    public final JFLayoutTalkScene scene;
    public final Runnable onCreated;

    public CreateSessionCallback(JFLayoutTalkScene scene, Runnable onCreated) {
        this.scene = scene;
        this.onCreated = onCreated;
    }

    @Override
    public void onSuccess(Object response) {
        ChannelData data = (ChannelData) response;
        int channelId = data.getId();
        // An id of 0 is treated as no channel created, so neither scene.channelId nor onCreated is
        // touched.
        if (channelId != 0) {
            scene.channelId = channelId;
            onCreated.run();
        }
    }

    @Override
    public void onFailure(Call<JFResponse<Object>> call, Throwable t) {
        try {
            Toast.makeText(AppUtils.getCurrentActivity(), "创建会话失败", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
            // 忽略Toast显示异常
        }
    }
}
