/*
 * Requests the lives for one counter, bound to the host lifecycle. The module stays visible only
 * when the first live has status 1 and is booked, or has status 4. In that case a preview list is
 * inflated into the frame and the title bar is rebuilt with share and more actions. Otherwise the
 * module hides itself, including on a failed request. StockDetailRecentlyLiving handles the status
 * 2 and unbooked status 1 cases that this module hides.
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

public class StockDetailRecentlyLive extends BaseStockDetailView {
    /**
     * Both views are looked up in initView and are non-null after construction.
     */
    CommonStockTitleBarView titleBarView;
    FrameLayout flLiveView;

    public StockDetailRecentlyLive(Context context) {
        this(context, null);
    }

    public StockDetailRecentlyLive(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StockDetailRecentlyLive(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_live, this, true);
        titleBarView = findViewById(R.id.title_bar);
        flLiveView = findViewById(R.id.fl_live_view);
        setOrientation(VERTICAL);
        // The module skin is applied here and again in applySkin, so it follows later skin
        // switches.
        MarketUtils.INSTANCE.applyModuleSkin(this);
        MarketUtils.INSTANCE.initModuleStyle(this);
        // Starts as a plain title with no actions. configureTitleBar adds the actions only once
        // the data qualifies.
        titleBarView.init(getContext().getString(R.string.market_live_recently_live), false, false, false, null);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        MarketUtils.INSTANCE.applyModuleSkin(this);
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
                        // A null response or an empty list hides the module.
                        if (data != null && !ListUtils.isEmpty(data.getLives())) {
                            List<LiveEntity> lives = data.getLives();
                            // Only the first live decides whether the module shows, but the whole
                            // list is passed to the preview.
                            LiveEntity live = lives.get(0);
                            // Example: a first live with status 1 and booked, or with status 4,
                            // shows the list. Status 2, or status 1 unbooked, takes the else
                            // branch and hides the module.
                            boolean notPlayLive = (live.status == 1 && live.isBooked());
                            boolean playBack = (live.status == 4);
                            if (notPlayLive || playBack) {
                                showLiveList(lives);
                                configureTitleBar(live.status, live.id);
                            } else {
                                setVisibility(GONE);
                            }
                        } else {
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(int errorCode, String msg) {
                        // A failed request hides the module rather than leaving stale content.
                        setVisibility(GONE);
                    }
                });
    }

    private void configureTitleBar(int status, String id) {
        // The mapping is 1→1, 2→0, anything else→2. Here status is 1 or 4, so infoType is 1 or 2.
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
                // The name falls back to empty. With name Foo, code 123 and market hk, the title
                // becomes "Foo（123.HK）". iStockDetailInterface is dereferenced here without a null
                // check.
                String stockName = stockDetail != null && stockDetail.getStock_name() != null ? stockDetail.getStock_name() : "";
                StringBuffer stockNameBuffer = new StringBuffer(stockName);
                stockNameBuffer.append(String.format("（%s.%s）", QuoteUtils.getCode(getCounterID()), QuoteUtils.getMarket(getCounterID()).toUpperCase()));
                ServiceRouter.INSTANCE.liveListRoute(iStockDetailInterface.getCounterId(), infoType, stockNameBuffer.toString()).navigate();
                TrackUtils.trackClick("recent-live", "more", String.valueOf(id));
            }
        });
        titleBarView.setMore(true, 0, getResources().getString(R.string.market_live_play_back));
        // Exposure is tracked on every qualifying load, because each one rebuilds the title bar.
        TrackHelper.trackExposure(id, "个股_全景", "直播", "最近直播", null);
    }

    private void showLiveList(List<LiveEntity> lives) {
        // The module is made visible before notifying the host, so the notification sees the
        // visible state.
        setVisibility(VISIBLE);
        notifyVisibleModelView();
        // The frame is cleared first so that repeated loads do not stack previews.
        flLiveView.removeAllViews();
        // A cloned inflater is used because setFactory2 throws when an inflater already has a
        // factory. Cloning also keeps ViewFactory off the shared inflater.
        LayoutInflater inflater = LayoutInflater.from(getContext()).cloneInContext(getContext());
        inflater.setFactory2(new ViewFactory());
        inflater.inflate(R.layout.market_stock_live_pre_view, flLiveView, true);
        View liveView = flLiveView.findViewById(R.id.live_view);
        // If the inflated view does not implement LiveDataView, the preview stays empty.
        if (liveView instanceof LiveDataView) {
            ((LiveDataView) liveView).initData(lives, null);
        }
    }

    @Override
    public void shareCard() {
        ShareData shareData = null;
        // shareData stays null when either provider is missing, and null is then passed to the
        // base shareCard.
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            shareData = ArticleTrackDataFactory.create("个股详情（直播分享）", "股票", iStockDetailInterface.getCounterId());
            shareData.counter_id = iStockDetailInterface.getCounterId();
            shareData.stockName = iBaseSecurityInfoProvide.getStockName();
        }

        shareCard(shareData, null);
    }
}
