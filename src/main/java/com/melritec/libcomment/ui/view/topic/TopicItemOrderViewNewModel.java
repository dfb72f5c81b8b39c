/*
 * An Epoxy model for a TopicItemOrderViewNew that is built in code rather than inflated. It
 * carries one value, an OrderPointPayLoad, plus four optional lifecycle listeners. buildView
 * creates the view at full width and content height. bind passes the payload to the view; given a
 * previous model of this class, it skips a payload that has not changed. handlePostBind then
 * notifies the bound listener and calls view.setDataUI. Setting a layout resource throws. equals
 * and hashCode cover the payload by its own equals and the listeners only by presence, and reset
 * clears all of them.
 */
package com.melritec.libcomment.ui.view.topic;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.libcomment.entity.OrderPointPayLoad;

import org.jetbrains.annotations.Nullable;

public class TopicItemOrderViewNewModel extends EpoxyModel<TopicItemOrderViewNew>
        implements GeneratedModel<TopicItemOrderViewNew>, TopicItemOrderViewNewModelBuilder {
    /**
     * handlePostBind calls this with the model, view and position, before setDataUI.
     */
    private OnModelBoundListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> onBindListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelUnboundListener set through setVisibilityChangedListener; unbind calls it
     * after the base unbind.
     */
    private OnModelUnboundListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> onDetachListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelVisibilityStateChangedListener set through setVisibilityStateListener.
     */
    private OnModelVisibilityStateChangedListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> onUnbindListener_epoxyGeneratedModel;
    /**
     * Holds the OnModelVisibilityChangedListener set through setUnboundListener.
     */
    private OnModelVisibilityChangedListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> onVisibilityChangedListener_epoxyGeneratedModel;
    @Nullable
    private OrderPointPayLoad inputOrderPointPayLoad_OrderPointPayLoad = null;

    @Nullable
    public OrderPointPayLoad getOrderPointPayLoad() {
        return this.inputOrderPointPayLoad_OrderPointPayLoad;
    }

    // The view is built in code, see buildView
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public TopicItemOrderViewNewModel setPointPayload(@Nullable OrderPointPayLoad payload) {
        // onMutation runs before the write, as in every listener setter of this class.
        onMutation();
        this.inputOrderPointPayLoad_OrderPointPayLoad = payload;
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel reset() {
        onBindListener_epoxyGeneratedModel = null;
        onDetachListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        // The payload and listeners are cleared before super.reset, so the base reset runs last.
        this.inputOrderPointPayLoad_OrderPointPayLoad = null;
        super.reset();
        return this;
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setNumbers(@androidx.annotation.Nullable Number[] numbers) {
        return id(numbers);
    }

    @Override
    public TopicItemOrderViewNewModel show() {
        super.show();
        return this;
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setSequence(@androidx.annotation.Nullable CharSequence sequence) {
        return id(sequence);
    }

    // Always takes the full span
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setSequences(@androidx.annotation.Nullable CharSequence sequence,
            @androidx.annotation.Nullable CharSequence[] restOfSequences) {
        return id(sequence, restOfSequences);
    }

    @Override
    public TopicItemOrderViewNewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setSequenceWithId(@androidx.annotation.Nullable CharSequence sequence, long id) {
        return id(sequence, id);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TopicItemOrderViewNewModel)) return false;
        // super.equals compares the base model state first; this class then adds the four listener
        // presences and the payload.
        if (!super.equals(o)) return false;
        TopicItemOrderViewNewModel that = (TopicItemOrderViewNewModel) o;
        // Presence only: two models holding different non-null bound listeners still count as
        // equal.
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null))
            return false;
        if ((onDetachListener_epoxyGeneratedModel == null) != (that.onDetachListener_epoxyGeneratedModel == null))
            return false;
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // A null-safe compare by OrderPointPayLoad.equals, where two nulls count as equal.
        if ((inputOrderPointPayLoad_OrderPointPayLoad != null) ? !inputOrderPointPayLoad_OrderPointPayLoad.equals(that.inputOrderPointPayLoad_OrderPointPayLoad) : that.inputOrderPointPayLoad_OrderPointPayLoad != null)
            return false;
        return true;
    }

    @Override
    public TopicItemOrderViewNewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public void unbind(TopicItemOrderViewNew view) {
        super.unbind(view);
        if (onDetachListener_epoxyGeneratedModel != null) {
            onDetachListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
    }

    @Override
    public int hashCode() {
        // Five steps after super.hashCode(). With no listeners and a null payload, the result is
        // super.hashCode() times 31 to the fifth, wrapping on int overflow. Setting only a detach
        // listener makes the second step add 1.
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onDetachListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (inputOrderPointPayLoad_OrderPointPayLoad != null ? inputOrderPointPayLoad_OrderPointPayLoad.hashCode() : 0);
        return result;
    }

    @Override
    public TopicItemOrderViewNew buildView(ViewGroup parent) {
        // The view takes the parent's context. Width MATCH_PARENT and height WRAP_CONTENT make the
        // row span the parent and size itself to its content.
        TopicItemOrderViewNew v = new TopicItemOrderViewNew(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void bind(TopicItemOrderViewNew view) {
        // A full bind: base first, then the payload, even when it is null.
        super.bind(view);
        view.setOrderPointPayLoad(inputOrderPointPayLoad_OrderPointPayLoad);
    }

    @Override
    public void bind(TopicItemOrderViewNew view, EpoxyModel<?> previousModel) {
        // A null previous model, or one of another class, fails instanceof and falls back to the
        // full bind.
        if (!(previousModel instanceof TopicItemOrderViewNewModel)) {
            bind(view);
            return;
        }
        TopicItemOrderViewNewModel that = (TopicItemOrderViewNewModel) previousModel;
        super.bind(view);
        // Same comparison as equals. setOrderPointPayLoad is skipped only when both payloads are
        // null or equal.
        if ((inputOrderPointPayLoad_OrderPointPayLoad != null) ? !inputOrderPointPayLoad_OrderPointPayLoad.equals(that.inputOrderPointPayLoad_OrderPointPayLoad) : that.inputOrderPointPayLoad_OrderPointPayLoad != null) {
            view.setOrderPointPayLoad(inputOrderPointPayLoad_OrderPointPayLoad);
        }
    }

    @Override
    public void handlePostBind(TopicItemOrderViewNew view, int position) {
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, view, position);
        }
        // Runs after the payload has been passed in by bind and after the bound listener has run.
        view.setDataUI();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TopicItemOrderViewNew object, int position) {

    }

    /**
     * The id, show, hide and spanSizeOverride overrides only call the base version and return
     * this, keeping this model's type in chains.
     */
    @Override
    public TopicItemOrderViewNewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel id(@androidx.annotation.Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel id(@androidx.annotation.Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel id(@androidx.annotation.Nullable CharSequence sequence,
            @androidx.annotation.Nullable CharSequence... restOfSequences) {
        super.id(sequence, restOfSequences);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel id(@androidx.annotation.Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel layout(@LayoutRes int layoutRes) {
        // Any call to set a layout resource throws, so buildView is the only way this model
        // supplies its view.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setId(long id) {
        return id(id);
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setIds(long id1, long id2) {
        return id(id1, id2);
    }

    @Override
    public TopicItemOrderViewNewModelBuilder setTypeMetadata(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return spanSizeOverride(spanSizeCallback);
    }

    @Override
    public String toString() {
        return "TopicItemOrderViewNewModel_{" +
                "orderPointPayLoad_OrderPointPayLoad=" + inputOrderPointPayLoad_OrderPointPayLoad +
                "}" + super.toString();
    }

    @Override
    public TopicItemOrderViewNewModel setBoundListener(OnModelBoundListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> listener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel setVisibilityChangedListener(OnModelUnboundListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> listener) {
        onMutation();
        this.onDetachListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public TopicItemOrderViewNewModel setUnboundListener(OnModelVisibilityChangedListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> listener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, TopicItemOrderViewNew object) {
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            // The listener receives the visibility numbers before the base handler.
            onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public TopicItemOrderViewNewModel setVisibilityStateListener(OnModelVisibilityStateChangedListener<TopicItemOrderViewNewModel, TopicItemOrderViewNew> listener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, TopicItemOrderViewNew view) {
        if (onUnbindListener_epoxyGeneratedModel != null) {
            // The state listener runs before the base handler sees the new state.
            onUnbindListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

}
