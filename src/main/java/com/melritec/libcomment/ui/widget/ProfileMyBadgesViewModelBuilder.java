/*
 * Declares the chained setters for a ProfileMyBadgesModel shown in a ProfileMyBadgesView. They
 * take a nullable user id, two separate nullable badge lists, a nullable badge limit and a showAll
 * flag. The identity, span and lifecycle-listener methods match the other builders in this
 * package. Every method returns the builder type, so a whole configuration can be written as one
 * chain.
 */
package com.melritec.libcomment.ui.widget;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.common.global.entity.BadgeItem;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to generate {@link ProfileMyBadgesModel} instances.
 */
@EpoxyBuildScope
public interface ProfileMyBadgesViewModelBuilder {
  ProfileMyBadgesViewModelBuilder userId(@Nullable String userId);

  /**
   * badges and highlightedBadges take the same List<BadgeItem> type but are separate setters, so a
   * list passed to one is not given to the other.
   */
  ProfileMyBadgesViewModelBuilder badges(@Nullable List<BadgeItem> badges);

  ProfileMyBadgesViewModelBuilder ids(@androidx.annotation.Nullable Number... ids);

  ProfileMyBadgesViewModelBuilder onBind(
      OnModelBoundListener<ProfileMyBadgesModel, ProfileMyBadgesView> onBound);

  ProfileMyBadgesViewModelBuilder key(@androidx.annotation.Nullable CharSequence key);

  ProfileMyBadgesViewModelBuilder keys(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... keys);

  ProfileMyBadgesViewModelBuilder keyAndId(@androidx.annotation.Nullable CharSequence key, long id);

  ProfileMyBadgesViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProfileMyBadgesModel, ProfileMyBadgesView> onVisibilityStateChanged);

  ProfileMyBadgesViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ProfileMyBadgesModel, ProfileMyBadgesView> onVisibilityChanged);

  ProfileMyBadgesViewModelBuilder onUnbind(
      OnModelUnboundListener<ProfileMyBadgesModel, ProfileMyBadgesView> onUnbind);

  ProfileMyBadgesViewModelBuilder id(long id);

  /**
   * maxBadges is a nullable Integer while showAll is a primitive boolean, so only the limit can be
   * left unset with null.
   */
  ProfileMyBadgesViewModelBuilder maxBadges(@Nullable Integer maxBadges);

  ProfileMyBadgesViewModelBuilder idPair(long id1, long id2);

  ProfileMyBadgesViewModelBuilder spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  ProfileMyBadgesViewModelBuilder showAll(boolean showAll);

  ProfileMyBadgesViewModelBuilder highlightedBadges(@Nullable List<BadgeItem> badges);
}
