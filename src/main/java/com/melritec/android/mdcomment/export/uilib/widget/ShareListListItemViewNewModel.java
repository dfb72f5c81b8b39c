/*
 * Describes one list row shown by a ShareListListItemViewNew. It carries an optional StockListInfo
 * and four optional callbacks, builds the view in code instead of from a layout resource, and
 * copies the data onto that view. Each setter for a field declared here calls Ta() before storing
 * its value and returns this, so calls chain through the builder interface. When ya gets a
 * previous model of the same class, it pushes the StockListInfo again only if it differs; l3 runs
 * the bound callback and then calls setData. Equality compares the data by value, but compares the
 * callbacks only by whether each one is set.
 */
package com.melritec.android.mdcomment.export.uilib.widget;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melritec.common.global.entity.StockListInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Implements its own builder interface, so a builder reference is this same model. Every field
 * starts as null, and Za puts every field back to null.
 */
public class ShareListListItemViewNewModel extends EpoxyModel<ShareListListItemViewNew> implements GeneratedModel<ShareListListItemViewNew>, ShareListListItemViewNewModelBuilder
{
    /**
     * Optional callbacks. Each one is invoked only when it is non-null. equals and hashCode look
     * only at whether each callback is set, so replacing one non-null callback with another leaves
     * the two models equal.
     */
    private OnModelBoundListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onVisibilityChangedListener_epoxyGeneratedModel;
    
    /**
     * Read by xa and ya and handed to setSharelistData. Null is accepted and is passed on
     * unchanged.
     */
    @Nullable
    private StockListInfo sharelistData = null;
    
    /**
     * Nulls every field declared here, then delegates to the superclass, and returns this so the
     * call can be chained.
     */
    @Override
    public ShareListListItemViewNewModel Za() {this.onBindListener_epoxyGeneratedModel = null;
        this.onUnbindListener_epoxyGeneratedModel = null;
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onVisibilityChangedListener_epoxyGeneratedModel = null;
        this.sharelistData = null;
        super.Za();
        return this;
    }
    
