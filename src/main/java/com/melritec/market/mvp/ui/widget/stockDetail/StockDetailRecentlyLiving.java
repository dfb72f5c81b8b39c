/*
 * Requests the lives for one counter and shows either a live player or a preview list. When the
 * first live has status 2, it embeds a new StockDetailLiveView, hides the title bar, and sets
 * isPlaying. When the first live has status 1 and is unbooked, it shows the preview list with an
 * actionable title bar. Any other case hides the module. start and stop resume and pause the
 * player only when the last successful non-empty load found status 2. StockDetailRecentlyLive
 * covers the booked status 1 and status 4 cases hidden here.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.melritec.android.mdnews.export.api.LiveApi;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.android.mdnews.export.entity.LiveListEntity;
import com.melritec.android.mdnews.export.inter.LiveDataView;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.moduleview.ViewFactory;
import com.melritec.common.utils.track.ArticleTrackDataFactory;
import com.melritec.common.utils.track.TrackHelper;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.ListUtils;
import com.melritec.market.R;
import com.melritec.market.mvvm.utils.MarketUtils;

import share.ShareData;

import callback.RequestCallback2;

import java.util.List;

public class StockDetailRecentlyLiving extends BaseStockDetailView {
    CommonStockTitleBarView titleBarView;
    /**
     * Holds either the player or the preview; each display path clears it first.
     */
    private FrameLayout liveContainer;
    /**
     * Holds the player most recently created by showPlayingLive. start and stop act on it only
     * while isPlaying is true.
     */
    public StockDetailLiveView stockDetailLiveView;
    /**
     * Recomputed on every non-empty successful response. A failed or empty response leaves it
     * unchanged.
     */
    public boolean isPlaying = false;

    public StockDetailRecentlyLiving(Context context) {
        this(context, null);
    }

    public StockDetailRecentlyLiving(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StockDetailRecentlyLiving(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_living, this, true);
        titleBarView = findViewById(R.id.title_bar);
        liveContainer = findViewById(R.id.fl_live_view);
        setOrientation(VERTICAL);
        MarketUtils.INSTANCE.applyModuleSkin(this);
        MarketUtils.INSTANCE.initModuleStyle(this);
        titleBarView.init(getContext().getString(R.string.market_live_recently_live), false, false, false, null);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        MarketUtils.INSTANCE.applyModuleSkin(this);
    }

    /**
     * Does nothing unless a player exists and the last load marked it as playing.
     */
    public void start() {
        if (stockDetailLiveView != null && isPlaying) {
            stockDetailLiveView.play();
        }
    }

    /**
     * Pauses under the same two conditions as start, so a list-only module ignores the call.
     */
    public void stop() {
        if (stockDetailLiveView != null && isPlaying) {
            stockDetailLiveView.pause();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadData(String counterID) {
        ApiRequestHelper.request(LiveApi.INSTANCE
                .getStockLives(5, new String[]{counterID}, 3,
                        "stock_overview" + counterID
                )
                .bindLifecycle(getLifecycleOwner()),
                new RequestCallback2<LiveListEntity>() {
                    @Override
                    public void onReqSuccess(boolean reqState, LiveListEntity data) {
                        // Hides and returns before notifyVisibleModelView, so the host is not
                        // notified in this case.
                        if (data == null || ListUtils.isEmpty(data.getLives())) {
                            setVisibility(GONE);
                            return;
                        }

                        List<LiveEntity> lives = data.getLives();
                        LiveEntity live = lives.get(0);
                        // Example: status 2 plays the live. Status 1 unbooked shows the list.
                        // Status 1 booked, or status 4, falls through and hides the module.
                        isPlaying = live.status == 2;
                        boolean showLive = (live.status == 1 && !live.isBooked());
                        if (isPlaying) {
                            showPlayingLive(live);
                        } else if (showLive) {
                            showLiveList(data.getLives());
                            configureTitleBar(live.status, live.id);
                        } else {
                            setVisibility(GONE);
                        }
                        // Runs after every non-empty response, including the hidden branch.
                        // StockDetailRecentlyLive notifies only when it shows its list.
                        notifyVisibleModelView();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String msg) {
                        setVisibility(GONE);
                    }
                });
    }

    private void configureTitleBar(int status, String id) {
        // The same mapping as in StockDetailRecentlyLive. Only status 1 reaches this method here,
        // so infoType is always 1.
        int infoType = status == 1 ? 1 : (status == 2 ? 0 : 2);
        titleBarView.init(getContext().getString(R.string.market_live_recently_live), true, false, true, new CommonStockTitleBarView.TitleBarClickListener() {
            @Override
            public void onTipsClick() {
            }

            @Override
            public void onShareClick() {
                shareCard();
                TrackUtils.trackClick("recent-live", "share", String.valueOf(id));
            }

            @Override
            public void onMoreClick() {
                // Builds the same "Name（CODE.MARKET）" title, with the name falling back to empty
                // and the market upper-cased.
                String stockName = stockDetail != null && stockDetail.getStock_name() != null ? stockDetail.getStock_name() : "";
                StringBuffer stockNameBuffer = new StringBuffer(stockName);
                stockNameBuffer.append(String.format("（%s.%s）", QuoteUtils.getCode(getCounterID()), QuoteUtils.getMarket(getCounterID()).toUpperCase()));
                ServiceRouter.INSTANCE.liveListRoute(iStockDetailInterface.getCounterId(), infoType, stockNameBuffer.toString()).navigate();
                TrackUtils.trackClick("recent-live", "more", String.valueOf(id));
            }
        });
        titleBarView.setMore(true, 0, getResources().getString(R.string.market_live_play_back));
        TrackHelper.trackExposure(id, "个股_全景", "直播", "最近直播", null);
    }


    /**
     * A new player is created on each playing load after the container is cleared. The lifecycle
     * owner is set before loadData so the player's work is bound to the host lifecycle.
     */
    private void showPlayingLive(LiveEntity live) {
        setVisibility(VISIBLE);
        liveContainer.removeAllViews();
        // The title bar is hidden so that the player takes the whole module.
        titleBarView.setVisibility(GONE);
        stockDetailLiveView = new StockDetailLiveView(getContext());
        liveContainer.addView(stockDetailLiveView);
        stockDetailLiveView.setLifecycleOwner(getLifecycleOwner());
        stockDetailLiveView.loadData(live);
    }

    private void showLiveList(List<LiveEntity> lives) {
        setVisibility(VISIBLE);
        liveContainer.removeAllViews();
        // The title bar is made visible again, since an earlier showPlayingLive may have hidden
        // it.
        titleBarView.setVisibility(VISIBLE);
        // A cloned inflater is used because setFactory2 throws on an inflater that already has a
        // factory.
        LayoutInflater inflater = LayoutInflater.from(getContext()).cloneInContext(getContext());
        inflater.setFactory2(new ViewFactory());
        inflater.inflate(R.layout.market_stock_live_pre_view, liveContainer, true);
        View liveView = liveContainer.findViewById(R.id.live_view);
        if (liveView instanceof LiveDataView) {
            ((LiveDataView) liveView).initData(lives, null);
        }
    }

    @Override
    public void shareCard() {
        // With either provider missing, null share data is handed to the base shareCard.
        ShareData shareData = null;
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            shareData = ArticleTrackDataFactory.create("个股详情（直播分享）", "股票", iStockDetailInterface.getCounterId());
            shareData.counter_id = iStockDetailInterface.getCounterId();
            shareData.stockName = iBaseSecurityInfoProvide.getStockName();
        }

        shareCard(shareData, null);
    }
}
