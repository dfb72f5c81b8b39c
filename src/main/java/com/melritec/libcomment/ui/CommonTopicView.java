/*
 * Binds one Article into a card made of three parts: a header (avatar, name, badges, time, follow
 * buttons, live-trading and private markers), a text body (short text, or a title with long
 * content), and attachments (stock list, live card, quoted parent, source news or share list,
 * photos, votes, hold/order tags). setData is the entry point. It stores article, highlightId and
 * longMode in fields that the helpers read back, so setInDetailType and setPageName must be called
 * before it to affect that bind. Several views sit inside ViewStubs and are inflated on demand,
 * then found through getters that cache non-null results. Follow clicks go through
 * CommentDialogHelper and the result is rebroadcast on EventBus. Sharing runs clickMore, then the
 * more dialog, then prepareShare (which may fetch stock details), then runShare.
 */
package com.melritec.libcomment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.TopicStockTrend;
import com.melritec.android.mdcomment.export.entity.TopicTarget;
import com.melritec.android.mdcomment.export.uilib.widget.ProfileBadgeNameView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.common.global.entity.LiveModel;
import com.melritec.common.global.entity.OnUserFollowChangeEvent;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.User;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.ExImageView;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.uiLib.UserProfileNavigator;
import com.melritec.common.utils.ViewBackgroundUtils;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.track.ArticleTrackDataFactory;
import com.melritec.common.utils.track.TrackHelper;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.ViewSpaceUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.ui.widget.TopicSourceTailView;
import com.melritec.libcomment.ui.widget.TopicVoteActionView;
import com.melritec.libcomment.ui.widget.TopicVoteView;
import com.melritec.libcomment.uilib.CustomOrderView;
import com.melritec.libcomment.uilib.EditKlineOrderView;
import com.melritec.libcomment.uilib.LbNinePhotoLayout;
import com.melritec.libcomment.uilib.StockGroupShowView;
import com.melritec.libcomment.uilib.TopicAttachmentsView;
import com.melritec.libcomment.uilib.TopicStockListView;
import com.melritec.libcomment.util.LBTopicMakerEngine;
import com.melritec.libcomment.util.CommentDialogHelper;
import com.melritec.libcomment.util.NewsShareHelper;
import com.melritec.libcomment.util.TopicContentUtils;
import com.melritec.libcomment.util.TopicShareHelper;
import com.melritec.libcomment.util.TopicRouteHelper;
import com.melritec.libcomment.util.TopicTimeHelper;
import com.melritec.libcomment.dragablePhotoPreview.extension.PhotoPreviewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.StockDetailCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import share.ShareData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

import listeners.ThrottledClickListener;

import event.RiseFallChangedEvent;

import com.melritec.core.image.ResultCallback;

/**
 * Views such as clNews, newsTitle, newsSummary, newsImage, ninePhotoLayout, customOrderView,
 * orderKlineView, stockGroupShowView and liveView are not declared here, so they come from
 * CommonTopicViewBase. This class fills them through the overriding getters below.
 */
@SuppressLint("NonConstantResourceId")
public class CommonTopicView extends CommonTopicViewBase {

    /**
     * ButterKnife fills these header fields in the constructor's bind call. They use R2 ids, which
     * is ButterKnife's scheme for library modules.
     */
    @BindView(R2.id.viewUserAvatar)
    UserAvatarView viewUserAvatar;
    @BindView(R2.id.tvName)
    TextView tvName;
    @BindView(R2.id.tvTime)
    TextView tvTime;
    @BindView(R2.id.tvFollow)
    TextView tvFollow;
    @BindView(R2.id.rlFollow)
    RelativeLayout rlFollow;
    @BindView(R2.id.rlFollow2)
    RelativeLayout rlFollow2;
    @BindView(R2.id.tvFollow2)
    TextView tvFollow2;
    @BindView(R2.id.progressBar2)
    ProgressBar progressBar2;
    @BindView(R2.id.progressBar)
    ProgressBar progressBar;
    @BindView(R2.id.ivMore)
    ImageView ivMore;
    /**
     * Its left edge is the right limit used by updateBadgeName when it works out how much width
     * the badges may take.
     */
    @BindView(R2.id.barrier_right)
    Barrier barrierRight;
    @BindView(R2.id.profileBadgeNameView)
    ProfileBadgeNameView profileBadgeNameView;
    @BindView(R2.id.rootView)
    ConstraintLayout rootView;
    @BindView(R2.id.bgView)
    View bgView;
    @BindView(R2.id.rlDescription)
    RelativeLayout rlDescription;
    @BindView(R2.id.llUserInLiveTrading)
    LinearLayout llUserInLiveTrading;
    @BindView(R2.id.flContentDeletedContainer)
    FrameLayout flContentDeletedContainer;
    @BindView(R2.id.llPrivate)
    LinearLayout llPrivate;

    /**
     * When the source target's id equals this value, setNewsSource leaves the news card hidden.
     */
    private String highlightId;
    /**
     * Switches the follow button variant, the more button, which vote view is used, the title line
     * limit and whether the content text is selectable.
     */
    private boolean longMode;
    /**
     * Passed to setTweetContent, and checked in onTargetClick to pick which tracking event is
     * sent.
     */
    private String pageName;
    /**
     * When false, setStockListData hides and resets the stock list however many trends the article
     * has.
     */
    private boolean showStockList = true;
    /**
     * Passed unchanged to alertTopicMoreDialog in clickMore.
     */
    private boolean moreOptionsEnabled = false;

