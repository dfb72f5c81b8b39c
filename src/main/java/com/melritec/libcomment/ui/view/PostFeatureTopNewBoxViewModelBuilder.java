package com.melritec.libcomment.ui.view;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdcomment.export.entity.Article;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import listeners.VisibilityChangeListener;

/**
 * Builder for the featured top news box model. Each method returns the builder so calls can be
 * chained.
 */
@EpoxyBuildScope
public interface PostFeatureTopNewBoxViewModelBuilder {

    /**
     * Accepts null. The VisibilityChangeListener type and the clickListen name are part of the
     * builder contract and must match the implementing model.
     */
    PostFeatureTopNewBoxViewModelBuilder setOnClick(@Nullable VisibilityChangeListener<Object> clickListen);

    /**
     * @param layoutRes Resource ID to be used for this view
     */
    PostFeatureTopNewBoxViewModelBuilder withLayout(@LayoutRes int layoutRes);

      /**
       * Accepts null. It takes an ArrayList rather than a List, so callers must pass that concrete
       * type.
       */
      PostFeatureTopNewBoxViewModelBuilder setArticles(@Nullable ArrayList<Article> articles);


    /**
     * @param ids Number (or layout resource) from which to build a stable id for the model
     */
    PostFeatureTopNewBoxViewModelBuilder ids(@androidx.annotation.Nullable Number... ids);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    PostFeatureTopNewBoxViewModelBuilder onModelBoundListener(
            OnModelBoundListener<PostFeatureTopNewBoxViewModel_, PostFeatureTopNewBoxView> listener);

    /**
     * @param idText1 CharSequence from which to build a stable id for the model
     */
    PostFeatureTopNewBoxViewModelBuilder idText(@androidx.annotation.Nullable CharSequence idText1);

    /**
     * @param idText1 CharSequence from which to build a stable id for the model
     * @param idText2 Array of strings from which to build a stable id for the model
     */
    PostFeatureTopNewBoxViewModelBuilder idTexts(@androidx.annotation.Nullable CharSequence idText1,
            @androidx.annotation.Nullable CharSequence... idText2);

    /**
     * @param idText1 CharSequence from which to build a stable id for the model
     * @param idText2 Nombre à partir duquel un identifiant stable pour le modèle doit être construit
     */
    PostFeatureTopNewBoxViewModelBuilder idTextLong(@androidx.annotation.Nullable CharSequence idText1, long idText2);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    PostFeatureTopNewBoxViewModelBuilder onVisibilityChangedListener(
            OnModelVisibilityStateChangedListener<PostFeatureTopNewBoxViewModel_, PostFeatureTopNewBoxView> listener);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    PostFeatureTopNewBoxViewModelBuilder onVisibilityStateChangedListener(
            OnModelVisibilityChangedListener<PostFeatureTopNewBoxViewModel_, PostFeatureTopNewBoxView> listener);

    /**
     * @param listener Une fonction de rappel, appelée lorsque l'événement se déclenche
     */
    PostFeatureTopNewBoxViewModelBuilder onModelUnboundListener(
            OnModelUnboundListener<PostFeatureTopNewBoxViewModel_, PostFeatureTopNewBoxView> listener);

    /**
     * @param id The stable id for the model
     */
    PostFeatureTopNewBoxViewModelBuilder idLong(long id);

    /**
     * @param id1 A first id from which to build a stable id for the model
     * @param id2 A second id from which to build a stable id for the model
     */
    PostFeatureTopNewBoxViewModelBuilder idPair(long id1, long id2);

    /**
     * @param spanSizeCallback Span size override to set on the new model
     */
    PostFeatureTopNewBoxViewModelBuilder spanSizeOverride2(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
