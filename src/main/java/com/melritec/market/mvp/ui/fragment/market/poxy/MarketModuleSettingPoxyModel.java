/*
 * Describes one full-width list row for Epoxy that is inflated from the
 * market_module_setting_button layout into a MarketModuleSettingPoxy view. Its only data is an
 * optional no-argument callback, editCall. bind passes the callback to the view and unbind sets it
 * back to null. After binding, handlePostBind calls the view's setCallBack. equals, hashCode and
 * the diffing bind check only whether the callback and each listener are present, never which
 * instance they are. Setters run onMutation before changing a field.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.market.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * The type Market module setting poxy model.
 */
public class MarketModuleSettingPoxyModel extends EpoxyModel<MarketModuleSettingPoxy> implements GeneratedModel<MarketModuleSettingPoxy>, MarketModuleSettingPoxyModelBuilder {
    /**
     * The Edit call.
     */
    @Nullable
    private Function0<Unit> editCall = null;
    /**
     * Optional listeners; each is called only when non-null, and equality considers only whether
     * it is set.
     */
    private OnModelBoundListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> boundListener;
    private OnModelUnboundListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> detachedListener;
    private OnModelVisibilityStateChangedListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> visibilityChangedListener;

    /**
     * Notifies the listener before running the base visibility-state handling.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, MarketModuleSettingPoxy object) {
        OnModelVisibilityStateChangedListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> listener = visibilityStateChangedListener;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    /**
     * Returns the whole span count, so the row always occupies an entire grid row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * The base unbind and the detached listener run first; then the view's callback is set to null
     * so a recycled view keeps no callback from this model.
     */
    @Override
    public void unbind(MarketModuleSettingPoxy object) {
        super.unbind(object);

        OnModelUnboundListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> listener = detachedListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }

        object.setEditCall(null);
    }

    /**
     * Clears the four listeners and the callback, then resets the base state, leaving the model as
     * freshly created.
     */
    @Override
    public MarketModuleSettingPoxyModel reset() {
        this.boundListener = null;
        this.detachedListener = null;
        this.visibilityStateChangedListener = null;
        this.visibilityChangedListener = null;
        this.editCall = null;
        super.reset();
        return this;
    }

    /**
     * Always hands the current callback, possibly null, to the view.
     */
    @Override
    public void bind(MarketModuleSettingPoxy object) {
        super.bind(object);

        object.setEditCall(this.editCall);
    }

    /**
     * A different model type has nothing comparable, so the full bind is used instead.
     */
    @Override
    public void bind(MarketModuleSettingPoxy object, EpoxyModel<?> previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof MarketModuleSettingPoxyModel)) {
            bind(object);
            return;
        }
        MarketModuleSettingPoxyModel that = (MarketModuleSettingPoxyModel) previouslyBoundModel;
        super.bind(object);

        // Only the presence of the callback is compared, not its identity
        if ((this.editCall == null) != (that.editCall == null)) {
            object.setEditCall(this.editCall);
        }
    }

    /**
     * Runs onMutation before storing the callback; passing null is allowed and reaches the view as
     * null on a full bind.
     */
    @Override
    public MarketModuleSettingPoxyModel setEditCall(@Nullable Function0<Unit> editCall) {
        onMutation();
        this.editCall = editCall;
        return this;
    }

    /**
     * Runs after bind, so the listener and the view's setCallBack both see the callback that bind
     * delivered.
     */
    @Override
    public void handlePostBind(final MarketModuleSettingPoxy object, int position) {
        OnModelBoundListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        object.setCallBack();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, MarketModuleSettingPoxy object, int position) {

    }

    /**
     * Only the presence of editCall counts, so two models holding different non-null callbacks
     * compare equal and Epoxy's diffing does not rebind them.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MarketModuleSettingPoxyModel)) return false;
        if (!super.equals(o)) return false;
        MarketModuleSettingPoxyModel that = (MarketModuleSettingPoxyModel) o;
        // Simple Comparison fields
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((detachedListener == null) != (that.detachedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }

        if ((editCall == null) != (that.editCall == null)) {
            return false;
        }

        return true;
    }

    /**
     * Matches equals by adding 1 or 0 for each listener and for the callback, so equal models hash
     * the same.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);

        result = 31 * result + (editCall != null ? 1 : 0);
        return result;
    }

    /**
     * Each id2 overload delegates to the matching id overload and returns the builder type.
     */
    @Override
    public MarketModuleSettingPoxyModelBuilder id2(@androidx.annotation.Nullable CharSequence key) {
        return id(key);
    }

    @Override
    public MarketModuleSettingPoxyModelBuilder id2(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence[] otherKeys) {
        return id(key, otherKeys);
    }

    @Override
    public MarketModuleSettingPoxyModelBuilder id2(@androidx.annotation.Nullable CharSequence key, long key2) {
        return id(key, key2);
    }

    @Override
    public MarketModuleSettingPoxyModelBuilder id2(@androidx.annotation.Nullable Number[] keys) {
        return id(keys);
    }

    @Override
    public MarketModuleSettingPoxyModelBuilder id2(long key1, long key2) {
        return id(key1, key2);
    }

    @Override
    public MarketModuleSettingPoxyModelBuilder id2(long id) {
        return id(id);
    }

    @Override
    public MarketModuleSettingPoxyModelBuilder setSpanSizeOverride2(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return spanSizeOverride(spanSizeCallback);
    }

    /**
     * Forwards to layout, which this model supports because its view is inflated from a layout
     * resource.
     */
    @Override
    public MarketModuleSettingPoxyModelBuilder layout2(@LayoutRes int layoutRes) {
        return layout(layoutRes);
    }

    /**
     * Calls onMutation before storing the listener, as every setter here does.
     */
    @Override
    public MarketModuleSettingPoxyModel setBoundListener(OnModelBoundListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * Gets edit call.
     *
     * @return the edit call
     */
    @Nullable
    public Function0<Unit> getEditCall() {
        // Returns the stored callback; it is null until setEditCall is called and again after
        // reset.
        return editCall;
    }

    @Override
    public MarketModuleSettingPoxyModel setDetachedListener(OnModelUnboundListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> detachedListener) {
        onMutation();
        this.detachedListener = detachedListener;
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel setVisibilityChangedListener(OnModelVisibilityChangedListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> visibilityChangedListener) {
        onMutation();
        this.visibilityChangedListener = visibilityChangedListener;
        return this;
    }

    /**
     * Passes the visibility figures to the listener when set, then to the base class.
     */
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MarketModuleSettingPoxy object) {
        OnModelVisibilityChangedListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> listener = visibilityChangedListener;
        if (listener != null) {
            listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public MarketModuleSettingPoxyModel setVisibilityStateChangedListener(OnModelVisibilityStateChangedListener<MarketModuleSettingPoxyModel, MarketModuleSettingPoxy> visibilityStateChangedListener) {
        onMutation();
        this.visibilityStateChangedListener = visibilityStateChangedListener;
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel id(@androidx.annotation.Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * Overrides the default layout returned by getDefaultLayout for this model.
     */
    @Override
    public MarketModuleSettingPoxyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel show() {
        super.show();
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel hide() {
        super.hide();
        return this;
    }

    @Override
    public MarketModuleSettingPoxyModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * The braces are empty because editCall is not included; only the base description follows.
     */
    @Override
    public String toString() {
        return "MarketModuleSettingPoxyModel_{"
                + "}" + super.toString();
    }

    /**
     * Used whenever layout has not been called with a different resource.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.market_module_setting_button;
    }

}
