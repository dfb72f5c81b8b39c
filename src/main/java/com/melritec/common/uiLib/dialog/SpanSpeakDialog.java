/*
 * Builds a confirm dialog from string resources with Cancel and Confirm buttons. Confirm sends the
 * ban request with the target id and type taken from the fragment arguments, then closes at once;
 * the later server answer only shows a success or failure toast. show(Context) opens the dialog
 * through a FragmentActivity's support fragment manager.
 */
package com.melritec.common.uiLib.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melritec.common.R;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;

import callback.RequestCallback;

/**
 * An administrator bans a member (or a post's author) from speaking: arguments banTargetId and
 * banTargetType; confirming sends POST /v1/social/ban_speak.
 */
public class SpanSpeakDialog extends BaseDialog {

    interface Api {
        @POST("/v1/social/ban_speak")
        NetworkRequest<Object> banSpeak(@Param("target_id") String targetId, @Param("target_type") String targetType);
    }

    @Override
    protected void preInit() {
        // Missing arguments give an empty bundle, so getString yields null for both request
        // parameters instead of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setTitle(R.string.share_ban_speak);
        setMessage(null, R.string.share_ban_speak_tip);
        setDismissLeftBtn(R.string.comm_cancel);
        setRightBtn(R.string.comm_confirm, v -> {
            DownloadManager.getInstance().create(Api.class)
                    .banSpeak(args.getString("banTargetId"), args.getString("banTargetType"))
                    .enqueue(new RequestCallback<Object>() {
                        @Override
                        public void onReqSuccess(Object result) {
                            ToastUtils.showToastRes(R.string.share_ban_speak_done);
                        }

                        @Override
                        public void onReqFailed(int code, String message) {
                            ToastUtils.showFailToast(message);
                        }
                    });
            // Called right after enqueue, so the dialog is gone before the answer arrives.
            dismiss();
        });
    }

    @Override
    protected int getContentLayoutResId() {
        return 0;
    }

    public void show(Context context) {
        // Any other kind of context is ignored, and nothing is shown.
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }
}