    /**
     * The first three are passed to the more dialog. shareListener is told after runShare has
     * opened a share dialog.
     */
    private CommentDialogHelper.MoreListener moreListener;
    private CommentDialogHelper.ShareListener shareListener;
    private CommentDialogHelper.ReportListener reportListener;
    private CommentDialogHelper.EditListener editListener;

    /**
     * 文章
     */
    private Article article;

    /**
     * Compared against "Virtual", "Media", "ArticleCollection", "Container", "Profile" and
     * "ProfileAllLatest". It is also passed to TopicTimeHelper and the more dialog. The empty
     * default matches none of these.
     */
    private String inDetailType = "";

    /**
     * Set by setShareStock. While null, runShare uses the first tracking label, and prepareShare
     * shares without a stock.
     */
    private Stock shareStock = null;

    public CommonTopicView(Context context) {
        this(context, null);
    }

    public CommonTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view first, so that ButterKnife.bind can find every bound
     * id. The vertical orientation stacks the inflated content.
     */
    public CommonTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_comment_topic, this);

        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this);
    }

    private boolean isVirtualType() {
        return "Virtual".equals(inDetailType);
    }

    /**
     * The null check covers a skin change that arrives before any setData call.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        // 重新设置一下 持仓/做多/做空标签
        if (article != null) {
            setHoldOrOrder(article);
        }
    }

    /**
     * 只有文字，要显示图片的情况
     */
    private boolean hasDescriptionOnly(Article article) {
        return !article.isTopicTweet()
                && !CollectionUtils.isEmpty(article.getImages())
                && !hasVideoPhoto(article.getImages())
                && !TextUtils.isEmpty(LBTopicMakerEngine.toPlainText(article.getDescription_html()));
    }

    /**
     * Runs 500 ms after setData when the article asks for animation. It recolours bgView from the
     * current skin and posts "topic_anim_completed".
     */
    private void showAnimCompleted() {
        ViewBackgroundUtils.applyBackgroundColor(bgView, SkinCompatResources.getColor(getContext(), R.color.color_geek_blue_5));
        AppUtils.postEvent("topic_anim_completed", Boolean.TRUE);
    }

    /**
     * Callback for the short-mode follow button. It notifies followChangeListener, swaps the
     * spinner back to the label, and rebroadcasts the final state so other views showing the same
     * member can update.
     */
    private void onFollow2Result(String userType, String memberId, boolean isFollow,
                                 boolean isFollowed) {
        if (followChangeListener != null) {
            followChangeListener.onFollowChange(memberId, isFollow, isFollowed);
        }
        tvFollow2.setVisibility(VISIBLE);
        progressBar2.setVisibility(GONE);
        // 这里直接发回了最终的关注状态
        EventBus.getDefault().post(new OnUserFollowChangeEvent(memberId, isFollow, isFollowed));
    }

    /**
     * Swaps the label for a spinner until onFollow2Result arrives. With no author, only the click
     * is tracked. Every exit path calls trackViewOnClick, matching the SensorsDataInstrumented
     * annotation.
     */
    @SensorsDataInstrumented
    private void onFollow2Click(Article article, View v) {
        User user = article.getAuthor();
        if (user == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        tvFollow2.setVisibility(GONE);
        progressBar2.setVisibility(VISIBLE);
        CommentDialogHelper.INSTANCE.followUser(user.getUserType(),
                article.getAuthor().getMember_id(), this::onFollow2Result);
        if (onUserFollowClickListener != null) {
            onUserFollowClickListener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Callback for the long-mode follow button. rlFollow hides only when both flags are true; for
     * example, isFollow true with isFollowed false keeps the button visible.
     */
    private void onFollowResult(String userType, String memberId, boolean isFollow,
                                boolean isFollowed) {
        if (followChangeListener != null) {
            followChangeListener.onFollowChange(memberId, isFollow, isFollowed);
        }
        if (isFollow && isFollowed) {
            rlFollow.setVisibility(GONE);
        } else {
            rlFollow.setVisibility(VISIBLE);
        }
        tvFollow.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // 这里直接发回了最终的关注状态
        EventBus.getDefault().post(new OnUserFollowChangeEvent(memberId, isFollow, isFollowed));
    }

    /**
     * Told of each follow result, from both buttons, before the view updates itself.
     */
    private CommentDialogHelper.FollowChangeListener followChangeListener;

    public void setOnUserFollowClickListener(View.OnClickListener onUserFollowClickListener) {
        this.onUserFollowClickListener = onUserFollowClickListener;
    }

    /**
     * Invoked from both follow click handlers, after the follow request has been started.
     */
    private View.OnClickListener onUserFollowClickListener;

    @SensorsDataInstrumented
    private void onFollowClick(Article article, View view) {
        User user = article.getAuthor();
        if (user == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        tvFollow.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        CommentDialogHelper.INSTANCE.followUser(user.getUserType(),
                article.getAuthor().getMember_id(), this::onFollowResult);
        if (onUserFollowClickListener != null) {
            onUserFollowClickListener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The profile is opened with whatever getAuthor returns. Tracking with the author's name and
     * member id happens only when the author is non-null.
     */
    @SensorsDataInstrumented
    private void onAuthorClick(Article article, View v) {
        User user = article.getAuthor();
        UserProfileNavigator.open(getContext(), user);
        if (user != null) {
            TrackHelper.trackUserClick("主贴用户", -1, user.getName(), user.getMember_id());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Gives the badge row the width left on the name line. It takes the barrier's left edge,
     * subtracts the name's left edge, the measured name text plus its start space, the follow
     * button with both margins if visible, and the live-trading badge with both margins if
     * visible. setUserData posts this method, so the widths it reads come from a measured layout.
     */
    private void updateBadgeName(Article article) {
        if (!ConfigManager2.getInstance().isEnabled("community_badge")) {
            profileBadgeNameView.setVisibility(View.GONE);
            return;
        }
        int maxWidth;
        String name = tvName.getText() == null ? "" : tvName.getText().toString();

        float nameWidth = tvName.getPaint().measureText(name);
        nameWidth += ViewSpaceUtils.instance.getStartSpace(tvName);

        int followBtnWidth = 0;

        if (rlFollow.getVisibility() == View.VISIBLE) {
            followBtnWidth += rlFollow.getWidth() + ViewSpaceUtils.instance.getStartSpace(
                    rlFollow) + ViewSpaceUtils.instance.getEndSpace(rlFollow);
        }

        int inLiveWidth = 0;

        if (llUserInLiveTrading.getVisibility() == View.VISIBLE) {
            inLiveWidth += llUserInLiveTrading.getWidth() + ViewSpaceUtils.instance.getStartSpace(
                    llUserInLiveTrading)
                    + ViewSpaceUtils.instance.getEndSpace(llUserInLiveTrading);
        }

        // Example: barrier left 900, name left 150, name text 200 plus 8 start space, follow
        // button 120 plus 8 plus 8, live badge gone. That gives 900 - 150 - 208 - 136 = 406 px for
        // the badges.
        maxWidth = barrierRight.getLeft() - tvName.getLeft() - (int) nameWidth - followBtnWidth
                - inLiveWidth;

        profileBadgeNameView.setData(article.getAuthor().getWear_badges(), article.getAuthor(),
                maxWidth, null);
    }

    public Article getArticle() {
        return article;
    }

    /**
     * TopicRouteHelper gets the first chance to open the article. Only when it returns false does
     * the plain topic detail route open, with fixed arguments passed as they are.
     */
    public void replyTopicView(Article article) {
        if (TopicRouteHelper.instance.handleOpen(article.getType(), article.getId(), "1", true,
                article.getContent_via(), article.getSource_url())) {
            return;
        }
        ServiceRouter.instance.topicDetail(article.getId(), null, "1", "-1").navigation();
    }

    /**
     * Needs a bound article, because it reads topic_type and id directly. The tracking label
     * depends on whether topic_type is 1. prepareShare is handed over as the dialog's share
     * action, and canShare is null when called through the no-argument overload.
     */
    public void clickMore(Boolean canShare) {
        ShareData trackData = ArticleTrackDataFactory.create(
                "个股讨论区顶部",
                article.getTopic_type() == 1
                        ? "长文"
                        : "短评",
                article.getId());
        CommentDialogHelper.INSTANCE.alertTopicMoreDialog(
                getContext(), article, moreListener, reportListener, editListener,
                null, longMode,
                moreOptionsEnabled, canShare, trackData, this::prepareShare, inDetailType);
    }

    public void clickMore() {
        clickMore(null);
    }

    /**
     * "Event" targets and any unknown type both open the news detail route; Course and Chapter
     * targets have their own routes. The tracking event codes are chosen by pageName and sent
     * unchanged. For any other pageName nothing is tracked here.
     */
    @SensorsDataInstrumented
    private void onTargetClick(TopicTarget target, View v) {
        if ("Event".equals(target.getType())) {
            ServiceRouter.instance.openNewsDetail(target.getId(), null, null, false).navigation();
        } else if ("Course".equals(target.getType())) {
            ServiceRouter.instance.buildCourseRoute(target.getId()).navigation();
        } else if ("Chapter".equals(target.getType())) {
            ServiceRouter.instance.chapterDetail(target.getId()).navigation();
        } else {
            ServiceRouter.instance.openNewsDetail(target.getId(), null, null, false).navigation();
        }

        if ("80000".equals(pageName) || "20012".equals(pageName)) {
            LbTrackerManager.trackEvent(pageName, 66, target.getId());
        } else if ("20032".equals(pageName)) {
            LbTrackerManager.trackEvent("20032", 9, target.getId());
        }

        if (targetClickListener != null) {
            targetClickListener.onTargetClick(target.getId(), target.getType());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private CommentDialogHelper.OnTargetClickListener targetClickListener;

    /**
     * Only long mode shows the button, and its listener is replaced on each bind. In short mode
     * INVISIBLE is used rather than GONE, so the button still takes up its space in the layout.
     */
    private void updateMoreButton() {
        if (longMode) {
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    clickMore();
                }
            });
        } else {
            ivMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the article field, not a parameter. The list is hidden and reset when disabled, when
     * there are no trends, or when there is no author, so a reused view keeps no old stocks. Media
     * and virtual authors are labelled "Institute", everyone else "Member". The author id falls
     * back to member_id when getId is empty, and published_at is parsed to a Long or passed as
     * null.
     */
    private void setStockListData() {
        TopicStockListView topicStockListView = getTopicStockListView();
        if (topicStockListView == null) {
            return;
        }
        if (!showStockList || CollectionUtils.isEmpty(article.getTrends())
                || article.getAuthor() == null) {
            topicStockListView.setVisibility(GONE);
            topicStockListView.resetViewAndData();
            return;
        }
        List<Stock> data = new ArrayList<>();
        for (TopicStockTrend trend : article.getTrends()) {
            data.add(trend.toStock());
        }

        if (CollectionUtils.isEmpty(data)) {
            topicStockListView.setVisibility(GONE);
            topicStockListView.resetViewAndData();
            return;
        }

        Long articleTime =
                article.getPublished_at() != null ? NumberUtils2.parseLong(article.getPublished_at()) : null;
        String authorTyp = article.getAuthor().isMedia() || article.getAuthor().isVirtual()
                ? "Institute"
                : "Member";
        String authorId = TextUtils.isEmpty(article.getAuthor().getId())
                ? article.getAuthor().getMember_id()
                : article.getAuthor().getId();
        topicStockListView.setData(article.getAuthor().getName(), authorTyp, authorId, data,
                articleTime, article.getId());
    }

    /**
     * A reposted parent article is drawn by the nested CommonTweetView, using the same longMode.
     * Without a parent, the view is hidden.
     */
    private void setTweetData() {
        CommonTweetView commonTweetView = getCommonTweetView();
        if (commonTweetView == null) {
            return;
        }
        if (article.getParent() != null) {
            commonTweetView.setVisibility(View.VISIBLE);
            commonTweetView.setData(article.getParent(), longMode);
        } else {
            commonTweetView.setVisibility(GONE);
        }
    }

    /**
     * setSource has already hidden clNews, so when the ids match, the card simply stays hidden.
     * The click listener is rebound to the current target on each bind.
     */
    private void setNewsSource(TopicTarget target) {
        if (!TextUtils.equals(target.getId(), highlightId)) {
            //转发数据
            if (clNews != null) {
                clNews.setVisibility(VISIBLE);
                setSourceNews(target);
                clNews.setOnClickListener(v -> onTargetClick(target, v));
            }
        }
    }

    /**
     * Turns the share-list target into StockGroupShowView data; the view stays untouched if it is
     * absent from the layout.
     */
    private void setSourceShareList(TopicTarget target) {
        StockGroupShowView stockGroupShowView = getStockGroupShowView();
        if (stockGroupShowView != null) {
            stockGroupShowView.setVisibility(View.VISIBLE);
            stockGroupShowView.setData(TopicContentUtils.toShareListData(target));
        }
    }

    /**
     * For Post, Event, Course and Chapter targets, the card is reset first (card and title hidden,
     * summary limited to 2 lines) and then possibly shown again by setNewsSource. Sharelist
     * targets go to the stock group view. Other types, such as "Live", are handled by setLiveData
     * instead.
     */
    private void setSource(TopicTarget target) {
        if (target == null) {
            return;
        }
        String sourceType = target.getType();

        if ("Post".equals(sourceType)
                || "Event".equals(sourceType)
                || "Course".equals(sourceType)
                || "Chapter".equals(sourceType)) {
            if (clNews != null && newsTitle != null && newsSummary != null) {
                clNews.setVisibility(GONE);
                newsTitle.setVisibility(GONE);
                newsSummary.setMaxLines(2);
            }
            setNewsSource(target);
        } else if ("Sharelist".equals(sourceType)) {
            setSourceShareList(target);
        }
    }

    /**
     * The text stub is inflated on first use only. After inflation a ViewStub leaves the
     * hierarchy, so later lookups by its id return null. With no title, the short text is used
     * (16sp, 5 lines) and hidden if the result is empty. With a title, the long title is shown (2
     * lines in long mode, otherwise unlimited) with long content at 14sp and 3 lines.
     */
    private void setTextContentAreaData(Article article) {
        ViewStub viewStub = this.findViewById(R.id.tv_comment_content_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        CollapsibleTextView linkTextView = getLinkTextView();
        if (TextUtils.isEmpty(article.getTitle())) {
            linkTextView.setVisibility(View.VISIBLE);
            setTweetContent(linkTextView, article, DensityUtils.sp2px(16), 5, longMode, pageName);
            if (TextUtils.isEmpty(linkTextView.getText())) {
                linkTextView.setVisibility(GONE);
            }
        } else {
            linkTextView.setVisibility(GONE);

            TextView tvLongTitle = findViewById(R.id.tv_long_title);
            CollapsibleTextView tvLongContent = findViewById(R.id.tv_long_content);
            // Both views live in the long content stub, which setData inflates only for topic
            // posts. Without them the method stops here.
            if (tvLongTitle == null || tvLongContent == null) {
                return;
            }
            tvLongTitle.setMaxLines(longMode
                    ? 2
                    : Integer.MAX_VALUE);
            tvLongTitle.setText(
                    TopicContentUtils.buildTitle(
                            getContext(),
                            longMode,
                            new SpannableString(article.getTitle()),
                            article.getChoice(),
                            article.getChoice_title(),
                            article.getPin()));

            // An empty description gets a placeholder: media_kind 1 uses comment_order_hold, 2
            // uses comment_poisition_hold, and anything else an empty string. This writes to the
            // Article itself, so a later rebind finds the description already set.
            if (TextUtils.isEmpty(article.getDescription_html())) {
                article.setDescription_html(
                        article.getMedia_kind() == 1
                                ? getContext().getString(R.string.comment_order_hold)
                                : article.getMedia_kind() == 2
                                ? getContext().getString(R.string.comment_poisition_hold)
                                : "");
            }

            setTweetContent(tvLongContent, article, DensityUtils.sp2px(14), 3, longMode, pageName);
        }
    }

    /**
     * published_at is used, falling back to created_at. With a blank special id, the value is
     * taken as seconds and multiplied by 1000 for DateUtils; otherwise TopicTimeHelper formats the
     * raw string. The edited suffix is added only when lastEditedAt is positive and differs from
     * getPublishAt; for example, 0 adds nothing.
     */
    private void setTimeData(Article article) {
        String publishedAt;
        if (TextUtils.isEmpty(article.getPublished_at())) {
            publishedAt = article.getCreated_at();
        } else {
            publishedAt = article.getPublished_at();
        }

        String spId = TopicTimeHelper.instance.getSpecialId(article, inDetailType);
        if (spId == null || spId.trim().isEmpty()) {
            publishedAt = DateUtils.formatDateTime(NumberUtils2.parseLong(publishedAt) * 1000L);
        } else {
            publishedAt = TopicTimeHelper.instance.formatTime(publishedAt, spId);
        }
        long lastEditedAt = this.article.getLastEditedAt();
        boolean isEdit = lastEditedAt > 0 && lastEditedAt != this.article.getPublishAt();
        if (isEdit) {
            publishedAt = publishedAt + " · " + getContext().getString(R.string.commont_edited);
        }
        tvTime.setText(publishedAt);
    }

    /**
     * Only the first vote is used. Long mode passes just the vote to TopicVoteView, while short
     * mode also passes the article id and that vote's options to TopicVoteActionView.
     */
    private void setTopicVoteData(Article article) {
        if (CollectionUtils.isEmpty(article.getVotes())) {
            return;
        }

        if (longMode) {
            TopicVoteView topicVoteView = getTopicVoteView();
            if (topicVoteView != null) {
                topicVoteView.setData(article.getVotes().get(0).getVote());
            }
        } else {
            TopicVoteActionView topicVoteActionView = getTopicVoteActionView();
            if (topicVoteActionView != null) {
                topicVoteActionView.setData(article.getId(), article.getVotes().get(0).getVote(),
                        article.getVotes().get(0).getOptions());
            }
        }
    }

    /**
     * updateBadgeName, posted from setUserData, reads the visibility of the follow and
     * live-trading views. Because it is posted, it runs after setFollowData and
     * setUserInLiveTrading in this sequence have set those.
     */
    private void setUserContentAreaData(Article article) {

        setUserData(article);
        setTimeData(article);
        setFollowData(article);
        setUserInLiveTrading(article);
        updateMoreButton();
        setPrivateData(article);
    }

    /**
     * Clicking the private marker posts "comment_click_more" with the article. The listener is
     * cleared for non-private articles so a reused view keeps no stale action.
     */
    private void setPrivateData(Article article) {
        if (article.isArticlePrivate()) {
            llPrivate.setVisibility(VISIBLE);
            llPrivate.setOnClickListener(v -> {
                AppUtils.postEvent("comment_click_more", article);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            llPrivate.setVisibility(GONE);
            llPrivate.setOnClickListener(null);
        }
    }

    /**
     * The counter id is copied into a final local, so the click opens the id from this bind even
     * if the author object changes later.
     */
    private void setUserInLiveTrading(Article article) {
        if (article.getAuthor() == null || TextUtils.isEmpty(
                article.getAuthor().getInLiveTradingCounterId())) {
            llUserInLiveTrading.setVisibility(GONE);
            llUserInLiveTrading.setOnClickListener(null);
        } else {
            final String inLiveTradingCounterId = article.getAuthor().getInLiveTradingCounterId();
            llUserInLiveTrading.setVisibility(VISIBLE);
            llUserInLiveTrading.setOnClickListener(v -> {
                ServiceRouter.instance.liveTradingDetail(inLiveTradingCounterId).navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * The fields are assigned before anything else because the helpers read this.article, longMode
     * and highlightId. A deleted article hides every attachment and the description and shows the
     * deleted container instead. For topic posts, the long content stub must be inflated before
     * setTextContentAreaData looks up the long title and content.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setData(Article article, String highlightId, boolean isLongMode) {
        this.longMode = isLongMode;
        this.article = article;
        this.highlightId = highlightId;

        setUserContentAreaData(article);

        if (article.isDeleted()) {
            hideAllAttachmentView();
            rlDescription.setVisibility(GONE);

            flContentDeletedContainer.setVisibility(VISIBLE);
        } else {
            flContentDeletedContainer.setVisibility(GONE);
            rlDescription.setVisibility(VISIBLE);
            if (article.isTopicPost()) {
                ViewStub viewStub = this.findViewById(R.id.rl_long_content_stub);
                if (viewStub != null) {
                    viewStub.inflate();
                }
            }
            setTextContentAreaData(article);
            setAttachmentContentAreaData(article);
        }

        setAnim(article);
    }

    /**
     * Nothing is scheduled unless the article asks for animation. When it does, showAnimCompleted
     * runs after 500 ms.
     */
    private void setAnim(Article article) {
        if (!article.getNeedAnim()) {
            return;
        }
        postDelayed(this::showAnimCompleted, 500);
    }

    public void setShareStock(Stock stock) {
        shareStock = stock;
    }

    /**
     * Requires an FBaseActivity context, because runShare casts to it. With no counter id, sharing
     * starts without a stock. When the name or tpl is missing, stock details are requested first
     * and a new Stock is built from them. If that request returns null, no share dialog opens.
     */
    private void prepareShare() {
        if (!(getContext() instanceof FBaseActivity)) {
            return;
        }
        if (shareStock == null || TextUtils.isEmpty(shareStock.getCounter_id())) {
            runShare(null);
            return;
        }
        if (TextUtils.isEmpty(shareStock.getName()) || TextUtils.isEmpty(shareStock.getTpl())) {
            //获取个股详情用于分享
            QuoteDataCenter.getInstance()
                    .requestStockDetail(shareStock.getCounter_id(),
                            new StockDetailCallback<StockDetail>() {
                                @Override
                                public void onSuccess(final StockDetail stockDetail) {
                                    if (stockDetail == null) {
                                        return;
                                    }
                                    Stock stock = new Stock();
                                    stock.setCounter_id(shareStock.getCounter_id());
                                    stock.setName(stockDetail.getStock_name());
                                    stock.setTpl(String.valueOf(stockDetail.getTpl()));
                                    runShare(stock);
                                }
                            });
        } else {
            runShare(shareStock);
        }
    }

    /**
     * The tracking label depends on whether the shareStock field is null, not on the stock
     * argument. Topic posts, tweets and any unmatched type use TopicShareHelper, while news and
     * flash news use NewsShareHelper with a copy of the stock. The first and last branches cast
     * getContext() to FBaseActivity without checking, so a direct caller needs that context type.
     */
    public void runShare(Stock stock) {
        String type = article.getTopic_type() == 1
                ? "长文"
                : "短评";
        //判断是否是个股详情tab/更多tab
        ShareData trackData = ArticleTrackDataFactory.create(
                shareStock == null
                        ? "社区feed流底部"
                        : "个股讨论区底部",
                type,
                article.getId());

        if (stock != null) {
            trackData.counter_id = stock.getCounter_id();
            trackData.stockName = stock.getName();
            trackData.stockTpl = stock.getTpl();
        }
        if (article.isTopicPost() || article.isTopicTweet()) {
            //主贴
            TopicShareHelper.showShareDialog(
                    (FBaseActivity) getContext(), article, longMode, null, trackData,
                    null, null, false);
        } else if ((article.isPostNews() || article.isPostFlashNews())
                && getContext() instanceof FBaseActivity) {
            //资讯
            Stock stockTmp = null;
            if (stock != null) {
                stockTmp = new Stock();
                stockTmp.setCounter_id(stock.getCounter_id());
                stockTmp.setName(stock.getName());
                stockTmp.setTpl(stock.getTpl());
            }
            new NewsShareHelper.Builder((FBaseActivity) getContext(), article, stockTmp)
                    .build()
                    .show();
        } else {
            TopicShareHelper.showShareDialog(
                    (FBaseActivity) getContext(), article, longMode, null, trackData,
                    null, null, false);
        }
        if (shareListener != null) {
            shareListener.onShare();
        }
    }

    /**
     * Every attachment is hidden and reset first, so each section below only has to show what
     * applies to this article. The attachment stub is inflated before any getter looks inside it.
     * The source tail is bound only outside "Container" and while "content_page_topics" is
     * enabled.
     */
    protected void setAttachmentContentAreaData(Article article) {
        hideAllAttachmentView();

        ViewStub viewStub = this.findViewById(R.id.ll_attachment_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        setStockListData();
        setLiveData(article);
        setTweetData();

        if (!isContainer() && ConfigManager2.getInstance().isEnabled("content_page_topics")) {
            TopicSourceTailView topicSourceTailView = getTopicSourceTailView();
            if (topicSourceTailView != null) {
                TopicContentUtils.bindSourceTail(topicSourceTailView, article, longMode,
                        isArticleCollection());
            }
        }
        // clNews is looked up again after the stub inflation above, so that setSource sees the
        // card that now exists.
        clNews = getClNews();
        setSource(article.getTarget());
        setOutLinkUi(article);
        boolean only = hasDescriptionOnly(article);
        if (only) {
            setPostPhoto(article);
        } else {
            setPhotos(article);
        }
        setTopicVoteData(article);
        setTopicAttachmentsView(article);
        setHoldOrOrder(article);
    }

    private TopicSourceTailView getTopicSourceTailView() {
        return findViewById(R.id.view_topic_source_tail);
    }

    /**
     * The first lookup also caches the summary, title and image views, which setSource's null
     * checks depend on. A null result is not cached, so the lookup runs again on the next call.
     */
    @Override
    protected RelativeLayout getClNews() {
        if (clNews != null) {
            return clNews;
        } else {
            clNews = findViewById(R.id.cl_news);
            newsSummary = findViewById(R.id.news_summary);
            newsTitle = findViewById(R.id.news_title);
            newsImage = findViewById(R.id.news_image);
            return clNews;
        }
    }

    protected TopicStockListView getTopicStockListView() {
        return findViewById(R.id.view_topic_stock_list);
    }

    protected TopicAttachmentsView getTopicAttachmentsView() {
        return findViewById(R.id.attachments_view);
    }

    /**
     * Caches the grid only once it has been found. While its stub is not inflated, each call
     * searches again.
     */
    @Override
    protected LbNinePhotoLayout getLbNinePhotoLayout() {
        if (ninePhotoLayout != null) {
            return ninePhotoLayout;
        } else {
            ninePhotoLayout = findViewById(R.id.npl_item_moment_photos);
            return ninePhotoLayout;
        }
    }

    @Override
    protected CustomOrderView getCustomOrderView() {
        if (customOrderView != null) {
            return customOrderView;
        } else {
            customOrderView = findViewById(R.id.custom_order_view);
            return customOrderView;
        }
    }

    @Override
    protected EditKlineOrderView getOrderKlineView() {
        if (orderKlineView != null) {
            return orderKlineView;
        } else {
            orderKlineView = findViewById(R.id.order_kline_view);
            return orderKlineView;
        }
    }

    @Override
    protected StockGroupShowView getStockGroupShowView() {
        if (stockGroupShowView != null) {
            return stockGroupShowView;
        } else {
            stockGroupShowView = findViewById(R.id.sgs_view);
            return stockGroupShowView;
        }
    }

    /**
     * Not cached: these getters search by id on each call, and return null until their stub is
     * inflated.
     */
    private CommonTweetView getCommonTweetView() {
        return findViewById(R.id.tweet_view);
    }

    @Override
    protected LiveTopicView getLiveTopicView() {
        if (liveView != null) {
            return liveView;
        }
        liveView = findViewById(R.id.liveView);
        return liveView;
    }

    private TopicVoteView getTopicVoteView() {
        return findViewById(R.id.view_topic_vote);
    }

    private TopicVoteActionView getTopicVoteActionView() {
        return findViewById(R.id.view_topic_vote_action);
    }

    protected CollapsibleTextView getLinkTextView() {
        return findViewById(R.id.tv_comment_content);
    }

    private ExImageView getLongContentImgView() {
        return findViewById(R.id.riv_long_content_img);
    }

    private TextView getLongContentLongTagView() {
        return findViewById(R.id.tv_long_content_long_tag);
    }

    private TextView getLongTitleView() {
        return findViewById(R.id.tv_long_title);
    }

    private CollapsibleTextView getLongContentView() {
        return findViewById(R.id.tv_long_content);
    }

    /**
     * Every lookup is null-checked because the stubs holding these views may not have been
     * inflated yet. The source tail is cleared rather than hidden, and the long image loses its
     * click listener so a reused view cannot preview an old picture.
     */
    @Override
    void hideAllAttachmentView() {
        super.hideAllAttachmentView();

        View topicAttachmentsView = getTopicAttachmentsView();
        if (topicAttachmentsView != null) {
            topicAttachmentsView.setVisibility(GONE);
        }

        View topicStockListView = getTopicStockListView();
        if (topicStockListView != null) {
            topicStockListView.setVisibility(GONE);
        }

        View commonTweetView = getCommonTweetView();
        if (commonTweetView != null) {
            commonTweetView.setVisibility(GONE);
        }

        View topicVoteView = getTopicVoteView();
        if (topicVoteView != null) {
            topicVoteView.setVisibility(GONE);
        }

        View topicVoteActionView = getTopicVoteActionView();
        if (topicVoteActionView != null) {
            topicVoteActionView.setVisibility(GONE);
        }

        TopicSourceTailView topicSourceTailView = getTopicSourceTailView();
        if (topicSourceTailView != null) {
            topicSourceTailView.clear();
        }

        View longContentImgView = getLongContentImgView();
        if (longContentImgView != null) {
            longContentImgView.setVisibility(GONE);
            longContentImgView.setOnClickListener(null);
        }

        View longContentLongTagView = getLongContentLongTagView();
        if (longContentLongTagView != null) {
            longContentLongTagView.setVisibility(GONE);
        }
    }

    /**
     * Acts only on targets of type "Live"; for other types, the view keeps the state
     * hideAllAttachmentView gave it. It also writes the live title and description into the long
     * title and content views. Clicks on a deleted live item are tracked but do not navigate.
     */
    public void setLiveData(Article article) {
        LiveTopicView liveTopicView = getLiveTopicView();
        if (liveTopicView == null) {
            return;
        }
        if (article == null || this.article.getTarget() == null) {
            liveTopicView.setVisibility(GONE);
            return;
        }

        if ("Live".equals(this.article.getTarget().getType())) {
            LiveModel model = TopicContentUtils.toLiveModel(this.article.getTarget());
            if (model == null) {
                liveTopicView.setVisibility(GONE);
                return;
            }
            liveTopicView.setOnClickListener(v -> {
                if (model.isDeleted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ServiceRouter.instance.liveDetail(model.getId()).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            TextView tvTitle = getLongTitleView();
            if (tvTitle != null) {
                tvTitle.setText(model.getTitle());
            }
            TextView tvCotent = getLongContentView();
            if (tvCotent != null) {
                tvCotent.setText(model.getDescription());
            }

            liveTopicView.setVisibility(VISIBLE);
            liveTopicView.setData(model);
        }
    }

    void setTopicAttachmentsView(Article article) {

    }

    /**
     * 用户名 & 关注
     **/

    private boolean isMedia2() {
        return "Media".equals(inDetailType);
    }

    /**
     * For "Media", the post source's logo and name are shown, falling back to the author's avatar
     * and name, and no author click listener is set here. Otherwise the full user is shown, and a
     * profile click is attached unless the type is "Virtual". The badge update is posted so it can
     * measure the laid-out name.
     */
    private void setUserData(Article article) {

        if (article == null || article.getAuthor() == null) {
            // A reused view drops the previous author's avatar, name and click.
            viewUserAvatar.setUserData((User) null);
            tvName.setText("");
            viewUserAvatar.setClickable(false);
            tvName.setClickable(false);
            return;
        }

        if (isMedia2()) {
            if (this.article.getPost_source() != null) {
                viewUserAvatar.setUserData(this.article.getPost_source().getLogo(), false);
                tvName.setText(this.article.getPost_source().getName());
            } else if (this.article.getAuthor() != null) {
                //防止出现空白
                viewUserAvatar.setUserData(this.article.getAuthor().getAvatar(), false);
                tvName.setText(this.article.getAuthor().getName());
            }
        } else {
            viewUserAvatar.setUserData(article.getAuthor());
            tvName.setText(article.getAuthor().getName());
            if (!isVirtualType()) {
                OnClickListener listener = v -> onAuthorClick(article, v);
                viewUserAvatar.setOnClickListener(listener);
                tvName.setOnClickListener(listener);
            }
        }

        post(() -> updateBadgeName(article));
    }

    private boolean isArticleCollection() {
        return "ArticleCollection".equals(inDetailType);
    }

    private boolean isContainer() {
        return "Container".equals(inDetailType);
    }

    /**
     * "Virtual" counts as a profile type too, so in that type the follow buttons are hidden and
     * the author click is not attached.
     */
    private boolean isProfileType() {
        return "Profile".equals(inDetailType) || "ProfileAllLatest".equals(inDetailType)
                || "Virtual".equals(inDetailType);
    }

    /**
     * Both buttons are hidden first, so every early return leaves them hidden. Long mode shows
     * rlFollow unless the author is already followed. Short mode shows rlFollow2 unless the
     * article is the user's own or the author is already followed.
     */
    private void setFollowData(Article article) {
        rlFollow.setVisibility(GONE);
        rlFollow2.setVisibility(GONE);

        if (article == null) {
            return;
        }
        if (article.getAuthor() == null) {
            return;
        }
        if (isProfileType() || article.getAuthor().isMedia()) {
            return;
        }

        if (longMode) {
            rlFollow.setVisibility(article.isFollowing() ? GONE : VISIBLE);
            rlFollow2.setVisibility(GONE);
            setFollowAction(article);
        } else {
            rlFollow.setVisibility(GONE);
            rlFollow2.setVisibility((article.isSelf() || article.isFollowing())
                    ? GONE
                    : VISIBLE);
            setFollow2Action(article);
        }
    }

    private void setFollowAction(Article article) {
        rlFollow.setOnClickListener(b -> onFollowClick(article, b));
    }

    /**
     * The background, text colour and label are chosen from isFollowing; colours come from the
     * skin resources. The click handler is rebound to this article.
     */
    private void setFollow2Action(Article article) {
        if (article.isFollowing()) {
            rlFollow2.setBackgroundResource(R.drawable.sp_rect_front_bg_color_r15);
            tvFollow2.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_3));
            tvFollow2.setText(R.string.comment_followed);
        } else {
            rlFollow2.setBackgroundResource(R.drawable.sp_rect_ff5000_width2_r999);
            tvFollow2.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand));
            tvFollow2.setText(R.string.comment_follow);
        }
        rlFollow2.setOnClickListener(v -> onFollow2Click(article, v));
    }

    /**
     * Only the first image is used, and both its URL and adapted image must be present. The
     * adapted image is loaded at 92×60 dp, with a placeholder on failure and FIT_TOP scaling once
     * loading completes. A tap previews the full URL. The long tag shows only when the image meta
     * marks it as long.
     */
    private void setPostPhoto(Article article) {
        if (CollectionUtils.isEmpty(article.getImages())) {
            return;
        }
        CommonPhoto image = article.getImages().get(0);
        if (TextUtils.isEmpty(image.getUrl())
                || TextUtils.isEmpty(image.getAdaptedImage())) {
            return;
        }
        final ExImageView imgView = getLongContentImgView();
        if (imgView == null) {
            return;
        }
        imgView.setVisibility(View.VISIBLE);
        ImageLoader.loadBitmap(getContext(), image.getAdaptedImage(),
                DensityUtils.dp2px(92.0F),
                DensityUtils.dp2px(60.0F), new ResultCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        imgView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onCompleted() {
                        imgView.setExScaleType(ExImageView.ExImageScaleType.FIT_TOP);
                    }

                    @Override
                    public void onFail() {
                        imgView.setImageResource(R.mipmap.bg_rect_placehold);
                    }
                });
        imgView.setOnClickListener(
                v -> {
                    File folder = new File(Environment.getExternalStorageDirectory(), "pictures");
                    PhotoPreviewHelper.previewImage(imgView, imgView, image.getUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

        boolean isLong = false;
        if (image.getMeta() != null && image.getMeta().isLong()) {
            isLong = true;
        }
        View longContengLongTagView = getLongContentLongTagView();
        if (longContengLongTagView != null) {
            longContengLongTagView.setVisibility(isLong ? View.VISIBLE : View.GONE);
        }
    }

    public void setInDetailType(String inDetailType) {
        this.inDetailType = inDetailType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Returns on the first video found; an empty list gives false.
     */
    private boolean hasVideoPhoto(List<CommonPhoto> images) {
        for (CommonPhoto image : images) {
            if (image.isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no grid in the layout, the method returns before super.setPhotos runs. Otherwise the
     * base result is replaced by the link images in a fixed 3-column grid, or the grid is hidden
     * when there are none.
     */
    @Override
    void setPhotos(Article article) {
        LbNinePhotoLayout lbNinePhotoLayout = getLbNinePhotoLayout();
        if (lbNinePhotoLayout == null) {
            return;
        }
        super.setPhotos(article);
        List<CommonPhoto> linkImages = article.getLinkImages();
        if (!CollectionUtils.isEmpty(linkImages)) {
            lbNinePhotoLayout.setVisibility(View.VISIBLE);
            lbNinePhotoLayout.setFixColum(3);
            lbNinePhotoLayout.setData(linkImages);
        } else {
            lbNinePhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Text is selectable only in short mode. The expand state is posted so it is set after the
     * text has been laid out: 1 in short mode, 0 in long mode.
     */
    @Override
    void setTweetContent(TextView contentView, Article article, float sizeDp, int lines,
                         boolean longMode, String pageName) {
        super.setTweetContent(contentView, article, sizeDp, lines, longMode, pageName);
        contentView.setTextIsSelectable(!longMode);
        if (contentView instanceof CollapsibleTextView) {
            // 延时并适配一下状态
            contentView.post(
                    () -> ((CollapsibleTextView) contentView)
                            .updateExpandState(!longMode ? 1 : 0));
        }
    }

    /**
     * Rebuilds the text area on the main thread when the rise/fall colour setting changes. Nothing
     * happens before the first setData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpDownColorChangedEvent(RiseFallChangedEvent event) {
        if (article == null) {
            return;
        }
        setTextContentAreaData(article);
    }

    /**
     * Registering on attach and unregistering on detach keeps EventBus from holding a detached
     * view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
