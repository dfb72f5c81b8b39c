/*
 * Wraps an AlertDialog.Builder that lists channels by display name and reports the tapped
 * channel's key to a ThirdLoginGroupView.Listener. The title, cancel button and items go into the
 * builder at once. The two cancel flags are only kept in fields and applied in show(), so these
 * setters may be called in any order before show().
 */
package com.melritec.account.ui.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.melritec.account.R;
import com.melritec.account.ui.ThirdLoginGroupView;

import java.util.ArrayList;
import java.util.List;

/** Lists the other ways to log in; a tap goes on with that one. */
public class LoginChannelDialog {
    private final AlertDialog.Builder builder;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public LoginChannelDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    /** The name a channel key ("Phone", "Email", "Google"...) shows under. */
    public static String channelName(Context context, String channel) {
        // Unlisted keys, such as "Google", are shown as the key itself, and "Phone" and
        // "PhoneOther" share one name.
        switch (channel) {
            case "Phone":
            case "PhoneOther":
                return context.getString(R.string.account_channel_phone);
            case "PhonePwd":
                return context.getString(R.string.account_channel_phone_pwd);
            case "Email":
                return context.getString(R.string.account_channel_email);
            case "Account":
                return context.getString(R.string.account_channel_account);
            case "Securities_account":
                return context.getString(R.string.account_channel_securities);
            default:
                return channel;
        }
    }

    public void setTitle(int title) {
        builder.setTitle(title);
    }

    public LoginChannelDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoginChannelDialog canceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
        return this;
    }

    public LoginChannelDialog setShowCancel(boolean show) {
        // Passing false adds nothing and doesn't remove a cancel button added earlier.
        if (show) {
            builder.setNegativeButton(R.string.common_cancel, null);
        }
        return this;
    }

    /** The close button: the dialog closes by a tap outside it as well. */
    public LoginChannelDialog setShowClose(boolean show) {
        // This can only switch outside taps on; false leaves the earlier setting in place.
        canceledOnTouchOutside = canceledOnTouchOutside || show;
        return this;
    }

    public void setChannels(List<String> channels, ThirdLoginGroupView.Listener listener) {
        List<String> names = new ArrayList<>();
        for (String channel : channels) {
            names.add(channelName(builder.getContext(), channel));
        }
        // which is an index into names, which was built in the same order as channels, so it maps
        // back to the tapped key.
        builder.setItems(names.toArray(new String[0]), (dialog, which) -> {
            if (listener != null) {
                listener.onSelected(channels.get(which));
            }
        });
    }

    public void show() {
        AlertDialog dialog = builder.setCancelable(cancelable).create();
        // On the platform Dialog, setting this to true also makes the dialog cancelable, so
        // cancelable(false) holds only if canceledOnTouchOutside is false as well.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
