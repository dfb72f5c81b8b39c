/*
 * Binds the options list detail screen: back and title views, an extend row with a SwitchCompat, a
 * tab container with its tab strip, a pager, a guide container and an error view. The constructor
 * resolves all nine once from the root given to bind, and callers read them as final fields.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.market.R;

/** Binding for market_activity_options_list_detail.xml. */
public class MarketActivityOptionsListDetailBinding extends ViewDataBinding {
    @NonNull public final ImageView backView;
    @NonNull public final TextView titleView;
    @NonNull public final LinearLayout extendLayout;
    @NonNull public final SwitchCompat extendSwitch;
    @NonNull public final LinearLayout tabContainer;
    @NonNull public final LBTabSegment tabSegment;
    @NonNull public final ViewPager viewPager;
    @NonNull public final FrameLayout guideContainer;
    @NonNull public final DataErrorView errorView;

    protected MarketActivityOptionsListDetailBinding(@NonNull View root) {
        super(root);
        backView = root.findViewById(R.id.back_view);
        titleView = root.findViewById(R.id.title_view);
        extendLayout = root.findViewById(R.id.extend_layout);
        // extendLayout and extendSwitch are independent lookups, so hiding the row and reading the
        // switch state go through separate fields.
        extendSwitch = root.findViewById(R.id.extend_switch);
        tabContainer = root.findViewById(R.id.tab_container);
        tabSegment = root.findViewById(R.id.tab_segment);
        viewPager = root.findViewById(R.id.view_pager);
        // guideContainer is a FrameLayout, so any guide content the caller adds is stacked over
        // its earlier children.
        guideContainer = root.findViewById(R.id.guide_container);
        errorView = root.findViewById(R.id.error_view);
    }

    @NonNull
    public static MarketActivityOptionsListDetailBinding bind(@NonNull View root) {
        return new MarketActivityOptionsListDetailBinding(root);
    }
}
