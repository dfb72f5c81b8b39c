/*
 * Lists the top news items for the current counter in a RecyclerView card. loadData applies the
 * card margins and passes the counter id to setCounterId. setCounterId requests concept info and
 * either fills the adapter with the top news list or hides the card when the request fails or the
 * list is null or empty. refreshData does nothing, so the list only changes through loadData or a
 * direct setCounterId call.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.ui.adapter.NewsItemAdapter;
import com.melritec.market.mvvm.entity.ConceptsInfo;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

public class StockDetailBKNewsView extends BaseStockDetailView {
    @BindView(R2.id.stocks_rv)
    RecyclerView stocksRv;
    private NewsItemAdapter newsAdapter;

    public StockDetailBKNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_bk_news, this, true);
        setOrientation(VERTICAL);
        unbinder = ButterKnife.bind(this, this);
        initView();
    }

    private void initView() {
        stocksRv.setLayoutManager(new LinearLayoutManager(getContext()));
        stocksRv.setHasFixedSize(true);
        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives. replaceData swaps in the fetched items later.
        newsAdapter = new NewsItemAdapter(1, new ArrayList<>());
        stocksRv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), stocksRv, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        stocksRv.setAdapter(newsAdapter);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // getLayoutParams is cast to LinearLayout.LayoutParams, so this view must sit inside a
        // LinearLayout parent for the margin to apply.
        MarketUtils.INSTANCE.applyCardMargin((LinearLayout.LayoutParams) getLayoutParams(), this);
    }

    @Override
    public void loadData(String skinCode) {
        if (iStockDetailInterface == null) {
            return;
        }
        MarketUtils.INSTANCE.applyCardMargin((LinearLayout.LayoutParams) getLayoutParams(), this);
        setCounterId(iStockDetailInterface.getCounterId());
    }

    @Override
    public void refreshData() {

    }

    /**
     * Each call sends a fresh request tied to the lifecycle owner. On success the adapter's whole
     * contents are replaced, never appended to.
     */
    public void setCounterId(String counterId) {
        MarketApi3.INSTANCE.getConceptsInfo(counterId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<ConceptsInfo>() {
            @Override
            public void onReqSuccess(ConceptsInfo response) {
                if (response == null || CollectionUtils.isEmpty(response.getTop_news_list())) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    List<ConceptsInfo.NewsItem> topNewsList = response.getTop_news_list();
                    newsAdapter.replaceData(topNewsList);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String error) {
                setVisibility(GONE);
            }
        });
    }
}
