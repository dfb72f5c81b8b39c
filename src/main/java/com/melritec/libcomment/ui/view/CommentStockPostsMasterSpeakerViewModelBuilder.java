/*
 * Declares the chained builder calls for a speaker row model: each call returns the builder, so
 * keyword, speaker users, id, listeners and span size can be set in one expression. The type
 * parameters tie every listener to CommentStockPostsMasterSpeakerViewModel and
 * CommentStockPostsMasterSpeakerView, so a listener written for another model or view does not
 * compile here.
 */
package com.melritec.libcomment.ui.view;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * EpoxyBuildScope is Epoxy's DSL marker, so inside nested Kotlin builder blocks an inner block
 * cannot implicitly call an outer builder's methods.
 */
@EpoxyBuildScope
public interface CommentStockPostsMasterSpeakerViewModelBuilder {

    /**
     * Both properties accept null, so a row can be described without a keyword or without speaker
     * users.
     */
    CommentStockPostsMasterSpeakerViewModelBuilder setKeyword(@Nullable String keyword);

    CommentStockPostsMasterSpeakerViewModelBuilder setSpeakerUsers(@Nullable StockKeySpeakerUsersWrapper speakerUsers);

    /**
     * Ids can be given as numbers, one text, a text with further texts, a text with a long, or one
     * or two longs.
     */
    CommentStockPostsMasterSpeakerViewModelBuilder idFromNumbers(@androidx.annotation.Nullable Number... ids);

    CommentStockPostsMasterSpeakerViewModelBuilder onBind(OnModelBoundListener<CommentStockPostsMasterSpeakerViewModel, CommentStockPostsMasterSpeakerView> onModelBoundListener);

    CommentStockPostsMasterSpeakerViewModelBuilder idFromText(@androidx.annotation.Nullable CharSequence id);

    CommentStockPostsMasterSpeakerViewModelBuilder idFromTextAndTexts(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

    CommentStockPostsMasterSpeakerViewModelBuilder idFromTextAndLong(@androidx.annotation.Nullable CharSequence key, long value);

    /**
     * Here onUnbind takes an OnModelUnboundListener, the same listener type that onDetached takes.
     */
    CommentStockPostsMasterSpeakerViewModelBuilder onUnbind(OnModelUnboundListener<CommentStockPostsMasterSpeakerViewModel, CommentStockPostsMasterSpeakerView> onModelUnboundListener);

    CommentStockPostsMasterSpeakerViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<CommentStockPostsMasterSpeakerViewModel, CommentStockPostsMasterSpeakerView> onModelVisibilityChangedListener);

    CommentStockPostsMasterSpeakerViewModelBuilder onDetached(OnModelUnboundListener<CommentStockPostsMasterSpeakerViewModel, CommentStockPostsMasterSpeakerView> onModelDetachedListener);

    CommentStockPostsMasterSpeakerViewModelBuilder idFromLong(long id);

    CommentStockPostsMasterSpeakerViewModelBuilder idFromLongs(long id1, long id2);

    CommentStockPostsMasterSpeakerViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
