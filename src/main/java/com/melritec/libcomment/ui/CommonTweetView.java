/*
 * Renders one article as a vertical card with an author header, then either a title with a short
 * body or one collapsible text, followed by optional attachments: a vote, a source card, a share
 * list or live view, photos and order views from the base class. Each attachment sits in a
 * ViewStub and is inflated on first request by its getter, then cached in a field shared with
 * CommonTopicViewBase. setData is the entry point: it hides every attachment, then shows either a
 * deleted placeholder or the bound content, and finally adjusts the root's bottom padding to match
 * the attachment that ended up visible.
 */
package com.melritec.libcomment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.TopicTarget;
import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.common.global.entity.LiveModel;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.uiLib.UserProfileNavigator;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.ui.widget.TopicVoteView;
import com.melritec.libcomment.uilib.CustomOrderView;
import com.melritec.libcomment.uilib.EditKlineOrderView;
import com.melritec.libcomment.uilib.LbNinePhotoLayout;
import com.melritec.libcomment.uilib.StockGroupShowView;
import com.melritec.libcomment.util.CommentDialogHelper;
import com.melritec.libcomment.util.TopicContentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import ui.ViewHelper;

@SuppressLint("NonConstantResourceId")
public class CommonTweetView extends CommonTopicViewBase {
    @BindView(R2.id.cl_root)
    ConstraintLayout clRoot;

    /**
     * When true, photos are bound even for topic posts, and setOutLinkUi leaves the source card as
     * setSource left it.
     */
    private boolean userInProfileActivity = false;
    @BindView(R2.id.link_text)
    CollapsibleTextView linkTextView;
    @BindView(R2.id.rl_long_content)
    RelativeLayout rlLongContent;
    @BindView(R2.id.tv_long_content)
    CollapsibleTextView tvLongContent;
    @BindView(R2.id.tv_long_title)
    TextView tvLongTitle;
    @BindView(R2.id.view_tweet_avatar)
    UserAvatarView viewTweetAvatar;
    @BindView(R2.id.tv_name)
    TextView tvName;

    /**
     * Not bound by ButterKnife because it lives inside a ViewStub; it stays null until
     * getTopicVoteView inflates it for an article that has votes.
     */
    TopicVoteView topicTweetVoteView;

    @BindView(R2.id.view_vote_divider)
    View voteDivider;

    @BindView(R2.id.view_attachment_divider)
    View attachmentDivider;

    /**
     * Optional; onTargetClick notifies it after navigating, passing the target id and type.
     */
    private CommentDialogHelper.OnTargetClickListener targetClickListener;

    public CommonTweetView(Context context) {
        this(context, null);
    }

