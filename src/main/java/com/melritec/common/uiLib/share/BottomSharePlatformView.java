/*
 * Shows a row of share targets, hides those whose app is missing, whose remote switch is off or
 * whose channel is disabled, and turns a tap into a share of the caller's ShareData. A tap first
 * goes to the OnStateChangedListener set with setIShareImage, which calls back with the view to
 * capture. dispatchShareClick then does one of three things: it saves that view, it captures it to
 * a file through ViewBitmapCapturer and shares the file, or it shares directly when no view comes
 * back. Clicks do nothing until setShareInfo has supplied data, and each capture overwrites
 * shareInfo.file.
 */
package com.melritec.common.uiLib.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.common.R;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.uiLib.listener.OnStateChangedListener;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.uiLib.listener.OnResultListener;
import com.melritec.common.uiLib.listener.ViewCallback;
import com.melritec.common.utils.ShareUtils;
import com.melritec.common.utils.track.ArticleTracker;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.uitls.BitmapUtils2;
import com.melritec.libsocial.core.common.Target;
import com.melritec.libsocial.core.manager.SocialAppChecker;
import com.melritec.libsocial.core.util.DrawableExtKt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import share.ShareData;
import appcontext.AppContextHolder;
import callback.RequestCallback;
import sharedispatch.ShareDispatcher;

