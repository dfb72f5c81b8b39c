package com.melritec.market.mvp.ui.fragment.market.poxy;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelBoundListener;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankFirstTag;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The interface Market rank poxy model builder.
 */
@EpoxyBuildScope
public interface MarketRankPoxyModelBuilder {
    /**
     * Id market rank poxy model builder.
     *
     * @param id the id
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder id(long id);

    /**
     * Id market rank poxy model builder.
     *
     * @param id1 the id 1
     * @param id2 the id 2
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder id(long id1, long id2);

    /**
     * Id market rank poxy model builder.
     *
     * @param key the key
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    /**
     * Id market rank poxy model builder.
     *
     * @param key1 the key 1
     * @param key2 the key 2
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long key2);

    /**
     * Id market rank poxy model builder.
     *
     * @param key       the key
     * @param otherKeys the other keys
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

    /**
     * Id market rank poxy model builder.
     *
     * @param ids the ids
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder id(@androidx.annotation.Nullable Number... ids);

    /**
     * Layout market rank poxy model builder.
     *
     * @param layoutRes the layout res
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder layout(@LayoutRes int layoutRes);

    /**
     * Sets bound listener.
     *
     * @param listener the listener
     * @return the bound listener
     */
    MarketRankPoxyModelBuilder setBoundListener(OnModelBoundListener<MarketRankPoxyModel, MarketRankPoxy> listener);

    /**
     * Sets detached listener.
     *
     * @param listener the listener
     * @return the detached listener
     */
    MarketRankPoxyModelBuilder setDetachedListener(OnModelUnboundListener<MarketRankPoxyModel, MarketRankPoxy> listener);

    /**
     * Sets visibility changed listener.
     *
     * @param visibilityChangedListener the visibility changed listener
     * @return the visibility changed listener
     */
    MarketRankPoxyModelBuilder setVisibilityChangedListener(OnModelVisibilityChangedListener<MarketRankPoxyModel, MarketRankPoxy> visibilityChangedListener);

    /**
     * Sets visibility state changed listener.
     *
     * @param visibilityStateChangedListener the visibility state changed listener
     * @return the visibility state changed listener
     */
    MarketRankPoxyModelBuilder setVisibilityStateChangedListener(OnModelVisibilityStateChangedListener<MarketRankPoxyModel, MarketRankPoxy> visibilityStateChangedListener);

    /**
     * Sets span size override.
     *
     * @param spanSizeCallback the span size callback
     * @return the span size override
     */
    MarketRankPoxyModelBuilder setSpanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Set rank index market rank poxy model builder.
     *
     * @param rankIndex the rank index
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder setRankIndex(int rankIndex);

    /**
     * Set click listener market rank poxy model builder.
     *
     * @param clickListener the click listener
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder setClickListener(@Nullable MarketRankPoxy.MarketRankPoxyClickListener clickListener);

    /**
     * Set first tags market rank poxy model builder.
     *
     * @param firstTags the first tags
     * @return the market rank poxy model builder
     */
    MarketRankPoxyModelBuilder setFirstTags(@Nullable List<MarketRankFirstTag> firstTags);
}
