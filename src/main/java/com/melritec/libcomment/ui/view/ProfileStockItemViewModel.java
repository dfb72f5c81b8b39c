/*
 * Epoxy model for a watched-stock row whose view is built in code rather than inflated from a
 * layout. It holds a nullable MemberWatchedStock, a nullable Boolean self flag and four optional
 * lifecycle listeners. Builder-style setters report each change with onMutation and return the
 * model for chaining. Binding pushes self and then stock to the view, either in full or only where
 * they differ from the previous model. handlePostBind then runs the bound listener and calls the
 * view's setData. Layout resources are refused: getDefaultLayout and layout both throw, and
 * buildView creates the view instead.
 */
package com.melritec.libcomment.ui.view;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdmarket.export.entity.MemberWatchedStock;

import org.jetbrains.annotations.Nullable;

/**
 * @see EpoxyModel
 */
public class ProfileStockItemViewModel extends EpoxyModel<ProfileStockItemView>
    implements GeneratedModel<ProfileStockItemView>, ProfileStockItemViewModelBuilder {
  /**
   * Invoked from handlePostBind with the adapter position, after self and stock have been pushed.
   */
  private OnModelBoundListener<ProfileStockItemViewModel, ProfileStockItemView> bindListener;

  /**
   * Invoked from unbind, after the base class has finished unbinding the view.
   */
  private OnModelUnboundListener<ProfileStockItemViewModel, ProfileStockItemView> unbindListener;

  /**
   * Receives visibility state codes in onVisibilityStateChanged; it is stored by
   * onVisibilityChangedListener.
   */
  private OnModelVisibilityStateChangedListener<ProfileStockItemViewModel, ProfileStockItemView> visibilityStateListener;

  /**
   * Receives percent and pixel visibility in onVisibilityChanged; it is stored by
   * onVisibilityStateChangedListener.
   */
  private OnModelVisibilityChangedListener<ProfileStockItemViewModel, ProfileStockItemView> visibilityListener;

  /**
   * Compared with MemberWatchedStock's own equals, both in equals and in the partial bind, so what
   * counts as a change depends on that class.
   */
  @Nullable
  private MemberWatchedStock stock = null;

  /**
   * Boxed so it can be null as well as true or false; all three values are passed to the view as
   * they are.
   */
  @Nullable
  private Boolean self = null;

  /**
   * Clears every listener and both values before the base reset, so a reused model starts empty.
   */
  @Override
  public ProfileStockItemViewModel reset() {
    bindListener = null;
    unbindListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    stock = null;
    self = null;
    super.reset();
    return this;
  }

  /**
   * Throws UnsupportedOperationException because buildView supplies the view, so any path that
   * asks this model for a layout id fails.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * onMutation runs before the write so the base model's mutation check happens first; null, true
   * and false are all accepted.
   */
  @Override
  public ProfileStockItemViewModel setSelf(@Nullable Boolean self) {
    onMutation();
    this.self = self;
    return this;
  }

  @Nullable
  public Boolean getSelf() {
    return this.self;
  }

  @Override
  public ProfileStockItemViewModel show() {
    super.show();
    return this;
  }

  /**
   * Always spans the full row: with 2 spans the item gets 2, whatever its position.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public ProfileStockItemViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Returns a fixed 0, so the view type does not depend on a layout id, which this model does not
   * have.
   */
  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public ProfileStockItemViewModel spanSizeOverride(
      @androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Nullable
  public MemberWatchedStock getStock() {
    return this.stock;
  }

  /**
   * onMutation runs before the write, as in setSelf; a null stock is stored and later passed to
   * the view.
   */
  @Override
  public ProfileStockItemViewModel setStock(@Nullable MemberWatchedStock stock) {
    onMutation();
    this.stock = stock;
    return this;
  }

  /**
   * The base unbind runs before the listener is told.
   */
  @Override
  public void unbind(ProfileStockItemView object) {
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
  }

  /**
   * The builder aliases below forward to the id overloads, which return this model, so chained
   * calls keep the concrete type.
   */
  @Override
  public ProfileStockItemViewModelBuilder ids(@androidx.annotation.Nullable Number... ids) {
    return id(ids);
  }

  @Override
  public ProfileStockItemViewModelBuilder idText(@androidx.annotation.Nullable CharSequence idText) {
    return id(idText);
  }

  @Override
  public ProfileStockItemViewModelBuilder idTexts(@androidx.annotation.Nullable CharSequence idText1,
      @androidx.annotation.Nullable CharSequence[] idText2) {
    return id(idText1, idText2);
  }

  @Override
  public ProfileStockItemViewModelBuilder idTextLong(@androidx.annotation.Nullable CharSequence idText1, long idText2) {
    return id(idText1, idText2);
  }

  /**
   * Listeners count only by whether they are set; stock and self are compared with null-safe
   * equals. Two models that differ only in which listener they hold are therefore equal and cause
   * no rebind.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ProfileStockItemViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ProfileStockItemViewModel that = (ProfileStockItemViewModel) o;
    if ((bindListener == null) != (that.bindListener == null)) {
      return false;
    }
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    if ((unbindListener == null) != (that.unbindListener == null)) {
      return false;
    }
    if ((visibilityListener == null) != (that.visibilityListener == null)) {
      return false;
    }
    if (stock != null ? !stock.equals(that.stock) : that.stock != null) {
      return false;
    }
    if (self != null ? !self.equals(that.self) : that.self != null) {
      return false;
    }
    return true;
  }

  /**
   * Consistent with equals: each listener adds 1 or 0, and stock and self add their hashes or 0
   * when null, with the result multiplied by 31 at every step.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (bindListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (stock != null ? stock.hashCode() : 0);
    result = 31 * result + (self != null ? self.hashCode() : 0);
    return result;
  }

  /**
   * Full bind: self is set before stock, and both are set even when null.
   */
  @Override
  public void bind(ProfileStockItemView object) {
    super.bind(object);
    object.setSelf(self);
    object.setStock(stock);
  }

  @Override
  public ProfileStockItemViewModelBuilder idLong(long id) {
    return id(id);
  }

  /**
   * Partial bind. A previous model of another type falls back to the full bind. Otherwise a value
   * is pushed only if it changed: if self went from true to null, setSelf(null) runs, and an
   * unchanged stock is not set again.
   */
  @Override
  public void bind(ProfileStockItemView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof ProfileStockItemViewModel)) {
      bind(object);
      return;
    }
    ProfileStockItemViewModel that = (ProfileStockItemViewModel) previousModel;
    super.bind(object);
    if (self != null ? !self.equals(that.self) : that.self != null) {
      object.setSelf(this.self);
    }
    if (stock != null ? !stock.equals(that.stock) : that.stock != null) {
      object.setStock(this.stock);
    }
  }

  @Override
  public ProfileStockItemViewModelBuilder idPair(long id1, long id2) {
    return id(id1, id2);
  }

  /**
   * Creates the view from the parent's context and gives it margin-aware layout params that fill
   * the parent's width and wrap the content's height.
   */
  @Override
  public ProfileStockItemView buildView(ViewGroup parent) {
    ProfileStockItemView view = new ProfileStockItemView(parent.getContext());
      view.setLayoutParams(new ViewGroup.MarginLayoutParams(
              ViewGroup.MarginLayoutParams.MATCH_PARENT,
              ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public ProfileStockItemViewModelBuilder spanSizeOverride2(
      @androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
    return spanSizeOverride(spanSizeCallback);
  }

  /**
   * Called once binding is done, whether full or partial, so the listener sees the new values. The
   * view's setData is always called last.
   */
  @Override
  public void handlePostBind(ProfileStockItemView object, int position) {
    if (bindListener != null) {
      bindListener.onModelBound(this, object, position);
    }
    object.setData();
  }

  /**
   * No work is done before binding for this model.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, ProfileStockItemView object, int position) {
  }

  @Override
  public ProfileStockItemViewModel hide() {
    super.hide();
    return this;
  }

  @Override
  public ProfileStockItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfileStockItemViewModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ProfileStockItemViewModel id(@androidx.annotation.Nullable CharSequence idText) {
    super.id(idText);
    return this;
  }

  @Override
  public ProfileStockItemViewModel id(@androidx.annotation.Nullable CharSequence idText1, long idText2) {
    super.id(idText1, idText2);
    return this;
  }

  @Override
  public ProfileStockItemViewModel id(@androidx.annotation.Nullable CharSequence idText1,
      @androidx.annotation.Nullable CharSequence... idText2) {
    super.id(idText1, idText2);
    return this;
  }

  @Override
  public ProfileStockItemViewModel id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  /**
   * Throws for any layout id, matching getDefaultLayout, so no layout can replace the view built
   * in code.
   */
  @Override
  public ProfileStockItemViewModel layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public String toString() {
    return "ProfileStockItemViewModel_{"
        + "stock_MemberWatchedStock=" + stock
        + ", self_Boolean=" + self
        + "}"
        + super.toString();
  }

  @Override
  public ProfileStockItemViewModel onModelBoundListener(
      OnModelBoundListener<ProfileStockItemViewModel, ProfileStockItemView> listener) {
    onMutation();
    bindListener = listener;
    return this;
  }

  @Override
  public ProfileStockItemViewModel onModelUnboundListener(
      OnModelUnboundListener<ProfileStockItemViewModel, ProfileStockItemView> listener) {
    onMutation();
    unbindListener = listener;
    return this;
  }

  /**
   * Stores the percent and pixel visibility listener used by onVisibilityChanged, and marks a
   * mutation first.
   */
  @Override
  public ProfileStockItemViewModel onVisibilityStateChangedListener(
      OnModelVisibilityChangedListener<ProfileStockItemViewModel, ProfileStockItemView> listener) {
    onMutation();
    visibilityListener = listener;
    return this;
  }

  /**
   * The listener receives the model and the view, then the four measurements in order; the base
   * class runs after it.
   */
  @Override

  public void onVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth, int visibleHeight, int visibleWidth,
      ProfileStockItemView object) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight,
          percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight,
        percentVisibleWidth, visibleHeight, visibleWidth, object);
  }
  /**
   * Stores the state-code listener used by onVisibilityStateChanged, and marks a mutation first.
   */
  @Override

  public ProfileStockItemViewModel onVisibilityChangedListener(
      OnModelVisibilityStateChangedListener<ProfileStockItemViewModel, ProfileStockItemView> listener) {
    onMutation();
    visibilityStateListener = listener;
    return this;
  }
  /**
   * The listener runs before the base class handles the same state change.
   */
  @Override

  public void onVisibilityStateChanged(int visibilityStateChanged, ProfileStockItemView object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityStateChanged);
    }
    super.onVisibilityStateChanged(visibilityStateChanged, object);
  }
}
