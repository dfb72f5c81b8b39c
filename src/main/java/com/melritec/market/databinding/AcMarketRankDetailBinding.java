/*
 * Looks up each view once under the root given to bind and exposes three of them under a second
 * name. The aliases copy references already found rather than searching again, so both names
 * always point at one object. rvRank is the one field marked nullable, matching findViewById's
 * null for an id the layout lacks.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.framelayout.RoundCornerFrameLayout;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for ac_market_rank_detail.xml: a ranking page's tab bar over its pages (MarketETFRankDetailActivity,
 * MarketRankDetailActivity). The rank page names three of the views otherwise: layoutContent (topBackground),
 * layoutFirstTag (roundContainer) and viewTabMask (tabFadeMask) are the same views.
 */
public class AcMarketRankDetailBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final View topBackground;
    @NonNull public final RoundCornerFrameLayout roundContainer;
    @NonNull public final LBTabSegment groupSecTag;
    @NonNull public final View tabFadeMask;
    @NonNull public final ViewPager vpRankContainer;
    @NonNull public final View layoutGuide;
    @NonNull public final TextView tvGuide;
    @NonNull public final View layoutContent;
    @NonNull public final RoundCornerFrameLayout layoutFirstTag;
    @NonNull public final View viewTabMask;
    @NonNull public final View layoutSecTag;
    @NonNull public final RecyclerView rvSecTag;
    @NonNull public final ImageView ivSecTagMore;
    /** No list of its own in this layout. */
    @Nullable public final RecyclerView rvRank;

    protected AcMarketRankDetailBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        topBackground = root.findViewById(R.id.top_background);
        roundContainer = root.findViewById(R.id.round_container);
        groupSecTag = root.findViewById(R.id.group_sec_tag);
        tabFadeMask = root.findViewById(R.id.tab_fade_mask);
        vpRankContainer = root.findViewById(R.id.vp_rank_container);
        rvRank = root.findViewById(R.id.rv_rank);
        layoutGuide = root.findViewById(R.id.layout_guide);
        tvGuide = root.findViewById(R.id.tv_guide);
        // Java won't read a final field before it is assigned, so these three lines must stay
        // after the lookups of topBackground, roundContainer and tabFadeMask.
        layoutContent = topBackground;
        layoutFirstTag = roundContainer;
        viewTabMask = tabFadeMask;
        layoutSecTag = root.findViewById(R.id.layout_sec_tag);
        rvSecTag = root.findViewById(R.id.rv_sec_tag);
        ivSecTagMore = root.findViewById(R.id.iv_sec_tag_more);
    }

    @NonNull
    public static AcMarketRankDetailBinding bind(@NonNull View root) {
        return new AcMarketRankDetailBinding(root);
    }
}
