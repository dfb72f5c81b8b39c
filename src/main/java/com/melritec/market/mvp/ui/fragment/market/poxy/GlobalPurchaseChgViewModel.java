/*
 * Holds the values for one GlobalPurchaseChgView row in an Epoxy list and pushes them onto the
 * view when it is bound. Each setter calls onMutation and then records the market, the
 * IndexStaticsInfo or the empty flag. bind copies all three to the view, or only the changed ones
 * when Epoxy passes the previous model. After each bind, handlePostBind fires the bound listener
 * and then calls loadData on the view. The view is built in code at full width and takes every
 * span of a grid, and any use of a layout resource throws.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.melritec.market.mvp.model.entity.IndexStaticsInfo;

import java.util.BitSet;

/**
 * Model for global purchase chg
 */
public class GlobalPurchaseChgViewModel extends EpoxyModel<GlobalPurchaseChgView> implements GeneratedModel<GlobalPurchaseChgView>, GlobalPurchaseChgModelBuilder {
  /**
   * setMarket sets bit 0 and reset clears every bit.
   */
  private final BitSet assignedFlags = new BitSet(3);
  /**
   * Starts null and goes back to null on reset; bind passes it to the view as it is.
   */
  @NonNull
  private String market;
  @Nullable
  private IndexStaticsInfo indexStaticsInfo_IndexStaticsInfo = null;
  private boolean empty_Boolean = false;
  /**
   * The four listeners are optional callbacks; each event method reads its field into a local and
   * checks it for null before calling it.
   */
  private com.airbnb.epoxy.OnModelBoundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> onModelBoundListener_Epoxy_Listener;
  private com.airbnb.epoxy.OnModelUnboundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> onModelUnboundListener_Epoxy_Listener;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> onModelVisibilityStateChangedListener_Epoxy_Listener;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> onModelVisibilityChangedListener_Epoxy_Listener;

  @Override
  public GlobalPurchaseChgViewModel onBind(com.airbnb.epoxy.OnModelBoundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> cl) {
    // onMutation runs before the write so Epoxy can reject changes to a model after it has been
    // added to a controller; every setter here keeps this order.
    onMutation();
    onModelBoundListener_Epoxy_Listener = cl;
    return this;
  }

  @Override
  public GlobalPurchaseChgViewModel onUnbind(com.airbnb.epoxy.OnModelUnboundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> unb) {
    onMutation();
    onModelUnboundListener_Epoxy_Listener = unb;
    return this;
  }