    /**
     * Throws because the view is created in Aa. Any request to this model for a layout resource id
     * fails with UnsupportedOperationException.
     */
    @Override
    @LayoutRes
    protected int Ba() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }    
    
    /**
     * Ta() runs before the field is written. The StockListInfo reference itself is stored; it is
     * not copied, so later changes to that object show through this model.
     */
    @Override
    public ShareListListItemViewNewModel sharelistData( @Nullable StockListInfo sharelistData) {
        Ta();
        
        this.sharelistData = sharelistData;
        return this;
    }    
    
    @Nullable
    public StockListInfo getSharelistData() {
        return this.sharelistData;
    }

    @Override
    public ShareListListItemViewNewModel bb() {
        super.bb();
        return this;
    }    
    
    /**
     * Returns the width argument and ignores height and position; for example, Ea(4, 10, 2) gives
     * 4.
     */
    @Override
    public int Ea(int width, int height, int position)
    {
        return width;
    }

    @Override
    public ShareListListItemViewNewModel cb(boolean hasStableId) {
        super.cb(hasStableId);
        return this;
    }
    
    @Override
    protected int Fa()
    {
        return 0;
    }

    /**
     * Delegates to the superclass and narrows the return type to this model. spanSizeOverride
     * forwards here.
     */
    @Override
    public ShareListListItemViewNewModel eb( @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.eb(spanSizeCallback);
        return this;
    }    
    
    /**
     * Calls the superclass first and then the unbound callback, if one is set. Nothing on the view
     * is reset here.
     */
    @Override
    public void fb( ShareListListItemViewNew object) {
        super.fb( object);
        
        if (onUnbindListener_epoxyGeneratedModel != null)
        {
            onUnbindListener_epoxyGeneratedModel.a( this,  object);
        }
        
    }

    /**
     * Each id overload forwards to a same-class method (Oa, La, Na, Ma, Ja, Ka), which calls the
     * superclass and returns this, typed as the builder.
     */
    @Override
    public ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable Number... ids) {
        return Oa( ids);
    }
    
    @Override
    public ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable CharSequence key) {
        return La( key);
    }
    
    @Override
    public ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable CharSequence key,  @androidx.annotation.Nullable CharSequence... keys) {
        return Na( key,  keys);
    }
    
    @Override
    public ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable CharSequence key1,  long key2) {
        return Ma( key1,  key2);
    }
    
    
    /**
     * The superclass equality must hold first. Callbacks are then matched only by null versus
     * non-null, and the data by StockListInfo.equals. For example, two models with equal data are
     * unequal when only one of them has an onBind callback.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ShareListListItemViewNewModel)) return false;
        if (!super.equals(o)) return false;
        ShareListListItemViewNewModel that = (ShareListListItemViewNewModel) o;
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (sharelistData != null ? !sharelistData.equals(that.sharelistData) : that.sharelistData != null) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals. Each callback adds 1 or 0, the data adds its own hash or 0, and each step
     * multiplies the running value by 31 first. For example, with superclass hash h, only onBind
     * set and null data, the result is (31*h+1)*31^4, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (sharelistData != null ? sharelistData.hashCode() : 0);
        return result;
    }

    /**
     * After the superclass call, passes the data to the view unconditionally, null included.
     */
    @Override
    public void xa( ShareListListItemViewNew object) {
        super.xa(object);
        
        object.setSharelistData(sharelistData);    }



    @Override
    public ShareListListItemViewNewModelBuilder id( long id) {
        return Ja( id);
    }

    /**
     * A previous model of another class, or a null one, falls back to the full copy in xa.
     * Otherwise this calls super.xa rather than this class's xa, which would push the data
     * unconditionally, and sets the data only when it differs by equals. For example, if both
     * models hold equal StockListInfo values, setSharelistData is skipped.
     */
    @Override
    public void ya(ShareListListItemViewNew object, EpoxyModel previousModel) {
         if (!(previousModel instanceof ShareListListItemViewNewModel)) {
            xa(object);
            return;
        }
        
        ShareListListItemViewNewModel that = (ShareListListItemViewNewModel) previousModel;
        
        super.xa(object);
        if (sharelistData != null ? !sharelistData.equals(that.sharelistData) : that.sharelistData != null) {
            object.setSharelistData(sharelistData);
        }    }

    @Override
    public ShareListListItemViewNewModelBuilder id( long id1,  long id2) {
        return Ka( id1,  id2);
    }

    /**
     * Builds the view from the parent's Context, with width matching the parent and height
     * wrapping its content.
     */
    @Override
    public ShareListListItemViewNew Aa( ViewGroup parent) {
         ShareListListItemViewNew v = new ShareListListItemViewNew(parent.getContext());
         v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         return v;
     }

    @Override
    public ShareListListItemViewNewModelBuilder spanSizeOverride( @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return eb( spanSizeCallback);
    }

    /**
     * The bound callback receives the position before setData is called. setData runs whether or
     * not a callback is set.
     */
    @Override
    public void l3(ShareListListItemViewNew  object,  int position) {
        if (onBindListener_epoxyGeneratedModel != null)
        {
            onBindListener_epoxyGeneratedModel.a( this, object,  position);
        }

        object.setData();
    }

    /**
     * Left empty, so this hook does nothing for this model.
     */
    @Override
    public void o6( EpoxyViewHolder holder ,  ShareListListItemViewNew object,  int position) {
    }   
    
    
    @Override
    public ShareListListItemViewNewModel Ha() {
        super.Ha();
        return this;
    }
    
    @Override
    public ShareListListItemViewNewModel Ja( long id) {
        super.Ja(id);
        return this;
    }
    
    @Override
    public ShareListListItemViewNewModel Ka( long id1,  long id2) {
        super.Ka(id1,id2);
        return this;
    }
    
    @Override
    public ShareListListItemViewNewModel La( @androidx.annotation.Nullable CharSequence key) {
        super.La( key);
        return this;
    }
    
    @Override
    public ShareListListItemViewNewModel Ma( @androidx.annotation.Nullable CharSequence key1,  long key2) {
        super.Ma(key1, key2);
        return this;
    }
    
    @Override
    public ShareListListItemViewNewModel Na( @androidx.annotation.Nullable CharSequence key,  @androidx.annotation.Nullable CharSequence... keys) {
        super.Na( key,  keys);
        return this;
    }
    
    /**
     * Prints only the data field and leaves the callbacks out. The superclass text follows the
     * closing brace.
     */
    @Override
    public String toString() {
        return "ShareListListItemViewNewModel_{"
                + "sharelistData_StockListInfo=" + sharelistData
                + "}"
                + super.toString();
    }
    
    @Override
    public ShareListListItemViewNewModel Oa( @androidx.annotation.Nullable Number... ids) {
        super.Oa( ids);
        return this;
    }
    
    /**
     * Throws for any id, consistent with Ba.
     */
    @Override
    public ShareListListItemViewNewModel Ra( @LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }
    
    
    /**
     * Like the other callback setters, this calls Ta() first and replaces any earlier callback.
     * Passing null removes it.
     */
    @Override
    public ShareListListItemViewNewModel onBind( OnModelBoundListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onModelBoundListener) {
        Ta();
        this.onBindListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }
    
    
    @Override
    public ShareListListItemViewNewModel onUnbind( OnModelUnboundListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onModelUnboundListener) {
        Ta();
        this.onUnbindListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }
    
    
    @Override
    public ShareListListItemViewNewModel onVisibilityChanged( OnModelVisibilityChangedListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onVisibilityChangedListener) {
        Ta();
        this.onVisibilityChangedListener_epoxyGeneratedModel = onVisibilityChangedListener;
        return this;
    }

    /**
     * The callback is notified before the superclass. It receives the view second, right after
     * this model, even though the view arrives here as the last argument.
     */
    @Override
    public void Wa(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ShareListListItemViewNew object) {
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.a(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.Wa(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public ShareListListItemViewNewModel onVisibilityStateChanged( OnModelVisibilityStateChangedListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onVisibilityStateChangedListener) {
        Ta();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = onVisibilityStateChangedListener;
        return this;
    }

    /**
     * Same order as Wa: the callback runs first, then the superclass.
     */
    @Override
    public void Xa(int visibilityState, ShareListListItemViewNew object) {
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel.a(this, object, visibilityState);
        }
        super.Xa(visibilityState, object);
    }
}
