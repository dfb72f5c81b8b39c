/*
 * Declares the chained setters for a time header row model: id overloads that derive the row's
 * Epoxy id from numbers, text or longs, the header's text, and hooks for bind, unbind and
 * visibility events. Each method returns the builder, so calls chain.
 */
package com.melritec.libcomment.ui.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/** What TopicTimeHeaderViewModel offers as a builder (Epoxy's builder style). */
public interface TopicTimeHeaderViewModelBuilder {
    /**
     * Two header rows need different ids for Epoxy's diffing to tell them apart, and ids built
     * from the same inputs collide.
     */
    TopicTimeHeaderViewModelBuilder idFromNumbers(@Nullable Number[] ids);

    TopicTimeHeaderViewModelBuilder idFromText(@Nullable CharSequence key);

    TopicTimeHeaderViewModelBuilder idFromTextAndTexts(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys);

    TopicTimeHeaderViewModelBuilder idFromTextAndLong(@Nullable CharSequence key, long value);

    TopicTimeHeaderViewModelBuilder idFromLong(long id);

    TopicTimeHeaderViewModelBuilder idFromLongs(long id1, long id2);

    /**
     * This is the text TopicTimeHeaderView.setTimeText shows, and null leaves the header blank.
     */
    TopicTimeHeaderViewModelBuilder setTimeText(@Nullable String timeText);

    TopicTimeHeaderViewModelBuilder onBind(OnModelBoundListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> listener);

    TopicTimeHeaderViewModelBuilder onDetached(OnModelUnboundListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> listener);

    TopicTimeHeaderViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> listener);

    TopicTimeHeaderViewModelBuilder onUnbind(OnModelVisibilityStateChangedListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> listener);
}
