/*
 * Declares a chainable builder for a share-item model in an Epoxy list. Every setter returns the
 * builder itself, so calls can be strung together. The click, bind, unbind and visibility listener
 * setters are all typed with StockListModel as the model and ArticleDetailShareItemView as the
 * view.
 */
package com.melritec.libcomment.uilib;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.a1_2;
import com.airbnb.epoxy.b1_2;
import com.airbnb.epoxy.u0_2;
import com.airbnb.epoxy.z0_2;

import org.jetbrains.annotations.Nullable;

import article.ArticleClickListener;

@EpoxyBuildScope
public interface ArticleDetailShareModelBuilder {
    ArticleDetailShareModelBuilder setShareData(@Nullable ArticleClickListener clickListener);

    /**
     * The id setters are overloads that take a single long, a pair of longs, varargs numbers, or
     * char-sequence keys, and each one returns the builder for further chaining.
     */
    ArticleDetailShareModelBuilder setIds(@androidx.annotation.Nullable Number... ids);

    ArticleDetailShareModelBuilder setOnModelClickListener(u0_2<StockListModel, ArticleDetailShareItemView> listener);

    ArticleDetailShareModelBuilder setTitle(@androidx.annotation.Nullable CharSequence title);

    ArticleDetailShareModelBuilder setIdWithKeys(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

    ArticleDetailShareModelBuilder setIdWithLong(@androidx.annotation.Nullable CharSequence key, long id);

    ArticleDetailShareModelBuilder setOnBindListener(b1_2<StockListModel, ArticleDetailShareItemView> listener);

    ArticleDetailShareModelBuilder setOnUnbindListener(a1_2<StockListModel, ArticleDetailShareItemView> listener);

    ArticleDetailShareModelBuilder setOnVisibilityChangedListener(z0_2<StockListModel, ArticleDetailShareItemView> listener);

    ArticleDetailShareModelBuilder setId(long id);

    ArticleDetailShareModelBuilder setIdPair(long id, long id2);

    ArticleDetailShareModelBuilder setSpanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback callback);

    ArticleDetailShareModelBuilder setHidden(boolean hidden);
}