@SuppressLint("NonConstantResourceId")
public class BottomSharePlatformView extends LinearLayout {
    /**
     * Each bound view is one target. The hide passes set them GONE, and the same ids drive
     * onViewClicked, getPlatformName, isPlatformInstalled and shareToPlatform.
     */
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.iv_friend_circle)
    ImageView ivFriendCircle;
    @BindView(R.id.iv_sina)
    ImageView ivSina;
    @BindView(R.id.iv_dingtalk)
    ImageView ivDingtalk;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_long_bridge_community)
    TextView tvMelriTecCommunity;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_twitter)
    ImageView ivTwitter;
    @BindView(R.id.iv_facebook)
    ImageView ivFaceBook;
    @BindView(R.id.iv_whatsapp)
    ImageView ivWhatApp;
    @BindView(R.id.iv_ins)
    ImageView ivIns;
    /**
     * Content every share reads. Its file field is replaced with each new capture before
     * shareToPlatform sends it.
     */
    private ShareData shareInfo;
    @ColorInt
    private int canvasColor;
    /**
     * Defaults to true. When false, captureAndShare shares without capturing, and saveViewImage
     * writes no file.
     */
    private boolean createFileFromView = true;
    /**
     * Used for the UI thread, toasts and broadcasts. When neither the context nor the top activity
     * is a FragmentActivity it stays null, and onViewClicked ignores every tap.
     */
    private FragmentActivity activity;
    public ShareDialogListener mIShareListener;
    /**
     * Receives the path of the captured file when the community entry is tapped.
     */
    public OnResultListener mLBShareListener;
    private OnStateChangedListener imageListener;
    /**
     * Chooses canvas drawing over a layout pass when a view is turned into a bitmap.
     */
    private boolean byCanvas = true;

    public BottomSharePlatformView(Context context) {
        this(context, null);
    }

    public BottomSharePlatformView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation and binding must come before the two hide passes, because both read the bound
     * views. The passes only ever hide, so a view hidden by the first stays hidden after the
     * second.
     */
    public BottomSharePlatformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.bottom_share_view_platform, this);
        ButterKnife.bind(this, this);
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        } else if (AppContextHolder.getTopActivity() instanceof FragmentActivity) {
            this.activity = (FragmentActivity) AppContextHolder.getTopActivity();
        }
        hideUnsupportedPlatforms();
        hideDisabledPlatforms();
    }

    /**
     * A target with a remote switch is hidden when its switch is off, its app package is not
     * installed, or the network is banned. The other targets are hidden only when their package is
     * missing. iv_wx and iv_friend_circle share one package check.
     */
    private void hideUnsupportedPlatforms() {
        boolean isWhatsAppEnabled = ConfigManager.getInstance().isSwitchOn("share.whatsapp");
        boolean isInstagramEnabled = ConfigManager.getInstance().isSwitchOn("share.instagram");
        boolean isFacebookEnabled = ConfigManager.getInstance().isSwitchOn("share.facebook");
        boolean isTwitterEnabled = ConfigManager.getInstance().isSwitchOn("share.twitter");
        boolean isNetBanned = NetStateManager.getInstance().isNetBanned();
        if (!isWhatsAppEnabled || !DrawableExtKt.isAppInstalled(getContext(), "com.whatsapp") || isNetBanned) {
            ivWhatApp.setVisibility(GONE);
        }
        if (!isInstagramEnabled || !DrawableExtKt.isAppInstalled(getContext(), "com.instagram.android") || isNetBanned) {
            ivIns.setVisibility(GONE);
        }
        if (!isFacebookEnabled || !DrawableExtKt.isAppInstalled(getContext(), "com.facebook.katana") || isNetBanned) {
            ivFaceBook.setVisibility(GONE);
        }
        if (!DrawableExtKt.isAppInstalled(getContext(), "com.tencent.mm")) {
            ivWx.setVisibility(GONE);
            ivFriendCircle.setVisibility(GONE);
        }
        if (!DrawableExtKt.isAppInstalled(getContext(), "com.sina.weibo")) {
            ivSina.setVisibility(GONE);
        }
        if (!DrawableExtKt.isAppInstalled(getContext(), "com.tencent.mobileqq")) {
            ivQq.setVisibility(GONE);
        }
        if (!DrawableExtKt.isAppInstalled(getContext(), "com.alibaba.android.rimet")) {
            ivDingtalk.setVisibility(GONE);
        }
        if (!isTwitterEnabled || !DrawableExtKt.isAppInstalled(getContext(), "com.twitter.android") || isNetBanned) {
            ivTwitter.setVisibility(GONE);
        }

    }

    /**
     * Maps each channel key used by ShareUtils.isChannelEnabled to its view and hides the view
     * when that channel is off. HashMap iteration order does not matter, because each entry acts
     * alone. needShareToMelriTec can later set the community entry's visibility again.
     */
    private void hideDisabledPlatforms() {
        Map<String, View> shareMap = new HashMap<>();
        shareMap.put("Feed",tvMelriTecCommunity);
        shareMap.put("WhatsApp",ivWhatApp);
        shareMap.put("Instagram",ivIns);
        shareMap.put("Facebook",ivFaceBook);
        shareMap.put("WeChat",ivWx);
        shareMap.put("WeChatTimeline",ivFriendCircle);
        shareMap.put("Weibo",ivSina);
        shareMap.put("QQ",ivQq);
        shareMap.put("DingDing",ivDingtalk);
        shareMap.put("Twitter",ivTwitter);
        shareMap.put("Save",ivSave);
        shareMap.put("SystemShare",ivMore);
        for (Map.Entry<String, View> entry : shareMap.entrySet()) {
            String shareType = entry.getKey();
            View view = entry.getValue();
            if (!ShareUtils.isChannelEnabled(shareType)) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Needed for sharing: without it onViewClicked ignores every tap except close, and
     * saveViewImage returns early.
     */
    public void setIShareImage(OnStateChangedListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setIShareListener(ShareDialogListener iShareListener) {
        this.mIShareListener = iShareListener;
    }

    /**
     * Only the ShareData is stored.
     */
    public void setShareInfo(ShareData shareInfo, Fragment fragment) {
        this.shareInfo = shareInfo;
    }

    /**
     * Setting a listener also shows the community entry, subject to the Feed channel switch.
     */
    public void setLBShareListener(OnResultListener listener) {
        needShareToMelriTec(true);
        this.mLBShareListener = listener;
    }
    public void setLBCommunityText(String text) {
        tvMelriTecCommunity.setText(text);
    }

    /**
     * Both conditions must hold. For example, need=true with the Feed channel off still gives
     * GONE.
     */
    public void needShareToMelriTec(boolean need) {
        boolean isNeedShareToMelriTecTiedOn = need && ShareUtils.isChannelEnabled("Feed");
        tvMelriTecCommunity.setVisibility(isNeedShareToMelriTecTiedOn ? VISIBLE : GONE);
    }

    public void setByCanvas(boolean byCanvas) {
        this.byCanvas = byCanvas;
    }

    /**
     * Passed to BitmapUtils2.createBitmapByCanvas by both capture paths.
     */
    public void setCanvasColor(int canvasColor) {
        this.canvasColor = canvasColor;
    }

    private void setIsCreateFileFromView(boolean isQrCodeGoneBeforeTransforBitmap) {
        this.createFileFromView = isQrCodeGoneBeforeTransforBitmap;
    }

    /**
     * Close sends a cancel label and dismisses. Any other id is labelled by getPlatformName and
     * handed to imageListener, which later calls onViewReady with the view to capture, possibly
     * null. The anonymous callback captures the id, so dispatch happens whenever the listener
     * calls back, not necessarily during this click.
     */
    @OnClick({R.id.iv_wx, R.id.iv_friend_circle, R.id.iv_sina, R.id.iv_dingtalk, R.id.iv_save, R.id.iv_more, R.id.iv_close, R.id.iv_qq, R.id.iv_twitter, R.id.tv_long_bridge_community, R.id.iv_facebook, R.id.iv_whatsapp, R.id.iv_ins})
    public void onViewClicked(View view) {
        if (activity == null || shareInfo == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_close) {
            if (mIShareListener != null) {
                mIShareListener.share("取消");
                mIShareListener.dismiss();
            }
        } else {
            if (imageListener != null) {
                imageListener.onStateChanged(new ViewCallback() {
                    @Override
                    public void onViewReady(View view1) {
                        dispatchShareClick(view1, id);
                    }
                }, getPlatformName(id));
            }
        }
    }

    /**
     * Save always takes the gallery path, and the more button skips the install check. A non-null
     * view is captured on the UI thread because rendering touches the view. A null view shares the
     * current shareInfo with no new file.
     */
    private void dispatchShareClick(View view, int id) {
        if (activity == null){
            return;
        }
        if (id == R.id.iv_save) {//保存
            saveViewImageOnUi(view);
            if (mIShareListener != null) {
                mIShareListener.share("保存");
            }
        } else {
            if (id == R.id.iv_more || isPlatformInstalled(id)) {
                if (view != null) {
                    activity.runOnUiThread(() -> {
                        captureAndShare(id, view);
                    });
                } else {
                    shareToPlatform(id);
                }
            } else {
                // Also reached for ids that isPlatformInstalled has no branch for, since it
                // returns false for them.
                Toast.makeText(activity, "未安装应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used for saving when there is no view to capture. On failure a toast says so.
     */
    private void downloadAndSaveImage() {
        // Downloads shareInfo.drawableResUrl to a new path from createImagePath, then decodes that
        // file and passes the bitmap to the gallery save. Each outcome shows its own toast.
        String fileName = BitmapUtils2.createImagePath();
        DownloadManager.getInstance().download(shareInfo.drawableResUrl, fileName, false, new RequestCallback<File>() {
            @Override
            public void onReqFailed(int errCode, String errInfo) {
                ToastUtils.showShort(R.string.save_pic_fail);
            }

            @Override
            public void onReqSuccess(File file) {
                Bitmap bitmap = BitmapUtils2.fileToBitmap(file);
                BitmapUtils2.saveBitmapToGallery(AppContextHolder.getContext(), bitmap);
                ToastUtils.showShort(R.string.save_image_success);
            }
        });
    }

    /**
     * Label handed to imageListener. Ids without a branch, such as iv_facebook, iv_whatsapp and
     * iv_ins, get an empty string.
     */
    private String getPlatformName(int id) {
        if (id == R.id.iv_wx) {
            return "微信";
        } else if (id == R.id.iv_friend_circle) {
            return "朋友圈";
        } else if (id == R.id.iv_sina) {
            return "微博";
        } else if (id == R.id.iv_dingtalk) {
            return "钉钉";
        } else if (id == R.id.iv_save) {
            return "保存";
        } else if (id == R.id.iv_more) {
            return "更多";
        } else if (id == R.id.iv_qq) {
            return "QQ";
        } else if (id == R.id.iv_twitter) {
            return "Twitter";
        } else if (id == R.id.tv_long_bridge_community) {
            return "转发";
        }
        return "";
    }

    /**
     * Asks SocialAppChecker about a numeric platform code for each id; iv_wx and iv_friend_circle
     * use the same code. Any id without a branch returns false, including iv_save, iv_more and
     * iv_close.
     */
    private boolean isPlatformInstalled(int id) {
        if (id == R.id.iv_wx) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 101);
        } else if (id == R.id.iv_friend_circle) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 101);
        } else if (id == R.id.iv_sina) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 102);
        } else if (id == R.id.iv_dingtalk) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 103);
        } else if (id == R.id.iv_qq) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 100);
        } else if (id == R.id.iv_twitter) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 108);
        } else if (id == R.id.tv_long_bridge_community) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 109);
        } else if (id == R.id.iv_facebook) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 110);
        } else if (id == R.id.iv_whatsapp) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 111);
        } else if (id == R.id.iv_ins) {
            return SocialAppChecker.isPlatformInstalled(getContext(), 112);
        }
        return false;
    }

    /**
     * The activity may be destroyed between the click and this posted runnable, so work stops on a
     * dead host. Capture runs synchronously, and its callback saves the file and then shares.
     */
    private void captureAndShare(int id, View view) {
        if (activity.isDestroyed()) {
            return;
        }
        if (createFileFromView) {
            new ViewBitmapCapturer(byCanvas, canvasColor, (Bitmap bitmap) -> {
                saveCapturedBitmap(id, bitmap);
            }).capture(view, id);
        } else {
            shareToPlatform(id);
        }
    }

    /**
     * shareInfo.file points at the new file before sharing, so the share sends this capture rather
     * than an earlier one.
     */
    private void saveCapturedBitmap(int id, Bitmap bitmap) {
        String fileName = BitmapUtils2.createImagePath();
        BitmapUtils2.saveBitmapToFile(bitmap, fileName);
        shareInfo.file = new File(fileName);
        shareToPlatform(id);
    }

    /**
     * With a view and createFileFromView set, renders at the view's own width (canvas) or by
     * layout, writes a file and a gallery copy, and records the file on shareInfo. With a null
     * view it falls back to downloading drawableResUrl, and does nothing when that URL is empty.
     */
    private void saveViewImage(View view) {
        if (imageListener == null) {
            return;
        }

        if (view != null) {
            Bitmap bitmap = null;
            String fileName = null;
            if (createFileFromView) {
                if (byCanvas) {
                    bitmap = BitmapUtils2.createBitmapByCanvas(view, canvasColor, view.getWidth(), true);
                } else {
                    bitmap = BitmapUtils2.createBitmapByLayout(view, View.MeasureSpec.EXACTLY, 0);
                }
                fileName = BitmapUtils2.createImagePath();
                // A null bitmap ends the save here, with no file written and no toast.
                if (bitmap == null) {
                    return;
                }
                BitmapUtils2.saveBitmapToFile(bitmap, fileName);
                BitmapUtils2.saveBitmapToGallery(AppContextHolder.getContext(), bitmap);
                shareInfo.file = new File(fileName);
            }
            ToastUtils.showShort(R.string.save_image_success);
        } else {
            if (!TextUtils.isEmpty(shareInfo.drawableResUrl)) {
                downloadAndSaveImage();
            }
        }
    }

    /**
     * Posted to the UI thread because saving renders the view.
     */
    private void saveViewImageOnUi(View view) {
        activity.runOnUiThread(() -> {
            saveViewImage(view);
        });
    }

    /**
     * Maps the id to a listener label and a target code, tracks the click, then hands shareInfo to
     * ShareDispatcher.shareImage. A code still at zero means no branch matched, for example
     * iv_save, so nothing is tracked or sent.
     */
    private void shareToPlatform(int id) {
        int wechatType = 0;
        if (id == R.id.iv_wx) {
            if (mIShareListener != null) {
                mIShareListener.share("微信");
            }
            wechatType = 302;
        } else if (id == R.id.iv_friend_circle) {
            if (mIShareListener != null) {
                mIShareListener.share("朋友圈");
            }
            wechatType = 303;
        } else if (id == R.id.iv_sina) {
            if (mIShareListener != null) {
                mIShareListener.share("微博");
            }
            wechatType = 305;
        } else if (id == R.id.iv_dingtalk) {
            if (mIShareListener != null) {
                mIShareListener.share("钉钉");
            }
            wechatType = 306;
        } else if (id == R.id.iv_more) {
            if (mIShareListener != null) {
                mIShareListener.share("更多");
            }
            wechatType = 310;
        } else if (id == R.id.iv_qq) {
            if (mIShareListener != null) {
                mIShareListener.share("QQ");
            }
            wechatType = 300;
        } else if (id == R.id.iv_twitter) {
            if (mIShareListener != null) {
                mIShareListener.share("Twitter");
            }
            wechatType = 311;
        } else if (id == R.id.tv_long_bridge_community) {
            if (mIShareListener != null) {
                mIShareListener.share("转发");
            }
            wechatType = 109;
            if (mLBShareListener != null) {
                mLBShareListener.onResult(shareInfo.file.getPath());
            }
            ArticleTracker.trackShareClick(shareInfo.title, shareInfo.shareId, shareInfo.getTargetUrl(), shareInfo.shareType,
                    shareInfo.shareArea, Target.nameOf(wechatType),  shareInfo.share_sensors);
            return;
        } else if (id == R.id.iv_facebook) {
            if (mIShareListener != null) {
                mIShareListener.share("FaceBook");
            }
            wechatType = 312;
        } else if (id == R.id.iv_whatsapp) {
            if (mIShareListener != null) {
                mIShareListener.share("WhatsApp");
            }
            wechatType = 315;
        } else if (id == R.id.iv_ins) {
            if (mIShareListener != null) {
                mIShareListener.share("Ins");
            }
            wechatType = 316;
        }
        if (wechatType != 0) {
            ArticleTracker.trackShareClick(shareInfo.title, shareInfo.shareId, shareInfo.getTargetUrl(), shareInfo.shareType,
                    shareInfo.shareArea, Target.nameOf(wechatType), shareInfo.share_sensors);
            ShareDispatcher.shareImage(wechatType, shareInfo, null);
        }
    }

    /**
     * Asks the media scanner, through an activity broadcast, to index the file. A null file is
     * ignored.
     */
    private void scanMediaFile(File file) {
        if (file == null) {
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        activity.sendBroadcast(scanIntent);
    }

    /**
     * Renders a view into a bitmap and passes it to the callback synchronously. Its canvas path
     * uses a fixed width of 750, not the view width that saveViewImage uses.
     */
    private static class ViewBitmapCapturer {
        private BitmapCallback callback;
        private boolean useCanvas;
        @ColorInt
        private int canvasColor;
        public ViewBitmapCapturer(boolean useCanvas, @ColorInt int canvasColor, BitmapCallback callback) {
            this.useCanvas = useCanvas;
            this.canvasColor = canvasColor;
            this.callback = callback;
        }
        /**
         * Only the community id gets special handling. Its QR view and brand line are hidden, the
         * view is laid out at the height without them, captured, and then both are shown again.
         * For example, a 1200px view with a 200px QR view and a 40px line is laid out at
         * 1200-200-40=960px.
         */
        public void capture(View view, int id) {
            if (callback == null) {
                return;
            }
            if (id != R.id.tv_long_bridge_community) {
                Bitmap bitmap = useCanvas ? BitmapUtils2.createBitmapByCanvas(view, canvasColor, 750, true)
                        : BitmapUtils2.createBitmapByLayout(view, View.MeasureSpec.EXACTLY, 0);
                callback.onBitmap(bitmap);
                return;
            }
            View qrView = findQrCodeView(view);
            if (qrView != null) {
                // Capture without the QR code and the brand line below it
                View brandDLineView = view.findViewById(R.id.brand_d_line);
                hideViews(qrView, brandDLineView);
                int dLineHeight = brandDLineView != null ? brandDLineView.getMeasuredHeight() : 0;
                int height = view.getMeasuredHeight() - qrView.getMeasuredHeight() - dLineHeight;
                Bitmap bitmap = captureView(view, height);
                callback.onBitmap(bitmap);
                // Visibility comes back only after the callback returns, so the saving and sharing
                // inside it see the cropped view.
                showViews(qrView, brandDLineView);
            } else {
                Bitmap bitmap = useCanvas ? BitmapUtils2.createBitmapByCanvas(view, canvasColor, 750, true)
                        : BitmapUtils2.createBitmapByLayout(view, View.MeasureSpec.EXACTLY, 0);
                callback.onBitmap(bitmap);
            }
        }

        /**
         * Laying the view out at the reduced height crops its lower part before rendering; the
         * width stays at the measured width.
         */
        private Bitmap captureView(View view, int height) {
            view.layout(0, 0, view.getMeasuredWidth(), height);
            return useCanvas ? BitmapUtils2.createBitmapByCanvas(view, canvasColor, 750, true)
                    : BitmapUtils2.createBitmapByLayout(view, View.MeasureSpec.EXACTLY, 0);
        }

        /**
         * Depth-first search that returns the first QrCodeForCardShareView below the root, never
         * the root itself. Returns null when the root is not a ViewGroup or no such view exists.
         */
        private View findQrCodeView(View rootView) {
            if (!(rootView instanceof ViewGroup)) {
                return null;
            }
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof QrCodeForCardShareView) {
                    return childView;
                }
                View found = findQrCodeView(childView);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private void hideViews(View qrView, View dLineView) {
            if (qrView != null) {
                qrView.setVisibility(View.GONE);
            }
            if (dLineView != null) {
                dLineView.setVisibility(View.GONE);
            }
        }

        private void showViews(View qrView, View dLineView) {
            if (qrView != null) {
                qrView.setVisibility(View.VISIBLE);
            }
            if (dLineView != null) {
                dLineView.setVisibility(View.VISIBLE);
            }
        }

        private interface BitmapCallback {
            void onBitmap(Bitmap bitmap);
        }
    }
}
