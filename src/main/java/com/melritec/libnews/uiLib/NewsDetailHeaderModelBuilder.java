/*
 * Declares the chainable builder for a news detail header Epoxy model: each method sets one title
 * form, id, span override or listener and returns the builder so calls can be strung together. The
 * title can be a string resource, plain text or a formatted resource, and every listener receives
 * the NewsDetailHeaderViewModel together with its NewsDetailHeaderView.
 */
package com.melritec.libnews.uiLib;

import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Marks the interface as a scope for Epoxy's Kotlin build DSL, so nested builder blocks cannot
 * implicitly call methods of an outer one.
 */
@EpoxyBuildScope
public interface NewsDetailHeaderModelBuilder {
    NewsDetailHeaderModelBuilder setTitleRes(@StringRes int titleRes);

    NewsDetailHeaderModelBuilder setTitle(@Nullable CharSequence title);

    /**
     * Takes a string resource and the arguments for its format placeholders.
     */
    NewsDetailHeaderModelBuilder setTitleFormatted(@StringRes int titleRes, Object... formatArgs);

    NewsDetailHeaderModelBuilder idNumbers(@Nullable Number... ids);

    NewsDetailHeaderModelBuilder setOnBindListener(OnModelBoundListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> listener);

    NewsDetailHeaderModelBuilder idText(@Nullable CharSequence key);

    NewsDetailHeaderModelBuilder idTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    NewsDetailHeaderModelBuilder idTextAndLong(@Nullable CharSequence key, long otherKey);

    NewsDetailHeaderModelBuilder setOnVisibilityChangedListener(OnModelVisibilityStateChangedListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> listener);

    NewsDetailHeaderModelBuilder setOnScrollChangedListener(OnModelVisibilityChangedListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> listener);

    NewsDetailHeaderModelBuilder setOnDetachListener(OnModelUnboundListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> listener);

    NewsDetailHeaderModelBuilder idLong(long key);

    NewsDetailHeaderModelBuilder idLongs(long key, long secondaryKey);

    NewsDetailHeaderModelBuilder setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Takes a plurals resource, the quantity that selects its form, and the format arguments.
     */
    NewsDetailHeaderModelBuilder setCountFormatted(@PluralsRes int pluralRes, int quantity, Object... formatArgs);
}
