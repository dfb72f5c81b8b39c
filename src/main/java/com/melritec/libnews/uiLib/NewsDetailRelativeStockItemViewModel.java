/*
 * Wraps a NewsDetailRelativeStockItemView, built in code, as an Epoxy list model carrying one
 * RelatedStock, a list of LiveEntity items, a news content id, a position number and a visibility
 * listener. Setters call onMutation and then store the value. bind copies all five values to the
 * view, while the two-argument bind copies only those that differ from the previously bound model.
 * After binding, handlePostBind fires the bound callback and then the view's setData, so the view
 * works from values already set. unbind clears only the view's visibility listener, and equals and
 * hashCode compare data fields by value but listeners only by presence.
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

import listeners.VisibilityChangeListener;

/**
 * 以代码创建 NewsDetailRelativeStockItemView 的 Epoxy 模型
 */
public class NewsDetailRelativeStockItemViewModel extends EpoxyModel<NewsDetailRelativeStockItemView>
        implements GeneratedModel<NewsDetailRelativeStockItemView>, NewsDetailRelativeStockItemViewModelBuilder {
    /**
     * Epoxy lifecycle callbacks, each optional and checked for null before use; reset sets all
     * four back to null.
     */
    private OnModelBoundListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> onModelBoundListener;
    private OnModelUnboundListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> onModelVisibilityChangedListener;
    /**
     * Compared by value in equals and in the partial bind, so a changed stock makes the row
     * rebind.
     */
    @Nullable
    private RelatedStock stock = null;
    /**
     * Compared with List.equals, which checks the size and then each element in order; null and an
     * empty list count as different.
     */
    @Nullable
    private List<LiveEntity> lives = null;
    /**
     * A model field passed to the view's setPosition; it is separate from the position parameters
     * of getSpanSize and handlePostBind, which come from the adapter and shadow this name.
     */
    private int position = 0;
    @Nullable
    private String newsContentId = null;
    /**
     * Compared only by whether it is set, in equals, hashCode and the partial bind.
     */
    @Nullable
    private VisibilityChangeListener<LiveEntity> visibleListener = null;

    @Override
    public NewsDetailRelativeStockItemViewModel onVisibilityChanged(
            OnModelVisibilityChangedListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener) {
        onMutation();
        this.onModelVisibilityChangedListener = listener;
        return this;
    }

    /**
     * Always throws, because buildView creates the view directly and no layout resource exists.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Notifies the model-level listener before the base class handles the change.
     */
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
            int visibleWidth, NewsDetailRelativeStockItemView view) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth,
                    visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    @Override
    public NewsDetailRelativeStockItemViewModel onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener = listener;
        return this;
    }

    /**
     * The order is model listener, then the view's own handler, then the base class.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, NewsDetailRelativeStockItemView view) {
        if (onModelVisibilityStateChangedListener != null) {
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        view.onVisibilityStateChanged(visibilityState);
        super.onVisibilityStateChanged(visibilityState, view);
    }

    /**
     * Always the full span count, so the row takes a whole grid line; with 2 spans the result is
     * 2.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public int position() {
        return position;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Stores the number the view receives through setPosition; it is 0 after creation or reset.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel position(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    /**
     * Restores every field to its initial value, which is null, or 0 for position, then resets the
     * base state.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel reset() {
        onModelBoundListener = null;
        onModelUnboundListener = null;
        onModelVisibilityStateChangedListener = null;
        onModelVisibilityChangedListener = null;
        stock = null;
        lives = null;
        position = 0;
        newsContentId = null;
        visibleListener = null;
        super.reset();
        return this;
    }

    /**
     * This and the other covariant overrides below only narrow the return type for builder chains.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel show() {
        super.show();
        return this;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * A callback set here replaces getSpanSize in Epoxy's span lookup.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Nullable
    public RelatedStock stock() {
        return stock;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel stock(@Nullable RelatedStock stock) {
        onMutation();
        this.stock = stock;
        return this;
    }

    /**
     * Only the visibility listener is detached; stock, lives and the content id stay on the view
     * until the next bind overwrites them.
     */
    @Override
    public void unbind(NewsDetailRelativeStockItemView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        view.setVisibleListener(null);
    }

    @Override
    public NewsDetailRelativeStockItemViewModel visibleListener(
            @Nullable VisibilityChangeListener<LiveEntity> visibleListener) {
        onMutation();
        this.visibleListener = visibleListener;
        return this;
    }

    @Nullable
    public VisibilityChangeListener<LiveEntity> visibleListener() {
        return visibleListener;
    }

    /**
     * Two models are equal when the base state, stock, lives, position and content id match by
     * value and each listener is set on both or on neither; swapping one non-null listener for
     * another leaves them equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NewsDetailRelativeStockItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        NewsDetailRelativeStockItemViewModel that = (NewsDetailRelativeStockItemViewModel) o;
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
        if (stock != null ? !stock.equals(that.stock) : that.stock != null) {
            return false;
        }
        // Null-safe: both null is equal, one null is not, and otherwise List.equals compares the
        // elements.
        if (lives != null ? !lives.equals(that.lives) : that.lives != null) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if (newsContentId != null ? !newsContentId.equals(that.newsContentId) : that.newsContentId != null) {
            return false;
        }
        return (visibleListener == null) == (that.visibleListener == null);
    }

    /**
     * Uses the same fields as equals so that equal models hash alike; position adds its int value
     * directly, so position 3 contributes 3 at its step, and a set listener adds 1.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (stock != null ? stock.hashCode() : 0);
        result = 31 * result + (lives != null ? lives.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (newsContentId != null ? newsContentId.hashCode() : 0);
        result = 31 * result + (visibleListener != null ? 1 : 0);
        return result;
    }

    /**
     * Full bind for a fresh view or another model type, in this order: stock, lives, content id,
     * position, then the listener.
     */
    @Override
    public void bind(NewsDetailRelativeStockItemView view) {
        super.bind(view);
        view.setStock(stock);
        view.setLives(lives);
        view.setNewsContentId(newsContentId);
        view.setPosition(position);
        view.setVisibleListener(visibleListener);
    }

    /**
     * Falls back to the full bind when the previous model is another type, since its fields can't
     * be compared.
     */
    @Override
    public void bind(NewsDetailRelativeStockItemView view, EpoxyModel previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof NewsDetailRelativeStockItemViewModel)) {
            bind(view);
            return;
        }
        NewsDetailRelativeStockItemViewModel that = (NewsDetailRelativeStockItemViewModel) previouslyBoundModel;
        // Calls the base bind rather than bind(view), so unchanged values below are skipped.
        super.bind(view);
        // 只更新与上一次绑定的模型不同的属性
        if (stock != null ? !stock.equals(that.stock) : that.stock != null) {
            view.setStock(stock);
        }
        // When both lists are null the set is skipped; a non-null list whose elements equal the
        // previous one's is also skipped, even if it is a different list object.
        if (lives != null ? !lives.equals(that.lives) : that.lives != null) {
            view.setLives(lives);
        }
        if (newsContentId != null ? !newsContentId.equals(that.newsContentId) : that.newsContentId != null) {
            view.setNewsContentId(newsContentId);
        }
        if (position != that.position) {
            view.setPosition(position);
        }
        // Pushed only when presence flips, matching equals; a different non-null listener is not
        // pushed here.
        if ((visibleListener == null) != (that.visibleListener == null)) {
            view.setVisibleListener(visibleListener);
        }
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills its parent's width and sizes
     * its height to its content.
     */
    @Override
    public NewsDetailRelativeStockItemView buildView(ViewGroup parent) {
        NewsDetailRelativeStockItemView view = new NewsDetailRelativeStockItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return view;
    }

    /**
     * Runs after bind, so setData sees every value already set; the bound callback fires first.
     */
    @Override
    public void handlePostBind(NewsDetailRelativeStockItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        view.setData();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, NewsDetailRelativeStockItemView view, int position) {}

    @Override
    public NewsDetailRelativeStockItemViewModel hide() {
        super.hide();
        return this;
    }

    /**
     * Each id overload sets the base id that Epoxy uses to match models across diffs.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel id(@androidx.annotation.Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public NewsDetailRelativeStockItemViewModel id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * Always throws, as the view comes from buildView and not from a layout.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    /**
     * Appends the base class string after this model's own fields.
     */
    @Override
    public String toString() {
        return "NewsDetailRelativeStockItemViewModel_{stock_RelatedStock=" + stock + ", lives_List=" + lives
                + ", position_Int=" + position + ", newsContentId_String=" + newsContentId
                + ", visibleListener_ICommonVisibleListener=" + visibleListener + "}" + super.toString();
    }

    /**
     * Stored as passed; equals and the partial bind compare it with List.equals.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel lives(@Nullable List<LiveEntity> lives) {
        onMutation();
        this.lives = lives;
        return this;
    }

    @Nullable
    public List<LiveEntity> lives() {
        return lives;
    }

    /**
     * Compared with String.equals in equals and in the partial bind, so the same text in a new
     * string does not trigger a rebind.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel newsContentId(@Nullable String newsContentId) {
        onMutation();
        this.newsContentId = newsContentId;
        return this;
    }

    @Nullable
    public String newsContentId() {
        return newsContentId;
    }

    /**
     * The bound listener runs from handlePostBind, before the view's setData.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel onBind(
            OnModelBoundListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener) {
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }

    /**
     * The unbound listener runs in unbind after the base unbind, before the view's visibility
     * listener is cleared.
     */
    @Override
    public NewsDetailRelativeStockItemViewModel onUnbind(
            OnModelUnboundListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener) {
        onMutation();
        this.onModelUnboundListener = listener;
        return this;
    }
}
