/*
 * Holds the values for one MarketEconomicCardView in an Epoxy list, a nullable
 * MarketEconomicEntity and an int maxSize, and applies them to the view on bind. Each setter
 * stores its value after onMutation. bind sets both properties, or only the changed ones when it
 * is given a previous model of the same type. handlePostBind then runs the bound listener, if any,
 * and calls setData on the view, so setData sees the values just bound. The view is built in code
 * at full width and spans the whole grid row, and layout resources are refused.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.melritec.android.mdmarket.export.entity.MarketEconomicEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Economic card view model
 */
public class MarketEconomicCardViewModel extends EpoxyModel<MarketEconomicCardView> implements GeneratedModel<MarketEconomicCardView>, MarketEconomicCardModelBuilder {
  /**
   * Null until setEconomicData is called and again after reset; it is passed to the view as it is.
   */
  private @Nullable
  MarketEconomicEntity economicData_MarketEconomicEntity = null;
  /**
   * Defaults to 0; any int, negative included, is stored and passed through unchanged.
   */
  private int maxSize_Int = 0;
  /**
   * Optional callbacks, each checked for null before it is called.
   */
  private com.airbnb.epoxy.OnModelBoundListener<MarketEconomicCardViewModel, MarketEconomicCardView> onModelBoundListener_Epoxy_Listener;
  private com.airbnb.epoxy.OnModelUnboundListener<MarketEconomicCardViewModel, MarketEconomicCardView> onModelUnboundListener_Epoxy_Listener;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<MarketEconomicCardViewModel, MarketEconomicCardView> onModelVisibilityStateChangedListener_Epoxy_Listener;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<MarketEconomicCardViewModel, MarketEconomicCardView> onModelVisibilityChangedListener_Epoxy_Listener;

  @Override
  public MarketEconomicCardViewModel onBind(com.airbnb.epoxy.OnModelBoundListener<MarketEconomicCardViewModel, MarketEconomicCardView> cl) {
    // onMutation first lets Epoxy reject the change if the model has already been added to a
    // controller; every setter here keeps this order.
    onMutation();
    onModelBoundListener_Epoxy_Listener = cl;
    return this;
  }

  @Override
  public MarketEconomicCardViewModel onUnbind(com.airbnb.epoxy.OnModelUnboundListener<MarketEconomicCardViewModel, MarketEconomicCardView> unb) {
    onMutation();
    onModelUnboundListener_Epoxy_Listener = unb;
    return this;
  }

