package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.market.mvvm.entity.IndustryChildItem;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Epoxy model that binds one MarketIndustryItem view, built in code, to an IndustryChildItem and
 * six display settings: mIndicator, tabIndicator, index, market, greenUpRedDown and language.
 * Chained setters store each value on the model. xa pushes all seven values to the view, while ya
 * pushes only those that differ from the model of the same type that was bound before. l3 then
 * calls the view's updateView after the bind listener. equals and hashCode take in all seven
 * values but only whether each listener is present.
 */
public class MarketIndustryItemModel extends EpoxyModel<MarketIndustryItem> implements GeneratedModel<MarketIndustryItem>, MarketIndustryItemModelBuilder {
  /**
   * The listener fields are compared in equals and hashCode only by being null or non-null, and Za
   * clears all four.
   */
  private OnModelBoundListener<MarketIndustryItemModel, MarketIndustryItem> bindListener;
  private OnModelUnboundListener<MarketIndustryItemModel, MarketIndustryItem> detachListener;
  /**
   * Despite its name, this holds the listener given to onVisibilityStateChanged, which Xa calls
   * with the new state.
   */
  private OnModelVisibilityStateChangedListener<MarketIndustryItemModel, MarketIndustryItem> unbindListener;
  private OnModelVisibilityChangedListener<MarketIndustryItemModel, MarketIndustryItem> visibilityChangedListener;

  /**
   * Sized for the seven attributes, one bit each in declaration order, from 0 for
   * industryChildData to 6 for language. Of these, only setMarket (bit 4) and setLanguage (bit 6)
   * set a bit, and Za clears the whole set.
   */
  private final BitSet setAttributeFlags = new BitSet(7);

  /**
   * Null until setIndustryChildData runs. ya compares it with equals, so a new but equal item does
   * not set the view again.
   */
  @Nullable
  private IndustryChildItem industryChildData = null;

  /**
   * mIndicator, tabIndicator and index all start at 0, return to 0 in Za, and are compared with !=
   * in both equals and ya.
   */
  private int mIndicator = 0;

  private int tabIndicator = 0;

  private int index = 0;

  /**
   * Has no starting value; setMarket assigns it and Za resets it to null.
   */
  @NotNull
  private String market;

  /**
   * Starts as false and goes back to false in Za.
   */
  private boolean greenUpRedDown = false;

  @NotNull
  private String language;

  /**
   * The attribute of IndustryChildItem
   */
  @Override
  public MarketIndustryItemModel setIndustryChildData(@Nullable IndustryChildItem industryChildData) {
    // Ta is called before the assignment, as in each setter and listener registration in this
    // model.
    Ta();
    this.industryChildData = industryChildData;
    return this;
  }

  /**
   * The attribute of IndustryChildItem
   */
  @Nullable()
  public IndustryChildItem getIndustryChildData() {
    return this.industryChildData;
  }

  /**
   * The attribute of Integer
   */
  @Override
  public MarketIndustryItemModel setMIndicator(int mIndicator) {
    Ta();
    this.mIndicator = mIndicator;
    return this;
  }

  /**
   * The attribute of Integer
   */
  public int getMIndicator() {
    return this.mIndicator;
  }

  /**
   * The attribute of Integer
   */
  @Override
  public MarketIndustryItemModel setTabIndicator(int tabIndicator) {
    Ta();
    this.tabIndicator = tabIndicator;
    return this;
  }

  /**
   * The attribute of Integer
   */
  public int getTabIndicator() {
    return this.tabIndicator;
  }

  /**
   * The attribute of Integer
   */
  @Override
  public MarketIndustryItemModel setIndex(int index) {
    Ta();
    this.index = index;
    return this;
  }

  /**
   * The attribute of Integer
   */
  public int getIndex() {
    return this.index;
  }

  /**
   * The attribute of String
   */
  @Override
  public MarketIndustryItemModel setMarket(@NotNull String market) {
    // Sets bit 4, market's position among the seven attributes, before storing the value.
    this.setAttributeFlags.set(4);
    Ta();
    this.market = market;
    return this;
  }

  /**
   * The attribute of String
   */
  @NotNull()
  public String getMarket() {
    return this.market;
  }

  /**
   * The attribute of Boolean
   */
  @Override
  public MarketIndustryItemModel setGreenUpRedDown(boolean greenUpRedDown) {
    Ta();
    this.greenUpRedDown = greenUpRedDown;
    return this;
  }

  /**
   * The attribute of Boolean
   */
  public boolean isGreenUpRedDown() {
    return this.greenUpRedDown;
  }

  /**
   * The attribute of String
   */
  @Override
  public MarketIndustryItemModel setLanguage(@NotNull String language) {
    // Sets bit 6, language's position among the seven attributes, before storing the value.
    this.setAttributeFlags.set(6);
    Ta();
    this.language = language;
    return this;
  }

  /**
   * The attribute of String
   */
  @NotNull()
  public String getLanguage() {
    return this.language;
  }

