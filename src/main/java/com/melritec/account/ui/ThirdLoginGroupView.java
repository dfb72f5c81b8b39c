/*
 * Fills a horizontal row with one text tap per login channel, taking the first few channels from
 * ThirdLoginHelper and naming each through LoginChannelDialog.channelName. A tap hands the channel
 * key to the Listener, and each refresh reports to the OnShowListener how many taps it added.
 * Either listener may be set before or after updateThirdLogin, because both are read only at the
 * moment they are used.
 */
package com.melritec.account.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melritec.account.ui.dialog.LoginChannelDialog;

import java.util.List;

/** The row of third-party login icons under a login form. */
public class ThirdLoginGroupView extends LinearLayout {
    public interface Listener {
        void onSelected(String channel);
    }

    public interface OnShowListener {
        /** count: the providers shown (0: the row hides). */
        void onShow(int count);
    }

    private Listener listener;
    private OnShowListener onShowListener;

    public ThirdLoginGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /** Shows the first providers the server offers as taps. */
    public void updateThirdLogin(Activity activity, boolean connected, boolean showTitle) {
        // Clears the earlier taps, so a second call replaces the row instead of adding to it.
        removeAllViews();
        List<String> channels = ThirdLoginHelper.INSTANCE.getChannels(connected);
        // For example, five offered channels give min(5, 3) = 3 taps and the rest go to the more
        // dialog. With no network the list is empty and count is 0.
        int count = Math.min(channels.size(), ThirdLoginHelper.SHOWN);
        for (int i = 0; i < count; i++) {
            String channel = channels.get(i);
            TextView item = new TextView(getContext());
            item.setText(LoginChannelDialog.channelName(getContext(), channel));
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelected(channel);
                }
            });
            addView(item);
        }
        if (onShowListener != null) {
            onShowListener.onShow(count);
        }
    }
}