  @Override
  public MarketEconomicCardViewModel onVisibilityStateChanged(com.airbnb.epoxy.OnModelVisibilityStateChangedListener<MarketEconomicCardViewModel, MarketEconomicCardView> osc) {
    onMutation();
    onModelVisibilityStateChangedListener_Epoxy_Listener = osc;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int extraTop, int extraBottom, MarketEconomicCardView object) {
    // The listener first, with the model, the view and all four values, then the base class.
    com.airbnb.epoxy.OnModelVisibilityChangedListener<MarketEconomicCardViewModel, MarketEconomicCardView> listener = onModelVisibilityChangedListener_Epoxy_Listener;
    if (listener != null) {
      listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, extraTop, extraBottom);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, extraTop, extraBottom, object);
  }

  @Override
  public MarketEconomicCardViewModel onVisibilityChanged(com.airbnb.epoxy.OnModelVisibilityChangedListener<MarketEconomicCardViewModel, MarketEconomicCardView> ovc) {
    onMutation();
    onModelVisibilityChangedListener_Epoxy_Listener = ovc;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MarketEconomicCardView object) {
    // Same order here: the listener, if set, then the base class.
    com.airbnb.epoxy.OnModelVisibilityStateChangedListener<MarketEconomicCardViewModel, MarketEconomicCardView> listener = onModelVisibilityStateChangedListener_Epoxy_Listener;
    if (listener != null) {
      listener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MarketEconomicCardViewModel reset() {
    // Puts every field, listeners included, back to its default so the instance can be set up
    // again from scratch.
    onModelBoundListener_Epoxy_Listener = null;
    onModelUnboundListener_Epoxy_Listener = null;
    onModelVisibilityStateChangedListener_Epoxy_Listener = null;
    onModelVisibilityChangedListener_Epoxy_Listener = null;
    economicData_MarketEconomicEntity = null;
    maxSize_Int = 0;
    super.reset();
    return this;
  }

  @Override
  public MarketEconomicCardViewModel show() {
    // These overrides only delegate and return this as the concrete type, which keeps chained
    // calls on this model.
    super.show();
    return this;
  }

  @Override
  public MarketEconomicCardViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MarketEconomicCardViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public void unbind(MarketEconomicCardView object) {
    // The base unbind runs first and the unbound listener second, the reverse of the bound path.
    super.unbind(object);
    com.airbnb.epoxy.OnModelUnboundListener<MarketEconomicCardViewModel, MarketEconomicCardView> listener = onModelUnboundListener_Epoxy_Listener;
    if (listener != null) {
      listener.onModelUnbound(this, object);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MarketEconomicCardViewModel)) return false;
    if (!super.equals(o)) return false;
    MarketEconomicCardViewModel that = (MarketEconomicCardViewModel) o;
    // Listeners count only by presence, so replacing one listener with another does not make two
    // models unequal.
    if ((onModelBoundListener_Epoxy_Listener == null) != (that.onModelBoundListener_Epoxy_Listener == null)) {
      return false;
    }
    if ((onModelUnboundListener_Epoxy_Listener == null) != (that.onModelUnboundListener_Epoxy_Listener == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_Epoxy_Listener == null) != (that.onModelVisibilityStateChangedListener_Epoxy_Listener == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_Epoxy_Listener == null) != (that.onModelVisibilityChangedListener_Epoxy_Listener == null)) {
      return false;
    }
    // The entity is compared with its own equals; two nulls match, and one null against a value
    // does not.
    if (economicData_MarketEconomicEntity != null ? !economicData_MarketEconomicEntity.equals(that.economicData_MarketEconomicEntity) : that.economicData_MarketEconomicEntity != null) {
      return false;
    }
    if (maxSize_Int != that.maxSize_Int) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Matches equals: listeners add 1 or 0, and the last step is 31 * result + maxSize, so raising
    // maxSize by 1 with all else equal raises the hash by 1.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (economicData_MarketEconomicEntity != null ? economicData_MarketEconomicEntity.hashCode() : 0);
    result = 31 * result + maxSize_Int;
    return result;
  }

  @Override
  public void bind(MarketEconomicCardView object) {
    // A full bind sets the economic data before maxSize.
    super.bind(object);
    object.setEconomicData(economicData_MarketEconomicEntity);
    object.setMaxSize(maxSize_Int);
  }

  @Override
  public void bind(MarketEconomicCardView object, EpoxyModel model) {
    // A model of another type gives nothing to compare, so all properties are bound.
    if (!(model instanceof MarketEconomicCardViewModel)) {
      bind(object);
      return;
    }
    MarketEconomicCardViewModel that = (MarketEconomicCardViewModel) model;
    super.bind(object);
    // Only changed properties reach the view; e.g. if only maxSize went from 3 to 5, only
    // setMaxSize(5) is called.
    if (economicData_MarketEconomicEntity != null ? !economicData_MarketEconomicEntity.equals(that.economicData_MarketEconomicEntity) : that.economicData_MarketEconomicEntity != null) {
      object.setEconomicData(economicData_MarketEconomicEntity);
    }
    if (maxSize_Int != that.maxSize_Int) {
      object.setMaxSize(maxSize_Int);
    }
  }

  @Override
  public MarketEconomicCardView buildView(ViewGroup parent) {
    MarketEconomicCardView view = new MarketEconomicCardView(parent.getContext());
    // Fills the parent's width and wraps the height of its content.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, MarketEconomicCardView object, int position) {

  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Spans every column: with 2 spans it returns 2 at any position.
    return totalSpanCount;
  }

  @Nullable
  public MarketEconomicEntity getEconomicData() {
    return economicData_MarketEconomicEntity;
  }

  @Override
  public MarketEconomicCardViewModel setEconomicData(@Nullable MarketEconomicEntity economicData) {
    onMutation();
    this.economicData_MarketEconomicEntity = economicData;
    return this;
  }

  public int getMaxSize() {
    return maxSize_Int;
  }

  @Override
  public MarketEconomicCardViewModel setMaxSize(int maxSize) {
    onMutation();
    this.maxSize_Int = maxSize;
    return this;
  }

  @Override
  public void handlePostBind(MarketEconomicCardView holder, int pos) {
    // setData runs after every bind, full or partial, once the bound listener has seen the model
    // and the view.
    com.airbnb.epoxy.OnModelBoundListener<MarketEconomicCardViewModel, MarketEconomicCardView> listener = onModelBoundListener_Epoxy_Listener;
    if (listener != null) {
      listener.onModelBound(this, holder, pos);
    }
    holder.setData();
  }

  @Override
  public MarketEconomicCardViewModel hide() {
    super.hide();
    return this;
  }


  @Override
  public MarketEconomicCardViewModel id(long id) {
    super.id(id);return this;
  }

  @Override
  public MarketEconomicCardViewModel id(long id1, long id2) {
    super.id(id1, id2);return this;
  }

  @Override
  public MarketEconomicCardViewModel id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key); return this;
  }

  @Override
  public MarketEconomicCardViewModel id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id); return this;
  }

  @Override
  public MarketEconomicCardViewModel id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... others) {
    super.id(key, others); return this;
  }

  @Override
  public String toString() {
    // Lists both properties, then the base model's text.
    return "MarketEconomicCardViewModel_{"
        + "economicData_MarketEconomicEntity=" + economicData_MarketEconomicEntity
        + ", maxSize_Int=" + maxSize_Int
        + "}" + super.toString();
  }

  @Override
  protected int getViewType() {
    // Returning 0 keeps the view type from being looked up through a layout, which would reach
    // getDefaultLayout and throw.
    return 0;
  }

  @Override
  public MarketEconomicCardViewModel id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids); return this;
  }

  @Override
  public MarketEconomicCardViewModel layout(@LayoutRes int layoutRes) {
    // Both layout methods throw because the view comes from buildView, not from a layout resource.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }
}
