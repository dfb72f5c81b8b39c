/*
 * Renders one live-room message for the full-screen barrage overlay. It reuses
 * LiveInteractiveView's message binding but hides the timeline and avatar, uses a fixed light text
 * colour, and picks a background based on the message. For messages of kind 12 with a payload, the
 * content is rebuilt as an optional coloured role prefix, the sender name and a fixed tip string,
 * and click handling is removed. Mention text is kept, but its first clickable span is dropped.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.libnews.R;
import com.melritec.libnews.entity.LiveMessagesEntity;

public class LiveFullScreenBarrageMessageView extends LiveInteractiveView {

    public LiveFullScreenBarrageMessageView(@NonNull Context context) {
        this(context, null);
    }

    public LiveFullScreenBarrageMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFullScreenBarrageMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set right after the superclass constructor, so the timeline is hidden for every
        // instance.
        setHideTimeline(true);
    }

    @Override
    protected int getContentColor() {
        return Color.parseColor("#F5F6F6");
    }

    @Override
    protected void initView() {
        super.initView();
        if (getViewAvatar() != null) {
            getViewAvatar().setVisibility(GONE);
        }
    }

    @Override
    public void setViewData(LiveMessagesEntity.Message data) {
        // A null message is ignored entirely, which leaves the previous content on the view.
        if (data != null) {
            super.setViewData(data);
            if (data.getKind() == 12 && data.getPayload() != null) {
                String role = getRole(data);
                // With no profile, the name part is just the full-width colon. A profile name N
                // gives "N：".
                String name = "：";
                if (data.getProfile() != null) {
                    name = data.getProfile().getName() + "：";
                }
                SpannableString content;
                if (!TextUtils.isEmpty(role)) {
                    // The text is role + name + a space + the tip string. Only the role characters
                    // are coloured, so a role of length 2 colours indices 0 and 1.
                    content = new SpannableString(new StringBuilder(role).append(name).append(" ").append(getString(R.string.news_live_detail_red_packet_full_scrren_tip)));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getRoleColor());
                    content.setSpan(colorSpan, 0, role.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    content = new SpannableString(new StringBuilder(name).append(" ").append(getString(R.string.news_live_detail_red_packet_full_scrren_tip)));
                }
                tvContent.setText(content);
                // Clears any click handler left on the content view, so this text is not tappable.
                tvContent.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void updateContentBg(int messageKind) {
        // Kinds 2 and 3 always get the r8 ask background. Other kinds choose by line count: a
        // single line gets the r16 shape and wrapped text gets r8. getLineCount returns 0 before
        // the text has been laid out, which also selects r16.
        if (messageKind == 2 || messageKind == 3) {
            llContent.setBackgroundResource(R.drawable.new_live_full_scrren_barrage_ask_r8_bg);
        } else if (tvContent.getLineCount() <= 1) {
            llContent.setBackgroundResource(R.drawable.new_live_full_scrren_barrage_r16_bg);
        } else {
            llContent.setBackgroundResource(R.drawable.new_live_full_scrren_barrage_r8_bg);
        }
    }

    @Override
    protected Spannable getAtSpannable(LiveMessagesEntity.Message message) {
        Spannable spannable = super.getAtSpannable(message);
        if (spannable != null) {
            // Only the first clickable span is removed, so any further spans stay tappable. A null
            // spannable is returned unchanged.
            ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
            if (spans != null && spans.length > 0) {
                spannable.removeSpan(spans[0]);
            }
        }
        return spannable;
    }

}
