/*
 * Holds the live-trading screen's views as a plain ViewBinding rather than a data binding: inflate
 * builds activity_live_trading with no parent, and bind casts the root to DrawerLayout and finds
 * the other views by id once. The root is stored both as rootView, which getRoot returns, and as
 * drawerLayout, so both names refer to one object.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.melritec.android.libui.guideview.CommonGuidePopView;
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingBottomSelectView;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingChatAreaView;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingInfoView;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingKlineView;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingTransactionView;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingUsBeforeAfterBar;

/**
 * Binding for activity_live_trading.xml.
 */
public class ActivityLiveTradingBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final LiveTradingUsBeforeAfterBar quoteHeaderView;
    @NonNull
    public final LinearLayout cardContainer;
    @NonNull
    public final LiveTradingInfoView infoView;
    @NonNull
    public final LiveTradingKlineView ltKlineView;
    @NonNull
    public final LiveTradingBaseView liveInfoView;
    @NonNull
    public final LiveTradingChatAreaView chatView;
    @NonNull
    public final LiveTradingTransactionView transactionView;
    @NonNull
    public final TextView tradeUnavailableView;
    @NonNull
    public final LiveTradingBottomSelectView tradeChannelView;
    @NonNull
    public final ImageView shareView;
    @NonNull
    public final View drawerMaskView;
    @NonNull
    public final CommonGuidePopView guidePopView;

    protected ActivityLiveTradingBinding(@NonNull View root) {
        // The cast throws ClassCastException if bind gets a root that isn't a DrawerLayout;
        // because this class implements ViewBinding directly, no superclass constructor does any
        // tracking and these fields are all it keeps.
        rootView = (DrawerLayout) root;
        drawerLayout = rootView;
        contentLayout = root.findViewById(R.id.content_layout);
        quoteHeaderView = root.findViewById(R.id.quote_header_view);
        cardContainer = root.findViewById(R.id.card_container);
        infoView = root.findViewById(R.id.info_view);
        ltKlineView = root.findViewById(R.id.lt_kline_view);
        liveInfoView = root.findViewById(R.id.live_info_view);
        chatView = root.findViewById(R.id.chat_view);
        transactionView = root.findViewById(R.id.transaction_view);
        tradeUnavailableView = root.findViewById(R.id.trade_unavailable_view);
        tradeChannelView = root.findViewById(R.id.trade_channel_view);
        shareView = root.findViewById(R.id.share_view);
        drawerMaskView = root.findViewById(R.id.drawer_mask_view);
        guidePopView = root.findViewById(R.id.guide_pop_view);
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLiveTradingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes from the XML are not applied; the
        // container it is later added to supplies its layout params.
        return bind(inflater.inflate(R.layout.activity_live_trading, null, false));
    }

    @NonNull
    public static ActivityLiveTradingBinding bind(@NonNull View root) {
        return new ActivityLiveTradingBinding(root);
    }
}
