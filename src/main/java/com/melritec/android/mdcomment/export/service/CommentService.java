/*
 * Declares the comment and share features that the comment module offers to other modules through
 * ARouter's IProvider, so callers depend only on this interface. The methods cover opening comment
 * dialogs and pages, building spannable text, requesting comment lists and translations through
 * RequestCallback, and many share entry points. The share methods take ShareData or image data
 * together with a ShareListener, CommentCallback or ShareDialogListener. Most methods return void,
 * and where a callback parameter is given, results come back through it. A few return a value
 * directly, such as formatCommentText, getCommentCount and isCommentEnabled.
 */
package com.melritec.android.mdcomment.export.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.GuessShareInfo;
import com.melritec.android.mdcomment.export.entity.NewsShareEntity;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.BadgeItem;
import com.melritec.common.global.entity.HashTag;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockListInfo;
import com.melritec.common.global.entity.User;
import com.melritec.common.global.entity.js.JsBridgeShowShareHashTag;
import com.melritec.common.uiLib.listener.ShareDialogListener;

import java.util.ArrayList;
import java.util.Queue;

import share.ShareData;

import org.json.JSONObject;

import comment.CommentCallback;
import comment.RequestCallback;
import comment.ShareInfoCallback;
import comment.ShareListener;

public interface CommentService extends IProvider {
    /**
     * Takes the same relativeId and relativeKind pair that reportCommentAction takes alongside a
     * commentId.
     */
    void showCommentDialog(Activity context, String relativeId,int relativeKind);

    Spannable buildHighlightSpannable(Context context, String text, int position, String name, float textSize, @ColorInt int color);

    Spannable buildClickableSpannable(Context context, String text);

    void openArticle(Context context, Article article);

    void openTopicPage(Context context, String tag);

    String formatCommentText(String c);

    void shareArticle(Article article);

    /**
     * requestTranslation uses the same RequestCallback type, so one listener implementation can
     * serve both requests.
     */
    void requestCommentList(String commentId, RequestCallback listener);

    void recordTrackEvent(String cls, String event);

    void requestTranslation(String id, String lang, RequestCallback listener);

    void updateCommentCount(String id, Long count);

    /** A comment change that CommentEventReceiver hears on the event bus. */
    void handleCommentEvent(Object data);

    void reportCommentAction(String relativeId, String commentId,int relativeKind);

    /**
     * Takes a single string and answers with a boolean directly instead of through a callback.
     */
    boolean hasPermission(String p1);

    void shareHashTag(Activity activity, String url, String signature, String platform, HashTag hashTag);

    void shareWithCallback(FBaseActivity activity, ShareData shareData, String text);

    /**
     * CommentCallback is shared by this method, handleJsonResult, handleJsonCallback and
     * observeLifecycle.
     */
    void showDialogWithCallback(Activity activity, String title, CommentCallback onOptionSelectedListener);

    void setFollowState(String id, boolean succ);

    /**
     * Needs an AppCompatActivity, a narrower type than the plain Activity that showCommentDialog
     * accepts.
     */
    void showBadgeQueue(AppCompatActivity activity, Queue<BadgeItem> badgeQueue, boolean newUser);

    String getShareTitle();

    boolean isBadgeOwnedBy(BadgeItem badgeItem, User user);

    void handleJsonResult(JSONObject jsonObject, CommentCallback onOptionSelectedListener);

    /**
     * Like the other FBaseActivity share methods, this takes ShareData and reports through a
     * ShareListener; showShare2MeMenu is an extra boolean switch.
     */
    void sharePosterWithCallback(FBaseActivity activity, String string, String text, String text2, ShareData contentId, boolean showShare2MeMenu, ShareListener shareListener);

    void sendCommentForStock(FBaseActivity activity, String text, ShareData topicInfo, String commentBody, boolean isTopicHidden, ShareListener playInteractionBean);

    void shareHashTagFromJs(FBaseActivity activity, JsBridgeShowShareHashTag jsBridgeShowShareHashTag, String hashTag, ShareData contentId, ShareListener shareListener);

    void handleJsonCallback(JSONObject jsonObject, CommentCallback onOptionSelectedListener);

    void shareImageToGroup(FBaseActivity activity, ShareData contentId, String file);

    void showLoginDialog(FBaseActivity activity, String action, boolean simple);

    void requestShareInfo(String text, String shareInfoUrl, ShareInfoCallback listener);

    void shareGuessResult(Activity activity, GuessShareInfo guessShareInfo);

    void postCommentWithCallback(FBaseActivity activity, String text, ShareData topicInfo, ShareListener shareListener);

    void sharePostWithCallback(FBaseActivity activity, String string, String text, ShareData contentId, ShareListener shareListener);

    int getCommentCount();

    boolean isCommentEnabled();

    /**
     * Declared with the concrete ArrayList type, so callers cannot pass other List
     * implementations.
     */
    void setHashTagList(ArrayList<String> contentEntity);

    /**
     * The data parameter is typed as Object, so the compiler does not check what callers pass.
     */
    void openPageWithData(Context context, Object obj);

    void shareArticleLink(Activity context, String shareTitle, String shareInfo, String link);

    void shareContentWithCallback(FBaseActivity activity, String text, String text2, ShareData contentId, ShareListener shareListener);

    // 分享新闻
    void shareNewsEntity(FBaseActivity activity, NewsShareEntity contentEntity, ShareData topicInfo, String articleInfo, ShareListener playInteractionBean);

    // 分享股票列表数据
    void shareStockList(FBaseActivity activity, StockListInfo stockListInfo, ShareData contentId, String text, ShareListener shareListener);

    /**
     * Takes a Lifecycle rather than a LifecycleOwner, together with the CommentCallback to notify.
     */
    void observeLifecycle(Lifecycle lifecycle, CommentCallback whenResumedListener);

    void clearCommentCache();

    /**
     * The images are passed as one String, not a list, and the method also takes the Stock and an
     * operate flag.
     */
    void shareStockPost(Activity activity, String shareTitle, String images, String description, String userNickName, boolean operate, Stock stock);

    void trackScreen(String pageName);

    /**
     * Like shareBitmapImage and shareUriImage, this takes an isPrivate flag and reports through a
     * ShareDialogListener.
     */
    void saveBitmapImage(Bitmap bitmap, boolean isPrivate, ShareDialogListener shareDialogListener);

    void shareBitmapImage(Bitmap bitmap, boolean isPrivate, int firstLetter, ShareDialogListener shareDialogListener);

    /**
     * Takes a Uri plus a nanoid string where shareBitmapImage takes a Bitmap; the remaining
     * parameters are the same.
     */
    void shareUriImage(Uri shortUri, String nanoid, boolean isPrivate, int firstLetter, ShareDialogListener shareDialogListener);

    void shareStock(Activity activity, Stock stockInfo, String shareTitle, String shareInfo);

    /**
     * Attaches the given click listener to a view and passes source and extra as plain strings.
     */
    void setupActionView(View view, String text, View.OnClickListener listener, String source, String extra);

    /** Keeps the newest hot-topic time [at] the stock page's drawer saw for [counterId]. */
    void saveTopicHotTime(String counterId, String at);

    /** Blocks or unblocks the member; the new state goes out on LiveEventBus "user_block" (BlockToggleResultWrapper). */
    void toggleBlock(String memberId);


    /** Shows what a badge of the member's profile is (name, value, whether it is granted). */
    void showBadgeDetail(BadgeItem badge, com.melritec.common.global.entity.MemberSocialProfile profile);
}