    public CommonTweetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before ButterKnife.bind, because the bound fields are looked up among
     * the inflated children, and initView needs tvLongTitle to be bound already.
     */
    public CommonTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_tweet_topic, this);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Inflates the stub only on the first call and then looks the view up again by the same id;
     * later calls return the cached field.
     */
    private TopicVoteView getTopicVoteView() {
        if (topicTweetVoteView != null) {
            return topicTweetVoteView;
        }
        ViewStub viewStub = this.findViewById(R.id.view_tweet_topic_vote);
        viewStub.inflate();
        topicTweetVoteView = this.findViewById(R.id.view_tweet_topic_vote);
        return topicTweetVoteView;
    }


    private void initView() {
        ViewHelper.reset(tvLongTitle);
    }

    /**
     * Title and body share a budget of four lines. For example, a title that wraps to 3 lines
     * leaves 1 body line, and a title of 4 or more lines hides the body. The line count is only
     * meaningful after layout, which is why bindLongTitle posts this call.
     */
    private void showLongContent(Article data, boolean replaceEmoji) {

        int maxLine = 4 - tvLongTitle.getLineCount();
        if (maxLine > 0) {
            setTweetContent(tvLongContent, data, DensityUtils.sp2px(14), maxLine, replaceEmoji, "");
        } else {
            tvLongContent.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onAuthorClick(Article data, View v) {
        UserProfileNavigator.open(getContext(), data.getAuthor());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTargetClick(TopicTarget data, View v) {
        // Event and any unrecognised type both open the news detail, while Course and Chapter each
        // have their own route. The listener is notified after navigation for every type.
        if ("Event".equals(data.getType())) {
            ServiceRouter.instance.openNewsDetail(data.getId(), null, null, false).navigation();
        } else if ("Course".equals(data.getType())) {
            ServiceRouter.instance.buildCourseRoute(data.getId()).navigation();
        } else if ("Chapter".equals(data.getType())) {
            ServiceRouter.instance.chapterDetail(data.getId()).navigation();
        } else {
            ServiceRouter.instance.openNewsDetail(data.getId(), null, null, false).navigation();
        }
        if (targetClickListener != null) {
            targetClickListener.onTargetClick(data.getId(), data.getType());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindLongTitle(Article data, boolean replaceEmoji) {
        // Without a title, the whole text goes into linkTextView at 16sp with that view's own max
        // lines, and the view is hidden again if the result is empty. With a title, the title
        // block is shown instead and the body is filled in after the title has been measured.
        if (TextUtils.isEmpty(data.getTitle())) {
            rlLongContent.setVisibility(View.GONE);
            linkTextView.setVisibility(View.VISIBLE);
            setTweetContent(linkTextView, data, DensityUtils.sp2px(16), linkTextView.getMaxLines(), replaceEmoji, "");
            if (TextUtils.isEmpty(linkTextView.getText())) {
                linkTextView.setVisibility(View.GONE);
            }
        } else {
            rlLongContent.setVisibility(View.VISIBLE);
            linkTextView.setVisibility(View.GONE);
            SpannableString string = new SpannableString(data.getTitle());
            tvLongTitle.setText(TopicContentUtils.buildTitle(getContext(), false, string, data.getChoice(),
                    data.getChoice_title(), data.getPin()));
            // Posting waits for tvLongTitle to lay out the new text, so showLongContent reads the
            // real line count rather than the one from a previous bind or before layout.
            tvLongTitle.post(() -> showLongContent(data, replaceEmoji));
        }
    }

    private void bindSourceNews(TopicTarget data) {
        // clNews only exists once getClNews has inflated it; setSource calls getClNews before
        // reaching here.
        if (clNews == null) {
            return;
        }
        // Sharelist and Live targets hide the news card and show their own attachment instead,
        // returning before the base binding and click listener are applied.
        if ("Sharelist".equals(data.getType()) || "Live".equals(data.getType())) {
            clNews.setVisibility(View.GONE);
            setSharelistOrLive(data);
            return;
        } else {
            // setVisibleAttachmentView turns the attachment divider on, and the next line turns it
            // off again only for the news card.
            setVisibleAttachmentView(clNews);
            attachmentDivider.setVisibility(View.GONE);
        }
        super.setSourceNews(data);
        clNews.setOnClickListener((view) -> onTargetClick(data, view));
    }

    private void setSharelistOrLive(TopicTarget item) {
        if ("Sharelist".equals(item.getType())) {
            stockGroupShowView = getStockGroupShowView();
            setVisibleAttachmentView(stockGroupShowView);
            stockGroupShowView.setData(TopicContentUtils.toShareListData(item));
            return;
        }
        if ("Live".equals(item.getType())) {
            // A live target whose model converts to null still inflates liveView, then hides it,
            // so nothing is shown for that target.
            LiveModel liveModel = TopicContentUtils.toLiveModel(item);
            liveView = getLiveTopicView();
            if (liveModel == null) {
                liveView.setVisibility(View.GONE);
                return;
            }
            setVisibleAttachmentView(liveView);
            liveView.setData(liveModel);

            liveView.setNoVerRootPadding();
        }
    }

    private void setSource(TopicTarget target) {
        if (target == null) {
            return;
        }
        // Inflates the news stub if needed, which also fills newsTitle, newsSummary and newsImage.
        clNews = getClNews();
        if (newsTitle == null || newsSummary == null) {
            return;
        }
        // The card starts hidden with its title hidden and the summary capped at 2 lines. Only the
        // six listed target types are bound; any other type leaves the card hidden.
        clNews.setVisibility(View.GONE);
        newsTitle.setVisibility(View.GONE);
        newsSummary.setMaxLines(2);
        String type = target.getType();
        if ("Post".equals(type) || "Event".equals(type) || "Course".equals(type) || "Chapter".equals(type)
                || "Sharelist".equals(type) || "Live".equals(type)) {
            bindSourceNews(target);
        }
    }

    private void setTopicVoteData(Article data) {
        // The vote view is inflated only when there is at least one vote, and only the first
        // entry's vote is shown.
        if (CollectionUtils.isEmpty(data.getVotes())) {
            return;
        }
        topicTweetVoteView = getTopicVoteView();
        topicTweetVoteView.setData((data.getVotes().get(0).getVote()));
        // The divider and padding change only apply if setData left the vote view visible.
        if (topicTweetVoteView.getVisibility() == View.VISIBLE) {
            voteDivider.setVisibility(View.VISIBLE);
            topicTweetVoteView.setNoVerPadding();
        }
    }

    @Override
    protected RelativeLayout getClNews() {
        if (clNews != null) {
            return clNews;
        }
        ViewStub viewStub = this.findViewById(R.id.rl_tweet_news);
        viewStub.inflate();

        // The three child lookups run only on first inflation, so they depend on this early return
        // to avoid being repeated.
        clNews = this.findViewById(R.id.rl_tweet_news);

        newsSummary = findViewById(R.id.news_tweet_summary);
        newsTitle = findViewById(R.id.news_tweet_title);
        newsImage = findViewById(R.id.news_tweet_image);
        return clNews;
    }

    @Override
    protected LbNinePhotoLayout getLbNinePhotoLayout() {
        if (ninePhotoLayout != null) {
            return ninePhotoLayout;
        }
        ViewStub stub_photos = this.findViewById(R.id.npl_tweet_item_moment_photos);
        stub_photos.inflate();
        ninePhotoLayout = this.findViewById(R.id.npl_tweet_item_moment_photos);
        return ninePhotoLayout;
    }


    /**
     * 懒加载直播控件
     */
    @Override
    protected LiveTopicView getLiveTopicView() {
        if (liveView != null) {
            return liveView;
        }
        ViewStub stub_live_topic = this.findViewById(R.id.news_tweet_liveView);
        stub_live_topic.inflate();
        liveView = this.findViewById(R.id.news_tweet_liveView);
        return liveView;
    }

    /**
     * 懒加载自定义 Order 控件
     */
    @Override
    protected CustomOrderView getCustomOrderView() {
        if (customOrderView != null) {
            return customOrderView;
        }
        ViewStub viewStub = this.findViewById(R.id.custom_tweet_order_view);
        viewStub.inflate();
        customOrderView = this.findViewById(R.id.custom_tweet_order_view);
        return customOrderView;
    }



    /**
     * k线 Order 控件
     */
    @Override
    protected EditKlineOrderView getOrderKlineView() {
        if (orderKlineView != null) {
            return orderKlineView;
        }
        ViewStub viewStub = this.findViewById(R.id.order_tweet_kline_view);
        viewStub.inflate();
        orderKlineView = this.findViewById(R.id.order_tweet_kline_view);
        return orderKlineView;
    }

    @Override
    protected StockGroupShowView getStockGroupShowView() {
        if (stockGroupShowView != null) {
            return stockGroupShowView;
        }
        ViewStub viewStub = this.findViewById(R.id.sgs_view_inner);
        viewStub.inflate();
        stockGroupShowView = this.findViewById(R.id.sgs_view_inner);
        return stockGroupShowView;
    }

    @Override
    void hideAllAttachmentView() {
        // The vote view may never have been inflated, hence the null check. Both dividers are
        // bound fields and are always reset.
        super.hideAllAttachmentView();
        voteDivider.setVisibility(View.GONE);
        if (topicTweetVoteView != null) {
            topicTweetVoteView.setVisibility(GONE);
        }
        attachmentDivider.setVisibility(View.GONE);
    }

    /**
     * @param data article data
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setData(Article data, boolean replaceEmoji) {
        // Default bottom padding of 12dp; later branches may override it.
        clRoot.setPadding(0, 0, 0, DensityUtils.dp(12));

        // The view is rebound with different articles, so every attachment is hidden before the
        // new one is bound.
        hideAllAttachmentView();

        if (data.getAuthor() != null) {
            viewTweetAvatar.setVisibility(VISIBLE);
            tvName.setVisibility(VISIBLE);
            viewTweetAvatar.setUserData(data.getAuthor());
            viewTweetAvatar.setOnClickListener((v) -> onAuthorClick(data, v));
            tvName.setText(data.getAuthor().getName());
        } else {
            viewTweetAvatar.setVisibility(GONE);
            tvName.setVisibility(GONE);
            viewTweetAvatar.setOnClickListener(null);
        }
        // Statuses 3 and 4 render as deleted. The card gets 8dp top padding and no click handler,
        // the author is hidden even when present, and a centred placeholder is shown in the
        // secondary text colour.
        if (data.getStatus() == 4 || data.getStatus() == 3) {
            clRoot.setPadding(0, DensityUtils.dp(8), 0, DensityUtils.dp(12));
            setOnClickListener(null);
            viewTweetAvatar.setVisibility(GONE);
            tvName.setVisibility(GONE);
            rlLongContent.setVisibility(View.GONE);
            linkTextView.setVisibility(View.VISIBLE);
            linkTextView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_2));
            linkTextView.setText(R.string.comment_content_has_been_deleted);
            linkTextView.setGravity(Gravity.CENTER);
        } else {
            // Gravity and colour are reset here because a reused view may still carry the
            // deleted-state styling.
            linkTextView.setGravity(Gravity.START);
            linkTextView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
            bindLongTitle(data, replaceEmoji);
            setTopicVoteData(data);
            // setSource runs before setOutLinkUi, so outside the profile screen the source card it
            // bound is hidden again.
            setSource(data.getTarget());
            setOutLinkUi(data);
            // Photos are bound only in the profile screen or for articles that are not topic
            // posts.
            if (userInProfileActivity || !data.isTopicPost()) {
                setPhotos(data);
            }

            setOnClickListener((v) -> {
                ServiceRouter.instance.topicDetail(data.getId(), null, null, null).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Padding is settled last. A visible news card gives 12dp, and when setHoldOrOrder
            // reports a holding or order the padding becomes zero and the divider is shown,
            // overriding earlier values.
            if (clNews != null && clNews.getVisibility() == VISIBLE) {
                clRoot.setPadding(0, 0, 0, DensityUtils.dp(12));
            }
            if (setHoldOrOrder(data)) {
                clRoot.setPadding(0, 0, 0, 0);
                attachmentDivider.setVisibility(VISIBLE);
            }
        }
    }

    public void setIsUserInProfileActivity(boolean userInProfileActivity) {
        this.userInProfileActivity = userInProfileActivity;
    }

    public void setOnTargetClickListener(CommentDialogHelper.OnTargetClickListener onTargetClickListener) {
        this.targetClickListener = onTargetClickListener;
    }

    @Override
    void setOutLinkUi(Article data) {
        super.setOutLinkUi(data);
        // Outside the profile screen the news card is always hidden after the base out-link
        // binding.
        if (!userInProfileActivity) {
            if (clNews != null) {
                clNews.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void setPhotos(Article data) {
        // Inflates the photo stub if needed; the layout is either filled with a fixed 3-column
        // grid or hidden when the article has no link images.
        LbNinePhotoLayout layout = getLbNinePhotoLayout();
        if (layout == null) {
            return;
        }
        super.setPhotos(data);
        List<CommonPhoto> imageList = data.getLinkImages();
        if (!CollectionUtils.isEmpty(imageList)) {
            setVisibleAttachmentView(layout);
            layout.setFixColum(3);
            layout.setData(imageList);
        } else {
            layout.setVisibility(GONE);
        }
    }

    @Override
    void setTweetContent(TextView view, Article data, float textSize, int maxLine, boolean replaceEmoji, String replacement) {
        super.setTweetContent(view, data, textSize, maxLine, replaceEmoji, replacement);
        // Clearing the movement method stops the text view from handling link taps or scrolling
        // itself.
        view.setMovementMethod(null);
        if (view instanceof CollapsibleTextView) {
            // Posted so the expand state is computed after the new text has been laid out.
            view.post(() -> ((CollapsibleTextView) view).updateExpandState(0));
        }
    }

    private void setVisibleAttachmentView(View view) {
        // Order, K-line and stock group views make the root's bottom padding zero, and every other
        // attachment gets 12dp. The view and the attachment divider are both made visible in every
        // case.
        if (view instanceof CustomOrderView || view instanceof EditKlineOrderView ||
                view instanceof StockGroupShowView) {
            clRoot.setPadding(0, 0, 0, 0);
        } else {
            clRoot.setPadding(0, 0, 0, DensityUtils.dp(12));
        }
        view.setVisibility(View.VISIBLE);
        attachmentDivider.setVisibility(View.VISIBLE);
    }
}
