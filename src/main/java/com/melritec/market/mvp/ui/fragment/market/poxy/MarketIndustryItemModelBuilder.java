package com.melritec.market.mvp.ui.fragment.market.poxy;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.market.mvvm.entity.IndustryChildItem;

import org.jetbrains.annotations.NotNull;

@EpoxyBuildScope
public interface MarketIndustryItemModelBuilder {

  /**
   * @param industryChildData The attribute of IndustryChildItem
   */
  public MarketIndustryItemModelBuilder setIndustryChildData(@org.jetbrains.annotations.Nullable IndustryChildItem industryChildData)  ;

  /**
   * @param mIndicator The attribute of Integer
   */
  public MarketIndustryItemModelBuilder setMIndicator(int mIndicator)  ;

  /**
   * @param tabIndicator The attribute of Integer
   */
  public MarketIndustryItemModelBuilder setTabIndicator(int tabIndicator)  ;

  /**
   * @param index The attribute of Integer
   */
  public MarketIndustryItemModelBuilder setIndex(int index)  ;

  /**
   * @param market The attribute of String
   */
  public MarketIndustryItemModelBuilder setMarket(@NotNull String market)  ;

  /**
   * @param greenUpRedDown The attribute of Boolean
   */
  public MarketIndustryItemModelBuilder setGreenUpRedDown(boolean greenUpRedDown)  ;

  /**
   * @param language The attribute of String
   */
  public MarketIndustryItemModelBuilder setLanguage(@NotNull String language)  ;

  /**
   * All six id overloads set the model id. MarketIndustryItemModel forwards each one to a matching
   * superclass method.
   */
  public MarketIndustryItemModelBuilder id(long id);

  public MarketIndustryItemModelBuilder id(long key1, long key2);

  public MarketIndustryItemModelBuilder id(@Nullable CharSequence key2);

  public MarketIndustryItemModelBuilder id(@Nullable CharSequence key1, long key2);

  public MarketIndustryItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);

  public MarketIndustryItemModelBuilder id(@Nullable Number... ids);

  /**
   * Sets the listener notified after this model is bound to its view.
   * @param listener
   */
  public MarketIndustryItemModelBuilder onBind(OnModelBoundListener<MarketIndustryItemModel, MarketIndustryItem> listener);

  /**
   * Sets the listener notified when this model is unbound from its view.
   * @param listener
   */
  public MarketIndustryItemModelBuilder onUnbind(OnModelUnboundListener<MarketIndustryItemModel, MarketIndustryItem> listener);

  /**
   * Sets the listener notified when the visibility state of the view changes.
   * @param listener
   */
  public MarketIndustryItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MarketIndustryItemModel, MarketIndustryItem> listener);

  /**
   * Sets the listener notified when the visible part of the view changes.
   * @param listener
   */
  public MarketIndustryItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MarketIndustryItemModel, MarketIndustryItem> listener);

  /**
   * Sets a callback that overrides this model's span size.
   *
   * @param costomSpanCallback
   */
  public MarketIndustryItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback costomSpanCallback);

}
