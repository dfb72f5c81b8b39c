/*
 * Holds the data for one OptionalLiveHeaderView row in an Epoxy list: a page name, a list of
 * LiveEntity items, a more-click listener and a visibility listener, plus four Epoxy lifecycle
 * listeners. The fluent setters from OptionalLiveHeaderViewModelBuilder store these values. Epoxy
 * then calls buildView to create the view in code, bind to push the values onto it, and
 * handlePostBind to fire the bound listener and call setData. Equality and hashing compare the
 * page name and list by value but compare listeners only by whether they are set. As a result,
 * diffing rebinds a row when its data changes, not when a listener object is replaced.
 */
package com.melritec.libnews.ui.widget;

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

import java.util.List;

import listeners.VisibilityChangeListener;

import org.jetbrains.annotations.Nullable;

public class OptionalLiveHeaderViewModel extends EpoxyModel<OptionalLiveHeaderView> implements GeneratedModel<OptionalLiveHeaderView>, OptionalLiveHeaderViewModelBuilder {
  /**
   * Epoxy lifecycle callbacks. Each stays null until set through its builder method, and reset
   * clears it again.
   */
  private OnModelBoundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Passed to the view in bind. Null is allowed and is forwarded unchanged.
   */
  @Nullable
  private String pageName_String = null;
  /**
   * Compared with List.equals in equals and in the partial bind, so a new list instance with equal
   * elements does not trigger setLives.
   */
  @Nullable
  private List<LiveEntity> lives_List = null;
  /**
   * Holds either a plain listener or one wrapped from an OnModelClickListener by the second
   * moreClickListener overload.
   */
  @Nullable
  private View.OnClickListener moreClickListener_OnClickListener = null;
  @Nullable
  private VisibilityChangeListener<LiveEntity> visibleListener_ICommonVisibleListener = null;

