/*
 * A bottom share panel that inflates a fixed layout, builds a grid of share targets and routes
 * each tap to a share, save or utility action. The grid comes from installed apps, remote config
 * switches, per-share settings in shareConfig and channel flags from ShareUtils. Callers configure
 * it after construction: setShareInfo supplies the ShareData that most actions read and change,
 * and the setShow methods toggle the extra buttons. A grid tap goes through onAdapterItemClick and
 * shareWithImageDialog to dispatchShare, which prepares an image file, and then to performShare,
 * which hands the data to ShareDispatcher. The show and state flags are cached in fields so
 * applySkin can redraw icons after a skin change, and mIShareListener gets each chosen label and a
 * dismiss call.
 */
package com.melritec.common.uiLib.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.common.R;
import com.melritec.common.R2;
import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.H5UrlShareModel;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.uiLib.dialog.SpanSpeakDialog;
import com.melritec.common.uiLib.listener.OnStateChangedListener;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.uiLib.listener.OnResultListener;
import com.melritec.common.utils.ShareUtils;
import com.melritec.common.utils.ShareConfig;
import com.melritec.common.utils.track.ArticleTracker;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.uitls.ActivityUtils;
import com.melritec.core.uitls.BitmapUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.libsocial.core.manager.SocialAppChecker;
import com.melritec.libsocial.core.util.DrawableExtKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import share.ShareData;

import sharedispatch.ShareDispatcher;

import app.share.ShareActionListener;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

import appcontext.AppContextHolder;

/**
 * Extends the skin-aware LinearLayout, so applySkin runs on theme changes; the constructor lays
 * children out vertically.
 */
@SuppressLint("NonConstantResourceId")
public class CommonSharePlatformView extends SkinCompatLinearLayout {
    /**
     * Values of the share_type attribute. Only TYPE_IMAGE and TYPE_WEB reach ShareDispatcher;
     * performShare sets 2 and 3 for feed and card shares, for the length of one call, so that
     * neither dispatch runs.
     */
    public static final int TYPE_WEB = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_MELRITEC = 2;
    public static final int TYPE_CARD = 3;
    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_DOUBLE = 2;

    /**
     * listener
     */
    private OnStateChangedListener imageShareListener;
    /**
     * Public so hosts can reach it; it receives the label of each chosen action through share()
     * and is asked to dismiss() the panel afterwards.
     */
    public ShareDialogListener mIShareListener;
    /**
     * Set by the first setLBShareListener call when the Feed channel is on; once non-null, later
     * calls neither replace it nor add a second item.
     */
    private OnResultListener lbShareListener;
    /**
     * Set by the first setLBShareCardListener call when the Card channel is on; performShare calls
     * it for code 314.
     */
    private ShareCardListener cardShareListener;
    /**
     * Passed through to ShareDispatcher and ShareUtils.shareMiniProgram to report the outcome of a
     * share.
     */
    private ShareActionListener shareStateListener;
    /**
     * Resolved in the constructor from the context or else the top activity; if neither is a
     * FragmentActivity it stays null and onViewClicked ignores every tap.
     */
    private FragmentActivity activity;
    @BindView(R2.id.rv_share)
    RecyclerView recyclerViewShare;

    @BindView(R2.id.ll_read_setting)
    public LinearLayout llReadSetting;
    @BindView(R2.id.ll_report)
    public LinearLayout llReport;
    @BindView(R2.id.ll_delete)
    public LinearLayout llDelete;
    @BindView(R2.id.ll_remove)
    public LinearLayout llRemove;
    @BindView(R2.id.ll_collect)
    public LinearLayout llCollect;
    @BindView(R2.id.iv_collect)
    ImageView ivCollect;
    @BindView(R2.id.tv_collect)
    TextView tvCollect;
    @BindView(R2.id.ll_transmit)
    public LinearLayout llTransmit;
    @BindView(R2.id.ll_qr)
    public LinearLayout llQr;

    @BindView(R2.id.ll_block)
    public LinearLayout llBlock;
    @BindView(R2.id.iv_block)
    ImageView ivBlock;
    @BindView(R2.id.tv_block)
    TextView tvBlock;

    @BindView(7408)
    public LinearLayout llInform;

    @BindView(R2.id.ll_share_copy_link)
    LinearLayout llShareCopyLink;

    @BindView(R2.id.ll_restore)
    LinearLayout llRestore;

    @BindView(R2.id.ll_more)
    LinearLayout llMore;

    @BindView(R2.id.ll_open_web)
    LinearLayout llOpenWeb;

    @BindView(R2.id.ll_article_edit)
    public LinearLayout llArticleEdit;
    @BindView(R2.id.iv_article_edit)
    public ImageView ivArticleEdit;

    @BindView(R2.id.ll_article_private)
    public LinearLayout llArticlePrivate;
    @BindView(R2.id.iv_article_private)
    public ImageView ivArticlePrivate;
    @BindView(R2.id.tv_article_private)
    public TextView tvArticlePrivate;

    @BindView(R2.id.ll_article_setting)
    public LinearLayout llArticleSetting;

    @BindView(7375)
    public LinearLayout llBanSpeak;

    @BindView(R2.id.ll_bottom_share)
    LinearLayout llBottomShare;

    @BindView(R2.id.ll_set)
    LinearLayout llSet;