  @Override
  public GlobalPurchaseChgViewModel onVisibilityStateChanged(com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> osc) {
    onMutation();
    onModelVisibilityStateChangedListener_Epoxy_Listener = osc;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int extraTop, int extraBottom, GlobalPurchaseChgView object) {
    // The listener gets the model, the view and all four values before the base class handles the
    // event.
    com.airbnb.epoxy.OnModelVisibilityChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener = onModelVisibilityChangedListener_Epoxy_Listener;
    if (listener != null) {
      listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, extraTop, extraBottom);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, extraTop, extraBottom, object);
  }

  @Override
  public GlobalPurchaseChgViewModel onVisibilityChanged(com.airbnb.epoxy.OnModelVisibilityChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> ovc) {
    onMutation();
    onModelVisibilityChangedListener_Epoxy_Listener = ovc;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, GlobalPurchaseChgView object) {
    // Same order as onVisibilityChanged: the listener first, if set, then the base class.
    com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener = onModelVisibilityStateChangedListener_Epoxy_Listener;
    if (listener != null) {
      listener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GlobalPurchaseChgViewModel reset() {
    // Returns every field to its declared default so the instance can be configured again from
    // scratch; the base reset runs last.
    onModelBoundListener_Epoxy_Listener = null;
    onModelUnboundListener_Epoxy_Listener = null;
    onModelVisibilityStateChangedListener_Epoxy_Listener = null;
    onModelVisibilityChangedListener_Epoxy_Listener = null;
    assignedFlags.clear();
    market = null;
    indexStaticsInfo_IndexStaticsInfo = null;
    empty_Boolean = false;
    super.reset();
    return this;
  }

  @Override
  public GlobalPurchaseChgViewModel show() {
    // show, hide, spanSizeOverride and the id overloads only delegate to EpoxyModel and return
    // this as the concrete model, so chained calls keep access to the setters.
    super.show();
    return this;
  }

  @Override
  public GlobalPurchaseChgViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GlobalPurchaseChgViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public void unbind(GlobalPurchaseChgView object) {
    // Unlike the bound and visibility paths, the base class runs first and the unbound listener
    // after it.
    super.unbind(object);
    com.airbnb.epoxy.OnModelUnboundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener = onModelUnboundListener_Epoxy_Listener;
    if (listener != null) {
      listener.onModelUnbound(this, object);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GlobalPurchaseChgViewModel)) return false;
    if (!super.equals(o)) return false;
    GlobalPurchaseChgViewModel that = (GlobalPurchaseChgViewModel) o;
    // Listeners are compared only by whether each is set, so two models holding different listener
    // instances still count as equal, and a new listener alone is not seen as a change.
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
    // market and indexStaticsInfo use their own equals, and two nulls count as equal.
    if (market != null ? !market.equals(that.market) : that.market != null) {
      return false;
    }
    if (indexStaticsInfo_IndexStaticsInfo != null ? !indexStaticsInfo_IndexStaticsInfo.equals(that.indexStaticsInfo_IndexStaticsInfo) : that.indexStaticsInfo_IndexStaticsInfo != null) {
      return false;
    }
    if (empty_Boolean != that.empty_Boolean) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals so equal models hash alike: each listener adds 1 or 0, e.g. with only the
    // bound listener set the second step gives 31 * base + 1.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_Epoxy_Listener != null ? 1 : 0);
    result = 31 * result + (market != null ? market.hashCode() : 0);
    result = 31 * result + (indexStaticsInfo_IndexStaticsInfo != null ? indexStaticsInfo_IndexStaticsInfo.hashCode() : 0);
    result = 31 * result + (empty_Boolean ? 1 : 0);
    return result;
  }

  @Override
  public void bind(GlobalPurchaseChgView object) {
    // A full bind copies all three properties, and market is applied last.
    super.bind(object);
    object.setIndexStaticsInfo(indexStaticsInfo_IndexStaticsInfo);
    object.setEmpty(empty_Boolean);
    object.setMarket(market);
  }

  @Override
  public void bind(GlobalPurchaseChgView object, EpoxyModel model) {
    // A previous model of another type gives nothing to compare, so this falls back to a full
    // bind.
    if (!(model instanceof GlobalPurchaseChgViewModel)) {
      bind(object);
      return;
    }
    GlobalPurchaseChgViewModel that = (GlobalPurchaseChgViewModel) model;
    super.bind(object);
    // Only changed properties are set again; e.g. if only empty went from false to true, just
    // setEmpty(true) runs and the view keeps its info and market.
    if (indexStaticsInfo_IndexStaticsInfo != null ? !indexStaticsInfo_IndexStaticsInfo.equals(that.indexStaticsInfo_IndexStaticsInfo) : that.indexStaticsInfo_IndexStaticsInfo != null) {
      object.setIndexStaticsInfo(indexStaticsInfo_IndexStaticsInfo);
    }
    if (empty_Boolean != that.empty_Boolean) {
      object.setEmpty(empty_Boolean);
    }
    if (market != null ? !market.equals(that.market) : that.market != null) {
      object.setMarket(market);
    }
  }

  @Override
  public GlobalPurchaseChgView buildView(ViewGroup parent) {
    GlobalPurchaseChgView view = new GlobalPurchaseChgView(parent.getContext());
    // Width fills the parent and height follows the content; the view is created in code, so
    // nothing is inflated.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, GlobalPurchaseChgView object, int position) {

  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Takes the whole row in a grid: with 4 spans it returns 4, whatever the position.
    return totalSpanCount;
  }

  @Override
  public GlobalPurchaseChgViewModel setMarket(@NonNull String market) {
    // Marks that market was set, then stores it after onMutation.
    assignedFlags.set(0);
    onMutation();
    this.market = market;
    return this;
  }

  @NonNull
  public String getMarket() {
    return market;
  }

  @Override
  public GlobalPurchaseChgViewModel setIndexStaticsInfo(@Nullable IndexStaticsInfo indexStaticsInfo) {
    onMutation();
    this.indexStaticsInfo_IndexStaticsInfo = indexStaticsInfo;
    return this;
  }

  @Nullable
  public IndexStaticsInfo getIndexStaticsInfo() {
    return indexStaticsInfo_IndexStaticsInfo;
  }

  @Override
  public GlobalPurchaseChgViewModel setEmpty(boolean empty) {
    onMutation();
    this.empty_Boolean = empty;
    return this;
  }

  public boolean isEmpty() {
    return empty_Boolean;
  }

  @Override
  public void handlePostBind(GlobalPurchaseChgView holder, int pos) {
    // The bound listener sees the model first; loadData then runs after every bind, full or
    // partial.
    com.airbnb.epoxy.OnModelBoundListener<GlobalPurchaseChgViewModel, GlobalPurchaseChgView> listener = onModelBoundListener_Epoxy_Listener;
    if (listener != null) {
      listener.onModelBound(this, holder, pos);
    }
    holder.loadData();
  }

  @Override
  public GlobalPurchaseChgViewModel hide() {
    super.hide();
    return this;
  }


  @Override
  public GlobalPurchaseChgViewModel id(long id) {
    super.id(id);return this;
  }

  @Override
  public GlobalPurchaseChgViewModel id(long id1, long id2) {
    super.id(id1, id2);return this;
  }

  @Override
  public GlobalPurchaseChgViewModel id(@Nullable CharSequence key) {
    super.id(key); return this;
  }

  @Override
  public GlobalPurchaseChgViewModel id(@Nullable CharSequence key, long id) {
    super.id(key, id); return this;
  }

  @Override
  public GlobalPurchaseChgViewModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
    super.id(key, others); return this;
  }

  @Override
  public String toString() {
    // Prints the three properties under field-style names, followed by the base model's text.
    return "GlobalPurchaseChgViewModel_{"
        + "market_String=" + market
        + ", indexStaticsInfo_IndexStaticsInfo=" + indexStaticsInfo_IndexStaticsInfo
        + ", empty_Boolean=" + empty_Boolean
        + "}" + super.toString();
  }

  @Override
  protected int getViewType() {
    // Returning 0 keeps the view type from being taken from a layout id, which here would reach
    // getDefaultLayout and throw.
    return 0;
  }

  @Override
  public GlobalPurchaseChgViewModel id(@Nullable Number... ids) {
    super.id(ids); return this;
  }

  @Override
  public GlobalPurchaseChgViewModel layout(@LayoutRes int layoutRes) {
    // Both layout methods throw, because this view comes from buildView and has no layout
    // resource.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }
}
