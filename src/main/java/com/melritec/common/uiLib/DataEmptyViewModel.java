/*
 * Describes an empty-state item for an Epoxy list, backed by a DataEmptyView3 that is built in
 * code. It holds an image, a title, content text, link text with a click listener, and a height.
 * Callers chain setters that each call onMutation before writing a field. Epoxy then calls bind to
 * push every value into the view, or bind with the previous model to push only what changed.
 * Title, content and link content each take a string resource or a plain string, and a pair of
 * bits in assignedAttributes records which one bind should use. equals and hashCode compare values
 * so that Epoxy's diffing can tell whether this item changed. Listeners count in that comparison
 * only by whether they are set.
 */
package com.melritec.common.uiLib;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataEmptyViewModel
    extends EpoxyModel<DataEmptyView3>
    implements GeneratedModel<DataEmptyView3>, DataEmptyViewModelBuilder {
  /**
   * Called from handlePostBind after each bind. Like the other three listeners, it affects equals
   * and hashCode only by being null or not.
   */
  private OnModelBoundListener<DataEmptyViewModel, DataEmptyView3> boundListener;
  private OnModelUnboundListener<DataEmptyViewModel, DataEmptyView3> unboundListener;
  private OnModelVisibilityStateChangedListener<DataEmptyViewModel, DataEmptyView3> visibilityStateChangedListener;
  private OnModelVisibilityChangedListener<DataEmptyViewModel, DataEmptyView3> visibilityChangedListener;
  // Bits 2..7 record whether title, content and link content were set as resource or as text
  private final BitSet assignedAttributes = new BitSet(9);
  private int height = 0;

  @DrawableRes
  private int imageRes = 0;

  @StringRes
  private int titleRes = 0;

  /**
   * Starts as null and stays null until title(String) is called. title(int) and reset set it back
   * to null.
   */
  @NotNull
  private String titleText;

  @StringRes
  private int contentRes = 0;

  @Nullable
  private String contentText = null;

  @StringRes
  private int linkContentRes = 0;

  @Nullable
  private String linkContentText = null;

  @Nullable
  private View.OnClickListener linkContentListener = null;

  /**
   * set image with drawable resource
   */
  @Override
  public DataEmptyViewModel imageView(@DrawableRes int drawableRes) {
    // onMutation runs before the write so Epoxy can check whether this model may still be changed.
    onMutation();
    this.imageRes = drawableRes;
    return this;
  }

  @DrawableRes
  public int getImageRes() {
    return imageRes;
  }


  /**
   * set title with string resource
   */
  @Override
  public DataEmptyViewModel title(@StringRes int stringRes) {
    // Bit 2 marks the resource form and bit 3 the text form. Clearing the text keeps just one form
    // live, because equals and hashCode compare both fields and a leftover string would make
    // otherwise equal models differ.
    assignedAttributes.set(2);
    assignedAttributes.clear(3);
    titleText = null;
    onMutation();
    titleRes = stringRes;
    return this;
  }

  @StringRes
  public int getTitleRes() {
    return titleRes;
  }

  /**
   * set title with string
   */
  @Override
  public DataEmptyViewModel title(@NotNull String title) {
    // Mirrors title(int): bit 3 on, bit 2 off, and the resource id goes back to 0.
    assignedAttributes.set(3);
    assignedAttributes.clear(2);
    titleRes = 0;
    onMutation();
    titleText = title;
    return this;
  }

  @NotNull
  public String getTitleText() {
    return titleText;
  }

  /**
   * set content with string resource
   */
  @Override
  public DataEmptyViewModel content(@StringRes int stringRes) {
    // Content uses bits 4 (resource) and 5 (text), in the same pattern as the title.
    assignedAttributes.set(4);
    assignedAttributes.clear(5);
    contentText = null;
    onMutation();
    contentRes = stringRes;
    return this;
  }

  @StringRes
  public int getContentRes() {
    return contentRes;
  }

  /**
   * set content with string
   */
  @Override
  public DataEmptyViewModel content(@Nullable String content) {
    // A null string still sets bit 5, so bind passes null to the view's text setter rather than
    // using the resource.
    assignedAttributes.set(5);
    assignedAttributes.clear(4);
    contentRes = 0;
    onMutation();
    contentText = content;
    return this;
  }

  @Nullable
  public String getContentText() {
    return contentText;
  }

  /**
   * set link content with string resource
   */
  @Override
  public DataEmptyViewModel linkContent(@StringRes int stringRes) {
    // Link content uses bits 6 (resource) and 7 (text).
    assignedAttributes.set(6);
    assignedAttributes.clear(7);
    linkContentText = null;
    onMutation();
    linkContentRes = stringRes;
    return this;
  }

  @StringRes
  public int getLinkContentRes() {
    return linkContentRes;
  }

  /**
   * set link content with string
   */
  @Override
  public DataEmptyViewModel linkContent(@Nullable String linkContent) {
    assignedAttributes.set(7);
    assignedAttributes.clear(6);
    linkContentRes = 0;
    onMutation();
    linkContentText = linkContent;
    return this;
  }

  @Nullable
  public String getLinkContentText() {
    return linkContentText;
  }

  /**
   * set link content click listener
   */
  @Override
  public DataEmptyViewModel linkContentListener(@Nullable View.OnClickListener linkContentListener) {
    onMutation();
    this.linkContentListener = linkContentListener;
    return this;
  }

  @Override
  public DataEmptyViewModel linkContentListener(@Nullable OnModelClickListener<DataEmptyViewModel, DataEmptyView3> linkContentListener) {
    onMutation();
    if (linkContentListener == null) {
      this.linkContentListener = null;
    } else {
      this.linkContentListener = new WrappedEpoxyModelClickListener<>(linkContentListener);
    }
    return this;
  }

  @Nullable
  public View.OnClickListener getLinkContentListener() {
    return linkContentListener;
  }

  /**
   * get the height of the view
   */
  public int getHeight() {
    return height;
  }

  /**
   * set the height of the view
   */
  @Override
  public DataEmptyViewModel height(int height) {
    onMutation();
    this.height = height;
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // buildView creates the view in code, so this model has no layout resource to return.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public DataEmptyViewModel layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the full span count makes the item fill a whole grid row. With 3 spans it takes
    // all 3.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public DataEmptyView3 buildView(ViewGroup parent) {
    DataEmptyView3 view = new DataEmptyView3(parent.getContext());
    // The view fills the parent's width and wraps its content in height. The margin-capable params
    // leave room for margins set later.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePostBind(DataEmptyView3 object, int index) {
    // Copying the field to a local means the null check and the call use the same reference.
    OnModelBoundListener<DataEmptyViewModel, DataEmptyView3> boundListener = this.boundListener;
    if (boundListener != null) {
      boundListener.onModelBound(this, object, index);
    }
  }

  /**
   * Nothing needs to run before binding here.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, DataEmptyView3 object, int index) {
  }

  @Override
  public DataEmptyViewModel onBind(OnModelBoundListener<DataEmptyViewModel, DataEmptyView3> listener) {
    onMutation();
    this.boundListener = listener;
    return this;
  }

  @Override
  public DataEmptyViewModel onUnbind(OnModelUnboundListener<DataEmptyViewModel, DataEmptyView3> listener) {
    onMutation();
    this.unboundListener = listener;
    return this;
  }

  @Override
  public DataEmptyViewModel onVisibilityChanged(OnModelVisibilityChangedListener<DataEmptyViewModel, DataEmptyView3> listener) {
    onMutation();
    this.visibilityChangedListener = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataEmptyView3 object) {
    // The custom listener runs before the base class handles the same event.
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public DataEmptyViewModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DataEmptyViewModel, DataEmptyView3> listener) {
    onMutation();
    this.visibilityStateChangedListener = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataEmptyView3 object) {
    // As with the visibility callback above, the listener is notified first and super follows.
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public DataEmptyViewModel hide() {
    super.hide();
    return this;
  }

  @Override
  public DataEmptyViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DataEmptyViewModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public DataEmptyViewModel id(@androidx.annotation.Nullable CharSequence idString) {
    super.id(idString);
    return this;
  }

  @Override
  public DataEmptyViewModel id(@androidx.annotation.Nullable CharSequence idString1,
      long id2) {
    super.id(idString1, id2);
    return this;
  }

  @Override
  public DataEmptyViewModel id(@androidx.annotation.Nullable CharSequence idString1,
      @androidx.annotation.Nullable CharSequence... idString2) {
    super.id(idString1, idString2);
    return this;
  }

  @Override
  public DataEmptyViewModel id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DataEmptyViewModel reset() {
    // Clears all values, listeners and attribute bits. The next bind therefore takes the fallback
    // branches: null content and link text, and title resource 0. super.reset then restores the
    // base model's own state.
    boundListener = null;
    unboundListener = null;
    visibilityStateChangedListener = null;
    visibilityChangedListener = null;
    assignedAttributes.clear();
    height = 0;
    imageRes = 0;
    titleRes = 0;
    titleText = null;
    contentRes = 0;
    contentText = null;
    linkContentRes = 0;
    linkContentText = null;
    linkContentListener = null;
    super.reset();
    return this;
  }

  @Override
  public DataEmptyViewModel show() {
    super.show();
    return this;
  }

  @Override
  public DataEmptyViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DataEmptyViewModel spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public void bind(DataEmptyView3 dataHolder) {
    super.bind(dataHolder);
    // For each text attribute, the bits decide which view setter gets called. When neither bit is
    // set, content and link content fall back to their text field, while the title falls back to
    // its resource id.
    if (assignedAttributes.get(4)) {
      dataHolder.setContent(contentRes);
    } else if (assignedAttributes.get(5)) {
      dataHolder.setContent(contentText);
    } else {
      dataHolder.setContent(contentText);
    }
    dataHolder.setImageView(imageRes);
    if (assignedAttributes.get(6)) {
      dataHolder.setLinkContent(linkContentRes);
    } else if (assignedAttributes.get(7)) {
      dataHolder.setLinkContent(linkContentText);
    } else {
      dataHolder.setLinkContent(linkContentText);
    }
    // A full bind always pushes the listener, including null.
    dataHolder.setLinkContentListener(linkContentListener);
    if (assignedAttributes.get(2)) {
      dataHolder.setTitle(titleRes);
    } else if (assignedAttributes.get(3)) {
      dataHolder.setTitle(titleText);
    } else {
      dataHolder.setTitle(titleRes);
    }
    // Height is pushed last, after all the content setters.
    dataHolder.setHeight(height);
  }

  @Override
  public void bind(DataEmptyView3 dataHolder, EpoxyModel previousModel) {
    // A previous model of another class shares no fields to compare against, so the whole view is
    // bound.
    if (!(previousModel instanceof DataEmptyViewModel)) {
      bind(dataHolder);
      return;
    }
    DataEmptyViewModel that = (DataEmptyViewModel) previousModel;
    super.bind(dataHolder);
    // In the resource branch only the ids are compared. Example: before title("Hi"), now
    // title(R.string.x). Bit 2 is set and that.titleRes is 0, so setTitle(x) runs unless x itself
    // is 0.
    if (assignedAttributes.get(4)) {
      if (contentRes != that.contentRes) {
        dataHolder.setContent(contentRes);
      }
    } else if (assignedAttributes.get(5)) {
      // The view can skip the update only if the previous model also used text. In that case the
      // strings are compared null-safely, and two nulls count as equal.
      if (that.assignedAttributes.get(5)) {
        if ((contentText != null ? !contentText.equals(that.contentText) : that.contentText != null)) {
          dataHolder.setContent(contentText);
        }
      } else {
        dataHolder.setContent(contentText);
      }
    } else if (that.assignedAttributes.get(4) || that.assignedAttributes.get(5)) {
      dataHolder.setContent(contentText);
    }
    if (imageRes != that.imageRes) {
      dataHolder.setImageView(imageRes);
    }
    if (assignedAttributes.get(6)) {
      if (linkContentRes != that.linkContentRes) {
        dataHolder.setLinkContent(linkContentRes);
      }
    } else if (assignedAttributes.get(7)) {
      if (that.assignedAttributes.get(7)) {
        if ((linkContentText != null ? !linkContentText.equals(that.linkContentText) : that.linkContentText != null)) {
          dataHolder.setLinkContent(linkContentText);
        }
      } else {
        dataHolder.setLinkContent(linkContentText);
      }
    } else if (that.assignedAttributes.get(6) || that.assignedAttributes.get(7)) {
      dataHolder.setLinkContent(linkContentText);
    }
    // The listener is pushed only when one side is null and the other is not. Two non-null
    // listeners count as the same here, which matches equals.
    if ((linkContentListener == null) != (that.linkContentListener == null)) {
      dataHolder.setLinkContentListener(linkContentListener);
    }
    if (assignedAttributes.get(2)) {
      if (titleRes != that.titleRes) {
        dataHolder.setTitle(titleRes);
      }
    } else if (assignedAttributes.get(3)) {
      if (that.assignedAttributes.get(3)) {
        if ((titleText != null ? !titleText.equals(that.titleText) : that.titleText != null)) {
          dataHolder.setTitle(titleText);
        }
      } else {
        dataHolder.setTitle(titleText);
      }
    } else if (that.assignedAttributes.get(2) || that.assignedAttributes.get(3)) {
      dataHolder.setTitle(titleRes);
    }
    // Height is compared as a plain int and pushed only when it differs.
    if (height != that.height) {
      dataHolder.setHeight(height);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Equality combines the base model's check with every value field. Listeners are compared only
    // by whether they are set, and assignedAttributes is not compared directly.
    if (o == this) return true;
    if (!(o instanceof DataEmptyViewModel)) return false;
    if (!super.equals(o)) return false;
    DataEmptyViewModel that = (DataEmptyViewModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if (height != that.height) {
      return false;
    }
    if (imageRes != that.imageRes) {
      return false;
    }
    if (titleRes != that.titleRes) {
      return false;
    }
    // Null-safe comparison: two null strings are equal, and null never equals a non-null string.
    if ((titleText != null ? !titleText.equals(that.titleText) : that.titleText != null)) {
      return false;
    }
    if (contentRes != that.contentRes) {
      return false;
    }
    if ((contentText != null ? !contentText.equals(that.contentText) : that.contentText != null)) {
      return false;
    }
    if (linkContentRes != that.linkContentRes) {
      return false;
    }
    if ((linkContentText != null ? !linkContentText.equals(that.linkContentText) : that.linkContentText != null)) {
      return false;
    }
    if ((linkContentListener == null) != (that.linkContentListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in the same order equals checks them, using the multiplier 31. Each
    // listener adds 1 if set and 0 if not, so models that are equal under equals also hash the
    // same.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + height;
    result = 31 * result + imageRes;
    result = 31 * result + titleRes;
    result = 31 * result + (titleText != null ? titleText.hashCode() : 0);
    result = 31 * result + contentRes;
    result = 31 * result + (contentText != null ? contentText.hashCode() : 0);
    result = 31 * result + linkContentRes;
    result = 31 * result + (linkContentText != null ? linkContentText.hashCode() : 0);
    result = 31 * result + (linkContentListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Field labels pair each attribute with its setter and type. The base model's own string is
    // appended at the end.
    return "DataEmptyView3Model_{"
        + "height_Int=" + height
        + ", imageView_Int=" + imageRes
        + ", title_Int=" + titleRes
        + ", title_String=" + titleText
        + ", content_Int=" + contentRes
        + ", content_String=" + contentText
        + ", linkContent_Int=" + linkContentRes
        + ", linkContent_String=" + linkContentText
        + ", linkContentListener_OnClickListener=" + linkContentListener
        + "}"
        + super.toString();
  }

  @Override
  public void unbind(DataEmptyView3 object) {
    // After the base unbind and the optional unbound listener, the view's click listener is
    // cleared so a recycled view keeps no listener from this model.
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
    object.setLinkContentListener(null);
  }
}
