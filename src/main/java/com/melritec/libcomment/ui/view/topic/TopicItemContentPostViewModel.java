/*
 * An Epoxy model that binds a TopicItemContentPostView to two values of its own, an in-feeds flag
 * and an Article. It also binds the skin background, paddings and view click listener it keeps
 * through BaseEpoxyModel. Setters call onMutation, then store a value. bind pushes the values to
 * the view, or, given a previous model of this class, only the ones that differ. handlePostBind
 * then notifies the bound listener and calls view.setDataUI. Epoxy's diffing relies on equals and
 * hashCode, which cover the same values but count listeners only by whether they are set. reset
 * returns the values to their defaults.
 */
package com.melritec.libcomment.ui.view.topic;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.uiLib.epoxy.base.BaseEpoxyModel;
import com.melritec.libcomment.R;

import org.jetbrains.annotations.Nullable;

public class TopicItemContentPostViewModel extends BaseEpoxyModel<TopicItemContentPostView>
        implements GeneratedModel<TopicItemContentPostView>, TopicItemContentPostViewModelBuilder {
    /**
     * handlePostBind calls this with the model, view and adapter position, before view.setDataUI.
     */
    private OnModelBoundListener<TopicItemContentPostViewModel, TopicItemContentPostView> onBindListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelUnboundListener set through setVisibilityChangedListener; unbind calls it
     * after the base unbind.
     */
    private OnModelUnboundListener<TopicItemContentPostViewModel, TopicItemContentPostView> onDetachListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelVisibilityStateChangedListener set through setVisibilityStateListener.
     * onVisibilityStateChanged calls it before the base handler.
     */
    private OnModelVisibilityStateChangedListener<TopicItemContentPostViewModel, TopicItemContentPostView> onUnbindListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelVisibilityChangedListener set through setUnboundListener;
     * onVisibilityChanged calls it before the base handler.
     */
    private OnModelVisibilityChangedListener<TopicItemContentPostViewModel, TopicItemContentPostView> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * false is both the starting value and the value reset restores, so an unset model binds with
     * setInFeeds(false).
     */
    private boolean inputInFeeds_Boolean = false;
    @Nullable
    private Article inputData_Article = null;

    @Override
    public void bind(TopicItemContentPostView view) {
        // The base bind runs before this model's own values in both bind overloads.
        super.bind(view);
        view.setInFeeds(inputInFeeds_Boolean);
        view.setData(inputData_Article);
    }

    @Override
    public void bind(TopicItemContentPostView view, EpoxyModel<?> previousModel) {
        // A null previous model, or one of another class, fails instanceof, so the view gets a
        // full bind.
        if (!(previousModel instanceof TopicItemContentPostViewModel)) {
            bind(view);
            return;
        }
        TopicItemContentPostViewModel that = (TopicItemContentPostViewModel) previousModel;
        // The base part is still bound in full here; only inFeeds and data are compared with the
        // previous model.
        super.bind(view);
        if (this.inputInFeeds_Boolean != that.inputInFeeds_Boolean) {
            view.setInFeeds(inputInFeeds_Boolean);
        }
        // A null-safe compare by Article.equals. If both are null, setData is skipped. If this is
        // null and the previous is non-null, setData(null) is called. If this is non-null, setData
        // is called unless the two are equal.
        if ((this.inputData_Article != null) ? !this.inputData_Article.equals(that.inputData_Article)
                : that.inputData_Article != null) {
            view.setData(inputData_Article);
        }
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The resource used when layout(...) has not supplied another one.
        return R.layout.view_topic_item_content_post;
    }

    @Override
    public void handlePostBind(TopicItemContentPostView view, int position) {
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, view, position);
        }
        // Runs after bind has passed inFeeds and data to the view and after the bound listener, so
        // setDataUI runs with both values already handed over.
        view.setDataUI();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TopicItemContentPostView object, int position) {

    }

    /**
     * The id, show, hide, layout and spanSizeOverride overrides only call the base version and
     * return this, so chains keep this model's type instead of the base type.
     */
    @Override
    public TopicItemContentPostViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public TopicItemContentPostViewModel id(long id) {
        super.id(id);
        return this;
    }

    // Always takes the full span
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public TopicItemContentPostViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel show() {
        super.show();
        return this;
    }

    @Override
    public TopicItemContentPostViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel id(@androidx.annotation.Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel id(@androidx.annotation.Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel id(@androidx.annotation.Nullable CharSequence sequence,
            @androidx.annotation.Nullable CharSequence... restOfSequences) {
        super.id(sequence, restOfSequences);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel id(@androidx.annotation.Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel setInFeeds(boolean inFeeds) {
        // onMutation comes before the write so Epoxy can detect a model being changed after it was
        // added to a controller. Each value setter in this class follows the same order.
        onMutation();
        this.inputInFeeds_Boolean = inFeeds;
        return this;
    }

    public boolean isInFeeds() {
        return this.inputInFeeds_Boolean;
    }

    @Override
    public TopicItemContentPostViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TopicItemContentPostViewModel setBoundListener(OnModelBoundListener<TopicItemContentPostViewModel, TopicItemContentPostView> listener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public TopicItemContentPostViewModel setVisibilityChangedListener(OnModelUnboundListener<TopicItemContentPostViewModel, TopicItemContentPostView> listener) {
        onMutation();
        this.onDetachListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public TopicItemContentPostViewModel setUnboundListener(OnModelVisibilityChangedListener<TopicItemContentPostViewModel, TopicItemContentPostView> listener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, TopicItemContentPostView object) {
        // The listener receives the percentages and pixel sizes before the base handler sees them.
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public TopicItemContentPostViewModel setVisibilityStateListener(OnModelVisibilityStateChangedListener<TopicItemContentPostViewModel, TopicItemContentPostView> listener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, TopicItemContentPostView view) {
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    public TopicItemContentPostViewModel paddingBottom(@Nullable Integer paddingBottom) {
        onMutation();
        // Paddings are stored through BaseEpoxyModel. null is the value reset puts back, and
        // equals compares them with Integer.equals, so 8 and 8 match but 8 and null do not.
        super.setPaddingBottom(paddingBottom);
        return this;
    }

    @Nullable
    public Integer paddingBottom() {
        return super.getPaddingBottom();
    }

    @Override
    public TopicItemContentPostViewModel paddingEnd(@Nullable Integer paddingEnd) {
        onMutation();
        super.setPaddingEnd(paddingEnd);
        return this;
    }

    @Nullable
    public Integer paddingEnd() {
        return super.getPaddingEnd();
    }

    @Override
    public TopicItemContentPostViewModel paddingTop(@Nullable Integer paddingTop) {
        onMutation();
        super.setPaddingTop(paddingTop);
        return this;
    }

    @Nullable
    public Integer paddingStart() {
        return super.getPaddingStart();
    }

    @Override
    public TopicItemContentPostViewModel paddingStart(@Nullable Integer paddingStart) {
        onMutation();
        super.setPaddingStart(paddingStart);
        return this;
    }

    @Nullable
    public Integer paddingTop() {
        return super.getPaddingTop();
    }

    @Override
    public TopicItemContentPostViewModelBuilder setNumbers(@androidx.annotation.Nullable Number[] numbers) {
        // setNumbers, setSequence, setSequences, setSequenceWithId, setId and setIds forward to
        // the matching id overload. setTypeMetadata and setLayoutRes forward to spanSizeOverride
        // and layout, returning this model as its builder type.
        return id(numbers);
    }

    @Override
    public TopicItemContentPostViewModel reset() {
        // The order is listeners first, then the in-feeds flag and Article, then the base-held
        // values. super.reset runs last, after this model's own fields are back to their defaults.
        onBindListener_epoxyGeneratedModel = null;
        onDetachListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        this.inputInFeeds_Boolean = false;
        this.inputData_Article = null;
        super.setSkinBackground(null);
        super.setPaddingStart(null);
        super.setPaddingTop(null);
        super.setPaddingEnd(null);
        super.setPaddingBottom(null);
        super.setViewClickListener(null);
        super.reset();
        return this;
    }

    @Override
    public TopicItemContentPostViewModelBuilder setSequence(@androidx.annotation.Nullable CharSequence sequence) {
        return id(sequence);
    }

    @Nullable
    public Integer skinBackground() {
        return super.getSkinBackground();
    }

    @Override
    public TopicItemContentPostViewModel skinBackground(@Nullable Integer skinBackground) {
        onMutation();
        super.setSkinBackground(skinBackground);
        return this;
    }

    @Override
    public TopicItemContentPostViewModelBuilder setSequences(@androidx.annotation.Nullable CharSequence sequence,
            @androidx.annotation.Nullable CharSequence[] restOfSequences) {
        return id(sequence, restOfSequences);
    }

    @Override
    public TopicItemContentPostViewModelBuilder setSequenceWithId(@androidx.annotation.Nullable CharSequence sequence, long id) {
        return id(sequence, id);
    }

    @Override
    public boolean equals(Object o) {
        // Checks go from cheapest to widest: identity, class, base equality, then this model's
        // values.
        if (o == this) return true;
        if (!(o instanceof TopicItemContentPostViewModel)) return false;
        if (!super.equals(o)) return false;
        TopicItemContentPostViewModel that = (TopicItemContentPostViewModel) o;
        // Listeners compare by presence only. Two models with different non-null bound listeners
        // are still equal, so swapping one listener for another does not count as a change for
        // diffing.
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null))
            return false;
        if ((onDetachListener_epoxyGeneratedModel == null) != (that.onDetachListener_epoxyGeneratedModel == null))
            return false;
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        if (inputInFeeds_Boolean != that.inputInFeeds_Boolean) return false;
        if ((inputData_Article != null) ? !inputData_Article.equals(that.inputData_Article) : that.inputData_Article != null)
            return false;
        if ((getSkinBackground() != null) ? !getSkinBackground().equals(that.getSkinBackground()) : that.getSkinBackground() != null)
            return false;
        if ((getPaddingStart() != null) ? !getPaddingStart().equals(that.getPaddingStart()) : that.getPaddingStart() != null)
            return false;
        if ((getPaddingTop() != null) ? !getPaddingTop().equals(that.getPaddingTop()) : that.getPaddingTop() != null)
            return false;
        if ((getPaddingEnd() != null) ? !getPaddingEnd().equals(that.getPaddingEnd()) : that.getPaddingEnd() != null)
            return false;
        if ((getPaddingBottom() != null) ? !getPaddingBottom().equals(that.getPaddingBottom()) : that.getPaddingBottom() != null)
            return false;
        // The view click listener also compares by presence, and a wrapped model click listener
        // counts as set.
        if ((getViewClickListener() == null) != (that.getViewClickListener() == null)) return false;
        return true;
    }

    @Override
    public TopicItemContentPostViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public void unbind(TopicItemContentPostView view) {
        super.unbind(view);
        if (onDetachListener_epoxyGeneratedModel != null) {
            onDetachListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals step by step with multiplier 31, and each set listener adds 1. With
        // nothing set, the result is super.hashCode() times 31 to the twelfth, wrapping on int
        // overflow. With only a bound listener, the first step becomes super.hashCode()*31+1.
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onDetachListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (inputInFeeds_Boolean ? 1 : 0);
        result = 31 * result + (inputData_Article != null ? inputData_Article.hashCode() : 0);
        result = 31 * result + (getSkinBackground() != null ? getSkinBackground().hashCode() : 0);
        result = 31 * result + (getPaddingStart() != null ? getPaddingStart().hashCode() : 0);
        result = 31 * result + (getPaddingTop() != null ? getPaddingTop().hashCode() : 0);
        result = 31 * result + (getPaddingEnd() != null ? getPaddingEnd().hashCode() : 0);
        result = 31 * result + (getPaddingBottom() != null ? getPaddingBottom().hashCode() : 0);
        result = 31 * result + (getViewClickListener() != null ? 1 : 0);
        return result;
    }

    @Nullable
    public View.OnClickListener viewClickListener() {
        return super.getViewClickListener();
    }

    @Override
    public TopicItemContentPostViewModelBuilder setId(long id) {
        return id(id);
    }

    @Override
    public TopicItemContentPostViewModel viewClickListener(@Nullable View.OnClickListener viewClickListener) {
        onMutation();
        super.setViewClickListener(viewClickListener);
        return this;
    }

    @Override
    public TopicItemContentPostViewModelBuilder setIds(long id1, long id2) {
        return id(id1, id2);
    }

    @Override
    public TopicItemContentPostViewModel modelClickListener(@Nullable OnModelClickListener<TopicItemContentPostViewModel, TopicItemContentPostView> listener) {
        onMutation();
        // A model click listener is wrapped into the same slot viewClickListener writes, so
        // whichever of the two is called last wins. null clears the slot.
        if (listener == null) {
            super.setViewClickListener(null);
        } else {
            super.setViewClickListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    @Override
    public TopicItemContentPostViewModelBuilder setTypeMetadata(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return spanSizeOverride(spanSizeCallback);
    }

    @Override
    public TopicItemContentPostViewModelBuilder setLayoutRes(@LayoutRes int layoutRes) {
        return layout(layoutRes);
    }

    @Override
    public String toString() {
        // Prints own and base values before super.toString(). Of the listeners, only the view
        // click listener is printed.
        return "TopicItemContentPostViewModel_{" +
                "inFeeds_Boolean=" + inputInFeeds_Boolean +
                ", data_Article=" + inputData_Article +
                ", skinBackground=" + getSkinBackground() +
                ", paddingStart=" + getPaddingStart() +
                ", paddingTop=" + getPaddingTop() +
                ", paddingEnd=" + getPaddingEnd() +
                ", paddingBottom=" + getPaddingBottom() +
                ", viewClickListener=" + getViewClickListener() +
                "}" + super.toString();
    }

    @Nullable
    public Article getData() {
        return this.inputData_Article;
    }

    @Override
    public TopicItemContentPostViewModel data(@Nullable Article data) {
        onMutation();
        this.inputData_Article = data;
        return this;
    }
}