    @BindView(R2.id.share_tv_cancel)
    TextView tvCancel;
    /**
     * data
     */
    private ShareData shareData;
    /**
     * Backing list of shareAdapter. loadShareItems clears and refills it, the Feed and Card
     * setters prepend to it, and setShareItems filters it in place, so positions in
     * onAdapterItemClick index this list directly.
     */
    private final List<ShareItem> shareItems = new ArrayList<>();
    /**
     * Replaced on each loadShareItems call; the constructor's first load sets it, so the setters
     * that call notifyDataSetChanged can rely on it.
     */
    private CommonShareItemAdapter shareAdapter;
    /**
     * Built from shareData.shareUrlData in setShareInfo. While it is null, every per-platform
     * check in loadShareItems counts as enabled, getShareModel returns null and getUrl returns an
     * empty string.
     */
    private ShareConfig shareConfig;
    /**
     * From the skin_disable attribute; when true the background uses the plain drawable rather
     * than the skin-resolved one.
     */
    private boolean skinDisabled = false;
    /**
     * This flag and the ones below hold the last values given to the setShow methods, so applySkin
     * can replay them with skin-resolved icons.
     */
    private boolean showCollect = false;
    private boolean collected = false;
    private boolean showBlock = false;
    private boolean blocked = false;
    private boolean showBlockNews = false;
    private boolean showArticleEdit = false;
    private boolean articleEditEnabled = false;
    private boolean showPrivateSetting = false;
    private boolean privateEnabled = false;

    /**
     * Width in pixels of 80dp, shared by every grid item and by the fixed buttons that
     * loadShareItems resizes.
     */
    private final int btnWidth = DensityUtils.dp2px(80f);

    /**
     * TYPE_WEB unless the share_type attribute says otherwise; performShare may change it for one
     * call and puts it back.
     */
    private int shareType = 0;

    public CommonSharePlatformView(Context context) {
        this(context, null);
    }

    public CommonSharePlatformView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Title and mini title as they were when setShareInfo ran. onAdapterItemClick may overwrite
     * the live fields with shareTitle and restores these before card shares or when share titles
     * are off.
     */
    private String originalTitle;
    private String originalMiniTitle;
    /**
     * Read once from the long-port service; when true, non-card shares use shareData.shareTitle as
     * the title if it is set.
     */
    private boolean useShareTitle;

    /**
     * Inflates the layout, binds views, resolves the host activity, sets the fixed buttons by
     * share type and channel flags, then does the first load of share items.
     */
    public CommonSharePlatformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array stays open until both share_type and share_style are read, then it is
        // recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonSharePlatformView, defStyleAttr, 0);
        skinDisabled = ta.getBoolean(R.styleable.CommonSharePlatformView_skin_disable, false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With skins disabled the layout goes through a plain LayoutInflater and the background
        // drawable is used as is; otherwise View.inflate and SkinCompatResources pick the skin
        // variant.
        if (skinDisabled && inflater != null) {
            inflater.inflate(R.layout.share_view_platform, this);
            setBackgroundResource(R.drawable.common_share_color_layer_top_r_16);
        } else {
            inflate(context, R.layout.share_view_platform, this);
            setBackgroundResource(SkinCompatResources.getTargetResId(context, R.drawable.common_share_color_layer_top_r_16));
        }
        setOrientation(VERTICAL);
        // Cast to LongPortService; the router result is assumed to implement it.
        useShareTitle = ((LongPortService) ServiceRouter.INSTANCE.longPortService())
                .isShareTitleEnabled();
        shareType = ta.getInt(R.styleable.CommonSharePlatformView_share_type, TYPE_WEB);
        ta.getInt(R.styleable.CommonSharePlatformView_share_style, STYLE_DOUBLE);
        ta.recycle();
        // Runs after inflation and before binding. The @BindView fields stay null until
        // ButterKnife.bind returns, so no code that touches them may move above it.
        FixedIds.apply(this);
        ButterKnife.bind(this, this);

        // The host activity is needed for toasts, the clipboard, runOnUiThread and the destroyed
        // checks.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (AppContextHolder.getTopActivity() instanceof FragmentActivity) {
            activity = (FragmentActivity) AppContextHolder.getTopActivity();
        }
        // Sets more, browser, copy link and save from their channel flags; the type check below
        // then sets save, browser and copy link again, so only the more button keeps the value set
        // here.
        updateShareItemVisibility();