  @Override
  public OptionalLiveHeaderViewModel onBind(
      OnModelBoundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelBoundListener) {
    // onMutation lets Epoxy reject changes made after the model has been added to a controller, so
    // every setter here calls it before storing its value.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel onUnbind(
      OnModelUnboundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel onVisibilityChanged(
      OnModelVisibilityChangedListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  /**
   * Forwards the visibility percentages and pixel sizes to the registered listener, if there is
   * one, before the superclass handling runs.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, OptionalLiveHeaderView view) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, OptionalLiveHeaderView view) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
    }
    // Unlike the percentage callback, the state change is also passed to the view itself, after
    // the listener and before the superclass.
    view.onVisibilityStateChanged(visibilityState);
    super.onVisibilityStateChanged(visibilityState, view);
  }

  /**
   * The view is built in code (see buildView), so there is no layout resource to return; asking for one
   * throws.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public int getSpanSize(int position, int totalCount, int spanSize) {
    return position;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public OptionalLiveHeaderViewModel pageName(@Nullable String pageName) {
    onMutation();
    this.pageName_String = pageName;
    return this;
  }

  @Nullable
  public String getPageName() {
    return pageName_String;
  }

  @Override
  public OptionalLiveHeaderViewModel reset() {
    // Every field, including the lifecycle listeners, returns to null, so a reused model keeps
    // nothing from its previous configuration.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    pageName_String = null;
    lives_List = null;
    moreClickListener_OnClickListener = null;
    visibleListener_ICommonVisibleListener = null;
    super.reset();
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel show() {
    super.show();
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel show(boolean hidden) {
    super.show(hidden);
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public void unbind(OptionalLiveHeaderView object) {
    super.unbind(object);
    // The unbound listener runs after the superclass unbind but before the view's listeners are
    // cleared, so the view still has them attached during the callback.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Only the two listeners are removed from the recycled view. The page name and lives stay on
    // it until the next bind overwrites them.
    object.setMoreClickListener(null);
    object.setVisibleListener(null);
  }

  @Override
  public OptionalLiveHeaderViewModel visibleListener(
      @Nullable VisibilityChangeListener<LiveEntity> visibleListener) {
    onMutation();
    this.visibleListener_ICommonVisibleListener = visibleListener;
    return this;
  }

  @Nullable
  public VisibilityChangeListener<LiveEntity> getVisibleListener() {
    return visibleListener_ICommonVisibleListener;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof OptionalLiveHeaderViewModel)) return false;
    if (!super.equals(o)) return false;
    OptionalLiveHeaderViewModel that = (OptionalLiveHeaderViewModel) o;
    // Listeners count only by null-ness, so two models holding different non-null click listeners
    // are still equal.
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
    if (pageName_String != null ? !pageName_String.equals(that.pageName_String) : that.pageName_String != null) {
      return false;
    }
    if (lives_List != null ? !lives_List.equals(that.lives_List) : that.lives_List != null) {
      return false;
    }
    if ((moreClickListener_OnClickListener == null) != (that.moreClickListener_OnClickListener == null)) {
      return false;
    }
    if ((visibleListener_ICommonVisibleListener == null) != (that.visibleListener_ICommonVisibleListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners add 1 or 0, which keeps the hash consistent with equals, since equals looks only
    // at whether they are set.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (pageName_String != null ? pageName_String.hashCode() : 0);
    result = 31 * result + (lives_List != null ? lives_List.hashCode() : 0);
    result = 31 * result + (moreClickListener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (visibleListener_ICommonVisibleListener != null ? 1 : 0);
    return result;
  }

  @Override
  public void bind(OptionalLiveHeaderView object) {
    super.bind(object);
    // The full bind sets all four properties unconditionally. The view builds its content later,
    // when handlePostBind calls setData.
    object.setMoreClickListener(moreClickListener_OnClickListener);
    object.setPageName(pageName_String);
    object.setLives(lives_List);
    object.setVisibleListener(visibleListener_ICommonVisibleListener);
  }

  @Override
  public void bind(OptionalLiveHeaderView object,
      EpoxyModel previousModel) {
    // When the previous model is of another type there is nothing to compare, so this falls back
    // to the full bind.
    if (!(previousModel instanceof OptionalLiveHeaderViewModel)) {
      bind(object);
      return;
    }
    OptionalLiveHeaderViewModel that = (OptionalLiveHeaderViewModel) previousModel;
    super.bind(object);
    // Each property is pushed only when it differs from the previous model, using the same tests
    // as equals. A listener is re-set only when it switches between null and non-null.
    if ((moreClickListener_OnClickListener == null) != (that.moreClickListener_OnClickListener == null)) {
      object.setMoreClickListener(moreClickListener_OnClickListener);
    }
    // Page name and list are compared by value; for example, an equal list passed as a new
    // instance skips setLives.
    if (pageName_String != null ? !pageName_String.equals(that.pageName_String) : that.pageName_String != null) {
      object.setPageName(pageName_String);
    }
    if (lives_List != null ? !lives_List.equals(that.lives_List) : that.lives_List != null) {
      object.setLives(lives_List);
    }
    if ((visibleListener_ICommonVisibleListener == null) != (that.visibleListener_ICommonVisibleListener == null)) {
      object.setVisibleListener(visibleListener_ICommonVisibleListener);
    }
  }

  @Override
  public OptionalLiveHeaderView buildView(ViewGroup parent) {
    // Created in code from the parent's context, full width and as tall as its content.
    OptionalLiveHeaderView v = new OptionalLiveHeaderView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePostBind(OptionalLiveHeaderView object, int position) {
    // The bound listener runs before setData. Both come after bind has pushed every property, so
    // the view builds its content from a complete set of values.
    OnModelBoundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> boundListener = onModelBoundListener_epoxyGeneratedModel;
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    object.setData();
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, OptionalLiveHeaderView object,
      int position) {
  }

  @Override
  public OptionalLiveHeaderViewModel hide() {
    super.hide();
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel id(@androidx.annotation.Nullable CharSequence key, long identifier) {
    super.id(key, identifier);
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel id(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel id(@androidx.annotation.Nullable Number... otherIds) {
    super.id(otherIds);
    return this;
  }

  /**
   * Throws for the same reason as getDefaultLayout: this view has no layout resource.
   */
  @Override
  public OptionalLiveHeaderViewModel layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public OptionalLiveHeaderViewModel lives(@Nullable List<LiveEntity> lives) {
    onMutation();
    this.lives_List = lives;
    return this;
  }

  @Nullable
  public List<LiveEntity> getLives() {
    return lives_List;
  }

  @Nullable
  public View.OnClickListener getMoreClickListener() {
    return moreClickListener_OnClickListener;
  }

  @Override
  public OptionalLiveHeaderViewModel moreClickListener(
      @Nullable View.OnClickListener moreClickListener) {
    onMutation();
    this.moreClickListener_OnClickListener = moreClickListener;
    return this;
  }

  @Override
  public OptionalLiveHeaderViewModel moreClickListener(
      @Nullable OnModelClickListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> moreClickListener) {
    onMutation();
    // A null argument clears the field. Otherwise the listener is wrapped so its callback receives
    // the model and the view along with the click.
    if (moreClickListener == null) {
      moreClickListener_OnClickListener = null;
    } else {
      moreClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(moreClickListener);
    }
    return this;
  }

  @Override
  public String toString() {
    // Lists the four data fields, not the lifecycle listeners, followed by the superclass string.
    return "OptionalLiveHeaderViewModel_{"
        + "pageName_String=" + pageName_String
        + ", lives_List=" + lives_List
        + ", moreClickListener_OnClickListener=" + moreClickListener_OnClickListener
        + ", visibleListener_ICommonVisibleListener=" + visibleListener_ICommonVisibleListener
        + "}"
        + super.toString();
  }
}
