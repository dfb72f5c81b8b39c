/*
 * Holds the settings for one CarouselGride2ItemView and applies them to the view when Epoxy binds
 * it. Each setter calls onMutation before storing its value, and the exclusive setters also record
 * their choice in assignedFields. Bit 1 or 2 selects between numViewsToShowOnScreen and
 * initialPrefetchItemCount, and bit 3, 4 or 5 selects between paddingRes, paddingDp and padding.
 * bind(view) pushes every setting, while bind(view, previousModel) pushes only what differs from
 * the previous model. equals and hashCode cover the same values, so a diff of two models notices
 * any change that bind would apply.
 */
package com.melritec.market.mvp.ui.widget.industry;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model that binds a {@link CarouselGride2ItemView}.
 */
public class CarouselGride2ItemViewModel extends EpoxyModel<CarouselGride2ItemView>
        implements
        GeneratedModel<CarouselGride2ItemView>,
        CarouselGride2ItemModelBuilder {
    /**
     * These four listeners are optional. equals and hashCode only check whether each one is set,
     * so replacing one listener with another does not count as a change.
     */
    private OnModelBoundListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    // Which of the mutually exclusive properties were set explicitly
    private final BitSet assignedFields = new BitSet(7);
    private boolean hasFixedSize_Boolean = false;
    private float numViewsToShowOnScreen_Float = 0.0f;
    private int initialPrefetchItemCount_Int = 0;
    @DimenRes
    private int paddingRes_Int = 0;
    /**
     * -1 is the unset value, and bind passes it to setPaddingDp when no padding form was chosen.
     */
    @Dimension(unit = Dimension.DP)
    private int paddingDp_Int = -1;
    @Nullable
    private Carousel.Padding padding_Padding = null;
    @NonNull
    private List<? extends EpoxyModel<?>> models_List;

    @Override
    public CarouselGride2ItemViewModel numViewsToShowOnScreen(float numViewsToShowOnScreen) {
        // Sets bit 1, clears bit 2 and zeroes the prefetch count, so only the most recent of the
        // two setters takes effect.
        assignedFields.set(1);
        assignedFields.clear(2);
        initialPrefetchItemCount_Int = 0;
        onMutation();
        this.numViewsToShowOnScreen_Float = numViewsToShowOnScreen;
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    public float getNumViewsToShowOnScreen() {
        return this.numViewsToShowOnScreen_Float;
    }

    @Override
    public CarouselGride2ItemViewModel onBind(
            OnModelBoundListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel onUnbind(
            OnModelUnboundListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public CarouselGride2ItemViewModel onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel onVisibilityChanged(
            OnModelVisibilityChangedListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, CarouselGride2ItemView object) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, CarouselGride2ItemView object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void unbind(CarouselGride2ItemView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        object.clear();
    }

    @Override
    public CarouselGride2ItemModelBuilder setIds(@Nullable Number... ids) {
        return id(ids);
    }

    @Override
    public boolean shouldSaveViewState() {
        return true;
    }

    @Override
    public CarouselGride2ItemViewModel paddingDp(@Dimension(unit = Dimension.DP) int paddingDp) {
        // Sets bit 4, clears bits 3 and 5 and resets their values to 0 and null.
        assignedFields.set(4);
        assignedFields.clear(3);
        paddingRes_Int = 0;
        assignedFields.clear(5);
        padding_Padding = null;
        onMutation();
        this.paddingDp_Int = paddingDp;
        return this;
    }

    @Dimension(unit = Dimension.DP)
    public int getPaddingDp() {
        return paddingDp_Int;
    }

    @Nullable
    public Carousel.Padding getPadding() {
        return padding_Padding;
    }

    @Override
    public CarouselGride2ItemViewModel padding(@Nullable Carousel.Padding padding) {
        assignedFields.set(5);
        assignedFields.clear(3);
        paddingRes_Int = 0;
        assignedFields.clear(4);
        paddingDp_Int = -1;
        onMutation();
        this.padding_Padding = padding;
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel paddingRes(@DimenRes int paddingRes) {
        // Sets bit 3, clears bits 4 and 5 and resets their values to -1 and null.
        assignedFields.set(3);
        assignedFields.clear(4);
        paddingDp_Int = -1;
        assignedFields.clear(5);
        padding_Padding = null;
        onMutation();
        this.paddingRes_Int = paddingRes;
        return this;
    }

    @DimenRes
    public int getPaddingRes() {
        return paddingRes_Int;
    }

    @Override
    public CarouselGride2ItemViewModel reset() {
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        assignedFields.clear();
        hasFixedSize_Boolean = false;
        numViewsToShowOnScreen_Float = 0.0f;
        initialPrefetchItemCount_Int = 0;
        paddingRes_Int = 0;
        paddingDp_Int = -1;
        padding_Padding = null;
        models_List = null;
        super.reset();
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel show() {
        super.show();
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CarouselGride2ItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CarouselGride2ItemViewModel that = (CarouselGride2ItemViewModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (hasFixedSize_Boolean != that.hasFixedSize_Boolean) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN but separates -0.0f from 0.0f.
        if (Float.compare(that.numViewsToShowOnScreen_Float, numViewsToShowOnScreen_Float) != 0) {
            return false;
        }
        if (initialPrefetchItemCount_Int != that.initialPrefetchItemCount_Int) {
            return false;
        }
        if (paddingRes_Int != that.paddingRes_Int) {
            return false;
        }
        if (paddingDp_Int != that.paddingDp_Int) {
            return false;
        }
        if (padding_Padding != null ? !padding_Padding.equals(that.padding_Padding) : that.padding_Padding != null) {
            return false;
        }
        if (models_List != null ? !models_List.equals(that.models_List) : that.models_List != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (hasFixedSize_Boolean ? 1 : 0);
        // Both 0.0f and -0.0f hash to 0, because -0.0f != +0.0f is false. equals still tells them
        // apart, which is allowed because unequal objects may share a hash.
        result = 31 * result + (numViewsToShowOnScreen_Float != +0.0f ? Float.floatToIntBits(numViewsToShowOnScreen_Float) : 0);
        result = 31 * result + initialPrefetchItemCount_Int;
        result = 31 * result + paddingRes_Int;
        result = 31 * result + paddingDp_Int;
        result = 31 * result + (padding_Padding != null ? padding_Padding.hashCode() : 0);
        result = 31 * result + (models_List != null ? models_List.hashCode() : 0);
        return result;
    }

    @Override
    public void bind(CarouselGride2ItemView object) {
        super.bind(object);
        if (assignedFields.get(3)) {
            object.setPaddingRes(paddingRes_Int);
        } else if (assignedFields.get(4)) {
            object.setPaddingDp(paddingDp_Int);
        } else if (assignedFields.get(5)) {
            object.setPadding(padding_Padding);
        } else {
            object.setPaddingDp(paddingDp_Int);
        }
        object.setHasFixedSize(hasFixedSize_Boolean);
        if (assignedFields.get(1)) {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
        } else if (assignedFields.get(2)) {
            object.setInitialPrefetchItemCount(initialPrefetchItemCount_Int);
        } else {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
        }
        object.setModels(models_List);
    }

    @Override
    public void bind(CarouselGride2ItemView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof CarouselGride2ItemViewModel)) {
            bind(object);
            return;
        }
        CarouselGride2ItemViewModel that = (CarouselGride2ItemViewModel) previousModel;
        super.bind(object);
        if (assignedFields.get(3)) {
            int paddingRes = this.paddingRes_Int;
            if (paddingRes != that.paddingRes_Int) {
                object.setPaddingRes(paddingRes);
            }
        } else if (assignedFields.get(4)) {
            int paddingDp = this.paddingDp_Int;
            if (paddingDp != that.paddingDp_Int) {
                object.setPaddingDp(paddingDp);
            }
        } else if (assignedFields.get(5)) {
            // The previous value is compared only when the previous model also chose the Padding
            // form; otherwise setPadding is called unconditionally.
            if (that.assignedFields.get(5)) {
                if (padding_Padding != null ? !padding_Padding.equals(that.padding_Padding) : that.padding_Padding != null) {
                    object.setPadding(padding_Padding);
                }
            } else {
                object.setPadding(padding_Padding);
            }
        } else if (that.assignedFields.get(3) || that.assignedFields.get(4) || that.assignedFields.get(5)) {
            object.setPaddingDp(paddingDp_Int);
        }
        boolean hasFixedSize = this.hasFixedSize_Boolean;
        if (hasFixedSize != that.hasFixedSize_Boolean) {
            object.setHasFixedSize(hasFixedSize);
        }
        if (assignedFields.get(1)) {
            if (Float.compare(that.numViewsToShowOnScreen_Float, numViewsToShowOnScreen_Float) != 0) {
                object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
            }
        } else if (assignedFields.get(2)) {
            int initialPrefetchItemCount = this.initialPrefetchItemCount_Int;
            if (initialPrefetchItemCount != that.initialPrefetchItemCount_Int) {
                object.setInitialPrefetchItemCount(initialPrefetchItemCount);
            }
        } else if (that.assignedFields.get(1) || that.assignedFields.get(2)) {
            object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
        }
        // Uses List.equals, so an equal list of child models is not set again.
        if (models_List != null ? !models_List.equals(that.models_List) : that.models_List != null) {
            object.setModels(models_List);
        }
    }

    @Override
    public CarouselGride2ItemView buildView(ViewGroup parent) {
        CarouselGride2ItemView v = new CarouselGride2ItemView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void handlePostBind(CarouselGride2ItemView object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CarouselGride2ItemView object, int position) {
    }

    @Override
    public CarouselGride2ItemViewModel hasFixedSize(boolean hasFixedSize) {
        onMutation();
        this.hasFixedSize_Boolean = hasFixedSize;
        return this;
    }

    public boolean hasFixedSize() {
        return hasFixedSize_Boolean;
    }

    @Override
    public CarouselGride2ItemViewModel hide() {
        super.hide();
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel id(@Nullable CharSequence phoneId) {
        super.id(phoneId);
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel id(@Nullable CharSequence phoneId, long phoneIdAd) {
        super.id(phoneId, phoneIdAd);
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel id(@Nullable CharSequence phoneId, @Nullable CharSequence... otherPhoneIds) {
        super.id(phoneId, otherPhoneIds);
        return this;
    }

    @Override
    public CarouselGride2ItemViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public String toString() {
        return "CarouselGride2ItemViewModel_{"
                + "hasFixedSize_Boolean=" + hasFixedSize_Boolean
                + ", numViewsToShowOnScreen_Float=" + numViewsToShowOnScreen_Float
                + ", initialPrefetchItemCount_Int=" + initialPrefetchItemCount_Int
                + ", paddingRes_Int=" + paddingRes_Int
                + ", paddingDp_Int=" + paddingDp_Int
                + ", padding_Padding=" + padding_Padding
                + ", models_List=" + models_List
                + "}"
                + super.toString();
    }

    @Override
    public CarouselGride2ItemViewModel initialPrefetchItemCount(int initialPrefetchItemCount) {
        // Mirror of numViewsToShowOnScreen: sets bit 2, clears bit 1 and zeroes the view count.
        assignedFields.set(2);
        assignedFields.clear(1);
        numViewsToShowOnScreen_Float = 0.0f;
        onMutation();
        this.initialPrefetchItemCount_Int = initialPrefetchItemCount;
        return this;
    }

    public int getInitialPrefetchItemCount() {
        return initialPrefetchItemCount_Int;
    }

    @Override
    public CarouselGride2ItemViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public CarouselGride2ItemViewModel models(@NonNull List<? extends EpoxyModel<?>> models) {
        // Replaces the stored list. A full bind sets it on the view, and a diff bind sets it when
        // it is not equal to the previous list.
        assignedFields.set(6);
        onMutation();
        this.models_List = models;
        return this;
    }

    @NonNull
    public List<? extends EpoxyModel<?>> getModels() {
        return models_List;
    }
}
