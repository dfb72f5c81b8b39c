/*
 * Describes one full-width row of a comment list that carries a text, three optional paddings and
 * a click listener, and pushes them into a CommentListChildMoreView. Callers chain the setters,
 * each of which calls Ta before writing its field and returns the model itself. For a first bind
 * the list calls xa. bind(view, model) instead updates only what changed since the previous model,
 * and fb runs when the view is released. Listeners stored through onBind, onDetached, onUnbind and
 * onVisibilityChanged are called back from handlePostBind, fb, onVisibilityStateChanged and
 * onVisibilityChanged. equals and hashCode compare the text and paddings by value, but each
 * listener only by whether it is present.
 */
package com.melritec.libcomment.ui.view;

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
import com.melritec.libcomment.R;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Setters and the id, show, bb, eb, Ha and Ra overloads return this concrete type, so a chain
 * keeps this model's getters in reach; the idFrom methods return the builder interface instead.
 */
public class CommentListChildMoreViewModel extends EpoxyModel<CommentListChildMoreView> implements GeneratedModel<CommentListChildMoreView>, CommentListChildMoreViewModelBuilder {
    /**
     * Set by onBind; handlePostBind calls it with the bound view and the position it was given.
     */
    private OnModelBoundListener<CommentListChildMoreViewModel, CommentListChildMoreView> boundListener;

    /**
     * Set by onDetached and called from fb, after the superclass call and before the view's click
     * listener is cleared.
     */
    private OnModelUnboundListener<CommentListChildMoreViewModel, CommentListChildMoreView> detachedListener;

    /**
     * Holds the OnModelVisibilityStateChangedListener passed to onUnbind, not to
     * onVisibilityChanged; onVisibilityStateChanged forwards each state change to it.
     */
    private OnModelVisibilityStateChangedListener<CommentListChildMoreViewModel, CommentListChildMoreView> visibilityChangedListener;

    /**
     * Holds the OnModelVisibilityChangedListener passed to onVisibilityChanged(listener); the
     * float-based onVisibilityChanged forwards the visible percentages and sizes to it.
     */
    private OnModelVisibilityChangedListener<CommentListChildMoreViewModel, CommentListChildMoreView> visibilityStateChangedListener;

    // Tracks which attributes have been assigned.
    private final BitSet assignedFlags = new BitSet(5);

    /**
     * Null until setMoreText is called, and null again after Za; setMoreText also sets bit 0 of
     * assignedFlags.
     */
    @NotNull
    private String moreText;

    /**
     * Like paddingTop and paddingBottom, null here means no value was given, and xa and bind still
     * hand that null to the view as is.
     */
    @Nullable
    private Integer paddingStart = null;

    @Nullable
    private Integer paddingTop = null;

    @Nullable
    private Integer paddingBottom = null;

    /**
     * Written by both setClickListener and setOnClickListener, so whichever of the two runs last
     * decides the listener.
     */
    @Nullable
    private View.OnClickListener clickListener = null;

