/*
 * Holds four display values (a show flag, a lives list, a stocks list and a news content id) and
 * four optional listeners, and pushes them onto a NewsDetailRelativeStockView that it builds in
 * code. Each setter that assigns a field of this class calls Ta() first and returns this, so calls
 * can be chained. Binding through xa copies every value to the view. Binding through ya copies
 * only the values that differ from a previous model of the same class. equals and hashCode look
 * only at whether each listener is present, but compare the values by content. Za puts every field
 * back to its declared default.
 */
package com.melritec.libnews.uiLib;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.libnews.entity.RelatedStock;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class NewsDetailRelativeStockViewModel extends EpoxyModel<NewsDetailRelativeStockView> implements GeneratedModel<NewsDetailRelativeStockView>, NewsDetailRelativeStockViewBuilder {
    /**
     * The four listeners count only by presence in equals and hashCode. Swapping one non-null
     * listener for another leaves the model equal.
     */
    private OnModelBoundListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> onModelBoundListener;
    private OnModelUnboundListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> onModelVisibilityChangedListener;

    /**
     * Set through setHasMore and handed to the view through setShowBmp.
     */
    private boolean showBmp_Boolean = false;

    /**
     * Null until set. A null list is passed to the view as it stands.
     */
    @Nullable
    private List<LiveEntity> lives_List = null;

    @Nullable
    private List<RelatedStock> stocks_List = null;

    @Nullable
    private String newsContentId_String = null;


    @Override
    public NewsDetailRelativeStockViewModel setOnVisibilityChangedListener(OnModelVisibilityChangedListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener) {
        Ta();
        this.onModelVisibilityChangedListener = listener;
        return this;
    }

    /**
     * There is no layout resource: the view is built by Aa, and Ra throws in the same way.
     */
    @Override
    @LayoutRes
    protected int Ba() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Calls the user listener first, with the arguments reordered to (this, view, percent height,
     * percent width, visible height, visible width), and only then calls super.
     */
    @Override
    public void Wa(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, NewsDetailRelativeStockView object) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.a(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.Wa(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public NewsDetailRelativeStockViewModel setOnVisibilityStateChangedListener(OnModelVisibilityStateChangedListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener) {
        Ta();
        this.onModelVisibilityStateChangedListener = listener;
        return this;
    }

    /**
     * Runs in a fixed order: the user listener, then the view's own onVisibilityStateChanged, then
     * super.
     */
    @Override
    public void Xa(int visibilityState, NewsDetailRelativeStockView object) {
        if (onModelVisibilityStateChangedListener != null) {
            onModelVisibilityStateChangedListener.a(this, object, visibilityState);
        }
        object.onVisibilityStateChanged(visibilityState);
        super.Xa(visibilityState, object);
    }

    /**
     * Returns the full span count whatever the position or item count. With 4 spans, for example,
     * this item takes all 4 and fills its row.
     */
    @Override
    public int Ea(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Clears the listeners and values to the same defaults as their declarations, then calls
     * super. It returns this, so the reset model can be reused in a chain.
     */
    @Override
    public NewsDetailRelativeStockViewModel Za() {
        onModelBoundListener = null;
        onModelUnboundListener = null;
        onModelVisibilityStateChangedListener = null;
        onModelVisibilityChangedListener = null;
        showBmp_Boolean = false;
        lives_List = null;
        stocks_List = null;
        newsContentId_String = null;
        super.Za();
        return this;
    }

    @Override
    protected int Fa() {
        return 0;
    }

    /**
     * Like Ha and the id overloads from Ja to Oa, this calls super and returns the concrete type,
     * so chaining keeps the subclass.
     */
    @Override
    public NewsDetailRelativeStockViewModel bb() {
        super.bb();
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel cb(boolean show) {
        super.cb(show);
        return this;
    }

    /**
     * The argument is stored in the show field. It reaches the view as setShowBmp, not under a
     * has-more name.
     */
    @Override
    public NewsDetailRelativeStockViewModel setHasMore(boolean hasMore) {
        Ta();
        showBmp_Boolean = hasMore;
        return this;
    }

    public boolean getShowBmp() {
        return showBmp_Boolean;
    }

    @Override
    public NewsDetailRelativeStockViewModel eb(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.eb(spanSizeCallback);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel setStocks(@Nullable List<RelatedStock> relatedStocks) {
        Ta();
        stocks_List = relatedStocks;
        return this;
    }

    @Nullable
    public List<RelatedStock> getStocks() {
        return stocks_List;
    }

    /**
     * Calls super before the unbound listener, which is the reverse of the listener-first order
     * used in Wa and l3.
     */
    @Override
    public void fb(NewsDetailRelativeStockView object) {
        super.fb(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, object);
        }
    }

    /**
     * Like the other id overloads, this delegates to the matching covariant method but returns the
     * builder interface type.
     */
    @Override
    public NewsDetailRelativeStockViewBuilder id(@androidx.annotation.Nullable Number... keys) {
        return Oa(keys);
    }

    @Override
    public NewsDetailRelativeStockViewBuilder idFromString(@androidx.annotation.Nullable CharSequence key) {
        return La(key);
    }

    @Override
    public NewsDetailRelativeStockViewBuilder id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... secondaryKeys) {
        return Na(key, secondaryKeys);
    }

    @Override
    public NewsDetailRelativeStockViewBuilder idFromStringAndLong(@androidx.annotation.Nullable CharSequence id1, long stringHashCode2) {
        return Ma(id1, stringHashCode2);
    }

    /**
     * Lists are compared with List.equals, so equal elements in the same order count as equal even
     * in different list objects. Listener fields are compared only by nullness.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NewsDetailRelativeStockViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            NewsDetailRelativeStockViewModel that = (NewsDetailRelativeStockViewModel) o;
            if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
                return false;
            }
            if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
                return false;
            }
            if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
                return false;
            }
            if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
                return false;
            }
            if (showBmp_Boolean != that.showBmp_Boolean) {
                return false;
            }
            if (lives_List != null ? !lives_List.equals(that.lives_List) : that.lives_List != null) {
                return false;
            }
            if (stocks_List != null ? !stocks_List.equals(that.stocks_List) : that.stocks_List != null) {
                return false;
            }
            if (newsContentId_String != null ? !newsContentId_String.equals(that.newsContentId_String) : that.newsContentId_String != null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Uses the same fields as equals, with each listener counted as 1 or 0. With everything at its
     * default, each step adds 0, so the result is super.hashCode() times 31 to the eighth power
     * (int arithmetic, which may wrap).
     */
    @Override
    public int hashCode() {
        int result_Int = super.hashCode();
        result_Int = 31 * result_Int + (onModelBoundListener != null ? 1 : 0);
        result_Int = 31 * result_Int + (onModelUnboundListener != null ? 1 : 0);
        result_Int = 31 * result_Int + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result_Int = 31 * result_Int + (onModelVisibilityChangedListener != null ? 1 : 0);
        result_Int = 31 * result_Int + (showBmp_Boolean ? 1 : 0);
        result_Int = 31 * result_Int + (lives_List != null ? lives_List.hashCode() : 0);
        result_Int = 31 * result_Int + (stocks_List != null ? stocks_List.hashCode() : 0);
        result_Int = 31 * result_Int + (newsContentId_String != null ? newsContentId_String.hashCode() : 0);
        return result_Int;
    }

    /**
     * Sets all four values on every call, whether or not they changed, after super.xa.
     */
    @Override
    public void xa(NewsDetailRelativeStockView object) {
        super.xa(object);
        object.setShowBmp(showBmp_Boolean);
        object.setLives(lives_List);
        object.setNewsContentId(newsContentId_String);
        object.setStocks(stocks_List);
    }

    @Override
    public NewsDetailRelativeStockViewBuilder idFromLong(long id) {
        return Ja(id);
    }

    /**
     * When the previous model is another class, it falls back to a full xa. Otherwise it calls
     * super.xa, not this.xa, so the four setters are not all re-run. Each value is then set again
     * only if it differs. For example, if only the show flag went from false to true, setShowBmp
     * alone is called.
     */
    @Override
    public void ya(NewsDetailRelativeStockView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof NewsDetailRelativeStockViewModel)) {
            xa(object);
            return;
        }
        NewsDetailRelativeStockViewModel that = (NewsDetailRelativeStockViewModel) previousModel;
        super.xa(object);
        if (showBmp_Boolean != that.showBmp_Boolean) {
            object.setShowBmp(showBmp_Boolean);
        }
        if (lives_List != null ? !lives_List.equals(that.lives_List) : that.lives_List != null) {
            object.setLives(lives_List);
        }
        if (newsContentId_String != null ? !newsContentId_String.equals(that.newsContentId_String) : that.newsContentId_String != null) {
            object.setNewsContentId(newsContentId_String);
        }
        if (stocks_List != null ? !stocks_List.equals(that.stocks_List) : that.stocks_List != null) {
            object.setStocks(stocks_List);
        }
    }

    @Override
    public NewsDetailRelativeStockViewBuilder idFromLongs(long id1, long id2) {
        return Ka(id1, id2);
    }

    /**
     * The view gets the parent's context and margin layout params, with match-parent width and
     * wrap-content height.
     */
    @Override
    public NewsDetailRelativeStockView Aa(ViewGroup parent) {
        NewsDetailRelativeStockView view = new NewsDetailRelativeStockView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The builder-facing name for eb.
     */
    @Override
    public NewsDetailRelativeStockViewBuilder setSpanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return eb(spanSizeCallback);
    }

    /**
     * Calls the bound listener with the position if one is set, then always calls view.setData().
     */
    @Override
    public void l3(NewsDetailRelativeStockView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.a(this, view, position);
        }
        view.setData();
    }

    @Override
    public void o6(EpoxyViewHolder holder, NewsDetailRelativeStockView object, int position) {

    }

    @Override
    public NewsDetailRelativeStockViewModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel Ja(long id) {
        super.Ja(id);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel Ka(long id1, long id2) {
        super.Ka(id1, id2);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel La(@androidx.annotation.Nullable CharSequence key) {
        super.La(key);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel Ma(@androidx.annotation.Nullable CharSequence id1, long stringHashCode2) {
        super.Ma(id1, stringHashCode2);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel Na(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... secondaryKeys) {
        super.Na(key, secondaryKeys);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel Oa(@androidx.annotation.Nullable Number... keys) {
        super.Oa(keys);
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel Ra(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    /**
     * Lists the four values but not the listeners, then appends super.toString().
     */
    @Override
    public String toString() {
        return "NewsDetailRelativeStockViewModel_{" +
                "showBmp_Boolean=" + showBmp_Boolean +
                ", lives_List=" + lives_List +
                ", stocks_List=" + stocks_List +
                ", newsContentId_String=" + newsContentId_String +
                "}" + super.toString();
    }

    /**
     * Stores the caller's list reference. ya later compares it by content against the previous
     * model's list.
     */
    @Override
    public NewsDetailRelativeStockViewModel setLives(@Nullable List<LiveEntity> lives) {
        Ta();
        lives_List = lives;
        return this;
    }

    @Nullable
    public List<LiveEntity> getLives() {
        return lives_List;
    }

    @Override
    public NewsDetailRelativeStockViewModel setNewsContentId(@Nullable String newsContentId) {
        Ta();
        newsContentId_String = newsContentId;
        return this;
    }

    @Nullable
    public String getNewsContentId() {
        return newsContentId_String;
    }

    /**
     * Stored only for l3. A second call replaces the first listener rather than adding to it.
     */
    @Override
    public NewsDetailRelativeStockViewModel setOnBoundListener(OnModelBoundListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener) {
        Ta();
        this.onModelBoundListener = listener;
        return this;
    }

    @Override
    public NewsDetailRelativeStockViewModel setOnUnboundListener(OnModelUnboundListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener) {
        Ta();
        this.onModelUnboundListener = listener;
        return this;
    }
}
