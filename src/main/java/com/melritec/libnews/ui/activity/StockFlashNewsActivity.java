/*
 * Shows a paged list of flash news articles for one counter, whose id arrives as the counterId
 * extra. initViews wires up the list, the pull-to-refresh layout, and the empty and error views,
 * then requests the first page. loadData asks the comment API for topic articles: a refresh sends
 * an empty paging map, while load-more sends the nextPage cursor saved from the last successful
 * response. Each response either replaces or extends the articles list. The adapter shows that
 * list, and the scroll listener reads it to put the first visible item's publish time in the
 * header. Tapping an item marks it read and opens its detail page.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.android.mdcomment.export.api.CommentApi;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedNextPage;
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.adapter.FlashNewsGroupAdapter;
import com.melritec.libnews.manager.ReadCacheManager;

import dateformat.PublishTimeFormatter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callback.RequestCallback;

@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
@Route(path = "/news/stockFlashNews")
public class StockFlashNewsActivity extends FBaseTrackActivity<BasePresenter<?>> implements OnItemClickListener {

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.market_rv_flash_news)
    RecyclerView rvFlashNews;
    @BindView(R2.id.market_news_empty_view)
    DataEmptyView emptyView;
    @BindView(R2.id.market_refreshLayout_flash_news)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.market_tv_flash_news_head_time)
    TextView tvFlashNewsHeadTime;
    @BindView(R2.id.market_flash_news_data_error)
    DataErrorView dataErrorView;

    // Filled from the intent by the injector. It is sent as the only id in every article request.
    @Autowired(name = "counterId")
    protected String mCounterId;
    @Autowired(name = "stockName")
    protected String mStockName;

    private FlashNewsGroupAdapter adapter;

    // Paging cursor from the last non-empty response. It stays null until the first success, and
    // an empty page leaves it unchanged.
    private TopicActivityFeaturedNextPage nextPage;
    // Shared with the adapter and the scroll listener. A refresh swaps in the response's list
    // object rather than copying it.
    private List<Article> articles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_stock_flash_news;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        rvFlashNews.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FlashNewsGroupAdapter(this, R.layout.market_item_flash_news, articles);
        // Same page id that getPageId reports for tracking.
        adapter.setPageId("20022");
        adapter.setOnItemClickListener(this);
        emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.market_important_news_list_empty);
        // Retry from the error view shows progress, then reloads the first page.
        dataErrorView.setOnErrorClickListener(this::reloadData);
        rvFlashNews.setAdapter(adapter);
        refreshLayout.setEnableOverScrollBounce(false);
        // Auto load-more is off, so the next page is fetched only when the user triggers
        // load-more.
        refreshLayout.setEnableAutoLoadMore(false);
        // Pull-to-refresh always asks for the first page, ignoring the saved cursor.
        refreshLayout.setOnRefreshListener(stock -> loadData(true));
        refreshLayout.setOnLoadMoreListener(this::loadMore);

        rvFlashNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Keep the header time in sync with the first visible item
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvFlashNews.getLayoutManager();
                if (layoutManager == null) return;
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Skips positions outside the list, such as -1 when nothing is visible, so
                // articles.get cannot go out of range.
                if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= CollectionUtils.size(articles)) {
                    return;
                }
                tvFlashNewsHeadTime.setText(PublishTimeFormatter.format(articles.get(firstVisibleItemPosition).getPublishAt()));
            }
        });
        loadData(true);
    }

    private void reloadData() {
        showProgress();
        loadData(true);
    }

    private void loadMore(RefreshLayout refreshEvent) {
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // Requests 20 articles. For load-more, nextPage is turned into JSON and then into a map,
        // which becomes the paging parameters of the request.
        CommentApi.ShareTaskRequests.fetchTopicArticles("stock_flash", new String[]{mCounterId}, true, "",
                null, 20, isRefresh ? new HashMap<>() : JsonUtils.toMap(JsonUtils.toJson(nextPage)),
                null, 7, null, false, null)
                .bindLifecycle(((AppCompatActivity) getContext())).enqueue(new RequestCallback<TopicActivityFeaturedWrapper>() {
            @Override
            public void onReqSuccess(TopicActivityFeaturedWrapper topicActivityFeaturedWrapper) {
                // The matching indicator is stopped before the body is checked, so it stops even
                // for an empty or null response.
                if (isRefresh) {
                    dismissProgress();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // An empty first page hides the list and shows the empty view. An empty later page
                // just marks the footer as having no more data.
                if (topicActivityFeaturedWrapper == null || CollectionUtils.isEmpty(topicActivityFeaturedWrapper.getArticles())) {
                    if (isRefresh) {
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                    return;
                }

                // Reached only with a non-empty page, so the cursor always comes from a page that
                // had articles.
                nextPage = topicActivityFeaturedWrapper.getNext_params();
                refreshLayout.getLayout().setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                List<Article> loadedArticles = topicActivityFeaturedWrapper.getArticles();

                // An empty current list is also treated as a fresh start. articles.get(0) is safe
                // here because the check above proved the page non-empty.
                if (isRefresh || CollectionUtils.isEmpty(articles)) {
                    articles = loadedArticles;
                    tvFlashNewsHeadTime.setText(PublishTimeFormatter.format(articles.get(0).getPublishAt()));
                } else {
                    // Load-more appends, for example 20 shown plus 20 loaded gives 40.
                    articles.addAll(loadedArticles);
                }

                // The adapter receives the same list object that the scroll listener reads.
                adapter.replaceData(articles);
            }

            @Override
            public void onReqFailed(int code, String error) {
                // A failed refresh shows the error view. A failed load-more only closes the footer
                // with a failure and keeps the items already shown.
                if (isRefresh) {
                    dismissProgress();
                    dataErrorView.show();
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The article is read through the field adapter, while the listener's parameter of the
        // same name is used to redraw the list so the read marker appears.
        Article article = this.adapter.getItem(position);
        if (article != null) {
            ReadCacheManager.markAsRead(article.getId());
            adapter.notifyDataSetChanged();
            // Opens the detail page using the article's id, content_via and source_url, navigating
            // from this activity.
            ServiceRouter.instance.openNewsDetail(article.getId(), article.getContent_via(), article.getSource_url(), false).navigation(this);
        }
    }

    //<editor-fold desc="埋点相关">
    @Override
    public String getPageId() {
        // Fixed tracking id for this screen.
        return "20022";
    }

    @Override
    public String getControlValue() {
        // No control value is reported for tracking.
        return null;
    }

    //</editor-fold>
}
