package com.melritec.market.mvp.ui.fragment.market.poxy;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.market.mvp.model.entity.MarketShowLike;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface MarketAllLikePoxyViewModelBuilder {

  /**
   * Accepts null, or a list of MarketShowLike or any of its subtypes.
   */
  public MarketAllLikePoxyViewModelBuilder setLikes(@Nullable List<? extends MarketShowLike> likes)  ;

  public MarketAllLikePoxyViewModelBuilder setShowAvatar(boolean showAvatar)  ;

  public MarketAllLikePoxyViewModelBuilder setShowFollow(boolean showFollow)  ;

  /**
   * The id overloads cover longs, CharSequence keys and Number arrays. Any one of them identifies
   * the model.
   */
  public MarketAllLikePoxyViewModelBuilder id(long id);

  public MarketAllLikePoxyViewModelBuilder id(long key1, long key2);

  public MarketAllLikePoxyViewModelBuilder id(@androidx.annotation.Nullable CharSequence key2);

  public MarketAllLikePoxyViewModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long key2);

  public MarketAllLikePoxyViewModelBuilder id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2);

  public MarketAllLikePoxyViewModelBuilder id(@androidx.annotation.Nullable Number... ids);

  /**
   * Sets the listener notified after this model is bound to its view.
   * @param listener
   */
  public MarketAllLikePoxyViewModelBuilder onBind(OnModelBoundListener<MarketAllLikePoxyViewModel, MarketAllLikePoxyView> listener);

  /**
   * Sets the listener notified when this model is unbound from its view.
   * @param listener
   */
  public MarketAllLikePoxyViewModelBuilder onUnbind(OnModelUnboundListener<MarketAllLikePoxyViewModel, MarketAllLikePoxyView> listener);

  /**
   * Sets the listener notified when the visibility state of the view changes.
   * @param listener
   */
  public MarketAllLikePoxyViewModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MarketAllLikePoxyViewModel, MarketAllLikePoxyView> listener);

  /**
   * Sets the listener notified when the visible part of the view changes.
   * @param listener
   */
  public MarketAllLikePoxyViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MarketAllLikePoxyViewModel, MarketAllLikePoxyView> listener);

  /**
   * The click listener may be null.
   */
  public MarketAllLikePoxyViewModelBuilder setClickListener(@Nullable com.melritec.market.mvp.ui.fragment.market.poxy.MarketAllLikePoxyView.ClickListener clickListener)  ;

  public MarketAllLikePoxyViewModelBuilder setSelected(boolean selected)  ;

  /**
   * Title and subtitle are non-null, unlike the list and click listener above.
   */
  public MarketAllLikePoxyViewModelBuilder setTitle(@NotNull String title)  ;

  public MarketAllLikePoxyViewModelBuilder setSubtitle(@NotNull String subtitle)  ;

  /**
   * Sets a callback that overrides this model's span size.
   *
   * @param costomSpanCallback
   */
  public MarketAllLikePoxyViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback costomSpanCallback);

}
