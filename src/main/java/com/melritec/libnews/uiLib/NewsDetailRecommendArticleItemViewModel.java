/*
 * Epoxy model for one full-width recommended article row built in code. Callers set the article,
 * position and page name through chained setters, each of which calls onMutation first.
 * setPageName also marks a bit in a BitSet so that addTo can refuse a model without a page name.
 * On bind, the values reach the view: all three on a full bind, or only those that changed when
 * diffing against a previous model of this type. handlePostBind then calls the bind listener and
 * setData, so the view gets all three before setData runs.
 */
package com.melritec.libnews.uiLib;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdcomment.export.entity.Article;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资讯详情 推荐文章 itemmodel
 */
public class NewsDetailRecommendArticleItemViewModel extends EpoxyModel<NewsDetailRecommendArticleItemView> implements GeneratedModel<NewsDetailRecommendArticleItemView>, NewsDetailRecommendArticleItemModelBuilder {
    /**
     * These fields stay null until set and are cleared by reset; only their presence takes part in
     * equals and hashCode.
     */
    private OnModelBoundListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Tracks which attributes were assigned. Only index 2, for pageName, is set or checked in the
     * code here.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);

    public NewsDetailRecommendArticleItemViewModel() {
        super();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The check runs after the base addTo. Adding a row built with only setArticle and
        // setPosition therefore throws IllegalStateException here.
        if (!assignedAttributes_epoxyGeneratedModel.get(2)) {
            throw new IllegalStateException("A value is required for setPageName");
        }
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onVisibilityStateChanged) {
        onMutation();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = onVisibilityStateChanged;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The view comes from buildView, so there is no layout resource to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public void onVisibilityStateChanged(int newState, NewsDetailRecommendArticleItemView view) {
        // The listener goes first, then the view, then the base class.
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, newState);
        }
        view.onVisibilityStateChanged(newState);
        super.onVisibilityStateChanged(newState, view);
    }

    /**
     * Stays null until setArticle is called, and a null article is passed to the view as it is.
     */
    @Nullable
    private Article article = null;

    private int position = 0;

    /**
     * Starts null and is cleared by reset, so it holds a value only after setPageName.
     */
    @NotNull
    private String pageName;

    @Override
    public NewsDetailRecommendArticleItemViewModel setPageName(@NotNull String pageName) {
        // The bit records the call, not the value, so even a null argument counts as assigned for
        // addTo.
        this.assignedAttributes_epoxyGeneratedModel.set(2);
        onMutation();
        this.pageName = pageName;
        return this;
    }

    @NotNull
    public String getPageName() {
        return pageName;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int totalSpanCount) {
        return spanCount;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected int getViewType() {
        // Returns 0 rather than a layout id, because this model has no layout resource.
        return 0;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel setPosition(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel reset() {
        onBindListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        this.assignedAttributes_epoxyGeneratedModel.clear();
        article = null;
        position = 0;
        pageName = null;
        super.reset();
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel show() {
        super.show();
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel spanSizeOverride(@androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public void unbind(NewsDetailRecommendArticleItemView view) {
        // The base unbind runs before the unbind listener is told.
        super.unbind(view);
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NewsDetailRecommendArticleItemViewModel)) return false;
        if (!super.equals(o)) return false;
        NewsDetailRecommendArticleItemViewModel that = (NewsDetailRecommendArticleItemViewModel) o;
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null))
            return false;
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // Articles are compared with Article.equals, so two distinct objects that are equal do not
        // count as a change.
        if (article != null ? !article.equals(that.article) : that.article != null) return false;
        if (position != that.position) return false;
        if (pageName != null ? !pageName.equals(that.pageName) : that.pageName != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31 multiplier over the base hash. Each listener adds 1 if set, then come the
        // article's hash, the position itself and the page name's hash; null values add 0.
        int _result = super.hashCode();
        _result = 31 * _result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (article != null ? article.hashCode() : 0);
        _result = 31 * _result + position;
        _result = 31 * _result + (pageName != null ? pageName.hashCode() : 0);
        return _result;
    }

    @Nullable
    public Article getArticle() {
        return article;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel setArticle(@Nullable Article article) {
        onMutation();
        this.article = article;
        return this;
    }

    @Override
    public void bind(NewsDetailRecommendArticleItemView view) {
        // A full bind sets the article, page name and position in that order; setData follows
        // later in handlePostBind.
        super.bind(view);
        view.setArticle(article);
        view.setPageName(pageName);
        view.setPosition(position);
    }

    @Override
    public void bind(NewsDetailRecommendArticleItemView view, EpoxyModel previousModel) {
        // A previous model of another type gives nothing to compare, so every value is set.
        if (!(previousModel instanceof NewsDetailRecommendArticleItemViewModel)) {
            bind(view);
            return;
        }

        NewsDetailRecommendArticleItemViewModel that = (NewsDetailRecommendArticleItemViewModel) previousModel;

        super.bind(view);
        // Only changed values are sent. If the previous row had the same article and page name
        // with position 3 and this one has 4, only setPosition(4) runs.
        if (article != null ? !article.equals(that.article) : that.article != null) {
            view.setArticle(article);
        }
        if (pageName != null ? !pageName.equals(that.pageName) : that.pageName != null) {
            view.setPageName(pageName);
        }
        if (position != that.position) {
            view.setPosition(position);
        }
    }

    @Override
    public NewsDetailRecommendArticleItemView buildView(ViewGroup parent) {
        // The view is built in code with full width and content height.
        NewsDetailRecommendArticleItemView view = new NewsDetailRecommendArticleItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final NewsDetailRecommendArticleItemView view, final int position) {
    }

    @Override
    public void handlePostBind(final NewsDetailRecommendArticleItemView object, int position) {
        // This runs after either bind path, so the bind listener sees the view with its values
        // already set.
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        // setData is called on every post-bind, even when a diffed bind found no value changed.
        object.setData();
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel id(@androidx.annotation.Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public String toString() {
        return "NewsDetailRecommendArticleItemViewModel_{"
                + "article_Article=" + article
                + ", position_Int=" + position
                + ", pageName_String=" + pageName
                + "}"
                + super.toString();
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel layout(@LayoutRes int layoutRes) {
        // This always throws, because the view is built in code and cannot take a layout resource.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel onBind(OnModelBoundListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onBindListener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = onBindListener;
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel onUnbind(OnModelUnboundListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onUnbindListener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = onUnbindListener;
        return this;
    }

    @Override
    public NewsDetailRecommendArticleItemViewModel onVisibilityChanged(OnModelVisibilityChangedListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onVisibilityChangedListener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = onVisibilityChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int heightVisible, int widthVisible, NewsDetailRecommendArticleItemView view) {
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, heightVisible, widthVisible);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, heightVisible, widthVisible, view);
    }
}
