/*
 * Inflates a banner layout directly into a parent, keeps that parent as the root, and exposes only
 * the banner pager found under it.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melritec.market.R;
import com.zhpan.bannerview.BannerViewPager;

/** Binding for market_layout_follow_create_account_simple.xml (merged into its parent): bannerView. */
public class MarketLayoutFollowCreateAccountSimpleBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final BannerViewPager<?, ?> bannerView;

    private MarketLayoutFollowCreateAccountSimpleBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.bannerView = root.findViewById(R.id.banner_view);
    }

    /**
     * Returns the parent passed to inflate, not the inflated content, so removing this view would
     * remove the caller's own container.
     */
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MarketLayoutFollowCreateAccountSimpleBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attach set to true, the content becomes children of parent. The lookup then
        // searches all of parent, so it returns the first banner_view anywhere under that
        // container.
        inflater.inflate(R.layout.market_layout_follow_create_account_simple, parent, true);
        return new MarketLayoutFollowCreateAccountSimpleBinding(parent);
    }
}
