/*
 * Declares chained setters for building a ContainerCommunityViewModel inside an Epoxy build scope.
 * The setters cover several id forms, lifecycle and visibility listeners, a span size callback,
 * and the two data values: an article list and a community title. Every method returns the
 * builder, so calls can be chained.
 */
package com.melritec.libcomment.ui.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.a1_2;
import com.airbnb.epoxy.b1_2;
import com.airbnb.epoxy.s_2;
import com.airbnb.epoxy.u0_2;
import com.airbnb.epoxy.z0_2;
import com.melritec.android.mdcomment.export.entity.Article;

import java.util.List;

@EpoxyBuildScope
public interface ContainerCommunityViewModelBuilder {

    /**
     * The id methods take numbers, a CharSequence, a prefix with texts, a text with a radix, one
     * long, or two longs.
     */
    ContainerCommunityViewModelBuilder ids(@Nullable Number... attributeIds);

    ContainerCommunityViewModelBuilder onModelBoundListener(u0_2<ContainerCommunityViewModel, ContainerCommunityView> onModelBoundListener);

    ContainerCommunityViewModelBuilder idText(@Nullable CharSequence attributeText);

    ContainerCommunityViewModelBuilder idTexts(@Nullable CharSequence prefix, @Nullable CharSequence... attributeTexts);

    ContainerCommunityViewModelBuilder idTextLong(@Nullable CharSequence attributeText, long radix);

    ContainerCommunityViewModelBuilder onVisibilityChangedListener(b1_2<ContainerCommunityViewModel, ContainerCommunityView> onVisibilityChangedListener);

    ContainerCommunityViewModelBuilder onVisibilityStateChangedListener(a1_2<ContainerCommunityViewModel, ContainerCommunityView> onVisibilityStateChangedListener);

    ContainerCommunityViewModelBuilder onModelUnboundListener(z0_2<ContainerCommunityViewModel, ContainerCommunityView> onModelUnboundListener);

    ContainerCommunityViewModelBuilder id(long id);

    ContainerCommunityViewModelBuilder idPair(long id1, long id2);

    ContainerCommunityViewModelBuilder spanSizeOverride(@Nullable s_2.c_2 spanSizeCallback);

    /**
     * Both data setters accept null, for the list and for the title.
     */
    ContainerCommunityViewModelBuilder articles(@org.jetbrains.annotations.Nullable List<Article> articles);

    ContainerCommunityViewModelBuilder communityTitle(@org.jetbrains.annotations.Nullable String communityTitle);
}
