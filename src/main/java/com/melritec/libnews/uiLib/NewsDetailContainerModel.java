/*
 * Epoxy model that holds carousel-style settings for a NewsDetailContainerView (fixed size, views
 * on screen or prefetch count, padding as resource, dp or Padding object, child models) and pushes
 * them to the view on bind. Setters record in setFields which member of each exclusive group was
 * chosen and reset the others: bits 1 and 2 form one group, bits 3 to 5 another. The one-argument
 * bind applies the chosen member or a default; the two-argument bind compares with the previous
 * model and pushes only what changed. Views are created in code, so layout resources are rejected.
 */
package com.melritec.libnews.uiLib;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;
import java.util.List;

/**
 * Every builder method returns this model; listeners count in equals and hashCode only by whether
 * they are set, so swapping one non-null listener for another does not make two models differ.
 */
public class NewsDetailContainerModel extends EpoxyModel<NewsDetailContainerView>
        implements GeneratedModel<NewsDetailContainerView>, NewsDetailContainerModelBuilder {
    // Tracks which of the mutually exclusive attributes were set explicitly
    private final BitSet setFields = new BitSet(7);
    private OnModelBoundListener<NewsDetailContainerModel, NewsDetailContainerView> onBindListener;
    private OnModelUnboundListener<NewsDetailContainerModel, NewsDetailContainerView> onDetachListener;
    private OnModelVisibilityStateChangedListener<NewsDetailContainerModel, NewsDetailContainerView> onVisibilityChangedListener;
    private OnModelVisibilityChangedListener<NewsDetailContainerModel, NewsDetailContainerView> onScrollChangedListener;
    private boolean hasFixedSize = false;
    /**
     * 0 is the value sent to setNumViewsToShowOnScreen when neither bit 1 nor bit 2 is set.
     */
    private float numViewsToShowOnScreen = 0.0F;
    private int initialPrefetchItemCount = 0;
    @DimenRes
    private int paddingRes = 0;
    /**
     * -1 is the value sent to setPaddingDp when no padding form was chosen.
     */
    @Dimension(unit =0 )
    private int paddingDp = -1;
    @Nullable
    private Carousel.Padding padding = null;
    @NonNull
    private List<? extends EpoxyModel<?>> models;

    public NewsDetailContainerModel() {
    }

    @Override
    public NewsDetailContainerModel setNumViewsToShowOnScreen(float numViewsToShowOnScreen) {
        // Choosing views on screen clears the prefetch choice and resets its count to 0, so bind
        // never applies both; setInitialPrefetchItemCount(4) followed by this with 2.5f leaves
        // only bit 1 set and the view gets 2.5f.
        this.setFields.set(1);
        this.setFields.clear(2);
        this.initialPrefetchItemCount = 0;
        // onMutation runs before the new value is stored, so Epoxy's mutation check happens ahead
        // of the write.
        this.onMutation();
        this.numViewsToShowOnScreen = numViewsToShowOnScreen;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Views come from buildView, so no layout id exists to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    public float getNumViewsToShowOnScreen() {
        return this.numViewsToShowOnScreen;
    }

    @Override
    public NewsDetailContainerModel setOnBindListener(OnModelBoundListener<NewsDetailContainerModel, NewsDetailContainerView> onBindListener) {
        this.onMutation();
        this.onBindListener = onBindListener;
        return this;
    }

    @Override
    public NewsDetailContainerModel setOnDetachListener(OnModelUnboundListener<NewsDetailContainerModel, NewsDetailContainerView> onDetachListener) {
        this.onMutation();
        this.onDetachListener = onDetachListener;
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the whole span count makes the item fill a full row in a grid.
        return totalSpanCount;
    }

    @Override
    public NewsDetailContainerModel setOnScrollChangedListener(OnModelVisibilityChangedListener<NewsDetailContainerModel, NewsDetailContainerView> onScrollChangedListener) {
        this.onMutation();
        this.onScrollChangedListener = onScrollChangedListener;
        return this;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeightPx, int visibleWidthPx, NewsDetailContainerView view) {
        // The scroll listener, if set, is told before the base class handles the change.
        if (this.onScrollChangedListener != null) {
            this.onScrollChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeightPx, visibleWidthPx);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeightPx, visibleWidthPx, view);
    }

    @Override
    public NewsDetailContainerModel setOnVisibilityChangedListener(OnModelVisibilityStateChangedListener<NewsDetailContainerModel, NewsDetailContainerView> onVisibilityChangedListener) {
        this.onMutation();
        this.onVisibilityChangedListener = onVisibilityChangedListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, NewsDetailContainerView view) {
        if (this.onVisibilityChangedListener != null) {
            this.onVisibilityChangedListener.onVisibilityStateChanged(this, view, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    public NewsDetailContainerModel setPadding(@Nullable Carousel.Padding padding) {
        // Choosing a Padding object clears the resource and dp choices and resets them to 0 and
        // -1; a null argument still marks bit 5, so bind then passes null to the view.
        this.setFields.set(5);
        this.setFields.clear(3);
        this.paddingRes = 0;
        this.setFields.clear(4);
        this.paddingDp = -1;
        this.onMutation();
        this.padding = padding;
        return this;
    }

    @Override
    public NewsDetailContainerModel setPaddingDp(@Dimension(unit = 0) int paddingDp) {
        // Same exclusive group as setPadding: dp becomes the chosen form and the resource and
        // Padding object are reset.
        this.setFields.set(4);
        this.setFields.clear(3);
        this.paddingRes = 0;
        this.setFields.clear(5);
        this.padding = null;
        this.onMutation();
        this.paddingDp = paddingDp;
        return this;
    }
    @Dimension(unit = 0)
    public int getPaddingDp() {
        return this.paddingDp;
    }
    @Nullable
    public Carousel.Padding getPadding() {
        return this.padding;
    }

    @Override
    public NewsDetailContainerModel setPaddingRes(@DimenRes int paddingRes) {
        // Resource becomes the chosen padding form; dp goes back to -1 and the Padding object to
        // null.
        this.setFields.set(3);
        this.setFields.clear(4);
        this.paddingDp = -1;
        this.setFields.clear(5);
        this.padding = null;
        this.onMutation();
        this.paddingRes = paddingRes;
        return this;
    }

    @DimenRes
    public int getPaddingRes() {
        return this.paddingRes;
    }

    @Override
    public NewsDetailContainerModel reset() {
        // Restores every attribute, listener and set flag to the field initializers' values,
        // models included, before the base reset.
        this.onBindListener = null;
        this.onDetachListener = null;
        this.onVisibilityChangedListener = null;
        this.onScrollChangedListener = null;
        this.setFields.clear();
        this.hasFixedSize = false;
        this.numViewsToShowOnScreen = 0.0F;
        this.initialPrefetchItemCount = 0;
        this.paddingRes = 0;
        this.paddingDp = -1;
        this.padding = null;
        this.models = null;
        super.reset();
        return this;
    }

    @Override
    public NewsDetailContainerModel show() {
        super.show();
        return this;
    }

    @Override
    public NewsDetailContainerModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public NewsDetailContainerModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public void unbind(NewsDetailContainerView view) {
        super.unbind(view);
        // The detach listener sees the view before view.clear() runs, so it can still read the
        // bound content.
        if (this.onDetachListener != null) {
            this.onDetachListener.onModelUnbound(this, view);
        }

        view.clear();
    }

    @Override
    public NewsDetailContainerModelBuilder setIdNumbers(@Nullable Number[] keys) {
        // The id aliases forward to the matching id overloads so chained calls stay on the builder
        // type.
        return this.id(keys);
    }

    @Override
    public boolean shouldSaveViewState() {
        // Asks Epoxy to save this view's state on unbind and restore it when a model with the same
        // id binds again.
        return true;
    }

    @Override
    public NewsDetailContainerModelBuilder idText(@Nullable CharSequence key) {
        return this.id(key);
    }

    @Override
    public NewsDetailContainerModelBuilder idTexts(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        return this.id(key, otherKeys);
    }

    @Override
    public NewsDetailContainerModelBuilder idTextAndLong(@Nullable CharSequence key, long otherKey) {
        return this.id(key, otherKey);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the class, the base model state and every attribute match; padding and
        // models use equals with nulls handled explicitly.
        if (o == this) {
            return true;
        } else if (!(o instanceof com.melritec.libnews.uiLib.NewsDetailContainerModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            NewsDetailContainerModel that = (NewsDetailContainerModel)o;
            if ((this.onBindListener == null) != (that.onBindListener == null)) {
                return false;
            } else if ((this.onDetachListener == null) != (that.onDetachListener == null)) {
                return false;
            } else if ((this.onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
                return false;
            } else if ((this.onScrollChangedListener == null) != (that.onScrollChangedListener == null)) {
                return false;
            } else if (this.hasFixedSize != that.hasFixedSize) {
                return false;
            } else if (Float.compare(that.numViewsToShowOnScreen, this.numViewsToShowOnScreen) != 0) {
                return false;
            } else if (this.initialPrefetchItemCount != that.initialPrefetchItemCount) {
                return false;
            } else if (this.paddingRes != that.paddingRes) {
                return false;
            } else if (this.paddingDp != that.paddingDp) {
                return false;
            } else {
                if (this.padding != null) {
                    if (!this.padding.equals(that.padding)) {
                        return false;
                    }
                } else if (that.padding != null) {
                    return false;
                }

                if (this.models != null) {
                    if (!this.models.equals(that.models)) {
                        return false;
                    }
                } else if (that.models != null) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.onBindListener != null ? 1 : 0);
        result = 31 * result + (this.onDetachListener != null ? 1 : 0);
        result = 31 * result + (this.onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.onScrollChangedListener != null ? 1 : 0);
        result = 31 * result + (this.hasFixedSize ? 1 : 0);
        // Equal floats always have equal bits, so this term agrees with the Float.compare check in
        // equals.
        result = 31 * result + (this.numViewsToShowOnScreen != 0.0F ? Float.floatToIntBits(this.numViewsToShowOnScreen) : 0);
        result = 31 * result + this.initialPrefetchItemCount;
        result = 31 * result + this.paddingRes;
        result = 31 * result + this.paddingDp;
        result = 31 * result + (this.padding != null ? this.padding.hashCode() : 0);
        result = 31 * result + (this.models != null ? this.models.hashCode() : 0);
        return result;
    }

    @Override
    public void bind(NewsDetailContainerView view) {
        super.bind(view);
        // Exactly one padding form is applied, checked in the order resource, dp, Padding object;
        // with none chosen the default dp of -1 is sent.
        if (this.setFields.get(3)) {
            view.setPaddingRes(this.paddingRes);
        } else if (this.setFields.get(4)) {
            view.setPaddingDp(this.paddingDp);
        } else if (this.setFields.get(5)) {
            view.setPadding(this.padding);
        } else {
            view.setPaddingDp(this.paddingDp);
        }

        // hasFixedSize has no set flag and is pushed on every full bind.
        view.setHasFixedSize(this.hasFixedSize);
        // With neither bit set the default of 0 views on screen is sent.
        if (this.setFields.get(1)) {
            view.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
        } else if (this.setFields.get(2)) {
            view.setInitialPrefetchItemCount(this.initialPrefetchItemCount);
        } else {
            view.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
        }

        // Models are always pushed, even when setModels was never called and the list is null.
        view.setModels(this.models);
    }

    @Override
    public NewsDetailContainerModelBuilder idLong(long key) {
        return this.id(key);
    }

    @Override
    public void bind(NewsDetailContainerView view, EpoxyModel previousModel) {
        // A previous model of another class gives nothing to compare, so the full bind runs.
        if (!(previousModel instanceof com.melritec.libnews.uiLib.NewsDetailContainerModel)) {
            this.bind(view);
        } else {
            com.melritec.libnews.uiLib.NewsDetailContainerModel that = (com.melritec.libnews.uiLib.NewsDetailContainerModel)previousModel;
            super.bind(view);
            // From here each attribute reaches the view only when it differs from the previous
            // model.
            if (this.setFields.get(3)) {
                if (this.paddingRes != that.paddingRes) {
                    view.setPaddingRes(this.paddingRes);
                }
            } else if (this.setFields.get(4)) {
                if (this.paddingDp != that.paddingDp) {
                    view.setPaddingDp(this.paddingDp);
                }
            } else if (this.setFields.get(5)) {
                // If the previous model did not use a Padding object the view's padding came from
                // another form, so it is replaced without comparing.
                if (that.setFields.get(5)) {
                    if (this.padding != null) {
                        if (!this.padding.equals(that.padding)) {
                            view.setPadding(this.padding);
                        }
                    } else if (that.padding != null) {
                        view.setPadding(this.padding);
                    }
                } else {
                    view.setPadding(this.padding);
                }
            } else if (that.setFields.get(3) || that.setFields.get(4) || that.setFields.get(5)) {
                view.setPaddingDp(this.paddingDp);
            }

            if (this.hasFixedSize != that.hasFixedSize) {
                view.setHasFixedSize(this.hasFixedSize);
            }

            if (this.setFields.get(1)) {
                if (Float.compare(that.numViewsToShowOnScreen, this.numViewsToShowOnScreen) != 0) {
                    view.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
                }
            } else if (this.setFields.get(2)) {
                if (this.initialPrefetchItemCount != that.initialPrefetchItemCount) {
                    view.setInitialPrefetchItemCount(this.initialPrefetchItemCount);
                }
            } else if (that.setFields.get(1) || that.setFields.get(2)) {
                view.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
            }

            // List.equals compares element by element, so a new list holding equal child models
            // does not trigger setModels.
            if (this.models != null) {
                if (!this.models.equals(that.models)) {
                    view.setModels(this.models);
                }
            } else if (that.models != null) {
                view.setModels(this.models);
            }

        }
    }

    @Override
    public NewsDetailContainerModelBuilder idLongs(long key, long secondaryKey) {
        return this.id(key, secondaryKey);
    }

    @Override
    public NewsDetailContainerView buildView(ViewGroup parent) {
        // Width matches the parent (-1) and height wraps the content (-2).
        NewsDetailContainerView view = new NewsDetailContainerView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return view;
    }

    @Override
    public NewsDetailContainerModelBuilder setSpanSizeOverrideAlias(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return this.spanSizeOverride(spanSizeCallback);
    }

    @Override
    public void handlePostBind(NewsDetailContainerView view, int position) {
        // The bind listener runs after binding and receives the adapter position.
        if (this.onBindListener != null) {
            this.onBindListener.onModelBound(this, view, position);
        }

    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, NewsDetailContainerView view, int position) {
    }

    @Override
    public NewsDetailContainerModel setHasFixedSize(boolean hasFixedSize) {
        this.onMutation();
        this.hasFixedSize = hasFixedSize;
        return this;
    }

    public boolean getHasFixedSize() {
        return this.hasFixedSize;
    }

    @Override
    public NewsDetailContainerModel hide() {
        super.hide();
        return this;
    }

    @Override
    public NewsDetailContainerModel id(long key) {
        super.id(key);
        return this;
    }

    @Override
    public NewsDetailContainerModel id(long key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public NewsDetailContainerModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public NewsDetailContainerModel id(@Nullable CharSequence key, long otherKey) {
        super.id(key, otherKey);
        return this;
    }

    @Override
    public NewsDetailContainerModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public String toString() {
        return "NewsDetailContainerViewModel_{hasFixedSize_Boolean=" + this.hasFixedSize + ", numViewsToShowOnScreen_Float=" + this.numViewsToShowOnScreen + ", initialPrefetchItemCount_Int=" + this.initialPrefetchItemCount + ", paddingRes_Int=" + this.paddingRes + ", paddingDp_Int=" + this.paddingDp + ", padding_Padding=" + this.padding + ", models_List=" + this.models + "}" + super.toString();
    }

    @Override
    public NewsDetailContainerModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public NewsDetailContainerModel setInitialPrefetchItemCount(int initialPrefetchItemCount) {
        // Mirror of setNumViewsToShowOnScreen: choosing a prefetch count clears bit 1 and resets
        // views on screen to 0.
        this.setFields.set(2);
        this.setFields.clear(1);
        this.numViewsToShowOnScreen = 0.0F;
        this.onMutation();
        this.initialPrefetchItemCount = initialPrefetchItemCount;
        return this;
    }

    public int getInitialPrefetchItemCount() {
        return this.initialPrefetchItemCount;
    }

    @Override
    public NewsDetailContainerModel layout(@LayoutRes int layoutRes) {
        // Any attempt to set a layout resource fails, as with getDefaultLayout.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public NewsDetailContainerModel setModels(@NonNull List<? extends EpoxyModel<?>> models) {
        // Bit 6 records that models were supplied; neither bind method reads it.
        this.setFields.set(6);
        this.onMutation();
        this.models = models;
        return this;
    }

    @NonNull
    public List<? extends EpoxyModel<?>> getModels() {
        return this.models;
    }
}
