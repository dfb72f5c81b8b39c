/*
 * Describes one full-width list row for Epoxy that shows a heat map built in code as a
 * MarketHeatMapView rather than inflated from a layout. Fluent setters store five values: the
 * industry list, a height, a colour-direction flag, a language string and a refresh flag. Each
 * setter calls onMutation before it assigns. On bind the values are pushed into the view, and when
 * a previous model of this type is given, only the values that differ are pushed. handlePostBind
 * then calls setData on the view once the values are in place. equals and hashCode cover the same
 * values plus whether each listener is set, and Epoxy's diffing uses them to decide when to
 * rebind.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.market.mvvm.entity.GlobalIndustryData;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Market heat map view model.
 */
public class MarketHeatMapViewModel extends EpoxyModel<MarketHeatMapView> implements GeneratedModel<MarketHeatMapView>, MarketHeatMapViewModelBuilder {
    /**
     * Holds five bits; setLanguage sets bit 3 and setRefreshFlagByScreen sets bit 4, and reset
     * clears all of them.
     */
    private final BitSet assignedFlags = new BitSet(5);
    @Nullable
    private List<? extends GlobalIndustryData> listGlobal = null;
    /**
     * Forwarded to the view through setUpdateHeight; it stays 0 until set, and reset puts it back
     * to 0.
     */
    private int updateHeight = 0;
    private boolean greenUpRedDown = false;
    /**
     * The four listeners are optional; each one is invoked only when it is non-null, and equals
     * and hashCode look only at whether each is set.
     */
    private OnModelBoundListener<MarketHeatMapViewModel, MarketHeatMapView> boundListener;
    private OnModelUnboundListener<MarketHeatMapViewModel, MarketHeatMapView> detachedListener;
    private OnModelVisibilityStateChangedListener<MarketHeatMapViewModel, MarketHeatMapView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<MarketHeatMapViewModel, MarketHeatMapView> visibilityChangedListener;
    /**
     * Pushed into the view by both bind overloads and compared with String.equals when deciding
     * whether to push again.
     */
    @NotNull
    private String language;
    @NotNull
    private String refreshFlagByScreen;

