/*
 * Describes a full-width header row that shows one optional time text, bound into a
 * TopicTimeHeaderView. Setters call onMutation and return the model for chaining. bind(view)
 * pushes the text on first binding, while bind(view, model) pushes it only when it differs from
 * the previous model's text. Four optional listeners are stored on the model and called back from
 * handlePostBind, unbind, onVisibilityStateChanged and onVisibilityChanged; reset clears them
 * together with the text. equals and hashCode compare the text by value and the listeners only by
 * presence.
 */
package com.melritec.libcomment.ui.view;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.libcomment.R;

import org.jetbrains.annotations.Nullable;

/**
 * Setters and the id, show, hide, layout and spanSizeOverride overloads return this concrete type,
 * so a chain keeps getTimeText in reach; the idFrom methods return the builder interface.
 */
public class TopicTimeHeaderViewModel extends EpoxyModel<TopicTimeHeaderView> implements GeneratedModel<TopicTimeHeaderView>, TopicTimeHeaderViewModelBuilder {
    /**
     * Holds the OnModelBoundListener passed to onBind; handlePostBind calls it with the bound view
     * and position.
     */
    private OnModelBoundListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> visibilityStateChangedListener;

    /**
     * Set by onDetached and invoked from unbind, after the superclass call.
     */
    private OnModelUnboundListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> detachedListener;

    /**
     * Holds the OnModelVisibilityStateChangedListener passed to onUnbind; onVisibilityStateChanged
     * forwards each state to it, so this listener sees visibility states rather than unbind
     * events.
     */
    private OnModelVisibilityStateChangedListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> visibilityChangedListener;

    /**
     * Holds the OnModelVisibilityChangedListener passed to onVisibilityChanged(listener); the
     * float-based onVisibilityChanged forwards the visible percentages and sizes to it.
     */
    private OnModelVisibilityChangedListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> boundListener;

    /**
     * Null until setTimeText is called, and null again after reset. Null is passed to the view as is.
     */
    @Nullable
    private String timeText = null;

    @Override
    public TopicTimeHeaderViewModel show() {
        super.show();
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always spans every column: with 4 total spans the header returns 4 at any position.
        return totalSpanCount;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_topic_time_header;
    }

    @Override
    public TopicTimeHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel setTimeText(@Nullable String timeText) {
        // onMutation runs before the field changes, as in every setter of this class.
        onMutation();
        this.timeText = timeText;
        return this;
    }

    @Nullable
    public String getTimeText() {
        return timeText;
    }

    @Override
    public void unbind(TopicTimeHeaderView topicListItemView) {
        // The superclass unbind runs first, then the onDetached listener; the view's time text is
        // left as it is.
        super.unbind(topicListItemView);
        if (detachedListener != null) {
            detachedListener.onModelUnbound(this, topicListItemView);
        }
    }

    @Override
    public TopicTimeHeaderViewModelBuilder idFromNumbers(@androidx.annotation.Nullable Number[] ids) {
        return this.id(ids);
    }

    @Override
    public TopicTimeHeaderViewModelBuilder idFromText(@androidx.annotation.Nullable CharSequence key) {
        return this.id(key);
    }

    @Override
    public TopicTimeHeaderViewModelBuilder idFromTextAndTexts(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence[] otherKeys) {
        return this.id(key, otherKeys);
    }

    @Override
    public TopicTimeHeaderViewModelBuilder idFromTextAndLong(@androidx.annotation.Nullable CharSequence key, long value) {
        return this.id(key, value);
    }

