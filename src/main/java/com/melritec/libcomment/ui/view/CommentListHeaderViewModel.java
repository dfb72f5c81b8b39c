/*
 * Epoxy model that binds a header view for a comment list from two values, a nullable text and a
 * like count, plus four optional lifecycle listeners. Builder-style setters report each change
 * through onMutation and return the model, so calls can be chained. Binding pushes the values to
 * the view: all of them, or only those that differ from the previous model. handlePostBind then
 * runs the bound listener and calls the view's setData last. equals and hashCode compare the two
 * data values by value, but each listener only by whether it is set.
 */
package com.melritec.libcomment.ui.view;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.libcomment.R;

import org.jetbrains.annotations.Nullable;

public class CommentListHeaderViewModel extends EpoxyModel<CommentListHeaderView>
    implements GeneratedModel<CommentListHeaderView>, CommentListHeaderViewModelBuilder {
  /**
   * Invoked from handlePostBind with the adapter position, after the values have been pushed to
   * the view.
   */
  private OnModelBoundListener<CommentListHeaderViewModel, CommentListHeaderView> bindListener;

  /**
   * Invoked from unbind, after the base class has finished unbinding the view.
   */
  private OnModelUnboundListener<CommentListHeaderViewModel, CommentListHeaderView> unbindListener;

  /**
   * Receives visibility state codes in onVisibilityStateChanged; it is stored by
   * onVisibilityChangedListener.
   */
  private OnModelVisibilityStateChangedListener<CommentListHeaderViewModel, CommentListHeaderView> visibilityStateListener;

  /**
   * Receives percent and pixel visibility in onVisibilityChanged; it is stored by
   * onVisibilityStateChangedListener.
   */
  private OnModelVisibilityChangedListener<CommentListHeaderViewModel, CommentListHeaderView> visibilityListener;

  /**
   * Null is a valid value and is passed to the view's setText unchanged.
   */
  @Nullable
  private String text = null;

  /**
   * Defaults to 0, which is also the value reset restores.
   */
  private int likeNum = 0;

  /**
   * The listener runs before the base class handles the same state change.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityStateChanged, CommentListHeaderView object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityStateChanged);
    }
    super.onVisibilityStateChanged(visibilityStateChanged, object);
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.view_comment_list_header;
  }

  /**
   * Returns every field to its declared default before the base reset, so a reused model keeps no
   * listener or value from earlier use.
   */
  @Override
  public CommentListHeaderViewModel reset() {
    bindListener = null;
    unbindListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    text = null;
    likeNum = 0;
    super.reset();
    return this;
  }

  @Override
  public CommentListHeaderViewModel show() {
    super.show();
    return this;
  }

  @Override
  public CommentListHeaderViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Always spans the full row: with 3 spans the header gets 3, whatever the position or item
   * count.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public CommentListHeaderViewModel spanSizeOverride(
      @androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * onMutation runs before the field is written, so the base model's mutation check happens first.
   */
  @Override
  public CommentListHeaderViewModel setText(@Nullable String text) {
    onMutation();
    this.text = text;
    return this;
  }

  @Nullable
  public String getText() {
    return this.text;
  }

  @Override
  public void unbind(CommentListHeaderView object) {
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
  }

  /**
   * The builder aliases below only forward to the matching id overload, which returns this model,
   * so chained calls keep the concrete type.
   */
  @Override
  public CommentListHeaderViewModelBuilder ids(@androidx.annotation.Nullable Number... ids) {
    return id(ids);
  }

  @Override
  public CommentListHeaderViewModelBuilder idText(@androidx.annotation.Nullable CharSequence idText) {
    return id(idText);
  }

  @Override
  public CommentListHeaderViewModelBuilder idTexts(@androidx.annotation.Nullable CharSequence idText1,
      @androidx.annotation.Nullable CharSequence[] idText2) {
    return id(idText1, idText2);
  }

  @Override
  public CommentListHeaderViewModelBuilder idTextLong(@androidx.annotation.Nullable CharSequence idText1, long idText2) {
    return id(idText1, idText2);
  }

  /**
   * Listeners count only by whether they are set, so swapping one listener for another keeps two
   * models equal and causes no rebind. text is compared with null-safe equals and likeNum with ==.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CommentListHeaderViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CommentListHeaderViewModel that = (CommentListHeaderViewModel) o;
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
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    if (likeNum != that.likeNum) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals: each listener adds 1 or 0, and each value adds its own hash, with the result
   * multiplied by 31 at every step, so equal models hash the same.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (bindListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + likeNum;
    return result;
  }

  /**
   * Full bind: likeNum is set before text, and both are set even when they are null or 0.
   */
  @Override
  public void bind(CommentListHeaderView object) {
    super.bind(object);
    object.setLikeNum(likeNum);
    object.setText(text);
  }

  @Override
  public CommentListHeaderViewModelBuilder idLong(long id) {
    return id(id);
  }

  /**
   * Partial bind for a view that already showed a previous model. A previous model of another type
   * falls back to the full bind. Otherwise only changed values are pushed: with likeNum 5 in both
   * models and text going from null to a string, only setText runs.
   */
  @Override
  public void bind(CommentListHeaderView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof CommentListHeaderViewModel)) {
      bind(object);
      return;
    }
    CommentListHeaderViewModel that = (CommentListHeaderViewModel) previousModel;
    super.bind(object);
    if (likeNum != that.likeNum) {
      object.setLikeNum(likeNum);
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      object.setText(text);
    }
  }

  @Override
  public CommentListHeaderViewModelBuilder idPair(long id1, long id2) {
    return id(id1, id2);
  }

  /**
   * Called once binding is done, whether full or partial, so the listener sees the new values.
   * setData is called last on every bind.
   */
  @Override
  public void handlePostBind(CommentListHeaderView object, int position) {
    if (bindListener != null) {
      bindListener.onModelBound(this, object, position);
    }
    object.setData();
  }

  @Override
  public CommentListHeaderViewModelBuilder spanSizeOverride2(
      @androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
    return spanSizeOverride(spanSizeCallback);
  }

  /**
   * No work is done before binding for this model.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, CommentListHeaderView object, int position) {
  }

  @Override
  public CommentListHeaderViewModelBuilder withLayout(@LayoutRes int layoutRes) {
    return layout(layoutRes);
  }

  @Override
  public CommentListHeaderViewModel hide() {
    super.hide();
    return this;
  }

  @Override
  public CommentListHeaderViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CommentListHeaderViewModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CommentListHeaderViewModel id(@androidx.annotation.Nullable CharSequence idText) {
    super.id(idText);
    return this;
  }

  @Override
  public CommentListHeaderViewModel id(@androidx.annotation.Nullable CharSequence idText1, long idText2) {
    super.id(idText1, idText2);
    return this;
  }

  @Override
  public CommentListHeaderViewModel id(@androidx.annotation.Nullable CharSequence idText1,
      @androidx.annotation.Nullable CharSequence... idText2) {
    super.id(idText1, idText2);
    return this;
  }

  @Override
  public CommentListHeaderViewModel id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CommentListHeaderViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public int getLikeNum() {
    return this.likeNum;
  }

  @Override
  public String toString() {
    return "CommentListHeaderViewModel_{"
        + "text_String=" + text
        + ", likeNum_Int=" + likeNum
        + "}"
        + super.toString();
  }

  /**
   * Any int is accepted, including negatives; no range check is made.
   */
  @Override
  public CommentListHeaderViewModel setLikeNum(int likeNum) {
    onMutation();
    this.likeNum = likeNum;
    return this;
  }

  /**
   * Replacing the bound listener also counts as a mutation, even though equals only checks whether
   * it is null.
   */
  @Override
  public CommentListHeaderViewModel onModelBoundListener(
      OnModelBoundListener<CommentListHeaderViewModel, CommentListHeaderView> listener) {
    onMutation();
    bindListener = listener;
    return this;
  }

  @Override
  public CommentListHeaderViewModel onModelUnboundListener(
      OnModelUnboundListener<CommentListHeaderViewModel, CommentListHeaderView> listener) {
    onMutation();
    unbindListener = listener;
    return this;
  }

  @Override
  public CommentListHeaderViewModel onVisibilityStateChangedListener(
      OnModelVisibilityChangedListener<CommentListHeaderViewModel, CommentListHeaderView> listener) {
    onMutation();
    visibilityListener = listener;
    return this;
  }

  /**
   * The listener receives the model and the view first, then the four measurements in the same
   * order. The base class runs after it.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth, int visibleHeight, int visibleWidth,
      CommentListHeaderView object) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight,
          percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight,
        percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CommentListHeaderViewModel onVisibilityChangedListener(
      OnModelVisibilityStateChangedListener<CommentListHeaderViewModel, CommentListHeaderView> listener) {
    onMutation();
    visibilityStateListener = listener;
    return this;
  }
}
