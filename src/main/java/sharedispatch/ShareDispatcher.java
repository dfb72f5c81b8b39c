package sharedispatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.melritec.common.utils.ShareUtils;
import com.melritec.libsocial.core.manager.SocialAppChecker;
import com.melritec.libsocial.core.model.ShareResult;

import app.share.ShareActionListener;
import appcontext.AppContextHolder;
import share.ShareData;

/**
 * Sends a share to the app of the picked channel (300 QQ, 302/303 WeChat, 305 Weibo, 306 DingTalk,
 * 311 Twitter, 312 Facebook, 315 WhatsApp, 316 Instagram) or, for any other channel (310 more), to the
 * system's share sheet. The listener hears code 0 once the share left the app, -1 when nothing could take it.
 */
public final class ShareDispatcher {

    private ShareDispatcher() {
    }

    /** Title, text and the link as plain text. */
    public static void shareWeb(int channel, ShareData data, ShareActionListener listener) {
        ShareUtils.prepareFinalUrl(data);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{data.title, data.text, data.getFinalUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        send(channel, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, data.title).putExtra(Intent.EXTRA_TEXT, text.toString()), listener);
    }

    /** The picture in data.file; without one the link is shared. */
    public static void shareImage(int channel, ShareData data, ShareActionListener listener) {
        if (data.file == null) {
            shareWeb(channel, data, listener);
            return;
        }
        Context context = AppContextHolder.getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", data.file);
        send(channel, new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), listener);
    }

    private static int platformOf(int channel) {
        switch (channel) {
            case 300: return 100;
            case 302:
            case 303: return 101;
            case 305: return 102;
            case 306: return 103;
            case 311: return 108;
            case 312: return 110;
            case 315: return 111;
            case 316: return 112;
            default: return 0;
        }
    }

    private static void send(int channel, Intent intent, ShareActionListener listener) {
        String pkg = SocialAppChecker.packageOf(platformOf(channel));
        Intent start = pkg == null ? Intent.createChooser(intent, null) : intent.setPackage(pkg);
        Activity activity = AppContextHolder.getTopActivity();
        ShareResult result = new ShareResult();
        try {
            if (activity != null) {
                activity.startActivity(start);
            } else {
                AppContextHolder.getContext().startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            result.code = -1;
        }
        if (listener != null) {
            listener.onAction(activity, result);
        }
    }
}
