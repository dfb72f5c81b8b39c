package com.melritec.market.mvp.ui.fragment.market.poxy;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface GlobalPurchaseQuoteChangeViewModelBuilder {

  /**
   * The symbol may be null.
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder setSymbol(@Nullable String symbol)  ;

  /**
   * The id overloads cover longs, CharSequence keys and Number arrays. Any of them may be used to
   * identify the model.
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder id(long id);

  public GlobalPurchaseQuoteChangeViewModelBuilder id(long key1, long key2);

  public GlobalPurchaseQuoteChangeViewModelBuilder id(@androidx.annotation.Nullable CharSequence key2);

  public GlobalPurchaseQuoteChangeViewModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long key2);

  public GlobalPurchaseQuoteChangeViewModelBuilder id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2);

  public GlobalPurchaseQuoteChangeViewModelBuilder id(@androidx.annotation.Nullable Number... ids);

  /**
   * Sets the listener notified after this model is bound to its view.
   * @param listener
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder onBind(OnModelBoundListener<GlobalPurchaseQuoteChangeViewModel, GlobalPurchaseQuoteChangeView> listener);

  /**
   * Sets the listener notified when this model is unbound from its view.
   * @param listener
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder onUnbind(OnModelUnboundListener<GlobalPurchaseQuoteChangeViewModel, GlobalPurchaseQuoteChangeView> listener);

  /**
   * Sets the listener notified when the visibility state of the view changes.
   * @param listener
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GlobalPurchaseQuoteChangeViewModel, GlobalPurchaseQuoteChangeView> listener);

  /**
   * Sets the listener notified when the visible part of the view changes.
   * @param listener
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<GlobalPurchaseQuoteChangeViewModel, GlobalPurchaseQuoteChangeView> listener);

  /**
   * Sets a callback that overrides this model's span size.
   *
   * @param costomSpanCallback
   */
  public GlobalPurchaseQuoteChangeViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback costomSpanCallback);

}