    /**
     * Calls the registered listener first and then the base implementation, so the listener sees
     * the change before Epoxy's own handling.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, MarketHeatMapView object) {
        OnModelVisibilityStateChangedListener<MarketHeatMapViewModel, MarketHeatMapView> listener = visibilityStateChangedListener;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    /**
     * Returns the full span count, so the row always fills a whole grid row; with 4 spans it takes
     * all 4.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * The view is created in buildView, so no layout id exists; layout() throws for the same
     * reason.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Runs the base unbind before notifying the detached listener; no view fields are cleared
     * here.
     */
    @Override
    public void unbind(MarketHeatMapView object) {
        super.unbind(object);

        OnModelUnboundListener<MarketHeatMapViewModel, MarketHeatMapView> listener = detachedListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }

    }

    /**
     * Returns every field to its starting value and clears the assigned bits, so the instance can
     * be configured again from scratch.
     */
    @Override
    public MarketHeatMapViewModel reset() {
        this.boundListener = null;
        this.detachedListener = null;
        this.visibilityStateChangedListener = null;
        this.visibilityChangedListener = null;
        this.assignedFlags.clear();
        this.listGlobal = null;
        this.updateHeight = 0;
        this.greenUpRedDown = false;

        this.language = null;
        this.refreshFlagByScreen = null;
        super.reset();
        return this;
    }

    /**
     * Pushes all five values in a fixed order; the view's setData runs later, in handlePostBind,
     * after every setter has applied.
     */
    @Override
    public void bind(MarketHeatMapView object) {
        super.bind(object);

        object.setRefreshFlagByScreen(this.refreshFlagByScreen);
        object.setUpdateHeight(this.updateHeight);
        object.setListGlobal(this.listGlobal);
        object.setGreenUpRedDown(this.greenUpRedDown);
        object.setLanguage(this.language);
    }

    /**
     * When the previous model is some other type there is nothing to compare against, so it falls
     * back to a full bind.
     */
    @Override
    public void bind(MarketHeatMapView object, EpoxyModel<?> previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof MarketHeatMapViewModel)) {
            bind(object);
            return;
        }
        MarketHeatMapViewModel that = (MarketHeatMapViewModel) previouslyBoundModel;
        super.bind(object);

        // Only push the values that changed since the previous model
        if (refreshFlagByScreen != null ? !refreshFlagByScreen.equals(that.refreshFlagByScreen) : that.refreshFlagByScreen != null) {
            object.setRefreshFlagByScreen(this.refreshFlagByScreen);
        }
        // For example, previous height 300 and this height 300 means setUpdateHeight is skipped; a
        // change to 320 pushes 320.
        if (updateHeight != that.updateHeight) {
            object.setUpdateHeight(this.updateHeight);
        }
        // List.equals compares the lists element by element, so a new list holding equal elements
        // in the same order is not pushed again.
        if (listGlobal != null ? !listGlobal.equals(that.listGlobal) : that.listGlobal != null) {
            object.setListGlobal(this.listGlobal);
        }
        if (greenUpRedDown != that.greenUpRedDown) {
            object.setGreenUpRedDown(this.greenUpRedDown);
        }
        // The null-safe check treats two nulls as equal and pushes only when exactly one side is
        // null or the strings differ.
        if (language != null ? !language.equals(that.language) : that.language != null) {
            object.setLanguage(this.language);
        }
    }

    /**
     * Epoxy calls this after bind, so the bound listener and setData both see the view with all
     * values already set.
     */
    @Override
    public void handlePostBind(final MarketHeatMapView object, int position) {
        OnModelBoundListener<MarketHeatMapViewModel, MarketHeatMapView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        object.setData();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, MarketHeatMapView object, int position) {

    }

    /**
     * Get update height int.
     *
     * @return the int
     */
    public int getUpdateHeight() {
        return updateHeight;
    }

    /**
     * Each id2 overload forwards to the matching id overload and returns the result typed as the
     * builder interface.
     */
    @Override
    public MarketHeatMapViewModelBuilder id2(@androidx.annotation.Nullable CharSequence key) {
        return id(key);
    }

    @Override
    public MarketHeatMapViewModelBuilder id2(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence[] otherKeys) {
        return id(key, otherKeys);
    }

    @Override
    public MarketHeatMapViewModelBuilder id2(@androidx.annotation.Nullable CharSequence key, long key2) {
        return id(key, key2);
    }

    @Override
    public MarketHeatMapViewModelBuilder id2(@androidx.annotation.Nullable Number[] keys) {
        return id(keys);
    }

    @Override
    public MarketHeatMapViewModelBuilder id2(long key1, long key2) {
        return id(key1, key2);
    }

    @Override
    public MarketHeatMapViewModelBuilder id2(long id) {
        return id(id);
    }

    /**
     * Forwards to spanSizeOverride; getSpanSize is still overridden in this class to return the
     * full span count.
     */
    @Override
    public MarketHeatMapViewModelBuilder setSpanSizeOverride2(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return spanSizeOverride(spanSizeCallback);
    }

    /**
     * Width is MATCH_PARENT and height WRAP_CONTENT, so the height comes from the view's own
     * measuring, which the bound height value may influence.
     */
    @Override
    public MarketHeatMapView buildView(ViewGroup parent) {
        MarketHeatMapView v = new MarketHeatMapView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * onMutation is called before the field changes, so Epoxy can check the change against the
     * model's current state; the same order holds in every setter.
     */
    @Override
    public MarketHeatMapViewModel setBoundListener(OnModelBoundListener<MarketHeatMapViewModel, MarketHeatMapView> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * Set update height market heat map view model.
     *
     * @param updateHeight the update height
     * @return the market heat map view model
     */
    @Override
    public MarketHeatMapViewModel setUpdateHeight(int updateHeight) {
        onMutation();
        this.updateHeight = updateHeight;
        return this;
    }

    @Override
    public MarketHeatMapViewModel setDetachedListener(OnModelUnboundListener<MarketHeatMapViewModel, MarketHeatMapView> detachedListener) {
        onMutation();
        this.detachedListener = detachedListener;
        return this;
    }

    @Override
    public MarketHeatMapViewModel setVisibilityChangedListener(OnModelVisibilityChangedListener<MarketHeatMapViewModel, MarketHeatMapView> visibilityChangedListener) {
        onMutation();
        this.visibilityChangedListener = visibilityChangedListener;
        return this;
    }

    /**
     * Forwards the visible percentages and pixel sizes to the listener when one is set, then lets
     * the base class handle them.
     */
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MarketHeatMapView object) {
        OnModelVisibilityChangedListener<MarketHeatMapViewModel, MarketHeatMapView> listener = visibilityChangedListener;
        if (listener != null) {
            listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public MarketHeatMapViewModel setVisibilityStateChangedListener(OnModelVisibilityStateChangedListener<MarketHeatMapViewModel, MarketHeatMapView> visibilityStateChangedListener) {
        onMutation();
        this.visibilityStateChangedListener = visibilityStateChangedListener;
        return this;
    }

    /**
     * Is green up red down boolean.
     *
     * @return the boolean
     */
    public boolean isGreenUpRedDown() {
        return greenUpRedDown;
    }

    @Override
    public MarketHeatMapViewModel setGreenUpRedDown(boolean greenUpRedDown) {
        onMutation();
        this.greenUpRedDown = greenUpRedDown;
        return this;
    }

    /**
     * Get list global list.
     *
     * @return the list
     */
    @Nullable
    public List<? extends GlobalIndustryData> getListGlobal() {
        return listGlobal;
    }

    @Override
    public MarketHeatMapViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public MarketHeatMapViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MarketHeatMapViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public MarketHeatMapViewModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MarketHeatMapViewModel id(@androidx.annotation.Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public MarketHeatMapViewModel id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public MarketHeatMapViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * Always throws because the view is built in code; use buildView instead.
     */
    @Override
    public MarketHeatMapViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public MarketHeatMapViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public MarketHeatMapViewModel show() {
        super.show();
        return this;
    }

    @Override
    public MarketHeatMapViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * Lists the five data fields and appends the base class's description; listeners are not
     * printed.
     */
    @Override
    public String toString() {
        return "MarketHeatMapViewModel_{"
                + "listGlobal_List=" + listGlobal
                + ", updateHeight_Int=" + updateHeight
                + ", greenUpRedDown_Boolean=" + greenUpRedDown
                + ", language_String=" + language
                + ", refreshFlagByScreen_String=" + refreshFlagByScreen
                + "}" + super.toString();
    }

    @Override
    public MarketHeatMapViewModel setListGlobal(@Nullable List<? extends GlobalIndustryData> listGlobal) {
        onMutation();
        this.listGlobal = listGlobal;
        return this;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Get language string.
     *
     * @return the string
     */
    @NotNull
    public String getLanguage() {
        return language;
    }

    /**
     * Data fields are compared by value, but listeners only by whether they are null; two models
     * with different non-null bound listeners are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MarketHeatMapViewModel)) return false;
        if (!super.equals(o)) return false;
        MarketHeatMapViewModel that = (MarketHeatMapViewModel) o;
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
        // Same null-safe pattern as in the diffing bind, so equals and the partial bind agree on
        // what counts as a change.
        if (listGlobal != null ? !listGlobal.equals(that.listGlobal) : that.listGlobal != null) {
            return false;
        }
        if (updateHeight != that.updateHeight) {
            return false;
        }
        if (greenUpRedDown != that.greenUpRedDown) {
            return false;
        }
        if (language != null ? !language.equals(that.language) : that.language != null) {
            return false;
        }
        if (refreshFlagByScreen != null ? !refreshFlagByScreen.equals(that.refreshFlagByScreen) : that.refreshFlagByScreen != null) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same fields as equals, with each listener adding 1 or 0, so equal models always
     * produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (listGlobal != null ? listGlobal.hashCode() : 0);
        result = 31 * result + updateHeight;
        result = 31 * result + (greenUpRedDown ? 1 : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (refreshFlagByScreen != null ? refreshFlagByScreen.hashCode() : 0);
        return result;
    }

    /**
     * Set language market heat map view model.
     *
     * @param language the language
     * @return the market heat map view model
     */
    @Override
    public MarketHeatMapViewModel setLanguage(@NotNull String language) {
        this.assignedFlags.set(3);
        onMutation();
        this.language = language;
        return this;
    }

    /**
     * Get refresh flag by screen string.
     *
     * @return the string
     */
    @NotNull
    public String getRefreshFlagByScreen() {
        return refreshFlagByScreen;
    }

    /**
     * Marks bit 4 in assignedFlags and then stores the value that bind passes to the view's
     * setRefreshFlagByScreen.
     */
    @Override
    public MarketHeatMapViewModel setRefreshFlagByScreen(@NotNull String refreshFlagByScreen) {
        this.assignedFlags.set(4);
        onMutation();
        this.refreshFlagByScreen = refreshFlagByScreen;
        return this;
    }
}
