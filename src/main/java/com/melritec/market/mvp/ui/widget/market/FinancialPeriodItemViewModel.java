/*
 * Describes one full-width list row for a FinancialPeriodItem as an Epoxy model: it stores the
 * item, a nullable selected flag and a click listener, builds a FinancialPeriodItemView in code
 * and copies those values into it. Every setter calls onMutation before it writes. equals and
 * hashCode cover the item, the flag and whether each listener is set, which lets Epoxy's diffing
 * skip or narrow rebinds. On bind the view gets setSelected, setItemClickListener and setItem,
 * then handlePostBind calls setData once all three are in place; unbind clears the click listener
 * again.
 */
package com.melritec.market.mvp.ui.widget.market;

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
import com.melritec.market.mvvm.entity.FinancialPeriodItem;

import org.jetbrains.annotations.Nullable;

public class FinancialPeriodItemViewModel extends EpoxyModel<FinancialPeriodItemView> implements GeneratedModel<FinancialPeriodItemView>, FinancialPeriodItemModelBuilder {
    /**
     * These four lifecycle listeners are compared only by presence in equals and hashCode, so
     * swapping one non-null listener for another does not make two models differ.
     */
    private OnModelBoundListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Item shown by the row; null is allowed and is passed to the view as is.
     */
    @Nullable
    private FinancialPeriodItem item_FinancialPeriodItem = null;
    /**
     * Boxed so there are three states, true, false and null for never set, each forwarded
     * unchanged to setSelected.
     */
    @Nullable
    private Boolean selected_Boolean = null;
    /**
     * Set either directly by onClickListener or by onModelClick, which wraps a model listener;
     * whichever call comes last wins.
     */
    @Nullable
    private View.OnClickListener itemClickListener_OnClickListener = null;

