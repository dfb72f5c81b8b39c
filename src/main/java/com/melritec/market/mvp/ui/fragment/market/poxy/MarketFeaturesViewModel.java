/*
 * Epoxy model that places one MarketFeaturesView, built in code, into a list and passes it a
 * nullable list of MarketShortCutItem. Setters and listener registrations store state on the model
 * and return it for chaining. xa copies the list to the view, while ya compares against the model
 * bound before and sets the list only when it differs. After binding, l3 runs the bind listener
 * and then the view's dealData. equals and hashCode cover the list but only whether each listener
 * is present, so models holding different listener instances still compare as equal.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem;

import java.util.List;

public class MarketFeaturesViewModel extends EpoxyModel<MarketFeaturesView> implements GeneratedModel<MarketFeaturesView>, MarketFeaturesViewModelBuilder {
  /**
   * The four listener fields take part in equals and hashCode only by being null or not, and Za
   * sets all of them back to null.
   */
  private OnModelBoundListener<MarketFeaturesViewModel, MarketFeaturesView> bindListener;
  private OnModelUnboundListener<MarketFeaturesViewModel, MarketFeaturesView> detachListener;
  /**
   * Despite its name, this holds the listener given to onVisibilityStateChanged, and Xa is the
   * method that calls it.
   */
  private OnModelVisibilityStateChangedListener<MarketFeaturesViewModel, MarketFeaturesView> unbindListener;
  private OnModelVisibilityChangedListener<MarketFeaturesViewModel, MarketFeaturesView> visibilityChangedListener;

  /**
   * Stays null until setMarketShortCutItems is called, and is handed to the view as it is, even
   * when null.
   */
  @Nullable
  private List<MarketShortCutItem> marketShortCutItems = null;

  /**
   * Returns the first of its three arguments and ignores the other two.
   */
  @Override
  public int Ea(int i, int j, int k) {
    return i;
  }

  @Override
  public MarketFeaturesViewModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MarketFeaturesViewModel, MarketFeaturesView> unbindListener) {
    Ta();
    this.unbindListener = unbindListener;
    return this;
  }

  /**
   * The view is built in Aa without a layout resource, so this always throws.
   */
  @Override
  @LayoutRes
  protected int Ba() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * When a visibility-state listener is set, it gets this model, the view and the state before the
   * superclass handles the change.
   */
  @Override
  public void Xa(int visibilityState, MarketFeaturesView object) {
    if (unbindListener != null) {
      unbindListener.a(this, object, visibilityState);
    }
    super.Xa(visibilityState, object);
  }

  /**
   * Puts every field of this model back to its starting value, with all listeners and the list set
   * to null, then runs the superclass reset and returns this model for chaining.
   */
  @Override
  public MarketFeaturesViewModel Za() {
    bindListener = null;
    detachListener = null;
    unbindListener = null;
    visibilityChangedListener = null;
    marketShortCutItems = null;
    super.Za();
    return this;
  }

  @Override
  public MarketFeaturesViewModel bb() {
    super.bb();
    return this;
  }

  @Override
  public MarketFeaturesViewModel cb(boolean hide) {
    super.cb(hide);
    return this;
  }

  @Override
  public MarketFeaturesViewModel eb(@Nullable SpanSizeOverrideCallback costomSpanCallback) {
    super.eb(costomSpanCallback);
    return this;
  }

  /**
   * Unlike the bind path, the superclass runs first here and the unbind listener runs afterwards.
   */
  @Override
  public void fb(MarketFeaturesView object) {
    super.fb(object);
    if (detachListener != null) {
      detachListener.a(this, object);
    }
  }

  @Override
  protected int Fa() {
    return 0;
  }

  /**
   * Each id overload forwards to the matching method below and returns this model typed as the
   * builder, so calls can be chained.
   */
  @Override
  public MarketFeaturesViewModelBuilder id(@Nullable Number[] ids) {
    return Oa(ids);
  }

  @Override
  public MarketFeaturesViewModelBuilder id(@Nullable CharSequence key) {
    return La(key);
  }

  @Override
  public MarketFeaturesViewModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    return Na(key1,key2);
  }

  @Override
  public MarketFeaturesViewModelBuilder id(@Nullable CharSequence key1, long key2) {
    return Ma(key1,key2);
  }

  /**
   * Models are equal when the superclass check passes, the same listeners are present or absent,
   * and the lists match under List.equals. Two different non-null bind listeners therefore still
   * count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MarketFeaturesViewModel)) return false;
    if (!super.equals(o)) return false;
    MarketFeaturesViewModel that = (MarketFeaturesViewModel) o;
    if ((bindListener == null) != (that.bindListener == null)) {
      return false;
    }
    if ((detachListener == null) != (that.detachListener == null)) {
      return false;
    }
    if ((unbindListener == null) != (that.unbindListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if (marketShortCutItems != null ? !marketShortCutItems.equals(that.marketShortCutItems) : that.marketShortCutItems != null) {
      return false;
    }
    return true;
  }

  /**
   * Follows equals: each listener adds 1 if set and 0 if not. For a superclass hash h with only
   * bindListener set, the listener steps give (31h+1)*31*31*31 before the list's hash is folded
   * in.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (bindListener != null ? 1 : 0);
    result = 31 * result + (detachListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (marketShortCutItems != null ? marketShortCutItems.hashCode() : 0);
    return result;
  }

  /**
   * Full bind: copies the list into the view whether or not it has changed.
   */
  @Override
  public void xa(MarketFeaturesView object) {
    super.xa(object);
    object.setMarketShortCutItems(marketShortCutItems);
  }

  @Override
  public MarketFeaturesViewModelBuilder id(long id) {
    return Ja(id);
  }

  /**
   * Partial bind for a view that was last bound to previousModel. A model of another type gives
   * nothing to compare against, so the code falls back to the full xa.
   */
  @Override
  public void ya(MarketFeaturesView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof MarketFeaturesViewModel)) {
      xa(object);
      return;
    }
    MarketFeaturesViewModel that = (MarketFeaturesViewModel) previousModel;
    // Calls the superclass bind directly instead of xa, so the list is not set unconditionally.
    super.xa(object);
    // The setter runs only when the lists differ; for example, two nulls or two equal lists skip
    // it.
    if (marketShortCutItems != null ? !marketShortCutItems.equals(that.marketShortCutItems) : that.marketShortCutItems != null) {
    object.setMarketShortCutItems(marketShortCutItems);
    }
  }

  @Override
  public MarketFeaturesViewModelBuilder id(long key1, long key2) {
    return Ka(key1,key2);
  }

  /**
   * Creates the view in code with the parent's context, full parent width and wrap-content height,
   * using margin layout params.
   */
  @Override
  public MarketFeaturesView Aa(ViewGroup parent) {
    MarketFeaturesView v = new MarketFeaturesView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public MarketFeaturesViewModelBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback costomSpanCallback) {
    return eb(costomSpanCallback);
  }

  /**
   * The bind listener, if set, gets this model, the view and the position, and dealData runs after
   * it.
   */
  @Override
  public void l3(MarketFeaturesView object, int position) {
    if (bindListener != null) {
      bindListener.a(this, object, position);
    }
    object.dealData();
  }

  /**
   * Left empty, so nothing happens at this step.
   */
  @Override
  public void o6(EpoxyViewHolder holder, MarketFeaturesView object, int position) {
  }

  @Override
  public MarketFeaturesViewModel Ha() {
    super.Ha();
    return this;
  }

  @Override
  public MarketFeaturesViewModel Ja(long id) {
    super.Ja(id);
    return this;
  }

  @Override
  public MarketFeaturesViewModel Ka(long key1, long key2) {
    super.Ka(key1,key2);
    return this;
  }

  @Override
  public MarketFeaturesViewModel La(@Nullable CharSequence key) {
    super.La(key);
    return this;
  }

  @Override
  public MarketFeaturesViewModel Ma(@Nullable CharSequence key1, long key2) {
    super.Ma(key1,key2);
    return this;
  }

  @Override
  public MarketFeaturesViewModel Na(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.Na(key1,key2);
    return this;
  }

  @Override
  public MarketFeaturesViewModel Oa(@Nullable Number[] ids) {
    super.Oa(ids);
    return this;
  }

  /**
   * This view is built in code and takes no layout resource, so setting one always throws.
   */
  @Override
  public MarketFeaturesViewModel Ra(@LayoutRes int key) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public String toString() {
    return "MarketFeaturesViewModel_{" +
        "marketShortCutItems_List=" + marketShortCutItems +
        "}" + super.toString();
  }

  /**
   * Stores the list for the next bind. Ta is called before the assignment, as in each setter and
   * listener registration in this model.
   */
  @Override
  public MarketFeaturesViewModel setMarketShortCutItems(@Nullable List<MarketShortCutItem> marketShortCutItems) {
    Ta();
    this.marketShortCutItems = marketShortCutItems;
    return this;
  }

  @Nullable()
  public List<MarketShortCutItem> getMarketShortCutItems() {
    return this.marketShortCutItems;
  }

  @Override
  public MarketFeaturesViewModel onBind(OnModelBoundListener<MarketFeaturesViewModel, MarketFeaturesView> listener) {
    Ta();
    this.bindListener = listener;
    return this;
  }

  @Override
  public MarketFeaturesViewModel onUnbind(OnModelUnboundListener<MarketFeaturesViewModel, MarketFeaturesView> listener) {
    Ta();
    this.detachListener = listener;
    return this;
  }

  @Override
  public MarketFeaturesViewModel onVisibilityChanged(OnModelVisibilityChangedListener<MarketFeaturesViewModel, MarketFeaturesView> listener) {
    Ta();
    this.visibilityChangedListener = listener;
    return this;
  }

  /**
   * Passes the visible percentages and the full view size to the visibility listener, if one is
   * set, and then to the superclass.
   */
  @Override
  public void Wa(float percentVisibleHeight, float percentVisibleWidth, int totalViewWidth, int totalViewHeight, MarketFeaturesView object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.a(this, object, percentVisibleHeight, percentVisibleWidth, totalViewWidth, totalViewHeight);
    }
    super.Wa(percentVisibleHeight, percentVisibleWidth, totalViewWidth, totalViewHeight, object);
  }

}
