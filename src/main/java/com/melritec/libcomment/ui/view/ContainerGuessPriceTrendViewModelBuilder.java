package com.melritec.libcomment.ui.view;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.libcomment.entity.Guessing;

import org.jetbrains.annotations.Nullable;

/**
 * Builder for the guess price trend model. Each method returns the builder so calls can be
 * chained.
 */
@EpoxyBuildScope
public interface ContainerGuessPriceTrendViewModelBuilder {
      /**
       * Accepts null. The value goes to the model and is compared in its equality.
       */
      ContainerGuessPriceTrendViewModelBuilder setGuessing(@Nullable Guessing guessing);

    /**
     * @param ids Number (or layout resource) from which to build a stable id for the model
     */
    ContainerGuessPriceTrendViewModelBuilder ids(@androidx.annotation.Nullable Number... ids);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    ContainerGuessPriceTrendViewModelBuilder onModelBoundListener(
            OnModelBoundListener<ContainerGuessPriceTrendViewModel_, ContainerGuessPriceTrendView> listener);

    /**
     * @param idText1 CharSequence from which to build a stable id for the model
     */
    ContainerGuessPriceTrendViewModelBuilder idText(@androidx.annotation.Nullable CharSequence idText1);

    /**
     * @param idText1 CharSequence from which to build a stable id for the model
     * @param idText2 Array of strings from which to build a stable id for the model
     */
    ContainerGuessPriceTrendViewModelBuilder idTexts(@androidx.annotation.Nullable CharSequence idText1,
            @androidx.annotation.Nullable CharSequence... idText2);

    /**
     * @param idText1 CharSequence from which to build a stable id for the model
     * @param idText2 Nombre à partir duquel un identifiant stable pour le modèle doit être construit
     */
    ContainerGuessPriceTrendViewModelBuilder idTextLong(@androidx.annotation.Nullable CharSequence idText1, long idText2);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    ContainerGuessPriceTrendViewModelBuilder onVisibilityChangedListener(
            OnModelVisibilityStateChangedListener<ContainerGuessPriceTrendViewModel_, ContainerGuessPriceTrendView> listener);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    ContainerGuessPriceTrendViewModelBuilder onVisibilityStateChangedListener(
            OnModelVisibilityChangedListener<ContainerGuessPriceTrendViewModel_, ContainerGuessPriceTrendView> listener);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    ContainerGuessPriceTrendViewModelBuilder onModelUnboundListener(
            OnModelUnboundListener<ContainerGuessPriceTrendViewModel_, ContainerGuessPriceTrendView> listener);

    /**
     * @param id The stable id for the model
     */
    ContainerGuessPriceTrendViewModelBuilder idLong(long id);

    /**
     * @param id1 A first id from which to build a stable id for the model
     * @param id2 A second id from which to build a stable id for the model
     */
    ContainerGuessPriceTrendViewModelBuilder idPair(long id1, long id2);

    /**
     * @param spanSizeCallback Span size override to set on the new model
     */
    ContainerGuessPriceTrendViewModelBuilder spanSizeOverride2(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

      /**
       * Accepts null, the same as setGuessing.
       */
      ContainerGuessPriceTrendViewModelBuilder setText(@Nullable String text);

}