        // Image shares offer save but no browser or copy link; other types offer the reverse. Each
        // button still needs its channel flag.
        if (TYPE_IMAGE == shareType) {
            llRestore.setVisibility(ShareUtils.isChannelEnabled("Save") ? VISIBLE : GONE);
            llOpenWeb.setVisibility(GONE);
            llShareCopyLink.setVisibility(GONE);
        } else {
            llRestore.setVisibility(GONE);
            llOpenWeb.setVisibility(ShareUtils.isChannelEnabled("Browser") ? VISIBLE : GONE);
            llShareCopyLink.setVisibility(ShareUtils.isChannelEnabled("CopyLink") ? VISIBLE : GONE);
        }
        // The first load runs with shareData and shareConfig both null, so only installed apps,
        // remote config and channel flags decide the items.
        loadShareItems();
    }

    /**
     * The ban-speak entry needs both a target id and a target type on shareData, plus the admin
     * report config, to show. Its click handler is set whenever the target is present, even while
     * the entry is hidden.
     */
    private void setupBanSpeak() {
        if (shareData != null && !TextUtils.isEmpty(shareData.banTargetId)
                && !TextUtils.isEmpty(shareData.banTargetType)) {
            if (ConfigManager.getInstance().isEnabled("social.report.admin")) {
                llBanSpeak.setVisibility(VISIBLE);
            } else {
                llBanSpeak.setVisibility(GONE);
            }
            llBanSpeak.setOnClickListener(this::showBanSpeakDialog);
        } else {
            llBanSpeak.setVisibility(GONE);
        }
    }

    /**
     * Sets the background again and replays every cached state through its setter, so icons are
     * re-resolved for the new skin, then redraws the grid items.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void applySkin() {
        super.applySkin();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (skinDisabled && inflater != null) {
            setBackgroundResource(R.drawable.common_share_color_layer_top_r_16);
        } else {
            setBackgroundResource(SkinCompatResources.getTargetResId(getContext(), R.drawable.common_share_color_layer_top_r_16));
        }
        setShowCollectLayout(showCollect, collected);
        setShowBlockLayout(showBlock, blocked);
        setShowBlockNews(showBlockNews);
        setShowArticleEdit(showArticleEdit, articleEditEnabled);
        setPrivateSetting(showPrivateSetting, privateEnabled);
        if (null != shareAdapter) {
            shareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the intent resolves to one default activity outside the system package. When the
     * choice is ambiguous the system resolver, in package "android", comes back, so that case
     * counts as no preferred app.
     */
    public boolean hasPreferredApplication(Context context, Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && !"android".equals(resolveInfo.activityInfo.packageName);
    }

    /**
     * 添加转发分享项
     */
    public void setLBShareListener(OnResultListener lbShareListener) {
        // loadShareItems, which setShareInfo may call, clears shareItems and so drops an item
        // added here; this check then stops it from being added again.
        if (this.lbShareListener == null && ShareUtils.isChannelEnabled("Feed")) {
            this.lbShareListener = lbShareListener;
            // Both codes are 313, so onAdapterItemClick treats it as a card-style share that skips
            // the install check, and performShare routes it to lbShareListener.
            ShareItem shareItem = new ShareItem(
                    R.string.common_topic_transmit,
                    R.mipmap.share_icon_melritec_community,
                    313, 313
            );
            // Prepended, so it shows first; a card item added later goes in front of it.
            shareItems.add(0, shareItem);
            shareAdapter.notifyDataSetChanged();
        }
    }

    public interface ShareCardListener {
        void onShare();
    }

    public void setLBShareCardListener(ShareCardListener listener) {
        setLBShareCardListener(listener, R.string.common_card_share);
    }

    public void setLBShareCardListener(ShareCardListener listener, @StringRes int text) {
        // Same rules as the Feed item: only the first listener counts, and the Card channel flag
        // must be on.
        if (this.cardShareListener == null && ShareUtils.isChannelEnabled("Card")) {
            this.cardShareListener = listener;
            // Both codes are 314, which skips the install check and makes performShare call
            // cardShareListener.
            ShareItem shareItem = new ShareItem(
                    text,
                    R.mipmap.share_icon_card_community,
                    314,
                    314
            );
            shareItems.add(0, shareItem);
            shareAdapter.notifyDataSetChanged();
        }
    }

    public void setOnShareStateListener(ShareActionListener shareStateListener) {
        this.shareStateListener = shareStateListener;
    }

    /**
     * Stores the data, keeps the original titles, normalizes the target URL, rebuilds the items
     * when per-share config or with_wechat is present, then updates the ban entry and logs an
     * exposure. The data must be non-null: the later steps read its fields without a null check.
     */
    public void setShareInfo(ShareData shareData) {
        this.shareData = shareData;

        if (this.shareData != null) {
            originalTitle = this.shareData.title;
            originalMiniTitle = this.shareData.mini_title;
            shareData.setTargetUrl(ShareUtils.normalizeUrl(shareData.getTargetUrl()));
        }

        // A non-empty shareUrlData builds shareConfig. Its share URL fills an empty target URL,
        // and the items are rebuilt with the per-platform switches.
        if (!TextUtils.isEmpty(this.shareData.shareUrlData)) {
            shareConfig = new ShareConfig(shareData.shareUrlData);
            if (TextUtils.isEmpty(shareData.getTargetUrl())) {
                shareData.setTargetUrl(getUrl());
            }
            loadShareItems();
        }
        // 带微信分享时重新加载分享项
        if (this.shareData != null && this.shareData.with_wechat) {
            // with_wechat lets both WeChat entries show even when their channel flags are off.
            // When shareUrlData is also set, the list is simply rebuilt a second time.
            loadShareItems();
        }
        setupBanSpeak();
        // Logs an exposure with the normalized target URL and the title as set by the caller.
        ArticleTracker.trackShareExposure(shareData.title, shareData.shareId,
                shareData.getTargetUrl(), shareData.shareType, shareData.shareArea, shareData.share_sensors);
    }


    /**
     * Keeps only the items whose platform code is in shareCodes, in their current order. It cannot
     * add items back, an empty list removes every item, and a later loadShareItems restores the
     * full set.
     */
    public void setShareItems(List<Integer> shareCodes) {
        for (Iterator<ShareItem> itr = shareItems.iterator(); itr.hasNext(); ) {
            ShareItem item = itr.next();
            if (!shareCodes.contains(item.platform)) {
                itr.remove();
            }
        }
        shareAdapter.notifyDataSetChanged();
    }

    public void setIShareImage(OnStateChangedListener listener) {
        this.imageShareListener = listener;
    }

    public void setIShareListener(ShareDialogListener listener) {
        this.mIShareListener = listener;
    }

    /**
     * The channel flag always wins: show=true leaves the button hidden when the Save channel is
     * off. setShowOpenWeb, setShowShareCopyLink and setShowShareMore follow the same rule with
     * their own channels.
     */
    public void setShowRestore(boolean show) {
        if (show && ShareUtils.isChannelEnabled("Save")) {
            llRestore.setVisibility(View.VISIBLE);
        } else {
            llRestore.setVisibility(View.GONE);
        }
    }

    public void setShowOpenWeb(boolean show) {
        if (show && ShareUtils.isChannelEnabled("Browser")) {
            llOpenWeb.setVisibility(View.VISIBLE);
        } else {
            llOpenWeb.setVisibility(View.GONE);
        }
    }

    public void setShowShareCopyLink(boolean show) {
        if (show && ShareUtils.isChannelEnabled("CopyLink")) {
            llShareCopyLink.setVisibility(View.VISIBLE);
        } else {
            llShareCopyLink.setVisibility(View.GONE);
        }
    }

    public void setShowShareMore(boolean show) {
        if (show && ShareUtils.isChannelEnabled("SystemShare")) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }
    }

    /**
     * Each capture, data-URI decode and URL download asks BitmapUtils2 for a path here.
     */
    private String getFilePath() {
        return BitmapUtils2.createImagePath();
    }

    public void setShowTransmitLayout(boolean show) {
    }

    /**
     * 是否显示二维码
     */
    public void setShowQrCodeLayout(boolean show) {
        if (show) {
            llQr.setVisibility(VISIBLE);
        } else {
            llQr.setVisibility(GONE);
        }
    }

    /**
     * 是否显示屏蔽
     */
    public void setShowBlockLayout(boolean show, boolean blocked) {
        showBlock = show;
        this.blocked = blocked;
        if (show && ConfigManager2.getInstance().isFeatureEnabled("user_block")) {
            int blockIcon = blocked ? R.mipmap.share_icon_cancel_block : R.mipmap.share_icon_block;
            blockIcon = SkinCompatResources.getTargetResId(getContext(), blockIcon);
            if (ivBlock != null) {
                ivBlock.setImageResource(blockIcon);
            }
            if (tvBlock != null) {
                tvBlock.setText(blocked ? R.string.share_cancel_block : R.string.share_block);
            }
            if (llBlock != null) {
                llBlock.setVisibility(View.VISIBLE);
            }
        } else {
            if (llBlock != null) {
                llBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示 新闻屏蔽
     */
    public void setShowBlockNews(boolean show) {
        // Uses the same llBlock, ivBlock and tvBlock as setShowBlockLayout, so whichever runs last
        // decides the block entry. applySkin calls this after setShowBlockLayout, so a cached
        // false hides the entry after a skin change. The icon here is not skin-resolved.
        showBlockNews = show;
        if (show) {
            if (ivBlock != null) {
                ivBlock.setImageResource(R.mipmap.share_icon_block);
            }
            if (tvBlock != null) {
                tvBlock.setText(R.string.share_block_news);
            }
            if (llBlock != null) {
                llBlock.setVisibility(View.VISIBLE);
            }
        } else {
            if (llBlock != null) {
                llBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示文章编辑
     */
    public void setShowArticleEdit(boolean show, boolean enabled) {
        // Visibility follows show and the icon follows enabled; the icon is updated even when the
        // entry is hidden.
        showArticleEdit = show;
        articleEditEnabled = enabled;
        if (llArticleEdit != null) {
            llArticleEdit.setVisibility(show ? VISIBLE : GONE);
        }
        if (ivArticleEdit != null) {
            int editRes = SkinCompatResources.getTargetResId(getContext(),
                    articleEditEnabled ? R.mipmap.icon_article_edit : R.mipmap.icon_article_edit_disable);
            ivArticleEdit.setImageResource(editRes);
        }
    }

    /**
     * 是否显示文章设置
     */
    public void setShowArticleSetting(boolean show) {
        // No cached state, so applySkin does not replay it.
        llArticleSetting.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示私密设置
     */
    public void setPrivateSetting(boolean show, boolean enabled) {
        // enabled=false shows the private icon and text, and enabled=true the public ones; both
        // are cached for applySkin.
        showPrivateSetting = show;
        privateEnabled = enabled;
        if (llArticlePrivate != null) {
            llArticlePrivate.setVisibility(show ? VISIBLE : GONE);
        }
        if (ivArticlePrivate != null) {
            int privateRes = SkinCompatResources.getTargetResId(getContext(),
                    !enabled ? R.mipmap.icon_article_private : R.mipmap.icon_article_public);
            ivArticlePrivate.setImageResource(privateRes);
            tvArticlePrivate.setText(!enabled ? R.string.comment_topic_transform_private
                    : R.string.comment_topic_transform_public);
        }
    }

    /**
     * 是否显示直播设置
     */
    public void setShowLiveSet(boolean show) {
        // Also needs the mine_news_live_streams feature; the click opens the live settings route
        // in onViewClicked.
        if (show && ConfigManager2.getInstance().isFeatureEnabled("mine_news_live_streams")) {
            llSet.setVisibility(View.VISIBLE);
        } else {
            llSet.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示举报
     */
    public void setShowReport(boolean show) {
        llReport.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示删除
     */
    public void setShowDelete(boolean show) {
        llDelete.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示移除
     */
    public void setShowRemove(boolean show) {
        llRemove.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示阅读设置
     */
    public void setShowReadSettingLayout(boolean show) {
        if (show) {
            llReadSetting.setVisibility(VISIBLE);
        } else {
            llReadSetting.setVisibility(GONE);
        }
    }

    /**
     * 是否显示收藏
     */
    public void setShowCollectLayout(boolean show, boolean isCollect) {
        // Caches the state for applySkin; the icon and text switch between collect and collected,
        // and the icon is resolved for the current skin.
        showCollect = show;
        collected = isCollect;

        if (show) {
            int collectRes = collected ? R.mipmap.share_icon_collected : R.mipmap.share_icon_collect;
            collectRes = SkinCompatResources.getTargetResId(getContext(), collectRes);
            if (ivCollect != null) {
                ivCollect.setImageResource(collectRes);
            }
            if (tvCollect != null) {
                tvCollect.setText(collected ? R.string.share_collected : R.string.share_collect);
            }
            if (llCollect != null) {
                llCollect.setVisibility(View.VISIBLE);
            }
        } else {
            if (llCollect != null) {
                llCollect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示取消
     */
    public void setShowCancel(boolean show) {
        if (show) {
            tvCancel.setVisibility(VISIBLE);
        } else {
            tvCancel.setVisibility(GONE);
        }
    }

    /**
     * 初始化分享按钮
     */
    private void loadShareItems() {
        // Rebuilds the whole grid. Each platform item is added only if its app is installed, its
        // channel flag and any remote switch are on, and shareConfig, if present, enables it. The
        // order of the if blocks below is the order on screen, and items prepended earlier are
        // lost.
        shareItems.clear();
        // Only these four platforms have a remote config switch; the others depend on install,
        // shareConfig and channel checks alone.
        boolean whatsAppConfig = ConfigManager.getInstance().isEnabled("share.whatsapp");
        boolean instagramConfig = ConfigManager.getInstance().isEnabled("share.instagram");
        boolean facebookConfig = ConfigManager.getInstance().isEnabled("share.facebook");
        boolean twitterConfig = ConfigManager.getInstance().isEnabled("share.twitter");

        // Package checks run again on every reload, so an app installed since the last load is
        // picked up.
        boolean wechatAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.tencent.mm");
        boolean facebookAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.facebook.katana");
        boolean instagramAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.instagram.android");
        boolean whatsAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.whatsapp");
        boolean twitterAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.twitter.android");
        boolean sinaAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.sina.weibo");
        boolean qqAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.tencent.mobileqq");
        boolean dingAppInstalled = DrawableExtKt.isAppInstalled(getContext(), "com.alibaba.android.rimet");

        // && binds tighter than ||, so each line reads as (config present and enabled) or no
        // config. Example: with shareConfig null, isShowQQ is true; with a config whose QQ switch
        // is off, it is false.
        boolean isShowQQ = shareConfig != null && shareConfig.isQQEnabled() || shareConfig == null;
        boolean isShowSina = shareConfig != null && shareConfig.isSinaEnabled() || shareConfig == null;
        boolean isShowTwitter = shareConfig != null && shareConfig.isTwitterEnabled() || shareConfig == null;
        boolean isShowWechat = shareConfig != null && shareConfig.isWechatEnabled() || shareConfig == null;
        boolean isShowTimeline = shareConfig != null && shareConfig.isTimelineEnabled() || shareConfig == null;
        boolean isShowFb = shareConfig != null && shareConfig.isFacebookEnabled() || shareConfig == null;
        boolean isShowWhatsApp = shareConfig != null && shareConfig.isWhatsAppEnabled() || shareConfig == null;
        boolean isShowIns = shareConfig != null && shareConfig.isInstagramEnabled() || shareConfig == null;
        boolean isShowDing = shareConfig != null && shareConfig.isDingEnabled() || shareConfig == null;

        // All items are built on every load, but only those whose conditions hold below are added.
        ShareItem wxShare = new ShareItem(
                R.string.share_wx,
                R.mipmap.share_icon_wx2,
                101,
                302
        );
        ShareItem wxTimeLineShare = new ShareItem(
                R.string.share_wx_friend_circle,
                R.mipmap.share_icon_friend_circle2,
                101,
                303
        );
        ShareItem facebookShare = new ShareItem(
                R.string.share_facebook,
                R.mipmap.icon_facebook,
                110,
                312
        );
        ShareItem instagramShare = new ShareItem(
                R.string.share_instagram,
                R.mipmap.icon_ins,
                112,
                316
        );
        ShareItem whatsAppShare = new ShareItem(
                R.string.share_whatsapp,
                R.mipmap.icon_whatsapp,
                111,
                315
        );
        ShareItem twitterShare = new ShareItem(
                R.string.share_twitter,
                R.mipmap.share_icon_twitter,
                108,
                311
        );
        ShareItem sinaShare = new ShareItem(
                R.string.share_sina,
                R.mipmap.share_icon_sina2,
                102,
                305
        );
        ShareItem dingShare = new ShareItem(
                R.string.share_ding,
                R.mipmap.share_icon_ding2,
                103,
                306
        );
        ShareItem qqShare = new ShareItem(
                R.string.share_qq,
                R.mipmap.share_icon_qq,
                100,
                300
        );

        // True only when shareData is set and asks for WeChat; the first load in the constructor
        // always sees false.
        boolean withWechatUrl = shareData != null && shareData.with_wechat;

        // Example: with the app installed, shareConfig allowing WeChat, the WeChat channel flag
        // off and with_wechat true, the item still shows; without the app it never does.
        if (wechatAppInstalled && isShowWechat && (ShareUtils.isChannelEnabled("WeChat") || withWechatUrl)) {
            shareItems.add(wxShare);
        }
        if (wechatAppInstalled && isShowTimeline && (ShareUtils.isChannelEnabled("WeChatTimeline") || withWechatUrl)) {
            shareItems.add(wxTimeLineShare);
        }
        if (facebookConfig && facebookAppInstalled && isShowFb && ShareUtils.isChannelEnabled("Facebook")) {
            shareItems.add(facebookShare);
        }
        // Offered only for TYPE_IMAGE shares; shareConfig's per-platform setting is not consulted
        // here.
        if (instagramConfig && TYPE_IMAGE == shareType && instagramAppInstalled && ShareUtils.isChannelEnabled("Instagram")) {
            shareItems.add(instagramShare);
        }
        if (whatsAppConfig && whatsAppInstalled && isShowWhatsApp && ShareUtils.isChannelEnabled("WhatsApp")) {
            shareItems.add(whatsAppShare);
        }
        if (twitterConfig && twitterAppInstalled && isShowTwitter && ShareUtils.isChannelEnabled("Twitter")) {
            shareItems.add(twitterShare);
        }
        // Weibo, QQ and DingDing have no remote switch; install, shareConfig and the channel flag
        // decide them.
        if (sinaAppInstalled && isShowSina && ShareUtils.isChannelEnabled("Weibo")) {
            shareItems.add(sinaShare);
        }
        if (qqAppInstalled && isShowQQ && ShareUtils.isChannelEnabled("QQ")) {
            shareItems.add(qqShare);
        }
        if (dingAppInstalled && isShowDing && ShareUtils.isChannelEnabled("DingDing")) {
            shareItems.add(dingShare);
        }

        // The adapter holds the same list object, so the later add, remove and
        // notifyDataSetChanged calls in the setters show without a rebuild.
        shareAdapter = new CommonShareItemAdapter(btnWidth, shareItems);
        shareAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onAdapterItemClick(baseQuickAdapter, view, position);
        });
        recyclerViewShare.setAdapter(shareAdapter);

        // The fixed buttons get the grid item width; each must sit in a LinearLayout, because
        // setBtnWidthUi casts its layout params.
        setBtnWidthUi(llReadSetting);
        setBtnWidthUi(llQr);
        setBtnWidthUi(llRestore);
        setBtnWidthUi(llOpenWeb);
        setBtnWidthUi(llShareCopyLink);
        setBtnWidthUi(llMore);
        setBtnWidthUi(llSet);
    }

    private void onAdapterItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The position comes from the adapter and indexes shareItems, which the adapter shares.
        ShareItem shareItem = shareItems.get(position);
        // Platform 1000001 is handled as save, not as a share, and returns before any title or
        // channel change.
        if (shareItem.platform == 1000001) {
            onSaveClicked();
            return;
        }
        // Feed (313) and card (314) items skip the install check and always use the original
        // titles.
        boolean isCardShare = shareItem.platform == 313 || shareItem.platform == 314;
        // 是否安装应用
        if (!isCardShare) {
            // Other items are re-checked at tap time; if the app is gone, a toast shows and
            // nothing is shared or dismissed.
            if (!SocialAppChecker.isPlatformInstalled(getContext(), shareItem.platform)) {
                Toast.makeText(activity, "未安装应用", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Example: with share titles on and shareTitle set, a WeChat tap sets title and mini_title
        // both to shareTitle, and a later Feed tap puts back originalTitle and originalMiniTitle.
        // With share titles on but shareTitle empty, whatever title was last set stays.
        if (!isCardShare && useShareTitle) {
            if (!TextUtils.isEmpty(shareData.shareTitle)) {
                shareData.title = shareData.shareTitle;
                shareData.mini_title = shareData.title;
            }
        } else {
            shareData.mini_title = originalMiniTitle;
            shareData.title = originalTitle;
        }
        // Stores the chosen channel code on shareData through ShareUtils before the share starts.
        ShareUtils.setShareChannel(shareData, shareItem.channel);
        shareWithImageDialog(shareItem.channel);
        // Dismiss follows at once; in the image case the share itself may run later, when
        // imageShareListener supplies a view.
        if (mIShareListener != null) {
            mIShareListener.dismiss();
        }
    }

    /**
     * Overwrites only the width, keeping the other layout params from the layout file.
     */
    private void setBtnWidthUi(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = btnWidth;
        view.setLayoutParams(params);
    }

    private void shareWithImageDialog(int shareType) {
        // For image shares with a listener, the listener gets a callback and the channel's label;
        // once it returns a view, that view is captured and shared. Otherwise the share runs at
        // once from shareData's own image.
        if (TYPE_IMAGE == this.shareType) {
            if (imageShareListener != null) {
                imageShareListener.onStateChanged(view -> shareWithDialogView(shareType, view), getShareLabel(shareType));
            } else {
                dispatchShare(null, shareType);
            }
        } else {
            dispatchShare(null, shareType);
        }
    }

    private void shareWithDialogView(int shareChannel, View view) {
        dispatchShare(view, shareChannel);
    }

    /**
     * With a view, the capture runs on the UI thread, posted if called from another thread.
     * Without one, a base64 data image is first written to a file, then the share runs.
     */
    private void dispatchShare(View targetView, int shareChannel) {
        if (targetView != null) {
            activity.runOnUiThread(() -> captureAndShare(targetView, shareChannel));
        } else {
            prepareImageFile();
            performShare(shareChannel);
        }
    }

    /**
     * 按渠道分享，分享期间临时切换分享类型
     */
    private void performShare(int shareChannel) {
        // Feed and card shares switch shareType to 2 or 3 (TYPE_MELRITEC, TYPE_CARD) only for
        // this call, so that neither the image nor the web dispatch below runs for them. The old
        // value is restored at the end. Any new early return must restore it too.
        int oldShareType = shareType;
        // label is both the tracked channel name and the listener label; a channel without a
        // branch keeps the empty label.
        String label = "";
        H5UrlShareModel urlShareModel = null;
        // Feed and card shares only notify their listener and mIShareListener; the dispatch block
        // below skips them because shareType is then 2 or 3.
        if (shareChannel == 313) {
            shareType = 2;
            if (null != lbShareListener) {
                lbShareListener.onResult("");
            }
            label = "转发";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
        } else if (shareChannel == 314) {
            shareType = 3;
            if (null != cardShareListener) {
                cardShareListener.onShare();
            }
            label = "分享卡片";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
        } else if (shareChannel == 302) {
            if (mIShareListener != null) {
                mIShareListener.share("微信");
            }
            if (!TextUtils.isEmpty(shareData.userName)) {
                ArticleTracker.trackShareClick(shareData.title, shareData.shareId,
                        shareData.getTargetUrl(), shareData.shareType, shareData.shareArea, "微信", shareData.share_sensors);
                ShareUtils.shareMiniProgram(shareData, shareStateListener);
                return;
            }
            // Cuts title to 512 and text to 1024 chars on the same object, so the shorter values
            // stay for later shares.
            shareData = trimShareData(shareData);
            // The keys passed to getShareModel are the names used by shareConfig ("WeChat Circle",
            // "Sina", "FaceBook"), which differ from the channel flag names.
            urlShareModel = getShareModel("WeChat");
            label = "微信";
        } else if (shareChannel == 305) {
            label = "微博";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("Sina");
        } else if (shareChannel == 303) {
            label = "朋友圈";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            shareData = trimShareData(shareData);
            urlShareModel = getShareModel("WeChat Circle");
        } else if (shareChannel == 306) {
            label = "钉钉";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("DingTalk");
        } else if (shareChannel == 300) {
            label = "QQ";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("QQ");
        } else if (shareChannel == 311) {
            label = "Twitter";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("Twitter");
        } else if (shareChannel == 312) {
            label = "FaceBook";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("FaceBook");
        } else if (shareChannel == 315) {
            label = "WhatsApp";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("WhatsApp");
        } else if (shareChannel == 310) {
            label = "更多";
            if (mIShareListener != null) {
                mIShareListener.share(label);
            }
            urlShareModel = getShareModel("System Share");
        }
        // A zero channel skips tracking and dispatch; any other code is tracked, even one without
        // a branch above.
        if (shareChannel != 0) {
            ArticleTracker.trackShareClick(shareData.title, shareData.shareId,
                    shareData.getTargetUrl(), shareData.shareType, shareData.shareArea, label, shareData.share_sensors);
            // Image shares rely on shareData.file, set by prepareImageFile or captureAndShare
            // before this call.
            if (TYPE_IMAGE == shareType) {
                ShareDispatcher.shareImage(shareChannel, shareData, shareStateListener);
            } else if (shareType == TYPE_WEB) {
                // A per-platform model from shareConfig overwrites title, target URL, summary and
                // image on shareData itself, so the changes stay for later taps. Without a model
                // the data goes out as is.
                if (urlShareModel != null) {
                    shareData.title = urlShareModel.getShare_title();
                    shareData.setTargetUrl(urlShareModel.getShare_url());
                    shareData.text = urlShareModel.getShare_summary();
                    shareData.drawableResUrl = urlShareModel.getShare_image();
                }
                ShareDispatcher.shareWeb(shareChannel, shareData, shareStateListener);
            }
        }
        // Restores the type changed by the feed or card branches; other channels never change it.
        shareType = oldShareType;
    }

    /**
     * 将 data 格式的图片保存为文件，返回文件路径，未生成时返回空串
     */
    private String prepareImageFile() {
        // Runs only when no file exists yet and the image URL is a data URI. The decoded bitmap is
        // saved and the file stored on shareData, so a later call returns an empty string.
        if (shareData.file == null && !TextUtils.isEmpty(shareData.drawableResUrl)
                && shareData.drawableResUrl.startsWith("data")) {
            Bitmap holderBitmap = null;
            // A null bitmap means decoding failed; the method then returns an empty string and
            // shareData.file stays null.
            holderBitmap = BitmapUtils2.base64ToBitmap(shareData.drawableResUrl);
            if (holderBitmap != null) {
                String filePath = getFilePath();
                BitmapUtils2.saveBitmapToFile(holderBitmap, filePath);
                shareData.file = new File(filePath);
                return filePath;
            }
        }
        return "";
    }

    /**
     * Returns null without shareConfig or when it has no model for the key; performShare then
     * keeps shareData's own fields.
     */
    private H5UrlShareModel getShareModel(String shareType) {
        H5UrlShareModel model = null;
        if (shareConfig != null) {
            model = shareConfig.getShareModel(shareType);
        }
        return model;
    }

    /**
     * Empty without shareConfig; setShareInfo uses it only to fill an empty target URL.
     */
    private String getUrl() {
        String url = "";
        if (shareConfig != null) {
            url = shareConfig.getShareUrl();
        }
        return url;
    }

    /**
     * Each key is both a channel flag name and its button; a view left null by binding is skipped
     * rather than touched.
     */
    private void updateShareItemVisibility() {
        Map<String, View> btnsMap = new HashMap<>();
        btnsMap.put("SystemShare", llMore);
        btnsMap.put("Browser", llOpenWeb);
        btnsMap.put("CopyLink", llShareCopyLink);
        btnsMap.put("Save", llRestore);

        for (Map.Entry<String, View> entry : btnsMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            boolean show = ShareUtils.isChannelEnabled(entry.getKey());
            entry.getValue().setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Used only for the label passed to imageShareListener; codes without a case, such as 312, 314
     * and 315, get an empty string.
     */
    private String getShareLabel(int code) {
        if (code == 313) {
            return "转发";
        } else if (code == 302) {
            return "微信";
        } else if (code == 303) {
            return "朋友圈";
        } else if (code == 305) {
            return "微博";
        } else if (code == 306) {
            return "钉钉";
        } else if (code == 310) {
            return "更多";
        } else if (code == 300) {
            return "QQ";
        } else if (code == 311) {
            return "Twitter";
        }
        return "";
    }

    /**
     * Without an activity or share data nothing happens, not even a dismiss. Collect, report and
     * delete have no branch here, so a tap on them only dismisses the panel.
     */
    @OnClick({R2.id.ll_share_copy_link, R2.id.ll_more, R2.id.ll_set, R2.id.ll_collect,
            R2.id.ll_report, R2.id.ll_delete, R2.id.ll_open_web, R2.id.share_tv_cancel,
            R2.id.ll_restore})
    public void onViewClicked(View view) {
        if (activity == null || shareData == null) {
            return;
        }
        if (view.getId() == R.id.ll_share_copy_link) {
            // prepareFinalUrl derives the final URL from shareData before it is copied; the debug
            // log prints the target URL, not the copied one. The label and tracking run even when
            // there is no URL.
            if (!TextUtils.isEmpty(shareData.getTargetUrl())) {
                ShareUtils.prepareFinalUrl(shareData);
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setPrimaryClip(ClipData.newPlainText("Label", shareData.getFinalUrl()));
                ToastUtils.showToastRes(R.string.share_copy_success);
                LogUtils.debug("ShareTest", "Copy url: " + shareData.getTargetUrl());
            }
            if (mIShareListener != null) {
                String label = "复制链接";
                mIShareListener.share(label);
            }
            ArticleTracker.trackShareClick(shareData.title, shareData.shareId,
                    shareData.getTargetUrl(), shareData.shareType, shareData.shareArea, "复制链接", shareData.share_sensors);
        } else if (view.getId() == R.id.ll_more) {
            // Uses the same image path as grid items, with channel 310.
            shareWithImageDialog(310);
            ArticleTracker.trackShareClick(shareData.title, shareData.shareId,
                    shareData.getTargetUrl(), shareData.shareType, shareData.shareArea, "更多", shareData.share_sensors);
        } else if (view.getId() == R.id.ll_set) {
            // withModule("libnews"): the page's route group is "libnews", not the path's first part
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/settings/news_live", "libnews")
                    .navigation();
        } else if (view.getId() == R.id.ll_open_web) {
            // A failure to parse the URL or start the activity is only printed; the label and
            // tracking below still run.
            try {
                ShareUtils.prepareFinalUrl(shareData);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(shareData.getFinalUrl()));
                ActivityUtils.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mIShareListener != null) {
                String label = "浏览器打开";
                mIShareListener.share(label);
            }
            ArticleTracker.trackShareClick(shareData.title, shareData.shareId,
                    shareData.getTargetUrl(), shareData.shareType, shareData.shareArea, "浏览器打开", shareData.share_sensors);
        } else if (view.getId() == R.id.share_tv_cancel) {
            if (mIShareListener != null) {
                String label = "取消";
                mIShareListener.share(label);
            }
        } else if (view.getId() == R.id.ll_restore) {
            // Takes the same route as a grid save item, and the panel is dismissed below.
            onSaveClicked();
        }
        if (mIShareListener != null) {
            mIShareListener.dismiss();
        }
    }

    /**
     * A given view is captured on the UI thread. Otherwise a data-URI image is written to a file
     * and copied to the gallery, a remote URL is downloaded first, and anything else shows the
     * failure toast. The save label is reported at once, before a download finishes.
     */
    private void saveImage(View targetView) {
        if (targetView != null) {
            saveViewOnUiThread(targetView);
        } else {
            String filePath = prepareImageFile();
            if (!TextUtils.isEmpty(filePath)) {
                BitmapUtils2.saveBitmapToGallery(AppContextHolder.getAppContext(), BitmapUtils2.pathToBitmap(filePath));
                ToastUtils.showToast(getContext().getString(R.string.save_image_success));
            } else if (!TextUtils.isEmpty(shareData.drawableResUrl)
                    && !shareData.drawableResUrl.startsWith("data")) {
                // The success toast comes from the callback, after the downloaded file is copied
                // to the gallery.
                BitmapUtils2.downloadImage(shareData.drawableResUrl, new BitmapUtils2.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        BitmapUtils2.saveBitmapToGallery(AppContextHolder.getAppContext(), BitmapUtils2.pathToBitmap(path));
                        ToastUtils.showToast(getContext().getString(R.string.save_image_success));
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showFailToast(msg);
                    }
                });
            } else {
                ToastUtils.showFailToast(getContext().getString(R.string.save_pic_fail));
            }
        }
        if (mIShareListener != null) {
            mIShareListener.share("保存");
        }
    }

    private void saveImageFromDialog(View view) {
        saveImage(view);
    }

    private void saveViewImage(View targetView) {
        // Does nothing without imageShareListener. A given view is made visible for the capture
        // and hidden again only when a bitmap came back; without a view, the image URL is
        // downloaded and SaveImageCallback saves it.
        if (imageShareListener != null) {
            if (targetView != null) {
                targetView.setVisibility(VISIBLE);
                Bitmap bitmap = BitmapUtils2.captureView(targetView);
                if (bitmap != null) {
                    targetView.setVisibility(INVISIBLE);
                    BitmapUtils2.saveBitmapToGallery(AppContextHolder.getAppContext(), bitmap);
                    ToastUtils.showToastRes(R.string.save_image_success);
                }
            } else {
                String shareImageUrl = shareData.drawableResUrl;
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    String filePath = getFilePath();
                    DownloadManager
                            .getInstance()
                            .download(shareImageUrl, filePath, false, new SaveImageCallback(this));
                }
            }
        }
    }

    private void saveViewOnUiThread(View targetView) {
        // A destroyed activity skips the save silently, with no toast.
        if (activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> {
            saveViewImage(targetView);
        });
    }

    private void showBanSpeakDialog(View view) {
        // Passes the target id and type set by setShareInfo; setupBanSpeak attaches this only when
        // both are present.
        SpanSpeakDialog dialog = new SpanSpeakDialog();
        Bundle args = new Bundle();
        args.putString("banTargetId", shareData.banTargetId);
        args.putString("banTargetType", shareData.banTargetType);
        dialog.setArguments(args);
        dialog.show(view.getContext());
    }

    /**
     * Example: a 600-char title becomes its first 512 chars, and a 1000-char text is left as is.
     * Null input returns null.
     */
    private static ShareData trimShareData(ShareData data) {
        if (data == null) {
            return null;
        }
        String title = data.title;
        if (title != null && title.length() > 512) {
            data.title = title.substring(0, 512);
        }
        String text = data.text;
        if (text != null && text.length() > 1024) {
            data.text = text.substring(0, 1024);
        }
        return data;
    }

    private void onSaveClicked() {
        // Image shares with a listener ask it for the view to save, passing an empty label; every
        // other case saves from shareData's image.
        if (TYPE_IMAGE == shareType) {
            if (imageShareListener != null) {
                imageShareListener.onStateChanged(this::saveImageFromDialog, "");
            } else {
                saveImage(null);
            }
        } else {
            saveImage(null);
        }
    }

    /**
     * 截取视图保存为分享图片后分享
     */
    private void captureAndShare(View temp, int shareChannel) {
        // Skipped entirely when the activity is destroyed, so no share and no tracking happen.
        if (activity.isDestroyed()) {
            return;
        }
        // The view is shown only for the capture, then set INVISIBLE, which keeps its layout
        // space. The new file replaces any earlier shareData.file before the share.
        temp.setVisibility(VISIBLE);
        Bitmap bitmap = BitmapUtils2.captureView(temp);
        String filePath = getFilePath();
        BitmapUtils2.saveBitmapToFile(bitmap, filePath);
        temp.setVisibility(INVISIBLE);
        shareData.file = new File(filePath);
        performShare(shareChannel);
    }
}
