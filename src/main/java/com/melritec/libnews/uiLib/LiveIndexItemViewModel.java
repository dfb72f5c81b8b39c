/*
 * Wraps a LiveIndexItemView, built in code rather than from a layout, as an Epoxy list model that
 * carries one LiveEntity, a click listener and a visibility listener. Each setter calls onMutation
 * before it stores its value, so Epoxy can catch changes made after the model is handed to a
 * controller. bind pushes every value to the view, while the two-argument bind pushes only the
 * values that differ from the previously bound model. handlePostBind then runs the bound callback
 * and the view's setData. unbind detaches the view's listeners, and equals and hashCode decide
 * whether a list diff sees the model as changed.
 */
package com.melritec.libnews.uiLib;

import android.view.View;
import android.view.ViewGroup;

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
import com.melritec.android.mdnews.export.entity.LiveEntity;

import listeners.VisibilityChangeListener;

import org.jetbrains.annotations.Nullable;

/**
 * 以代码创建 LiveIndexItemView 的 Epoxy 模型
 */
public class LiveIndexItemViewModel extends EpoxyModel<LiveIndexItemView>
        implements GeneratedModel<LiveIndexItemView>, LiveIndexItemViewModelBuilder {
    /**
     * Epoxy lifecycle callbacks set through onBind, onUnbind, onVisibilityStateChanged and
     * onVisibilityChanged; each may stay null, and every use checks for null first.
     */
    private OnModelBoundListener<LiveIndexItemViewModel, LiveIndexItemView> onModelBoundListener;
    private OnModelUnboundListener<LiveIndexItemViewModel, LiveIndexItemView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<LiveIndexItemViewModel, LiveIndexItemView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<LiveIndexItemViewModel, LiveIndexItemView> onModelVisibilityChangedListener;
    /**
     * The only field that equals and hashCode compare by value, so a different entity is what
     * makes a diff rebind this row.
     */
    @Nullable
    private LiveEntity liveEntity = null;
    /**
     * Holds either a plain click listener or the wrapped model click listener from the other
     * overload; a null here leaves the view with no click handler after bind.
     */
    @Nullable
    private View.OnClickListener itemClickListener = null;
    @Nullable
    private VisibilityChangeListener<LiveEntity> visibleListener = null;

    /**
     * The stored listener runs from unbind, after the base class has unbound the view.
     */
    @Override
    public LiveIndexItemViewModel onUnbind(OnModelUnboundListener<LiveIndexItemViewModel, LiveIndexItemView> listener) {
        onMutation();
        this.onModelUnboundListener = listener;
        return this;
    }

    /**
     * Always throws, because buildView constructs the view directly and no layout resource exists
     * for this model.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public LiveIndexItemViewModel onVisibilityChanged(
            OnModelVisibilityChangedListener<LiveIndexItemViewModel, LiveIndexItemView> listener) {
        onMutation();
        this.onModelVisibilityChangedListener = listener;
        return this;
    }

    /**
     * The model-level listener hears the change before the base class handles it.
     */
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
            int visibleWidth, LiveIndexItemView view) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth,
                    visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    @Override
    public LiveIndexItemViewModel onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<LiveIndexItemViewModel, LiveIndexItemView> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener = listener;
        return this;
    }

    /**
     * Returning the full span count makes the row fill a whole grid line; with 4 spans the result
     * is 4 whatever the position.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * The order is model listener, then the view's own handler, then the base class, so the view
     * reacts after any outside observer.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, LiveIndexItemView view) {
        if (onModelVisibilityStateChangedListener != null) {
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        view.onVisibilityStateChanged(visibilityState);
        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Restores every field to its initial null and lets the base class reset its own state,
     * leaving the model as if freshly created.
     */
    @Override
    public LiveIndexItemViewModel reset() {
        onModelBoundListener = null;
        onModelUnboundListener = null;
        onModelVisibilityStateChangedListener = null;
        onModelVisibilityChangedListener = null;
        liveEntity = null;
        itemClickListener = null;
        visibleListener = null;
        super.reset();
        return this;
    }

    /**
     * This override and its siblings below only narrow the return type, so builder chains keep
     * this model type.
     */
    @Override
    public LiveIndexItemViewModel show() {
        super.show();
        return this;
    }

    @Override
    public LiveIndexItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * When a callback is set here, Epoxy's span lookup uses it instead of getSpanSize.
     */
    @Override
    public LiveIndexItemViewModel spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * Clearing both listeners stops a recycled view from firing this model's callbacks; the entity
     * stays on the view until the next bind replaces it.
     */
    @Override
    public void unbind(LiveIndexItemView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        view.setItemClickListener(null);
        view.setVisibleListener(null);
    }

    @Override
    public LiveIndexItemViewModel visibleListener(@Nullable VisibilityChangeListener<LiveEntity> visibleListener) {
        onMutation();
        this.visibleListener = visibleListener;
        return this;
    }

    @Nullable
    public VisibilityChangeListener<LiveEntity> visibleListener() {
        return visibleListener;
    }

    /**
     * Listeners count only by whether they are set, not by identity: two models with equal
     * entities and a new click lambda each still compare equal, so a diff won't rebind for the
     * lambda alone.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LiveIndexItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        LiveIndexItemViewModel that = (LiveIndexItemViewModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // Null-safe value check: both null is equal, one null is not, and otherwise
        // LiveEntity.equals decides.
        if (liveEntity != null ? !liveEntity.equals(that.liveEntity) : that.liveEntity != null) {
            return false;
        }
        if ((itemClickListener == null) != (that.itemClickListener == null)) {
            return false;
        }
        return (visibleListener == null) == (that.visibleListener == null);
    }

    /**
     * Mirrors equals field by field so that equal models hash alike; each listener adds 1 at its
     * step when set and 0 when not, and the entity adds its own hash or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (liveEntity != null ? liveEntity.hashCode() : 0);
        result = 31 * result + (itemClickListener != null ? 1 : 0);
        result = 31 * result + (visibleListener != null ? 1 : 0);
        return result;
    }

    /**
     * Full bind for a fresh view or a different model type: the entity goes first, then both
     * listeners.
     */
    @Override
    public void bind(LiveIndexItemView view) {
        super.bind(view);
        view.setLiveEntity(liveEntity);
        view.setItemClickListener(itemClickListener);
        view.setVisibleListener(visibleListener);
    }

    /**
     * Falls back to the full bind when the previous model is another type, since its fields can't
     * be compared.
     */
    @Override
    public void bind(LiveIndexItemView view, EpoxyModel previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof LiveIndexItemViewModel)) {
            bind(view);
            return;
        }
        LiveIndexItemViewModel that = (LiveIndexItemViewModel) previouslyBoundModel;
        // Calls the base bind rather than bind(view), so the checks below can skip unchanged
        // values.
        super.bind(view);
        // 只更新与上一次绑定的模型不同的属性
        if (liveEntity != null ? !liveEntity.equals(that.liveEntity) : that.liveEntity != null) {
            view.setLiveEntity(liveEntity);
        }
        // A listener is pushed only when its presence flips, which matches how equals compares it;
        // a swap from one non-null listener to another is not pushed here.
        if ((itemClickListener == null) != (that.itemClickListener == null)) {
            view.setItemClickListener(itemClickListener);
        }
        if ((visibleListener == null) != (that.visibleListener == null)) {
            view.setVisibleListener(visibleListener);
        }
    }

    /**
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row spans its parent and
     * sizes its height to its content.
     */
    @Override
    public LiveIndexItemView buildView(ViewGroup parent) {
        LiveIndexItemView view = new LiveIndexItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return view;
    }

    /**
     * Runs after either bind, so setData sees the entity and listeners already set; the bound
     * callback fires before setData.
     */
    @Override
    public void handlePostBind(LiveIndexItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        view.setData();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, LiveIndexItemView view, int position) {}

    @Override
    public LiveIndexItemViewModel hide() {
        super.hide();
        return this;
    }

    /**
     * Each id overload sets the base model id, which Epoxy uses to match this model across diffs,
     * and returns this model.
     */
    @Override
    public LiveIndexItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public LiveIndexItemViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public LiveIndexItemViewModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public LiveIndexItemViewModel id(@androidx.annotation.Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public LiveIndexItemViewModel id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public LiveIndexItemViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Nullable
    public View.OnClickListener itemClickListener() {
        return itemClickListener;
    }

    /**
     * Ends with the base class string, so the id and other base state appear after this model's
     * fields.
     */
    @Override
    public String toString() {
        return "LiveIndexItemViewModel_{liveEntity_LiveEntity=" + liveEntity + ", itemClickListener_OnClickListener="
                + itemClickListener + ", visibleListener_ICommonVisibleListener=" + visibleListener + "}"
                + super.toString();
    }

    @Override
    public LiveIndexItemViewModel itemClickListener(@Nullable View.OnClickListener itemClickListener) {
        onMutation();
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * A null argument clears the listener; otherwise the callback is wrapped in a
     * View.OnClickListener so Epoxy can hand it this model and the view when a click arrives.
     */
    @Override
    public LiveIndexItemViewModel itemClickListener(
            @Nullable OnModelClickListener<LiveIndexItemViewModel, LiveIndexItemView> itemClickListener) {
        onMutation();
        if (itemClickListener == null) {
            this.itemClickListener = null;
            return this;
        }
        this.itemClickListener = new WrappedEpoxyModelClickListener<>(itemClickListener);
        return this;
    }

    /**
     * Always throws for the same reason as getDefaultLayout: the view comes from buildView, not
     * from a layout.
     */
    @Override
    public LiveIndexItemViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Nullable
    public LiveEntity liveEntity() {
        return liveEntity;
    }

    @Override
    public LiveIndexItemViewModel liveEntity(@Nullable LiveEntity liveEntity) {
        onMutation();
        this.liveEntity = liveEntity;
        return this;
    }

    @Override
    public LiveIndexItemViewModel onBind(OnModelBoundListener<LiveIndexItemViewModel, LiveIndexItemView> listener) {
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }
}
