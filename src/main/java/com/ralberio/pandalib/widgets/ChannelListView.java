/*
 * Builds a panel with a close control, a new-chat control and a scrollable list of sessions
 * fetched from the backend, and routes taps back to the owning JFLayoutTalkScene. The list is
 * fetched on construction and again after a rename or delete succeeds, and each fetch replaces all
 * rows. Closing only notifies the listener; removing the view is left to whoever set the listener.
 */
package com.ralberio.pandalib.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralberio.pandalib.R;

import java.util.Collections;

import api.BondApi;
import app.model2.ChannelData;
import app.model2.ChannelListData;
import network.api.ApiClient;
import network.api.ResultCallback;
import ui.StringBinder;

/**
 * The panel of the user's chat sessions, newest first: tap one to open it, long-press to rename
 * or delete it, or start a new one. Closing it tells the dismiss listener.
 */
public class ChannelListView extends LinearLayout {

    public interface DismissListener {
        void onDismiss();
    }

    public final JFLayoutTalkScene scene;
    public final LinearLayout listLayout;
    public DismissListener dismissListener;

    public ChannelListView(@NonNull Context context, JFLayoutTalkScene scene) {
        super(context);
        this.scene = scene;
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.jf_bg_solid_white_r8);
        // Made clickable so that taps on empty parts of the panel are consumed here instead of
        // reaching views behind it.
        setClickable(true);
        TextView close = new TextView(context);
        StringBinder.bind("jf_string_close", close);
        close.setOnClickListener(v -> dismiss());
        addView(close);
        TextView newChat = new TextView(context);
        StringBinder.bind("jf_string_new_chat", newChat);
        newChat.setOnClickListener(v -> {
            scene.newChannel();
            dismiss();
        });
        addView(newChat);
        ScrollView scroll = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(VERTICAL);
        scroll.addView(listLayout);
        addView(scroll);
        reload();
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void reload() {
        ApiClient.createService(BondApi.class).getChannelList().enqueue(new ResultCallback<ChannelListData>() {
            @Override
            public void onSuccess(ChannelListData data) {
                // Old rows are removed only once data arrives, so a failed fetch leaves the
                // previous list in place.
                listLayout.removeAllViews();
                // A null channel list is treated as empty, which leaves the panel with no rows.
                for (ChannelData channel : data.getChannelList() == null ? Collections.<ChannelData>emptyList() : data.getChannelList()) {
                    TextView item = new TextView(getContext());
                    // Each row shows the name, two spaces, then the formatted update time.
                    item.setText(channel.getName() + "  " + channel.formatUpdateTime());
                    item.setOnClickListener(v -> {
                        scene.openChannel(channel.getId());
                        dismiss();
                    });
                    item.setOnLongClickListener(v -> {
                        // A long-press opens a menu whose first action renames the channel and
                        // whose second asks to delete it; the delete dialog also receives the
                        // channel's place-order flag.
                        OrderDialogs.showChannelActionMenu(getContext(), v, () -> rename(channel),
                                () -> OrderDialogs.showChannelDeleteDialog(getContext(), channel.getId(), channel.isPlaceOrderFlag(), () -> {
                                    // Deleting the open channel switches the scene to a new one,
                                    // so the scene does not keep showing a removed session.
                                    if (scene.channelId == channel.getId()) {
                                        scene.newChannel();
                                    }
                                    reload();
                                }));
                        // Returning true marks the long-press as handled, so no click follows it.
                        return true;
                    });
                    listLayout.addView(item);
                }
            }
        });
    }

    private void rename(ChannelData channel) {
        // Sends the edited name to the backend and fetches the list again only after the update
        // succeeds.
        OrderDialogs.showChannelEditDialog(channel.getName(), name ->
                ApiClient.createService(BondApi.class)
                        .updateChannelHistory(channel.getId(), Collections.singletonMap("name", name))
                        .enqueue(new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                reload();
                            }
                        }));
    }
}
