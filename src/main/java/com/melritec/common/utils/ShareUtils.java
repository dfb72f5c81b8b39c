package com.melritec.common.utils;

import android.net.Uri;

import com.melritec.common.global.constant.ApiConstant;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;

import org.greenrobot.eventbus.EventBus;

import app.share.ShareActionListener;
import bookmark.BookmarkEvent;
import callback.RequestCallback;
import share.ShareData;
import sharedispatch.ShareDispatcher;

/**
 * Share data and the share channels the server allows.
 */
public final class ShareUtils {

    interface Api {
        @POST("/v1/social/bookmarks")
        NetworkRequest<Object> setBookmarked(@Param("target_type") String type, @Param("target_id") String id,
                                             @Param("bookmarked") boolean bookmarked);
    }

    private ShareUtils() {
    }

    /** Bookmarks the item (type "Post", id) or takes the bookmark away; once the server agrees, a BookmarkEvent tells the pages. */
    public static void toggleBookmark(String type, String id, boolean currentlyBookmarked) {
        boolean bookmarked = !currentlyBookmarked;
        DownloadManager.getInstance().create(Api.class).setBookmarked(type, id, bookmarked).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                EventBus.getDefault().post(new BookmarkEvent(type, id, bookmarked));
            }

            @Override
            public void onReqFailed(int code, String message) {
                ToastUtils.showFailToast(message);
            }
        });
    }

    public static ShareData createShareData() {
        return new ShareData();
    }

    /** A share channel (WeChat, Facebook, CopyLink, Browser, Save, SystemShare, Feed, Card...) is on unless the server's "share_disabled_channels" names it. */
    public static boolean isChannelEnabled(String channel) {
        return !ConfigManager2.getInstance().getList("share_disabled_channels").contains(channel);
    }

    /** Sharing is offered while the share panel has a channel on (copy link, system share sheet). */
    public static boolean isShareEnabled() {
        return isChannelEnabled("CopyLink") || isChannelEnabled("SystemShare");
    }

    /** The link without surrounding blanks. */
    public static String normalizeUrl(String url) {
        return url == null ? null : url.trim();
    }

    /** An own page's link on the share host now in use (the region switch sets it); path and query stay. */
    public static String buildShareUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri share = Uri.parse(ApiConstant.SHARE_URL);
        return Uri.parse(url.trim()).buildUpon().scheme(share.getScheme()).encodedAuthority(share.getEncodedAuthority()).build().toString();
    }

    /** The link with where it was shared from ("share_source" app). */
    public static String appendShareSource(String url) {
        return url == null ? null : Uri.parse(url).buildUpon().appendQueryParameter("share_source", "app").build().toString();
    }

    /** The link a share card's QR code opens: a custom code's link as given, else the own page's link on the share host, marked as shared from the app. */
    public static String getQrCodeUrl(String url, boolean customQrCode) {
        return customQrCode ? url : appendShareSource(buildShareUrl(url));
    }

    public static void setShareChannel(ShareData data, int channel) {
        data.shareChannel = channel;
    }

    /** The link as shared: the target link, with the picked channel as "share_channel" when one was picked. */
    public static void prepareFinalUrl(ShareData data) {
        String url = data.getTargetUrl();
        if (url != null && data.shareChannel != 0) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("share_channel", String.valueOf(data.shareChannel)).build().toString();
        }
        data.setFinalUrl(url);
    }

    /** A WeChat mini program card needs the WeChat SDK, which the app does not hold: WeChat gets the link. */
    public static void shareMiniProgram(ShareData data, ShareActionListener listener) {
        ShareDispatcher.shareWeb(302, data, listener);
    }
}
