package com.melritec.android.mdcomment.export.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyController;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback;
import com.melritec.android.mdcomment.export.uilib.widget.ShareListListItemViewNew;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockDetail;

import share.ShareData;

/**
 * Builds the community module's shared pieces (share panel of an article) for other modules,
 * as an ARouter provider.
 */
public interface CommentBuildService extends IProvider {
    /**
     * Shares [article] ([shareData]'s link when given); [settingListener] is the panel's reading
     * settings entry, [pageId] and [source] say where the share came from.
     */
    void showShareDialog(Activity activity, Article article, ShareData shareData, boolean fromTitleBar, boolean showPoster,
                         boolean showModify, boolean translated, int selectedIndex, String lang, String pageId, int source,
                         View.OnClickListener settingListener);

    /** The stock page's dialog recommending members who post about [counterId] (posts TopicFollowEvent after "Follow all"). */
    DialogFragment createRecommendDialog(String counterId, StockDetail detail);

    /**
     * A list of the feed tab's pages scrolled by [dy] ([reset]: the list shows anew and [dy] is its
     * whole scroll offset).
     */
    void onListScrolled(RecyclerView list, int dy, boolean reset);

    /**
     * Opens the article [id] of [type] (Article.TYPE_*): a topic's post page, else the news page;
     * [from] says where it was opened from, [scrollToComment] scrolls to its comments.
     */
    void openArticleDetail(int type, String id, String from, boolean scrollToComment, String contentVia, String sourceUrl);

    /** The title a row shows for [article]: its title, or a post's text when it has none. */
    CharSequence buildArticleTitle(Context context, Article article, float textSize);

    /** A row's line under the title: when the article was published and where it comes from. */
    String buildPostTimeFromAndType(Context context, Article article);

    /**
     * Adds [article]'s feed row to [controller] (ids start with [idPrefix]): a tap opens the article, then
     * [onClick] runs; [visibleListener] is told when the row shows or hides. [showAddToCollection]: the row's more
     * menu offers the member's own post to a collection.
     */
    void addArticleModel(EpoxyController controller, Article article, String idPrefix, boolean showAddToCollection,
                         View.OnClickListener onClick, ArticleVisibilityCallback visibleListener);

    /**
     * Adds the card of [stock] (a call [targetType]/[targetId] made on it, by [userName]) at [index]: its chart with
     * the calls; a tap opens the calls.
     */
    void addStockModel(EpoxyController controller, String targetType, String targetId, String userName, int index, Stock stock);

    /** A shared stock list's row (the market feed's hot lists); its setData takes the list's JSON. */
    ShareListListItemViewNew createShareListItemView(Context context);
}
