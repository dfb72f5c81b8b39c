/*
 * Describes one topic header row as an Epoxy model and pushes its values into a
 * TopicItemHeaderView when a RecyclerView binds it. Chained setters store the in-detail type,
 * in-feeds flag, share stock, Article, position, padding, skin background and click listener. Each
 * setter calls onMutation before it changes anything. bind copies every value to the view; the
 * two-argument bind copies only the values that differ from the previous model. handlePostBind
 * then calls view.setDataUI so the view can render after all setters have run. equals and hashCode
 * compare values and only the presence of listeners, so Epoxy's diffing rebinds a row only when
 * its displayed data changes.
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
import com.melritec.common.global.entity.Stock;
import com.melritec.common.uiLib.epoxy.base.BaseEpoxyModel;
import com.melritec.libcomment.R;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TopicItemHeaderViewModel
        extends BaseEpoxyModel<TopicItemHeaderView>
        implements GeneratedModel<TopicItemHeaderView>, TopicItemHeaderViewModelBuilder {
    /**
     * Tracks which attributes were assigned. In this class only setInDetailType sets a bit (bit
     * 0), and reset clears all of them.
     */
    private final BitSet assignedAttributes = new BitSet(11);
    /**
     * The four listener fields take part in equals and hashCode by null-ness only. Swapping one
     * non-null listener for another therefore does not count as a change.
     */
    private OnModelBoundListener<TopicItemHeaderViewModel, TopicItemHeaderView> boundListener;
    private OnModelUnboundListener<TopicItemHeaderViewModel, TopicItemHeaderView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<TopicItemHeaderViewModel, TopicItemHeaderView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<TopicItemHeaderViewModel, TopicItemHeaderView> unboundListener;
    /**
     * inDetailType has no initializer; only setInDetailType assigns a value other than null.
     */
    private
    @NotNull
    String inDetailType;
    private boolean inFeeds = false;
    private
    @Nullable
    Stock shareStock = null;
    private
    @Nullable
    Article data = null;
    private
    @Nullable
    Integer position = null;

    /**
     * Runs after bind. The bound listener sees the view before setDataUI is called, and setDataUI
     * runs last so the view builds its UI from values that are already complete.
     */
    @Override
    public void handlePostBind(TopicItemHeaderView object, int position) {
        OnModelBoundListener<TopicItemHeaderViewModel, TopicItemHeaderView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        object.setDataUI();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_topic_item_header;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TopicItemHeaderView object, int position) {
        // Nothing to prepare before binding.
    }

    @Override
    public TopicItemHeaderViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public TopicItemHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Returns the full span count so the header fills a whole grid row; with 4 spans it takes all
     * 4. A callback set through spanSizeOverride is handled by Epoxy's base class.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public TopicItemHeaderViewModel id(long id, long secondaryId) {
        super.id(id, secondaryId);
        return this;
    }

    @Override
    public TopicItemHeaderViewModel id(@androidx.annotation.Nullable CharSequence value) {
        super.id(value);
        return this;
    }

    @Override
    public TopicItemHeaderViewModel id(@androidx.annotation.Nullable CharSequence value, long id) {
        super.id(value, id);
        return this;
    }

    @Override
    public TopicItemHeaderViewModel id(@androidx.annotation.Nullable CharSequence value, @androidx.annotation.Nullable CharSequence... values) {
        super.id(value, values);
        return this;
    }

    @Override
    public TopicItemHeaderViewModel id(@androidx.annotation.Nullable Number... value) {
        super.id(value);
        return this;
    }

    @Override
    public TopicItemHeaderViewModel setInDetailType(@NotNull String inDetailType) {
        // This is the only setter that records itself in assignedAttributes.
        this.assignedAttributes.set(0);
        // Epoxy's onMutation check runs before the assignment, so a model that may not be changed
        // is refused before its state changes.
        onMutation();
        this.inDetailType = inDetailType;
        return this;
    }

    public
    @NotNull
    String getInDetailType() {
        return this.inDetailType;
    }

    @Override
    public TopicItemHeaderViewModel setInFeeds(boolean inFeeds) {
        onMutation();
        this.inFeeds = inFeeds;
        return this;
    }

    public boolean getInFeeds() {
        return this.inFeeds;
    }

    @Override
    public TopicItemHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TopicItemHeaderViewModel setBoundListener(OnModelBoundListener<TopicItemHeaderViewModel, TopicItemHeaderView> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    @Override
    public TopicItemHeaderViewModel setVisibilityChangedListener(OnModelUnboundListener<TopicItemHeaderViewModel, TopicItemHeaderView> visibilityChangedListener) {
        onMutation();
        this.visibilityChangedListener = visibilityChangedListener;
        return this;
    }

    @Override
    public TopicItemHeaderViewModel setUnboundListener(OnModelVisibilityChangedListener<TopicItemHeaderViewModel, TopicItemHeaderView> unboundListener) {
        onMutation();
        this.unboundListener = unboundListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, TopicItemHeaderView view) {
        // Uses the listener held in unboundListener, whose type is the visibility-changed
        // listener, and then lets the base class handle the event.
        OnModelVisibilityChangedListener<TopicItemHeaderViewModel, TopicItemHeaderView> listener = unboundListener;
        if (listener != null) {
            listener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    @Override
    public TopicItemHeaderViewModel setVisibilityStateListener(OnModelVisibilityStateChangedListener<TopicItemHeaderViewModel, TopicItemHeaderView> visibilityStateChangedListener) {
        onMutation();
        this.visibilityStateChangedListener = visibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, TopicItemHeaderView view) {
        // The listener is notified before the base class sees the new visibility state.
        OnModelVisibilityStateChangedListener<TopicItemHeaderViewModel, TopicItemHeaderView> listener = visibilityStateChangedListener;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    public TopicItemHeaderViewModel paddingBottom(@Nullable Integer paddingBottom) {
        // Padding is stored in BaseEpoxyModel; the matching getter reads it back through
        // getPaddingBottomValue.
        onMutation();
        super.setPaddingBottom(paddingBottom);
        return this;
    }

    public
    @Nullable
    Integer getPaddingBottom() {
        return super.getPaddingBottomValue();
    }

    @Override
    public TopicItemHeaderViewModel paddingEnd(@Nullable Integer paddingEnd) {
        onMutation();
        super.setPaddingEnd(paddingEnd);
        return this;
    }

    public
    @Nullable
    Integer getPaddingEnd() {
        return super.getPaddingEndValue();
    }

    @Override
    public TopicItemHeaderViewModel paddingTop(@Nullable Integer paddingTop) {
        onMutation();
        super.setPaddingTop(paddingTop);
        return this;
    }

    public
    @Nullable
    Integer getPaddingStart() {
        return super.getPaddingStartValue();
    }

    /**
     * Builder-interface alias that delegates to the matching id overload. It returns the interface
     * type so the DSL chain keeps working.
     */
    @Override
    public TopicItemHeaderViewModelBuilder setNumbers(@androidx.annotation.Nullable Number... value) {
        return id(value);
    }

    @Override
    public TopicItemHeaderViewModel paddingStart(@Nullable Integer paddingStart) {
        onMutation();
        super.setPaddingStart(paddingStart);
        return this;
    }
    public
    @Nullable
    Integer getPaddingTop() {
        return super.getPaddingTopValue();
    }

    @Override
    public TopicItemHeaderViewModelBuilder setSequence(@androidx.annotation.Nullable CharSequence value) {
        return id(value);
    }

    /**
     * A null position is allowed; bind passes it to the view unchanged.
     */
    @Override
    public TopicItemHeaderViewModel setPosition(@Nullable Integer position) {
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public TopicItemHeaderViewModelBuilder setSequences(@androidx.annotation.Nullable CharSequence value, @androidx.annotation.Nullable CharSequence[] values) {
        return id(value, values);
    }

    public
    @Nullable
    Integer getPosition() {
        return this.position;
    }

    @Override
    public TopicItemHeaderViewModelBuilder setSequenceWithId(@androidx.annotation.Nullable CharSequence value, long id) {
        return id(value, id);
    }

    /**
     * Returns every field, including the skin, padding and click values stored in BaseEpoxyModel,
     * to its initial state. super.reset() then clears Epoxy's base state, so the model can be
     * configured again from scratch.
     */
    @Override
    public TopicItemHeaderViewModel reset() {
        boundListener = null;
        visibilityChangedListener = null;
        visibilityStateChangedListener = null;
        unboundListener = null;
        assignedAttributes.clear();
        inDetailType = null;
        inFeeds = false;
        shareStock = null;
        data = null;
        position = null;
        super.setSkinBackground(null);
        super.setPaddingStart(null);
        super.setPaddingTop(null);
        super.setPaddingEnd(null);
        super.setPaddingBottom(null);
        super.setViewClickListener(null);
        super.reset();
        return this;
    }

    /**
     * super.equals runs first so that Epoxy's base properties are compared before any field of
     * this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicItemHeaderViewModel)) {
            return false;
        }
        if (!super.equals(o)) return false;

        TopicItemHeaderViewModel that = (TopicItemHeaderViewModel) o;

        // Listeners are compared only by whether they are set, because lambdas rarely compare
        // equal and would otherwise force a rebind on every build.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if (inDetailType != null ? !inDetailType.equals(that.inDetailType) : that.inDetailType != null) {
            return false;
        }
        if (inFeeds != that.inFeeds) {
            return false;
        }
        if (shareStock != null ? !shareStock.equals(that.shareStock) : that.shareStock != null) {
            return false;
        }
        if (data != null ? !data.equals(that.data) : that.data != null) {
            return false;
        }
        if (position != null ? !position.equals(that.position) : that.position != null) {
            return false;
        }
        // Skin and padding values come through the getters because they are stored in
        // BaseEpoxyModel, not in this class.
        if ((getSkinBackground() != null ? !getSkinBackground().equals(that.getSkinBackground()) : that.getSkinBackground() != null))
            return false;
        if ((getPaddingEnd() != null ? !getPaddingEnd().equals(that.getPaddingEnd()) : that.getPaddingEnd() != null))
            return false;
        if ((getPaddingTop() != null ? !getPaddingTop().equals(that.getPaddingTop()) : that.getPaddingTop() != null))
            return false;
        if ((getPaddingStart() != null ? !getPaddingStart().equals(that.getPaddingStart()) : that.getPaddingStart() != null)
        )
            return false;
        if ((getPaddingBottom() != null ? !getPaddingBottom().equals(that.getPaddingBottom()) : that.getPaddingBottom() != null))
            return false;
        if ((getViewClickListener() == null) != (that.getViewClickListener() == null)) {
            return false;
        }

        return true;
    }

    public
    @Nullable
    Stock getShareStock() {
        return this.shareStock;
    }

    @Override
    public TopicItemHeaderViewModel setShareStock(@Nullable Stock shareStock) {
        onMutation();
        this.shareStock = shareStock;
        return this;
    }

    /**
     * Mirrors equals: each listener adds 1 when set and 0 when not, so two equal models always
     * hash alike. For example, a set boundListener adds 31 * result + 1.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (inDetailType != null ? inDetailType.hashCode() : 0);
        result = 31 * result + (inFeeds ? 1 : 0);
        result = 31 * result + (shareStock != null ? shareStock.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (getSkinBackground() != null ? getSkinBackground().hashCode() : 0);
        result = 31 * result + (getPaddingStart() != null ? getPaddingStart().hashCode() : 0);
        result = 31 * result + (getPaddingTop() != null ? getPaddingTop().hashCode() : 0);
        result = 31 * result + (getPaddingEnd() != null ? getPaddingEnd().hashCode() : 0);
        result = 31 * result + (getPaddingBottom() != null ? getPaddingBottom().hashCode() : 0);
        result = 31 * result + (getViewClickListener() != null ? 1 : 0);
        return result;
    }

    @Override
    public TopicItemHeaderViewModel show() {
        super.show();
        return this;
    }

    @Override
    public TopicItemHeaderViewModelBuilder setId(long id) {
        return id(id);
    }

    @Override
    public TopicItemHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TopicItemHeaderViewModelBuilder setIds(long id, long secondaryId) {
        return id(id, secondaryId);
    }

    @Override
    public TopicItemHeaderViewModel skinBackground(@Nullable Integer skinBackground) {
        onMutation();
        super.setSkinBackground(skinBackground);
        return this;
    }

    @Override
    public TopicItemHeaderViewModelBuilder setTypeMetadata(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback typeMetadata) {
        return spanSizeOverride(typeMetadata);
    }

    public @Nullable
    Integer getSkinBackground() {
        return super.getSkinBackgroundValue();
    }

    @Override
    public TopicItemHeaderViewModelBuilder setLayoutRes(@LayoutRes int layoutRes) {
        return layout(layoutRes);
    }

    @Override
    public TopicItemHeaderViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * The base unbind runs first, then the listener held in visibilityChangedListener, whose type
     * is the unbound listener, is told the view was released.
     */
    @Override
    public void unbind(TopicItemHeaderView object) {
        super.unbind(object);
        OnModelUnboundListener<TopicItemHeaderViewModel, TopicItemHeaderView> listener = visibilityChangedListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
    }

    public
    @Nullable
    View.OnClickListener getViewClickListener() {
        return super.getViewClickListenerValue();
    }

    @Override
    public TopicItemHeaderViewModel viewClickListener(@Nullable View.OnClickListener listener) {
        onMutation();
        super.setViewClickListener(listener);
        return this;
    }

    /**
     * A model click listener is wrapped and stored in the same slot as viewClickListener, so the
     * last of the two calls wins. Passing null clears that slot.
     */
    @Override
    public TopicItemHeaderViewModel modelClickListener(@Nullable OnModelClickListener<TopicItemHeaderViewModel, TopicItemHeaderView> listener) {
        onMutation();
        if (listener == null) {
            super.setViewClickListener(null);
        } else {
            super.setViewClickListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    @Override
    public String toString() {
        // Lists the values but none of the listeners except the view click listener, then appends
        // the base class text.
        return "TopicItemHeaderViewModel_{" +
                "inDetailType_String=" + inDetailType +
                ", inFeeds_Boolean=" + inFeeds +
                ", shareStock_Stock=" + shareStock +
                ", data_Article=" + data +
                ", position_Integer=" + position +
                ", skinBackground=" + getSkinBackground() +
                ", paddingStart=" + getPaddingStart() +
                ", paddingTop=" + getPaddingTop() +
                ", paddingEnd=" + getPaddingEnd() +
                ", paddingBottom=" + getPaddingBottom() +
                ", viewClickListener=" + getViewClickListener() +
                "}" + super.toString();
    }

    /**
     * Full bind: after the base bind, all five of this class's values are pushed to the view,
     * whether or not they changed.
     */
    @Override
    public void bind(TopicItemHeaderView object) {
        super.bind(object);
        object.setShareStock(shareStock);
        object.setInFeeds(inFeeds);
        object.setData(data);
        object.setInDetailType(inDetailType);
        object.setPosition(position);
    }

    @Override
    public void bind(TopicItemHeaderView object, EpoxyModel<?> previousModel) {
        // When the previous model for this view is of another type, nothing can be compared, so a
        // full bind runs instead.
        if (!(previousModel instanceof TopicItemHeaderViewModel)) {
            bind(object);
            return;
        }
        TopicItemHeaderViewModel that = (TopicItemHeaderViewModel) previousModel;
        // The base bind always runs. Below it, each field is pushed only if it differs; for
        // example, if only position went from 2 to 3, only setPosition(3) is called.
        super.bind(object);
        if (shareStock != null ? !shareStock.equals(that.shareStock) : that.shareStock != null) {
            object.setShareStock(shareStock);
        }
        if (inFeeds != that.inFeeds) {
            object.setInFeeds(inFeeds);
        }
        if (data != null ? !data.equals(that.data) : that.data != null) {
            object.setData(data);
        }
        if (inDetailType != null ? !inDetailType.equals(that.inDetailType) : that.inDetailType != null) {
            object.setInDetailType(inDetailType);
        }
        if (position != null ? !position.equals(that.position) : that.position != null) {
            object.setPosition(position);
        }
    }

    public
    @Nullable
    Article getData() {
        return data;
    }

    /**
     * Changing data makes this model unequal to its previous version, so a diff-based bind pushes
     * the new Article to the view.
     */
    @Override
    public TopicItemHeaderViewModel setData(@Nullable Article data) {
        onMutation();
        this.data = data;
        return this;
    }
}
