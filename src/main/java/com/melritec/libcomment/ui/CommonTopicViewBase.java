/*
 * Renders one topic or article item: its body text, at most one attachment (a holding image, an
 * order card or a link card) and click handling for its photo grid. Subclasses supply the
 * attachment views through the abstract getters. Callers are expected to reset the item with
 * hideAllAttachmentView, fill it with setHoldOrOrder, setOutLinkUi or setSourceNews and
 * setTweetContent, then call setPhotos. setPhotos needs ninePhotoLayout to be already assigned,
 * which setHold does. The view fields are shared state: when one is null, every step that uses it
 * does nothing.
 */
package com.melritec.libcomment.ui;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.OrderHoldPayload;
import com.melritec.android.mdcomment.export.entity.TopicLinkInfo;
import com.melritec.android.mdcomment.export.entity.TopicTarget;
import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.common.global.entity.ImageMeta;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.UrlRouter;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.dragablePhotoPreview.extension.PhotoPreviewHelper;
import com.melritec.libcomment.entity.OrderPointPayLoad;
import com.melritec.libcomment.uilib.CustomOrderView;
import com.melritec.libcomment.uilib.EditKlineOrderView;
import com.melritec.libcomment.uilib.LbNinePhotoLayout;
import com.melritec.libcomment.uilib.StockGroupShowView;
import com.melritec.libcomment.util.LBTopicMakerEngine;
import com.melritec.libcomment.util.TopicContentUtils;
import com.melritec.android.libui.span.SpanTouchListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * Subclasses provide layout-specific views through the getters. A getter may return null, which
 * hides that kind of attachment.
 */
public abstract class CommonTopicViewBase extends SkinCompatLinearLayout {

    /**
     * Looked up once per instance in each constructor. setHold reads it to choose between the dark
     * and light image URL.
     */
    private final AccountService accountService;
    RelativeLayout clNews;
    CustomOrderView customOrderView;
    EditKlineOrderView orderKlineView;
    LbNinePhotoLayout ninePhotoLayout;
    LiveTopicView liveView;
    StockGroupShowView stockGroupShowView;
    RoundImageView newsImage;
    TextView newsTitle;
    TextView newsSummary;
    /**
     * Written by the photo click delegate and read by photoPreviewWrapper. A preview can only open
     * after at least one photo click.
     */
    LbNinePhotoLayout mCurrentClickNpl;

    /**
     * Read by setOutLinkUi and hideAllAttachmentView only through the clNews field, not through
     * this getter.
     */
    protected abstract RelativeLayout getClNews();

    protected abstract CustomOrderView getCustomOrderView();

    protected abstract EditKlineOrderView getOrderKlineView();

    protected abstract LbNinePhotoLayout getLbNinePhotoLayout();

    protected abstract LiveTopicView getLiveTopicView();

    protected abstract StockGroupShowView getStockGroupShowView();

    /**
     * All three constructors do the same thing: call the matching super constructor, then resolve
     * the account service.
     */
    public CommonTopicViewBase(Context context) {
        super(context);
        accountService =  ServiceRouter.INSTANCE.accountService();
    }

