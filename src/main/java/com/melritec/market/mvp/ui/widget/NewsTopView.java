/*
 * Shows a closable one-line notice at the top of the stock page and can fill it from the
 * activity's stock detail data. setData reaches StockDetailDataViewModel through the hosting
 * FragmentActivity, and the fetchTopNews callback either hides the bar or sets its text and tap
 * target and shows it. Every visibility change, including those the callback makes, goes through
 * the overridden setVisibility to the listener given to setVisibilityChange, so that listener must
 * be set before the answer arrives to hear it.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.utils.PageNameHelper;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailBarGatherView;
import com.melritec.market.mvvm.entity.StockTopNewsBean;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel;

import kotlin.Unit;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * A one-line notice bar at the top of the stock detail page: its text and a close button. With
 * setData it shows the stock's newest pinned news (GET /v1/quote/stock/top_news), hidden when none.
 */
public class NewsTopView extends SkinCompatLinearLayout {

    private final TextView tvContent;
    private final ImageView ivClose;
    private final View topDividerLine;
    /**
     * Null until setVisibilityChange is called; while null, visibility changes are not reported.
     */
    private StockDetailBarGatherView.VisibilityChangeListener listener;

    public NewsTopView(Context context) {
        this(context, null);
    }

    public NewsTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below find them at once.
        LayoutInflater.from(context).inflate(R.layout.market_layout_news_top_view, this, true);
        tvContent = findViewById(R.id.tv_news_top_content);
        ivClose = findViewById(R.id.iv_news_top_close);
        topDividerLine = findViewById(R.id.top_divider_line);
    }

    public void setText(CharSequence text) {
        tvContent.setText(text);
    }

    public void setCloseVisible(int visibility) {
        ivClose.setVisibility(visibility);
    }

    /** Loads the counter's pinned news and shows the newest; a tap opens it. Needs a FragmentActivity. */
    public void setData(String counterId) {
        // With any other context there is no activity to scope the ViewModel, so nothing is
        // fetched and the bar keeps its current visibility.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        // A provider scoped to the activity returns that activity's single
        // StockDetailDataViewModel, shared with any other view that asks the same way.
        new ViewModelProvider((FragmentActivity) getContext()).get(StockDetailDataViewModel.class)
                .fetchTopNews(counterId, null, data -> {
                    // A null list and an empty list both count as no news; only the first entry is
                    // used.
                    StockTopNewsBean news = data.activities == null || data.activities.isEmpty() ? null : data.activities.get(0);
                    if (news == null) {
                        setVisibility(GONE);
                    } else {
                        setText(news.title);
                        // Each answer replaces the click listener, so a tap opens the news last
                        // shown; the callback passed along just returns Unit.
                        setOnClickListener(v -> MarketUtils.openTopNews(news, PageNameHelper.getPageName("quote"), () -> Unit.INSTANCE));
                        setVisibility(VISIBLE);
                    }
                    return Unit.INSTANCE;
                });
    }

    public void setDividerLineVisible(int visible) {
        topDividerLine.setVisibility(visible);
    }

    /** Each visibility change goes to the listener as the news top's. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (listener != null) {
            listener.onNewsTopVisibilityChange(visibility);
        }
    }

    public void setVisibilityChange(StockDetailBarGatherView.VisibilityChangeListener listener) {
        this.listener = listener;
    }
}
