/*
 * A card that shows an avatar and a name supplied by the caller, with a close button and a follow
 * button. It inflates its layout in the constructor and reports taps through two optional
 * listeners. Closing hides the card itself before notifying its listener, while following leaves
 * visibility to the caller.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.melritec.common.global.entity.LiveTeacherEntity;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.libnews.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

/**
 * 直播间关注tip
 */
public class LiveFollowTipView extends CardView {
    private UserAvatarView memberAvatar;

    private TextView memberName;

    private RoundButton followButton;

    private ImageView ivClose;

    private OnCloseListener onCloseListener;

    private OnFollowListener onFollowListener;

    public LiveFollowTipView(@NonNull Context context) {
        this(context, null);
    }

    public LiveFollowTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LiveFollowTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child views exist before any setter can be called.
        initViews();
    }

    private void initViews() {
        // Inflates with this card as the root, so the children attach directly to it.
        View.inflate(getContext(), R.layout.news_live_guide_follow, this);
        ivClose = findViewById(R.id.iv_close);
        memberAvatar = findViewById(R.id.view_member_avatar);
        memberName = findViewById(R.id.tv_member_name);
        followButton = findViewById(R.id.btn_follow);
        ivClose.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The card hides itself first, so it still dismisses even when no close listener
                // is set.
                setVisibility(GONE);
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
                // Click tracking runs after the app's own handling, for both buttons.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        followButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Follow only notifies the listener. It neither hides the card nor changes the
                // button, leaving both to the listener.
                if (onFollowListener != null) {
                    onFollowListener.onFollow();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setMember(LiveTeacherEntity member) {
        // Hands the whole entity to the avatar view. The name text is set separately through
        // setMemberName.
        memberAvatar.setUserData(member);
    }

    public void setMemberName(String memberNameString) {
        memberName.setText(memberNameString);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnFollowListener {
        void onFollow();
    }
}