  /**
   * Returns the first of its three arguments and ignores the other two.
   */
  @Override
  public int Ea(int i, int j, int k) {
    return i;
  }

  @Override
  public MarketIndustryItemModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MarketIndustryItemModel, MarketIndustryItem> unbindListener) {
    Ta();
    this.unbindListener = unbindListener;
    return this;
  }

  /**
   * The view is created in Aa without a layout resource, so this always throws.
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
  public void Xa(int visibilityState, MarketIndustryItem object) {
    if (unbindListener != null) {
      unbindListener.a(this, object, visibilityState);
    }
    super.Xa(visibilityState, object);
  }

  /**
   * Sets every listener to null, clears the attribute bits, and puts each of the seven attributes
   * back to its starting value: null, 0 or false. Then it runs the superclass reset and returns
   * this model.
   */
  @Override
  public MarketIndustryItemModel Za() {
    bindListener = null;
    detachListener = null;
    unbindListener = null;
    visibilityChangedListener = null;
    setAttributeFlags.clear();
    industryChildData = null;

    mIndicator = 0;

    tabIndicator = 0;

    index = 0;

    market = null;

    greenUpRedDown = false;

    language = null;

    super.Za();
    return this;
  }

  @Override
  public MarketIndustryItemModel bb() {
    super.bb();
    return this;
  }

  @Override
  public MarketIndustryItemModel cb(boolean hide) {
    super.cb(hide);
    return this;
  }

  @Override
  public MarketIndustryItemModel eb(@androidx.annotation.Nullable SpanSizeOverrideCallback costomSpanCallback) {
    super.eb(costomSpanCallback);
    return this;
  }

  /**
   * The superclass runs first and the unbind listener afterwards, the reverse of the bind order in
   * l3.
   */
  @Override
  public void fb(MarketIndustryItem object) {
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
  public MarketIndustryItemModelBuilder id(@androidx.annotation.Nullable Number[] ids) {
    return Oa(ids);
  }

  @Override
  public MarketIndustryItemModelBuilder id(@androidx.annotation.Nullable CharSequence key) {
    return La(key);
  }

  @Override
  public MarketIndustryItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2) {
    return Na(key1,key2);
  }

  @Override
  public MarketIndustryItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    return Ma(key1,key2);
  }

  /**
   * Models are equal when the superclass check passes, the same listeners are present or absent,
   * the object and string attributes match under equals, and the ints and the boolean match
   * exactly. Different non-null listener instances do not make two models unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MarketIndustryItemModel)) return false;
    if (!super.equals(o)) return false;
    MarketIndustryItemModel that = (MarketIndustryItemModel) o;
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
    if (industryChildData != null ? !industryChildData.equals(that.industryChildData) : that.industryChildData != null) {
      return false;
    }
    if (mIndicator != that.mIndicator) {
      return false;
    }
    if (tabIndicator != that.tabIndicator) {
      return false;
    }
    if (index != that.index) {
      return false;
    }
    if (market != null ? !market.equals(that.market) : that.market != null) {
      return false;
    }
    if (greenUpRedDown != that.greenUpRedDown) {
      return false;
    }
    if (language != null ? !language.equals(that.language) : that.language != null) {
      return false;
    }
    return true;
  }

  /**
   * Follows equals, one step per attribute. For example, with a running value r, mIndicator 2 and
   * tabIndicator 3 turn r into 31*(31r+2)+3 = 961r+65. Each listener adds 1 if set, and
   * greenUpRedDown adds 1 if true.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (bindListener != null ? 1 : 0);
    result = 31 * result + (detachListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (industryChildData != null ? industryChildData.hashCode() : 0);
    result = 31 * result + mIndicator;
    result = 31 * result + tabIndicator;
    result = 31 * result + index;
    result = 31 * result + (market != null ? market.hashCode() : 0);
    result = 31 * result + (greenUpRedDown ? 1 : 0);
    result = 31 * result + (language != null ? language.hashCode() : 0);
    return result;
  }

  /**
   * Full bind: sends all seven values to the view whether or not they changed, in the same order
   * that ya uses.
   */
  @Override
  public void xa(MarketIndustryItem object) {
    super.xa(object);
    object.setIndex(index);
    object.setMarket(market);
    object.setIndustryChildData(industryChildData);
    object.setMIndicator(mIndicator);
    object.setTabIndicator(tabIndicator);
    object.setGreenUpRedDown(greenUpRedDown);
    object.setLanguage(language);
  }

  @Override
  public MarketIndustryItemModelBuilder id(long id) {
    return Ja(id);
  }

  /**
   * Partial bind for a view that was last bound to previousModel. A model of another type gives
   * nothing to compare against, so the code falls back to the full xa.
   */
  @Override
  public void ya(MarketIndustryItem object, EpoxyModel previousModel) {
    if (!(previousModel instanceof MarketIndustryItemModel)) {
      xa(object);
      return;
    }
    MarketIndustryItemModel that = (MarketIndustryItemModel) previousModel;
    // Calls the superclass bind directly instead of xa, so the setters below run only for values
    // that changed.
    super.xa(object);
    // Each value is checked on its own. For example, if the previous model had index 1 and market
    // "A" and this one has index 2 and market "A", only setIndex is called.
    if (index != that.index) {
    object.setIndex(index);
    }
    if (market != null ? !market.equals(that.market) : that.market != null) {
    object.setMarket(market);
    }
    if (industryChildData != null ? !industryChildData.equals(that.industryChildData) : that.industryChildData != null) {
    object.setIndustryChildData(industryChildData);
    }
    if (mIndicator != that.mIndicator) {
      object.setMIndicator(mIndicator);
    }
    if (tabIndicator != that.tabIndicator) {
      object.setTabIndicator(tabIndicator);
    }
    if (greenUpRedDown != that.greenUpRedDown) {
      object.setGreenUpRedDown(greenUpRedDown);
    }
    if (language != null ? !language.equals(that.language) : that.language != null) {
      object.setLanguage(language);
    }
  }

  @Override
  public MarketIndustryItemModelBuilder id(long key1, long key2) {
    return Ka(key1,key2);
  }

  /**
   * Creates the view in code with the parent's context, full parent width and wrap-content height,
   * using margin layout params.
   */
  @Override
  public MarketIndustryItem Aa(ViewGroup parent) {
    MarketIndustryItem v = new MarketIndustryItem(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public MarketIndustryItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable SpanSizeOverrideCallback costomSpanCallback) {
    return eb(costomSpanCallback);
  }

  /**
   * The bind listener, if set, gets this model, the view and the position, and then updateView
   * runs after the values were pushed to the view.
   */
  @Override
  public void l3(MarketIndustryItem object, int position) {
    if (bindListener != null) {
      bindListener.a(this, object, position);
    }
    object.updateView();
  }

  /**
   * Left empty, so nothing happens at this step.
   */
  @Override
  public void o6(EpoxyViewHolder holder, MarketIndustryItem object, int position) {
  }

  @Override
  public MarketIndustryItemModel Ha() {
    super.Ha();
    return this;
  }

  @Override
  public MarketIndustryItemModel Ja(long id) {
    super.Ja(id);
    return this;
  }

  @Override
  public MarketIndustryItemModel Ka(long key1, long key2) {
    super.Ka(key1,key2);
    return this;
  }

  @Override
  public MarketIndustryItemModel La(@androidx.annotation.Nullable CharSequence key) {
    super.La(key);
    return this;
  }

  @Override
  public MarketIndustryItemModel Ma(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.Ma(key1,key2);
    return this;
  }

  @Override
  public MarketIndustryItemModel Na(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2) {
    super.Na(key1,key2);
    return this;
  }

  @Override
  public MarketIndustryItemModel Oa(@androidx.annotation.Nullable Number[] ids) {
    super.Oa(ids);
    return this;
  }

  /**
   * This view is built in code and takes no layout resource, so setting one always throws.
   */
  @Override
  public MarketIndustryItemModel Ra(@LayoutRes int key) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  /**
   * Lists each of the seven attributes with its type suffix, followed by the superclass string.
   */
  @Override
  public String toString() {
    return "MarketIndustryItemModel_{" +
        "industryChildData_IndustryChildItem=" + industryChildData +
        ", mIndicator_Int=" + mIndicator +
        ", tabIndicator_Int=" + tabIndicator +
        ", index_Int=" + index +
        ", market_String=" + market +
        ", greenUpRedDown_Boolean=" + greenUpRedDown +
        ", language_String=" + language +
        "}" + super.toString();
  }

  @Override
  public MarketIndustryItemModel onBind(OnModelBoundListener<MarketIndustryItemModel, MarketIndustryItem> listener) {
    Ta();
    this.bindListener = listener;
    return this;
  }

  @Override
  public MarketIndustryItemModel onUnbind(OnModelUnboundListener<MarketIndustryItemModel, MarketIndustryItem> listener) {
    Ta();
    this.detachListener = listener;
    return this;
  }

  @Override
  public MarketIndustryItemModel onVisibilityChanged(OnModelVisibilityChangedListener<MarketIndustryItemModel, MarketIndustryItem> listener) {
    Ta();
    this.visibilityChangedListener = listener;
    return this;
  }

  /**
   * Passes the visible percentages and the full view size to the visibility listener, if one is
   * set, and then to the superclass.
   */
  @Override
  public void Wa(float percentVisibleHeight, float percentVisibleWidth, int totalViewWidth, int totalViewHeight, MarketIndustryItem object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.a(this, object, percentVisibleHeight, percentVisibleWidth, totalViewWidth, totalViewHeight);
    }
    super.Wa(percentVisibleHeight, percentVisibleWidth, totalViewWidth, totalViewHeight, object);
  }

}
