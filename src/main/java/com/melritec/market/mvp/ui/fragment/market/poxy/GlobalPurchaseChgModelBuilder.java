/*
 * Declares the chained setters that configure a GlobalPurchaseChgViewModel before it is added to a
 * list. They cover the listeners for bind, unbind and visibility events, the three view
 * properties, the model id and the span size. Every method returns the builder, so calls can be
 * chained in any order, and GlobalPurchaseChgViewModel implements it with each return type
 * narrowed to itself.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melritec.market.mvp.model.entity.IndexStaticsInfo;

/**
 * Builder for creating {@link GlobalPurchaseChgViewModel} by calling methods in any order before the model is built.
 */
@EpoxyBuildScope
public interface GlobalPurchaseChgModelBuilder {

  GlobalPurchaseChgModelBuilder onBind(OnModelBoundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener);

  GlobalPurchaseChgModelBuilder onUnbind(OnModelUnboundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener);

  GlobalPurchaseChgModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener);

  GlobalPurchaseChgModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener);

  /**
   * market is marked non-null, and the model records in a flag that it was set.
   */
  GlobalPurchaseChgModelBuilder setMarket(@NonNull String market);

  /**
   * Accepts null, which is handed to the view as it is at bind time.
   */
  GlobalPurchaseChgModelBuilder setIndexStaticsInfo(@Nullable IndexStaticsInfo value);

  GlobalPurchaseChgModelBuilder setEmpty(boolean empty);

  /**
   * The id overloads all feed Epoxy's id, which tells models apart when a list is diffed.
   */
  GlobalPurchaseChgModelBuilder id(long id);

  GlobalPurchaseChgModelBuilder id(@Nullable CharSequence key);

  GlobalPurchaseChgModelBuilder id(@Nullable CharSequence key, long secondaryKey);

  GlobalPurchaseChgModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  GlobalPurchaseChgModelBuilder id(long id1, long id2);

  GlobalPurchaseChgModelBuilder id(@Nullable Number... ids);

  GlobalPurchaseChgModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
