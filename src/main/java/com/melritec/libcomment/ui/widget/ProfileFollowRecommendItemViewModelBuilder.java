/*
 * Declares the chained setters that fill a ProfileFollowRecommendItemViewModel, which implements
 * every method here and returns itself, so all calls act on one instance. Three setters carry the
 * card's data (followUser, position and closeClickAction) and four attach bind, unbind and
 * visibility listeners. The rest set the item's identity or its span size.
 */
package com.melritec.libcomment.ui.widget;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdcomment.export.entity.FollowUser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to generate {@link ProfileFollowRecommendItemViewModel} instances.
 */
@EpoxyBuildScope
public interface ProfileFollowRecommendItemViewModelBuilder {
  ProfileFollowRecommendItemViewModelBuilder followUser(@Nullable FollowUser followUser);

  /**
   * ids, id, idPair, key, keys and keyAndId all set the item's identity. In the implementing
   * model, each forwards to a superclass call and returns the same model.
   */
  ProfileFollowRecommendItemViewModelBuilder ids(@androidx.annotation.Nullable Number... ids);

  /**
   * The listener setters take callbacks typed to this exact model and view pair, so a listener
   * written for another item type does not compile here.
   */
  ProfileFollowRecommendItemViewModelBuilder onBind(
      OnModelBoundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onBound);

  ProfileFollowRecommendItemViewModelBuilder key(@androidx.annotation.Nullable CharSequence key);

  ProfileFollowRecommendItemViewModelBuilder keys(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... keys);

  ProfileFollowRecommendItemViewModelBuilder keyAndId(@androidx.annotation.Nullable CharSequence key, long id);

  ProfileFollowRecommendItemViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onVisibilityStateChanged);

  ProfileFollowRecommendItemViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onVisibilityChanged);

  ProfileFollowRecommendItemViewModelBuilder onUnbind(
      OnModelUnboundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onUnbind);

  ProfileFollowRecommendItemViewModelBuilder id(long id);

  ProfileFollowRecommendItemViewModelBuilder idPair(long id1, long id2);

  ProfileFollowRecommendItemViewModelBuilder spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * The implementing model compares the action only by whether it is null, so swapping one set
   * lambda for another does not make the item differ.
   */
  ProfileFollowRecommendItemViewModelBuilder closeClickAction(
      @Nullable Function1<? super String, Unit> closeClickAction);

  ProfileFollowRecommendItemViewModelBuilder position(@Nullable Integer position);
}
