/*
 * Declares the chained setters that configure a MarketRankDetailItemModel_ bound to a
 * MarketRankDetailItemPoxy. They cover lifecycle and visibility listeners, a scroller callback,
 * rank-number visibility, item data, a section tag, a layout resource, the id and the span size.
 * Every method returns the builder, so calls can be chained in any order before the model is
 * added. Unlike the models built in code, it declares layout(int) for choosing a layout resource.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankItemData;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag;
import com.melritec.market.mvp.ui.fragment.market.widget.RankScrollerItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * Builder for creating {@link MarketRankDetailItemModel_} by calling methods in any order before the model is built.
 */
@EpoxyBuildScope
public interface MarketRankDetailModelBuilder {

  /**
   * The four listener setters take callbacks typed to this model and its MarketRankDetailItemPoxy
   * view.
   */
  MarketRankDetailModelBuilder onBind(OnModelBoundListener<MarketRankDetailItemModel_, MarketRankDetailItemPoxy> listener);

  MarketRankDetailModelBuilder onUnbind(OnModelUnboundListener<MarketRankDetailItemModel_, MarketRankDetailItemPoxy> listener);

  MarketRankDetailModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MarketRankDetailItemModel_, MarketRankDetailItemPoxy> listener);

  MarketRankDetailModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MarketRankDetailItemModel_, MarketRankDetailItemPoxy> listener);

  /**
   * Takes a Kotlin one-argument function that receives a RankScrollerItem and returns Unit; null
   * is allowed.
   */
  MarketRankDetailModelBuilder scrollerListener(@Nullable Function1<? super RankScrollerItem, Unit> scrollerListener);

  MarketRankDetailModelBuilder setRankNumberVisible(boolean visible);

  /**
   * Item data and section tag both accept null.
   */
  MarketRankDetailModelBuilder setItemData(@Nullable MarketRankItemData value);

  MarketRankDetailModelBuilder setSecTag(@Nullable MarketRankSecTag value);

  MarketRankDetailModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * The id overloads give Epoxy the key it uses to tell models apart across list updates.
   */
  MarketRankDetailModelBuilder id(long id);

  MarketRankDetailModelBuilder id(@androidx.annotation.Nullable CharSequence key);

  MarketRankDetailModelBuilder id(@androidx.annotation.Nullable CharSequence key, long secondaryKey);

  MarketRankDetailModelBuilder id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

  MarketRankDetailModelBuilder id(long id1, long id2);

  MarketRankDetailModelBuilder id(@androidx.annotation.Nullable Number... ids);

  /**
   * A null callback is allowed here.
   */
  MarketRankDetailModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
