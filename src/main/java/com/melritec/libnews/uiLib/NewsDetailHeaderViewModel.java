/*
 * Epoxy model for a full-width header view that is built in code and shows one title. The title is
 * held as StringAttributeData, so it can be plain text, a string resource, a formatted resource or
 * a plurals resource, and it is turned into text with the view's Context only at bind time.
 * Setters call onMutation first and return this for chaining. The optional bind, unbind and
 * visibility listeners sit in fields that the matching lifecycle hooks call. equals and hashCode
 * compare the title and only whether each listener is set.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;

/**
 * 资讯详情 头部标题view
 */
public class NewsDetailHeaderViewModel extends EpoxyModel<NewsDetailHeaderView> implements GeneratedModel<NewsDetailHeaderView>, NewsDetailHeaderModelBuilder {
    /**
     * These fields stay null until set and are cleared by reset. equals and hashCode look only at
     * whether each one is null, so swapping one listener for another does not count as a model
     * change.
     */
    private OnModelBoundListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onVisibilityChangedListener_epoxyGeneratedModel;

    public NewsDetailHeaderViewModel() {
        super();
    }

    @Override
    public void onVisibilityStateChanged(int newState, NewsDetailHeaderView view) {
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, newState);
        }
        view.onVisibilityStateChanged(newState);
        super.onVisibilityStateChanged(newState, view);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The view comes from buildView, so there is no layout resource to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public NewsDetailHeaderViewModel reset() {
        onBindListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        title = new StringAttributeData(null);
        super.reset();
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel show() {
        super.show();
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int totalSpanCount) {
        return spanCount;
    }

    @Override
    public NewsDetailHeaderViewModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Holds the title in any of the four kinds. It starts empty and becomes text only when
     * resolved against a Context.
     */
    private StringAttributeData title = new StringAttributeData(null);

    @Override
    public NewsDetailHeaderViewModel setTitleRes(@StringRes int stringRes) {
        // onMutation lets the Epoxy base class check that the model may still be changed before
        // the value is replaced.
        onMutation();
        this.title.setValue(stringRes);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel setTitleFormatted(@StringRes int stringRes, Object... formatArgs) {
        onMutation();
        this.title.setValue(stringRes, formatArgs);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel setTitle(@Nullable CharSequence title) {
        onMutation();
        this.title.setValue(title);
        return this;
    }

    /**
     * This also writes the title field. The plurals resource is chosen by quantity, so a quantity
     * of 1 and one of 5 can give different strings, each formatted with formatArgs.
     */
    @Override
    public NewsDetailHeaderViewModel setCountFormatted(@PluralsRes int pluralRes, int quantity, Object... formatArgs) {
        onMutation();
        this.title.setValue(pluralRes, quantity, formatArgs);
        return this;
    }

    @Override
    public void unbind(NewsDetailHeaderView view) {
        // The base unbind runs before the unbind listener is told.
        super.unbind(view);
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NewsDetailHeaderViewModel)) return false;
        // The base model's state is compared before the fields declared here.
        if (!super.equals(o)) return false;
        NewsDetailHeaderViewModel that = (NewsDetailHeaderViewModel) o;
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null))
            return false;
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31 multiplier over the base hash. Each listener adds 1 if set and 0 if not,
        // then the title's own hash is added. Models with the same title and different non-null
        // listeners therefore hash alike.
        int _result = super.hashCode();
        _result = 31 * _result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        return _result;
    }

    @Override
    public void bind(NewsDetailHeaderView view) {
        super.bind(view);
        // Every full bind resolves the title against the view's own Context.
        view.setTitle(title.toString(view.getContext()));
    }

    @Override
    public void bind(NewsDetailHeaderView view, EpoxyModel previousModel) {
        // A previous model of another type gives nothing to diff against, so a full bind is done.
        if (!(previousModel instanceof NewsDetailHeaderViewModel)) {
            bind(view);
            return;
        }

        NewsDetailHeaderViewModel that = (NewsDetailHeaderViewModel) previousModel;

        super.bind(view);
        // Only a changed title is pushed to the view; when the previous model held the same text,
        // setTitle is skipped.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            view.setTitle(title.toString(view.getContext()));
        }
    }

    @Override
    public NewsDetailHeaderView buildView(ViewGroup parent) {
        // The view is created in code with full width and content height; margin params let the
        // parent give it margins.
        NewsDetailHeaderView view = new NewsDetailHeaderView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return view;
    }

    @Nullable
    public CharSequence getTitle(Context context) {
        // Resolves the stored title with the given Context, the same way bind does.
        return title.toString(context);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final NewsDetailHeaderView view, final int position) {
    }

    @Override
    public void handlePostBind(final NewsDetailHeaderView object, int position) {
        // This runs after bind, so the listener sees the view with its title already set, along
        // with the item's position.
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
    }

    @Override
    public NewsDetailHeaderViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public String toString() {
        return "NewsDetailHeaderViewModel_{"
                + "title_StringAttributeData=" + title
                + "}"
                + super.toString();
    }

    @Override
    public NewsDetailHeaderViewModel layout(@LayoutRes int layoutRes) {
        // Setting a layout resource throws for the same reason getDefaultLayout does: the view is
        // built in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public NewsDetailHeaderViewModel setOnBindListener(OnModelBoundListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onBindListener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = onBindListener;
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel setOnDetachListener(OnModelUnboundListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onUnbindListener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = onUnbindListener;
        return this;
    }

    @Override
    public NewsDetailHeaderViewModel setOnScrollChangedListener(OnModelVisibilityChangedListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onVisibilityChangedListener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = onVisibilityChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int heightVisible, int widthVisible, NewsDetailHeaderView view) {
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, heightVisible, widthVisible);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, heightVisible, widthVisible, view);
    }

    @Override
    public NewsDetailHeaderViewModel setOnVisibilityChangedListener(OnModelVisibilityStateChangedListener<NewsDetailHeaderViewModel, NewsDetailHeaderView> onVisibilityStateChangedListener) {
        onMutation();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = onVisibilityStateChangedListener;
        return this;
    }

    @Override
    public NewsDetailHeaderModelBuilder idNumbers(@Nullable Number... ids) {
        return id(ids);
    }

    @Override
    public NewsDetailHeaderModelBuilder idText(@Nullable CharSequence key) {
        return id(key);
    }

    @Override
    public NewsDetailHeaderModelBuilder idTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        return id(key, otherKeys);
    }

    @Override
    public NewsDetailHeaderModelBuilder idTextAndLong(@Nullable CharSequence key, long otherKey) {
        return id(key, otherKey);
    }

    @Override
    public NewsDetailHeaderModelBuilder idLong(long key) {
        return id(key);
    }

    @Override
    public NewsDetailHeaderModelBuilder idLongs(long key, long secondaryKey) {
        return id(key, secondaryKey);
    }

    @Override
    public NewsDetailHeaderModelBuilder setSpanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        return spanSizeOverride(spanSizeCallback);
    }
}
