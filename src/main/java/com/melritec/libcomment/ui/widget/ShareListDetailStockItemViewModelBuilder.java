/*
 * Declares the chained setters for a ShareListDetailStockItemModel drawn by a
 * ShareListDetailStockItemView. The data setters take an Article, a ShareListStockItem, a
 * ScrollSynchronizer, a list of symbol strings, two divider flags, a selectable flag, a nullable
 * position and a Boolean selection callback. The remaining methods mirror the identity, span and
 * listener methods of the other builders here. Each method returns the builder, so calls chain.
 */
package com.melritec.libcomment.ui.widget;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.libui.scroll.ScrollSynchronizer;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libcomment.entity.ShareListStockItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to generate {@link ShareListDetailStockItemModel} instances.
 */
@EpoxyBuildScope
public interface ShareListDetailStockItemViewModelBuilder {
  ShareListDetailStockItemViewModelBuilder article(@Nullable Article article);

  ShareListDetailStockItemViewModelBuilder stockItem(@Nullable ShareListStockItem stockItem);

  /**
   * The parameter is named scrollListener but typed as ScrollSynchronizer, so only that class or
   * its subclasses can be passed.
   */
  ShareListDetailStockItemViewModelBuilder scrollListener(
      @Nullable ScrollSynchronizer scrollListener);

  /**
   * Typed as ArrayList rather than List, so a caller holding another List implementation must copy
   * it into an ArrayList first.
   */
  ShareListDetailStockItemViewModelBuilder symbols(@Nullable ArrayList<String> symbols);

  /**
   * showDivider and showTopDivider are independent primitive flags, so neither can be null and
   * each needs its own call.
   */
  ShareListDetailStockItemViewModelBuilder showDivider(boolean showDivider);

  ShareListDetailStockItemViewModelBuilder ids(@androidx.annotation.Nullable Number... ids);

  ShareListDetailStockItemViewModelBuilder onBind(
      OnModelBoundListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onBound);

  ShareListDetailStockItemViewModelBuilder key(@androidx.annotation.Nullable CharSequence key);

  ShareListDetailStockItemViewModelBuilder keys(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... keys);

  ShareListDetailStockItemViewModelBuilder showTopDivider(boolean showTopDivider);

  ShareListDetailStockItemViewModelBuilder keyAndId(@androidx.annotation.Nullable CharSequence key, long id);

  ShareListDetailStockItemViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onVisibilityStateChanged);

  ShareListDetailStockItemViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onVisibilityChanged);

  ShareListDetailStockItemViewModelBuilder onUnbind(
      OnModelUnboundListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onUnbind);

  ShareListDetailStockItemViewModelBuilder id(long id);

  ShareListDetailStockItemViewModelBuilder idPair(long id1, long id2);

  ShareListDetailStockItemViewModelBuilder selectable(boolean selectable);

  ShareListDetailStockItemViewModelBuilder spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * position is a nullable Integer, so null can stand for "not set", unlike the primitive boolean
   * flags.
   */
  ShareListDetailStockItemViewModelBuilder position(@Nullable Integer position);

  /**
   * The wildcard accepts a Kotlin lambda that takes Boolean or any supertype of it, such as Any,
   * and returns Unit.
   */
  ShareListDetailStockItemViewModelBuilder selectionListener(
      @Nullable Function1<? super Boolean, Unit> listener);
}