    public CommonTopicViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountService =  ServiceRouter.INSTANCE.accountService();
    }

    public CommonTopicViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accountService =  ServiceRouter.INSTANCE.accountService();
    }

    /**
     * 咨询相关view隐藏
     */
    void hideAllAttachmentView() {

        // Each view is hidden only if it was obtained earlier, so calling this on a fresh item is
        // harmless.
        if (customOrderView != null) {
            customOrderView.setVisibility(GONE);
        }

        if (orderKlineView != null) {
            orderKlineView.setVisibility(GONE);
        }

        if (stockGroupShowView != null) {
            stockGroupShowView.setVisibility(GONE);
        }

        if (liveView != null) {
            liveView.setVisibility(GONE);
        }
        if (ninePhotoLayout != null) {
            ninePhotoLayout.setVisibility(GONE);
        }
        if (clNews != null) {
            clNews.setVisibility(GONE);
        }

    }

    /**
     * previewPics holds photos only, with videos removed. position is the number of videos before
     * the clicked item, so subtracting it maps the grid index to an index in previewPics.
     */
    void photoPreviewWrapper(ArrayList<CommonPhoto> previewPics, int position) {
        if (mCurrentClickNpl == null || ninePhotoLayout == null) {
            return;
        }
        // Saved images go to a "pictures" folder under external storage, which is passed to the
        // preview helper.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "pictures");

        PhotoPreviewHelper.INSTANCE.showPreview(this.ninePhotoLayout.getViews()
                , mCurrentClickNpl, previewPics
                , mCurrentClickNpl.getCurrentClickItemPosition() - position, downloadDir
        );

    }

    /**
     * Returns true only for media kind 1 (an order card). Kind 2 shows the holding image but still
     * returns false, and so does any other kind or an empty payload. For example, kind 2 with a
     * valid payload shows an image and returns false.
     */
    boolean setHoldOrOrder(Article article) {
        if (TextUtils.isEmpty(article.getMedia_payload())) {
            return false;
        }
        int kind = article.getMedia_kind();
        if (2 == kind) {
            setHold(article);
        } else if (1 == kind) {
            setOrder(article);
            return true;
        }
        return false;
    }

    private void setHold(Article article) {
        OrderHoldPayload orderHoldPayload = null;
        // A payload the article has already parsed is used first. The JSON string is parsed only
        // when no payload of the right type is attached.
        if (article.getMedia_payload_data() != null && article.getMedia_payload_data() instanceof OrderHoldPayload) {
            orderHoldPayload = (OrderHoldPayload) article.getMedia_payload_data();
        }
        if (orderHoldPayload == null) {
            orderHoldPayload = JsonUtils.fromJson(article.getMedia_payload(), OrderHoldPayload.class);
        }
        // With no images nothing is shown, and ninePhotoLayout keeps its previous value.
        if (orderHoldPayload == null || CollectionUtils.isEmpty(orderHoldPayload.getImages())) {
            return;
        }
        // Only the first image is shown, even if the payload holds several.
        OrderHoldPayload.Image image = orderHoldPayload.getImages().get(0);

        ImageMeta imageMeta = new ImageMeta();
        imageMeta.setWidth(image.getWidth());
        imageMeta.setHeight(image.getHeight());

        // The theme decides which URL is used, while the share URL is the same in both themes.
        String url = accountService.isNightMode() ? image.getDark_url() : image.getLight_url();
        CommonPhoto commonPhoto = new CommonPhoto(url, imageMeta, image.getShare_url());
        final List<CommonPhoto> commonPhotos = new ArrayList<>();
        commonPhotos.add(commonPhoto);
        // Stores the layout in the shared field so that setPhotos and photoPreviewWrapper can
        // reach it later.
        ninePhotoLayout = getLbNinePhotoLayout();
        if (ninePhotoLayout != null) {
            ninePhotoLayout.setVisibility(VISIBLE);
            ninePhotoLayout.setFixColum(-1);
            ninePhotoLayout.setData(commonPhotos);
        }
    }

    private void setOrder(Article article) {
        OrderPointPayLoad orderPayLoad = null;
        if (article.getMedia_payload_data() != null && article.getMedia_payload_data() instanceof OrderPointPayLoad) {
            orderPayLoad = (OrderPointPayLoad) article.getMedia_payload_data();
        }
        if (orderPayLoad == null) {
            orderPayLoad = JsonUtils.fromJson(article.getMedia_payload(), OrderPointPayLoad.class);
        }

        if (orderPayLoad == null) {
            return;
        }
        // 获取stock 资源
        String counterId = orderPayLoad.getCounter_id();
        // Attaches the first article stock whose counter id equals the payload's. An empty counter
        // id or an empty stock list leaves the stock unset.
        if (!TextUtils.isEmpty(counterId) && !CollectionUtils.isEmpty(article.getStocks())) {
            for (Stock stock : article.getStocks()) {
                if (counterId.equals(stock.getCounter_id())) {
                    orderPayLoad.setStock(stock);
                    break;
                }
            }
        }

        // Order type 1 goes to the K-line order view. Every other type, including 0, goes to the
        // custom order view.
        if (1 == orderPayLoad.getOrder_type()) {
            orderKlineView = getOrderKlineView();
            if (orderKlineView != null) {
                orderKlineView.setContentView(orderPayLoad);
                orderKlineView.setVisibility(View.VISIBLE);
                orderKlineView.setCanToDetail(true);
            }
        } else {
            customOrderView = getCustomOrderView();
            if (customOrderView != null) {
                customOrderView.setContentView(orderPayLoad);
                customOrderView.setVisibility(View.VISIBLE);
                customOrderView.setCanToDetail();
            }
        }
    }

    void setPhotos(Article article) {
        // Does nothing unless a photo grid was already assigned, for example by setHold.
        if (ninePhotoLayout == null) {
            return;
        }
        ninePhotoLayout.setDelegate(new LbNinePhotoLayout.Delegate() {
            @Override
            public void onItemClick(LbNinePhotoLayout ninePhotoLayout, View view, int position, CommonPhoto model, List<CommonPhoto> commonPhotos) {
                //video
                if (model.isVideo()) {
                    // Videos open their URL through the router with this view's context. The
                    // external link below is opened without a context.
                    UrlRouter.open(getContext(), model.getUrl());
                    return;
                } else if (model.getLink() != null && !TextUtils.isEmpty(model.getLink().getUrl())) {
                    UrlRouter.open(model.getLink().getUrl());
                    return;
                }
                // An empty list, or a plain photo with no link, gives nothing to preview.
                if (CollectionUtils.isEmpty(commonPhotos)) {
                    return;
                }
                // The clicked layout's own click position is used below, not the position
                // argument.
                mCurrentClickNpl = ninePhotoLayout;
                int position1 = 0;
                ArrayList<CommonPhoto> data = new ArrayList<>();
                for (int i = 0; i < commonPhotos.size(); i++) {
                    CommonPhoto commonPhoto = commonPhotos.get(i);
                    if (commonPhoto.isVideo()) {
                        // Only videos before the clicked item shift the index. Videos after it are
                        // dropped from data without any effect on position1.
                        if (i < mCurrentClickNpl.getCurrentClickItemPosition()) {
                            position1 += 1;
                        }
                    } else {
                        data.add(commonPhoto);
                    }
                }
                // The preview index is the clicked position minus the videos before it; with
                // [video, photo, photo] and item 2 clicked,
                // position1 is 1 and the preview opens at index 1 of data.
                photoPreviewWrapper(data, position1);

            }

            @Override
            public void onExpand(LbNinePhotoLayout ninePhotoLayout, View view, int position, CommonPhoto model, List<CommonPhoto> commonPhotos) {
                // Expanding redraws the items of the same layout the delegate was set on.
                ninePhotoLayout.setIsExpand(true);
                ninePhotoLayout.flushItems();
            }
        });
    }

    void setOutLinkUi(Article article) {
        TopicTarget topicTarget = article.getTarget();
        final TopicLinkInfo linkInfo = article.getLink_info();
        // The outbound link card appears only when there is no target, or the target type is not
        // Post, Event, Course or Chapter. It also needs both a link URL and a link title.
        if (!(topicTarget != null && ("Post".equals(topicTarget.getType()) || "Event".equals(topicTarget.getType())
                || "Course".equals(topicTarget.getType()) || "Chapter".equals(topicTarget.getType())))) {
            if (linkInfo != null && !TextUtils.isEmpty(linkInfo.getUrl()) && !TextUtils.isEmpty(linkInfo.getTitle())) {
                if (clNews != null) {
                    clNews.setVisibility(VISIBLE);
                    if (newsImage != null) {
                        newsImage.setVisibility(VISIBLE);
                    }
                    String imgUrl;
                    // A link without a preview image falls back to its favicon.
                    if (!TextUtils.isEmpty(linkInfo.getImage())) {
                        imgUrl = linkInfo.getImage();
                    } else {
                        imgUrl = linkInfo.getFavicon();
                    }
                    // The click opens the link and reports the click to analytics.
                    clNews.setOnClickListener(v -> openTopicLink(linkInfo, v));
                    // The empty subtitle means only the title is shown, on up to two lines.
                    setSourceNews(R.mipmap.common_out_link_placeholder, linkInfo.getTitle(),
                            "", imgUrl);
                }
            }
        }
    }

    void setSourceNews(TopicTarget topicTarget) {
        String title;
        String content = null;
        int defaultImageRid;
        // Course shows its title with its subtitle. Chapter shows the course title with the
        // chapter title as the subtitle.
        if ("Course".equals(topicTarget.getType())) {
            title = topicTarget.getTitle();
            content = topicTarget.getSubtitle();
            defaultImageRid = R.mipmap.comments_link_course_placeholder;

        } else if ("Chapter".equals(topicTarget.getType())) {

            title = topicTarget.getCourse_title();
            content = topicTarget.getTitle();
            defaultImageRid = R.mipmap.comments_link_course_placeholder;

        } else {
            // Title falls back from name to title to the plain text of the description. content
            // stays null, so only the title line is shown.
            title = TextUtils.isEmpty(topicTarget.getName()) ? topicTarget.getTitle() : topicTarget.getName();
            title = TextUtils.isEmpty(title) ? LBTopicMakerEngine.toPlainText(topicTarget.getDescription_html()) : title;
            if ("Event".equals(topicTarget.getType())) {
                defaultImageRid = R.mipmap.comments_link_event_placeholder;
            } else if ("Post".equals(topicTarget.getType()) && topicTarget.getKind() == 2) {
                defaultImageRid = R.mipmap.comments_link_flash_placeholder;
            } else {
                defaultImageRid = R.mipmap.comments_link_cover_placeholder;
            }
        }

        setSourceNews(defaultImageRid, title, content, topicTarget.getImage());
    }

    void setSourceNews(@DrawableRes int placeHolderId, final String sourceTitle, String sourceSub, String imageUrl) {
        // All three views are required, otherwise the card is left as it is.
        if (newsTitle == null || newsSummary == null || newsImage == null) {
            return;
        }
        newsTitle.setVisibility(GONE);
        newsSummary.setVisibility(GONE);
        // When one string is empty, only the other one is shown, on up to two lines. If both are
        // empty, both views stay hidden, but the image below is still shown.
        if (TextUtils.isEmpty(sourceTitle) || TextUtils.isEmpty(sourceSub)) {
            if (!TextUtils.isEmpty(sourceTitle)) {
                newsTitle.setVisibility(VISIBLE);
                newsTitle.setMaxLines(2);
            } else if (!TextUtils.isEmpty(sourceSub)) {
                newsSummary.setVisibility(VISIBLE);
                newsSummary.setMaxLines(2);
            }
        } else {
            newsTitle.setVisibility(VISIBLE);
            newsTitle.setMaxLines(2);
            newsSummary.setMaxLines(1);

            // After layout, the summary appears only if the title needed a single line. A title
            // that wraps to two lines keeps the summary hidden. The listener removes itself, so
            // the check runs once per call.
            newsTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    newsTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (newsTitle.getLineCount() == 1) {
                        newsSummary.setVisibility(VISIBLE);
                    }
                }
            });

        }
        newsTitle.setText(sourceTitle);
        newsSummary.setText(sourceSub);
        newsImage.setVisibility(VISIBLE);
        // The placeholder is set first and stays visible until the image loads. It is the only
        // image when the URL is empty.
        newsImage.setImageResource(placeHolderId);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(newsImage, imageUrl, placeHolderId);
        }

    }

    /**
     * Opens the link URL through the router, then reports the click to the analytics SDK.
     */
    @SensorsDataInstrumented
    private void openTopicLink(TopicLinkInfo linkInfo, View v) {
        UrlRouter.open(getContext(), linkInfo.getUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    void setTweetContent(TextView tweetContentView, Article article, float contentSize, int maxLine, boolean ignoreBottomMargin, String searchContent) {
        // The line limit is applied even when the view ends up hidden.
        tweetContentView.setMaxLines(maxLine);
        String rawContent = article.getDescription_html();
        String contentWithoutHtml = LBTopicMakerEngine.toPlainText(rawContent);
        /**
         * 如果滤除HTML后的内容为空，就隐藏文本View不处理
         */
        if (TextUtils.isEmpty(contentWithoutHtml)) {
            tweetContentView.setVisibility(GONE);
            return;
        }

        tweetContentView.setVisibility(VISIBLE);
        Spannable tweetContent;
        // The spannable is built from the raw HTML, not from the plain text. searchContent and the
        // attitude are passed through to the engine.
        tweetContent = LBTopicMakerEngine.buildSpannable(getContext(), rawContent, article.getAttitude(), searchContent, contentSize, null, false, null, null, ignoreBottomMargin);
        // Choice and pin decorations are added only when the article has no title. Titled articles
        // show the body spannable as it is.
        if (TextUtils.isEmpty(article.getTitle())) {
            tweetContentView.setText(TopicContentUtils.withChoiceAndPin(getContext(), ignoreBottomMargin, tweetContent, article.getChoice(), article.getChoice_title(), article.getPin()));
        } else {
            tweetContentView.setText(tweetContent);
        }
        // Attached on each call so that touches reach the spans in the text.
        tweetContentView.setOnTouchListener(new SpanTouchListener());

    }
}
