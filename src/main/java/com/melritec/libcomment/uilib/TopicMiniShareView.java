/*
 * Builds a small share card for a topic: formatted text plus the author's name and avatar, with
 * the image view hidden. setContentUi starts two independent steps, loading the avatar and
 * formatting the text on a later UI pass. The ready and textRendered flags record when each step
 * completes, and whichever finishes last triggers the ViewConsumer with this view.
 */
package com.melritec.libcomment.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.User;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.util.LBTopicMakerEngine;

import listeners.ViewConsumer;
import com.melritec.core.image.ResultCallback;

@SuppressLint("NonConstantResourceId")
public class TopicMiniShareView extends RelativeLayout {

    @BindView(R2.id.tv_content)
    AppCompatTextView tvContent;

    @BindView(R2.id.tv_name)
    TextView tvName;

    @BindView(R2.id.rl_container)
    RelativeLayout rlContainer;

    @BindView(R2.id.iv_image)
    ImageView ivImage;

    @BindView(R2.id.view_user_avatar)
    UserAvatarView viewUserAvatar;

    /**
     * Completion state for one setContentUi call; both flags must be true before the listener is
     * called.
     */
    private String content = "";
    private boolean ready = false;
    private boolean textRendered = false;
    private ViewConsumer listener = null;

    public TopicMiniShareView(Context context) {
        this(context, null);
    }

    public TopicMiniShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicMiniShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_topic_share, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Rebuilds the text as a spannable at the view's current text size, then marks the text step
     * done.
     */
    private void renderContent() {
        float textSize = tvContent.getTextSize();
        Spannable spannable = LBTopicMakerEngine.buildSpannable(getContext(), content, 0, null, textSize, null, false, null, null, true);
        tvContent.setText(spannable);
        textRendered = true;
        notifyListener();
    }

    /**
     * Shows plain text at once, then posts the formatted render to the UI message queue so the
     * spannable is built on a later pass.
     */
    private void loadContent() {
        String str = LBTopicMakerEngine.toPlainText(content);
        tvContent.setText(str);
        tvContent.post(this::renderContent);
    }

    // Fires only once both the avatar and the formatted text are done.
    private void notifyListener() {
        if (listener != null && ready && textRendered) {
            listener.accept(this);
        }
    }

    /**
     * The listener is replaced on each call. Empty content leaves the previous text and
     * textRendered unchanged. The image is always hidden in favour of the text container.
     */
    public void setContentUi(String content, User user, @Nullable ViewConsumer listener) {
        this.listener = listener;

        ivImage.setVisibility(GONE);
        rlContainer.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(content)) {
            this.content = content;
            textRendered = false;
            loadContent();
        }

        if (user != null && !TextUtils.isEmpty(user.getName())) {
            tvName.setVisibility(VISIBLE);
            tvName.setText(user.getName());
        } else {
            tvName.setVisibility(GONE);
        }

        // Clearing ready before the request makes the listener wait for the avatar. A failed load
        // still sets ready, so the listener can fire either way.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            viewUserAvatar.setVisibility(VISIBLE);
            ready = false;
            viewUserAvatar.setUserDataWithCallback(user, new ResultCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    ready = true;
                    notifyListener();
                }

                @Override
                public void onFail() {
                    ready = true;
                    notifyListener();
                }
            });
        } else {
            // With no avatar to load, the avatar step counts as done at once.
            viewUserAvatar.setVisibility(GONE);
            ready = true;
            notifyListener();
        }
    }

}