    @Override
    public CommentListChildMoreViewModel onVisibilityChanged(OnModelVisibilityChangedListener<CommentListChildMoreViewModel, CommentListChildMoreView> onModelVisibilityChangedListener) {
        // Ta runs before the field is written, as in every setter of this class; setMoreText
        // additionally marks its flag first.
        this.Ta();
        this.visibilityStateChangedListener = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    @LayoutRes
    protected int Ba() {
        return R.layout.item_comment_list_child_more_view;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, CommentListChildMoreView object) {
        // The registered listener sees the change before the superclass handling runs;
        // onVisibilityStateChanged keeps the same order.
        if (visibilityStateChangedListener != null) {
            visibilityStateChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public CommentListChildMoreViewModel onUnbind(OnModelVisibilityStateChangedListener<CommentListChildMoreViewModel, CommentListChildMoreView> onModelVisibilityStateChangedListener) {
        this.Ta();
        // The listener given here receives visibility-state changes through
        // onVisibilityStateChanged, not unbind events; callbacks on release are registered with
        // onDetached and fired from fb.
        this.visibilityChangedListener = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, CommentListChildMoreView object) {
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Always takes the whole row: with a grid of 3 spans the model returns 3, whatever the
        // position or item count.
        return spanCount;
    }

    @Override
    public CommentListChildMoreViewModel setPaddingBottom(@Nullable Integer paddingBottom) {
        this.Ta();
        this.paddingBottom = paddingBottom;
        return this;
    }

    @Nullable
    public Integer getPaddingBottom() {
        return this.paddingBottom;
    }

    @Override
    public CommentListChildMoreViewModel setPaddingStart(@Nullable Integer paddingStart) {
        this.Ta();
        this.paddingStart = paddingStart;
        return this;
    }

    @Nullable
    public Integer getPaddingStart() {
        return this.paddingStart;
    }

    @Override
    public CommentListChildMoreViewModel setPaddingTop(@Nullable Integer paddingTop) {
        this.Ta();
        this.paddingTop = paddingTop;
        return this;
    }

    @Nullable
    public Integer getPaddingTop() {
        return this.paddingTop;
    }

    @Override
    public CommentListChildMoreViewModel Za() {
        // Sets every field of this class back to null and clears all bits of assignedFlags, then
        // lets the superclass Za run; unlike the setters it does not call Ta.
        this.boundListener = null;
        this.detachedListener = null;
        this.visibilityChangedListener = null;
        this.visibilityStateChangedListener = null;
        this.assignedFlags.clear();
        this.moreText = null;
        this.paddingStart = null;
        this.paddingTop = null;
        this.paddingBottom = null;
        this.clickListener = null;
        super.Za();
        return this;
    }

    @Override
    public CommentListChildMoreViewModel bb() {
        // This override, like show, eb, Ha, Ra and the id overloads, only calls the superclass and
        // returns this, narrowing the return type for chaining.
        super.bb();
        return this;
    }

    @Override
    public CommentListChildMoreViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel eb(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.eb(spanSizeCallback);
        return this;
    }

    @Override
    public void fb(CommentListChildMoreView topicListItemView) {
        // The superclass runs first, then the onDetached listener, and last the view's click
        // listener is set to null, so the released view holds no reference to this model's
        // listener.
        super.fb(topicListItemView);
        if (detachedListener != null) {
            detachedListener.onModelUnbound(this, topicListItemView);
        }

        topicListItemView.setClickListener(null);
    }

    @Override
    public CommentListChildMoreViewModelBuilder idFromNumbers(@androidx.annotation.Nullable Number[] ids) {
        // Each idFrom method delegates to the matching id overload, so both naming styles set the
        // id the same way.
        return this.id(ids);
    }

    @Override
    public CommentListChildMoreViewModelBuilder idFromText(@androidx.annotation.Nullable CharSequence key) {
        return this.id(key);
    }

    @Override
    public CommentListChildMoreViewModelBuilder idFromTextAndTexts(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence[] otherKeys) {
        return this.id(key, otherKeys);
    }

    @Override
    public CommentListChildMoreViewModelBuilder idFromTextAndLong(@androidx.annotation.Nullable CharSequence key, long value) {
        return this.id(key, value);
    }

    @Override
    public boolean equals(Object o) {
        // Example: two models with equal superclass state, the same text and paddings, and two
        // different non-null click listeners compare equal, because listeners count only by
        // presence; a null text equals only a null text.
        if (o == this) {
            return true;
        } else if (!(o instanceof CommentListChildMoreViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            CommentListChildMoreViewModel that = (CommentListChildMoreViewModel) o;
            // Listeners are compared by presence only.
            if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((this.detachedListener == null) != (that.detachedListener == null)) {
                return false;
            } else if ((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
                return false;
            } else if ((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
                return false;
            } else {
                String moreText = this.moreText;
                if (moreText != null) {
                    if (!moreText.equals(that.moreText)) {
                        return false;
                    }
                } else if (that.moreText != null) {
                    return false;
                }

                if (this.paddingStart != null) {
                    if (!this.paddingStart.equals(that.paddingStart)) {
                        return false;
                    }
                } else if (that.paddingStart != null) {
                    return false;
                }

                if (this.paddingTop != null) {
                    if (!this.paddingTop.equals(that.paddingTop)) {
                        return false;
                    }
                } else if (that.paddingTop != null) {
                    return false;
                }

                if (this.paddingBottom != null) {
                    if (!this.paddingBottom.equals(that.paddingBottom)) {
                        return false;
                    }
                } else if (that.paddingBottom != null) {
                    return false;
                }

                return (this.clickListener == null) == (that.clickListener == null);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals: each listener adds 31 times the running result plus 1 when present or
        // plus 0 when absent. Replacing one non-null listener with another therefore leaves the
        // hash unchanged, while the text and paddings add their own hashes, or 0 when null.
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.detachedListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (this.moreText != null ? this.moreText.hashCode() : 0);
        result = 31 * result + (this.paddingStart != null ? this.paddingStart.hashCode() : 0);
        result = 31 * result + (this.paddingTop != null ? this.paddingTop.hashCode() : 0);
        result = 31 * result + (this.paddingBottom != null ? this.paddingBottom.hashCode() : 0);
        result = 31 * result + (this.clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public void xa(CommentListChildMoreView topicListItemView) {
        // After the superclass step, pushes all five properties in the order text, top padding,
        // click listener, start padding, bottom padding; bind(view, model) keeps this order when
        // it pushes only the changed ones.
        super.xa(topicListItemView);
        topicListItemView.setMoreText(this.moreText);
        topicListItemView.setPaddingTop(this.paddingTop);
        topicListItemView.setClickListener(this.clickListener);
        topicListItemView.setPaddingStart(this.paddingStart);
        topicListItemView.setPaddingBottom(this.paddingBottom);
    }

    @Override
    public CommentListChildMoreViewModelBuilder idFromLong(long id) {
        return this.id(id);
    }

    // Rebinds only the properties that differ from the previously bound model.
    @Override
    public void bind(CommentListChildMoreView topicListItemView, EpoxyModel model) {
        // A previous model of another type cannot be compared field by field, so every property is
        // pushed through xa.
        if (!(model instanceof CommentListChildMoreViewModel)) {
            this.xa(topicListItemView);
        } else {
            CommentListChildMoreViewModel that = (CommentListChildMoreViewModel) model;
            // Calls super.xa rather than this.xa, so properties that did not change are not pushed
            // again.
            super.xa(topicListItemView);
            if (this.moreText != null) {
                // Example: previous text A and new text A make no call; new text B pushes B; a new
                // null against a previous non-null text pushes null; both null make no call.
                if (!this.moreText.equals(that.moreText)) {
                    topicListItemView.setMoreText(this.moreText);
                }
            } else if (that.moreText != null) {
                topicListItemView.setMoreText(this.moreText);
            }

            if (this.paddingTop != null) {
                if (!this.paddingTop.equals(that.paddingTop)) {
                    topicListItemView.setPaddingTop(this.paddingTop);
                }
            } else if (that.paddingTop != null) {
                topicListItemView.setPaddingTop(this.paddingTop);
            }

            // The listener is pushed only when it goes from null to non-null or back, the same
            // presence test that equals and hashCode use.
            if (this.clickListener == null != (that.clickListener == null)) {
                topicListItemView.setClickListener(this.clickListener);
            }

            if (this.paddingStart != null) {
                if (!this.paddingStart.equals(that.paddingStart)) {
                    topicListItemView.setPaddingStart(this.paddingStart);
                }
            } else if (that.paddingStart != null) {
                topicListItemView.setPaddingStart(this.paddingStart);
            }

            if (this.paddingBottom != null) {
                if (!this.paddingBottom.equals(that.paddingBottom)) {
                    topicListItemView.setPaddingBottom(this.paddingBottom);
                }
            } else if (that.paddingBottom != null) {
                topicListItemView.setPaddingBottom(this.paddingBottom);
            }

        }
    }

    @Override
    public CommentListChildMoreViewModelBuilder idFromLongs(long id1, long id2) {
        return this.id(id1, id2);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public CommentListChildMoreViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        // The builder-facing names spanSizeOverride and layout route to eb and Ra, which return
        // this concrete type.
        return this.eb(spanSizeCallback);
    }

    @Override
    public CommentListChildMoreViewModel setClickListener(@Nullable View.OnClickListener clickListener) {
        this.Ta();
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public CommentListChildMoreViewModelBuilder layout(@LayoutRes int layoutRes) {
        return this.Ra(layoutRes);
    }

    @Override
    public CommentListChildMoreViewModel setOnClickListener(@Nullable OnModelClickListener<CommentListChildMoreViewModel, CommentListChildMoreView> onModelClickListener) {
        this.Ta();
        // Null clears clickListener; otherwise the model-aware listener is wrapped so it can be
        // stored and handed to the view as a plain View.OnClickListener.
        if (onModelClickListener == null) {
            this.clickListener = null;
        } else {
            this.clickListener = new WrappedEpoxyModelClickListener<>(onModelClickListener);
        }

        return this;
    }

    @Override
    public void handlePostBind(CommentListChildMoreView topicListItemView, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, topicListItemView, position);
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CommentListChildMoreView holderView, int position) {
    }

    @Override
    public CommentListChildMoreViewModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public CommentListChildMoreViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel id(@androidx.annotation.Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel id(@androidx.annotation.Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public String toString() {
        // Lists this model's properties, including the click listener's own toString, and then
        // appends the superclass string.
        return "CommentListChildMoreViewModel_{moreText_String=" + this.moreText + ", paddingStart_Integer=" + this.paddingStart + ", paddingTop_Integer=" + this.paddingTop + ", paddingBottom_Integer=" + this.paddingBottom + ", clickListener_OnClickListener=" + this.clickListener + "}" + super.toString();
    }

    @Override
    public CommentListChildMoreViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel Ra(@LayoutRes int layoutRes) {
        super.Ra(layoutRes);
        return this;
    }

    @Override
    public CommentListChildMoreViewModel setMoreText(@NotNull String moreText) {
        // Bit 0 of assignedFlags is set before Ta and the field write; Za clears it again along
        // with every other bit.
        this.assignedFlags.set(0);
        this.Ta();
        this.moreText = moreText;
        return this;
    }

    @NotNull
    public String getMoreText() {
        return this.moreText;
    }

    @Override
    public CommentListChildMoreViewModel onBind(OnModelBoundListener<CommentListChildMoreViewModel, CommentListChildMoreView> onModelBoundListener) {
        this.Ta();
        this.boundListener = onModelBoundListener;
        return this;
    }

    @Override
    public CommentListChildMoreViewModel onDetached(OnModelUnboundListener<CommentListChildMoreViewModel, CommentListChildMoreView> onModelDetachedListener) {
        this.Ta();
        this.detachedListener = onModelDetachedListener;
        return this;
    }
}