    @Override
    public boolean equals(Object o) {
        // Example: two models with equal superclass state, each with some onBind listener (even
        // different ones) and the text "12:30", compare equal; if one text is null, the other must
        // be null too.
        if (o == this) {
            return true;
        } else if (!(o instanceof TopicTimeHeaderViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            TopicTimeHeaderViewModel that = (TopicTimeHeaderViewModel) o;
            // Listeners are compared by presence only.
            if ((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
                return false;
            } else if ((this.detachedListener == null) != (that.detachedListener == null)) {
                return false;
            } else if ((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
                return false;
            } else if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else {
                if (this.timeText != null) {
                    return this.timeText.equals(that.timeText);
                } else {
                    return that.timeText == null;
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Each listener adds 1 when present and 0 when absent, so equal models keep equal hashes
        // even when their listener instances differ; a null text adds 0.
        int result = super.hashCode();
        result = 31 * result + (this.visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (this.detachedListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.timeText != null ? this.timeText.hashCode() : 0);
        return result;
    }

    @Override
    public void bind(TopicTimeHeaderView topicListItemView) {
        // super.bind runs first; a null text is passed to the view unchanged.
        super.bind(topicListItemView);
        topicListItemView.setTimeText(this.timeText);
    }

    @Override
    public TopicTimeHeaderViewModelBuilder idFromLong(long id) {
        return this.id(id);
    }

    // Rebinds only the properties that differ from the previously bound model.
    @Override
    public void bind(TopicTimeHeaderView topicListItemView, EpoxyModel model) {
        // A previous model of another type gives nothing to compare against, so bind(view) pushes
        // the text unconditionally.
        if (!(model instanceof TopicTimeHeaderViewModel)) {
            this.bind(topicListItemView);
        } else {
            TopicTimeHeaderViewModel that = (TopicTimeHeaderViewModel) model;
            // Calls the superclass binding directly rather than this.bind, so the text is not pushed
            // twice.
            super.bind(topicListItemView);
            // Example: previous "09:00" and new "09:00" make no call; previous "09:00" and new
            // null call setTimeText(null); both null make no call.
            if (this.timeText != null) {
                if (!this.timeText.equals(that.timeText)) {
                    topicListItemView.setTimeText(this.timeText);
                }
            } else if (that.timeText != null) {
                topicListItemView.setTimeText(this.timeText);
            }

        }
    }

    @Override
    public TopicTimeHeaderViewModelBuilder idFromLongs(long id1, long id2) {
        return this.id(id1, id2);
    }

    /**
     * Nothing happens before binding; the only per-bind work after binding is in handlePostBind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, TopicTimeHeaderView holderView, int position) {
    }

    @Override
    public void handlePostBind(TopicTimeHeaderView topicListItemView, int position) {
        // Runs after binding; without an onBind listener it does nothing.
        if (visibilityStateChangedListener != null) {
            visibilityStateChangedListener.onModelBound(this, topicListItemView, position);
        }
    }

    @Override
    public TopicTimeHeaderViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel id(@androidx.annotation.Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel id(@androidx.annotation.Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public String toString() {
        return "TopicTimeHeaderViewModel_{" +
                "timeText_String=" + timeText +
                "}" +
                super.toString();
    }

    @Override
    public TopicTimeHeaderViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel onBind(OnModelBoundListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> onModelBoundListener) {
        this.onMutation();
        this.visibilityStateChangedListener = onModelBoundListener;
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel onDetached(OnModelUnboundListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> onModelDetachedListener) {
        this.onMutation();
        this.detachedListener = onModelDetachedListener;
        return this;
    }

    @Override
    public TopicTimeHeaderViewModel onVisibilityChanged(OnModelVisibilityChangedListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> onModelVisibilityChangedListener) {
        this.onMutation();
        this.boundListener = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, TopicTimeHeaderView view) {
        // The registered listener is told before the superclass sees the change;
        // onVisibilityStateChanged keeps the same order.
        if (boundListener != null) {
            boundListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    @Override
    public TopicTimeHeaderViewModel onUnbind(OnModelVisibilityStateChangedListener<TopicTimeHeaderViewModel, TopicTimeHeaderView> onModelVisibilityStateChangedListener) {
        this.onMutation();
        this.visibilityChangedListener = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, TopicTimeHeaderView topicListItemView) {
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityStateChanged(this, topicListItemView, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, topicListItemView);
    }

    @Override
    public TopicTimeHeaderViewModel reset() {
        // The four listeners and the text are cleared before the superclass reset runs; unlike the
        // setters, reset does not call onMutation.
        this.visibilityStateChangedListener = null;
        this.detachedListener = null;
        this.visibilityChangedListener = null;
        this.boundListener = null;
        this.timeText = null;
        super.reset();
        return this;
    }
}
