package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import callback.RequestCallback;

import com.melritec.android.mdnews.export.api.LiveApi;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.android.mdnews.export.entity.LiveListEntity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailBarGatherView;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * The stock page's bar for a live about the stock that is on air now (LiveApi's lives of the
 * stock, status 2): its title; a tap opens the live. Hidden when none is on air.
 */
public class NewsLiveActView extends SkinCompatLinearLayout {

    /** LiveEntity.status of a live on air, also its bit in the request's status mask. */
    private static final int STATUS_ON_AIR = 2;

    private final TextView tvContent;
    private final View topDividerLine;
    private StockDetailBarGatherView.VisibilityChangeListener listener;

    public NewsLiveActView(Context context) {
        this(context, null);
    }

    public NewsLiveActView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.market_layout_news_live_act_view, this, true);
        tvContent = findViewById(R.id.tv_content);
        topDividerLine = findViewById(R.id.top_divider_line);
    }

    public void setData(String counterId) {
        LiveApi.INSTANCE.getStockLives(1, new String[]{counterId}, STATUS_ON_AIR, "stock_overview" + counterId)
                .enqueue(new RequestCallback<LiveListEntity>() {
                    @Override
                    public void onReqSuccess(LiveListEntity response) {
                        LiveEntity live = response == null || CollectionUtils.isEmpty(response.getLives()) ? null : response.getLives().get(0);
                        if (live == null || live.status != STATUS_ON_AIR) {
                            setVisibility(GONE);
                            return;
                        }
                        tvContent.setText(live.title);
                        setOnClickListener(v -> ServiceRouter.INSTANCE.toLiveDetail(live.id).navigate());
                        setVisibility(VISIBLE);
                    }
                });
    }

    public void setDividerLineVisible(int visible) {
        topDividerLine.setVisibility(visible);
    }

    /** Each visibility change goes to the listener as the news live's. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (listener != null) {
            listener.onNewsLiveVisibilityChange(visibility);
        }
    }

    public void setVisibilityChange(StockDetailBarGatherView.VisibilityChangeListener listener) {
        this.listener = listener;
    }
}
