package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.android.mdmarket.export.entity.MarketConfigure;
import com.melritec.common.router.UrlRouter;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.manager.MarketGuideV2Manager;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailBarGatherView;

import kotlin.Unit;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * The stock page's bar that guides to opening an account (upgrading the quotes), by the same rule
 * as the order book's open-account card: the counter's detail says upgrade 3, the member has not
 * closed that guide, and the server offers an open-account guide for the counter (its title and the
 * link a tap opens). Hidden otherwise.
 */
public class GuidanceOpenAccountView extends SkinCompatLinearLayout {

    private final TextView tvContent;
    private final View topDividerLine;
    private StockDetailBarGatherView.VisibilityChangeListener listener;

    public GuidanceOpenAccountView(Context context) {
        this(context, null);
    }

    public GuidanceOpenAccountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.market_layout_guidance_open_account_view, this, true);
        tvContent = findViewById(R.id.tv_content);
        topDividerLine = findViewById(R.id.top_divider_line);
    }

    public void setData(int upgrade, String counterId) {
        if (upgrade != 3 || MarketConfig3.isOpenAccountGuideClosed() || TextUtils.isEmpty(counterId)) {
            setVisibility(GONE);
            return;
        }
        LifecycleOwner owner = getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null;
        MarketGuideV2Manager.INSTANCE.requestGuide(owner, counterId, "", "", guide -> {
            MarketConfigure.GuideConfig config = guide == null ? null : guide.getOpenAccountGuideConfig();
            if (config == null) {
                setVisibility(GONE);
            } else {
                tvContent.setText(MarketConfigure.getLanguageByMap(config.title_map));
                setOnClickListener(v -> UrlRouter.open(config.guide_url));
                setVisibility(VISIBLE);
            }
            return Unit.INSTANCE;
        });
    }

    public void setDividerLineVisible(int visible) {
        topDividerLine.setVisibility(visible);
    }

    /** Each visibility change goes to the listener as the guidance's. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (listener != null) {
            listener.onGuidanceVisibilityChange(visibility);
        }
    }

    public void setVisibilityChange(StockDetailBarGatherView.VisibilityChangeListener listener) {
        this.listener = listener;
    }
}