    /**
     * Nothing is prepared before binding; all view work happens in bind and handlePostBind.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder epoxyHolder, FinancialPeriodItemView object, int position) {
    }

    @Override
    public FinancialPeriodItemViewModel onUnbind(OnModelUnboundListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> listener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * The view comes from buildView, so asking for a layout resource fails with
     * UnsupportedOperationException; layout(int) refuses in the same way.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public FinancialPeriodItemViewModel onVisibilityChanged(OnModelVisibilityChangedListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> listener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * Calls the registered listener first, then lets the base class handle the same visibility
     * numbers.
     */
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, FinancialPeriodItemView object) {
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public FinancialPeriodItemViewModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> listener) {
        onMutation();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * Returns the whole span count, so the row fills a grid line: with 3 spans the answer is 3 at
     * any position.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, FinancialPeriodItemView object) {
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Puts the model back in its empty state: every listener and value returns to null before the
     * base class resets its own fields, so a reused model carries nothing over.
     */
    @Override
    public FinancialPeriodItemViewModel reset() {
        onBindListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        item_FinancialPeriodItem = null;
        selected_Boolean = null;
        itemClickListener_OnClickListener = null;
        super.reset();
        return this;
    }

    /**
     * Chaining setter; as in every setter here, onMutation runs before the field is written.
     */
    @Override
    public FinancialPeriodItemViewModel selected(@Nullable Boolean selected) {
        onMutation();
        this.selected_Boolean = selected;
        return this;
    }

    @Nullable
    public Boolean getSelected() {
        return selected_Boolean;
    }

    @Override
    public FinancialPeriodItemViewModel show() {
        super.show();
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * After the base unbind and the unbound listener, the view's click listener is set to null so
     * a recycled view does not keep calling this model's handler.
     */
    @Override
    public void unbind(FinancialPeriodItemView object) {
        super.unbind(object);
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        object.setItemClickListener(null);
    }

    /**
     * Two models are equal only if both are this class, the base fields match, item and selected
     * match by equals with two nulls counting as equal, and each listener is present in both or in
     * neither.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FinancialPeriodItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        FinancialPeriodItemViewModel that = (FinancialPeriodItemViewModel) o;
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (item_FinancialPeriodItem != null ? !item_FinancialPeriodItem.equals(that.item_FinancialPeriodItem) : that.item_FinancialPeriodItem != null) {
            return false;
        }
        if (selected_Boolean != null ? !selected_Boolean.equals(that.selected_Boolean) : that.selected_Boolean != null) {
            return false;
        }
        if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals: item and selected hash by value and each listener adds only 1 or 0, so equal
     * models always give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (item_FinancialPeriodItem != null ? item_FinancialPeriodItem.hashCode() : 0);
        result = 31 * result + (selected_Boolean != null ? selected_Boolean.hashCode() : 0);
        result = 31 * result + (itemClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    /**
     * Full bind used for a fresh row; the three setters run in this fixed order, and setData
     * follows later in handlePostBind.
     */
    @Override
    public void bind(FinancialPeriodItemView object) {
        super.bind(object);
        object.setSelected(selected_Boolean);
        object.setItemClickListener(itemClickListener_OnClickListener);
        object.setItem(item_FinancialPeriodItem);
    }

    /**
     * Partial bind for a view that last showed previousModel: if that model is another type it
     * falls back to the full bind, otherwise only changed values are pushed. Example: selected
     * going from true to false calls setSelected(false), while null to null calls nothing.
     */
    @Override
    public void bind(FinancialPeriodItemView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof FinancialPeriodItemViewModel)) {
            bind(object);
            return;
        }
        FinancialPeriodItemViewModel that = (FinancialPeriodItemViewModel) previousModel;
        super.bind(object);
        if (selected_Boolean != null ? !selected_Boolean.equals(that.selected_Boolean) : that.selected_Boolean != null) {
            object.setSelected(selected_Boolean);
        }
        // Listeners are compared by presence only, the same rule equals uses.
        if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
            object.setItemClickListener(itemClickListener_OnClickListener);
        }
        if (item_FinancialPeriodItem != null ? !item_FinancialPeriodItem.equals(that.item_FinancialPeriodItem) : that.item_FinancialPeriodItem != null) {
            object.setItem(item_FinancialPeriodItem);
        }
    }

    /**
     * Creates the row view with the parent's context and gives it margin-capable params of full
     * width and content height, since no layout file supplies them.
     */
    @Override
    public FinancialPeriodItemView buildView(ViewGroup parent) {
        FinancialPeriodItemView v = new FinancialPeriodItemView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * Runs after bind: the bound listener gets the adapter position, then setData is called on the
     * view once item, flag and listener have all been set.
     */
    @Override
    public void handlePostBind(FinancialPeriodItemView object, int position) {
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        object.setData();
    }

    @Override
    public FinancialPeriodItemViewModel hide() {
        super.hide();
        return this;
    }

    /**
     * The id overloads only forward to the base class and return this so calls can be chained.
     */
    @Override
    public FinancialPeriodItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel id(@androidx.annotation.Nullable CharSequence id1) {
        super.id(id1);
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel id(@androidx.annotation.Nullable CharSequence id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel id(@androidx.annotation.Nullable CharSequence id1, @androidx.annotation.Nullable CharSequence... id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * Stores the item for the next bind; null is kept.
     */
    @Override
    public FinancialPeriodItemViewModel financialPeriodItem(@Nullable FinancialPeriodItem item) {
        onMutation();
        this.item_FinancialPeriodItem = item;
        return this;
    }

    @Override
    public String toString() {
        return "FinancialPeriodItemViewModel_{"
                + "item_FinancialPeriodItem=" + item_FinancialPeriodItem
                + ", selected_Boolean=" + selected_Boolean
                + ", itemClickListener_OnClickListener=" + itemClickListener_OnClickListener
                + "}"
                + super.toString();
    }

    @Nullable
    public FinancialPeriodItem getItem() {
        return item_FinancialPeriodItem;
    }

    @Nullable
    public View.OnClickListener getItemClickListener() {
        return itemClickListener_OnClickListener;
    }

    /**
     * Stores the listener as given; null removes any listener, including one set through
     * onModelClick.
     */
    @Override
    public FinancialPeriodItemViewModel onClickListener(@Nullable View.OnClickListener item) {
        onMutation();
        itemClickListener_OnClickListener = item;
        return this;
    }

    /**
     * Wraps a model-aware listener in WrappedEpoxyModelClickListener so the view can take it as a
     * plain View.OnClickListener; null clears the field instead of wrapping.
     */
    @Override
    public FinancialPeriodItemViewModel onModelClick(@Nullable OnModelClickListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> item) {
        onMutation();
        if (item == null) {
            itemClickListener_OnClickListener = null;
        } else {
            itemClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(item);
        }
        return this;
    }

    @Override
    public FinancialPeriodItemViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    /**
     * Listener called from handlePostBind with the bound position.
     */
    @Override
    public FinancialPeriodItemViewModel onBind(OnModelBoundListener<FinancialPeriodItemViewModel, FinancialPeriodItemView> listener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = listener;
        return this;
    }
}
