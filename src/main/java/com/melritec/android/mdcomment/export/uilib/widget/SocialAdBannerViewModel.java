/*
 * Describes one row shown by a SocialAdBannerView. It holds an optional target type string, an
 * optional list of SocialAdPopup, an optional close callback that receives a popup, and four
 * optional bind and visibility callbacks. It builds the view in code and copies the three values
 * onto it. Each setter for a field declared here calls Ta() before storing its value and returns
 * this for chaining. When ya gets a previous model of the same class, only values that changed are
 * set on the view again. fb clears the view's close callback after the unbound callback runs.
 * Equality compares the string and the list by value, and every callback only by presence.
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
import com.melritec.common.global.entity.SocialAdPopup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * Implements its own builder interface, so a builder reference is this same model. Every field
 * starts as null, and Za puts every field back to null.
 */
public class SocialAdBannerViewModel extends EpoxyModel<SocialAdBannerView> implements GeneratedModel<SocialAdBannerView>, SocialAdBannerViewModelBuilder
{
    /**
     * Optional callbacks, each invoked only when non-null. equals and hashCode check only whether
     * each one is set.
     */
    private OnModelBoundListener<SocialAdBannerViewModel, SocialAdBannerView> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SocialAdBannerViewModel, SocialAdBannerView> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SocialAdBannerViewModel, SocialAdBannerView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SocialAdBannerViewModel, SocialAdBannerView> onVisibilityChangedListener_epoxyGeneratedModel;
    
    /**
     * Passed to setTargetType. Null is accepted and passed on unchanged.
     */
    @Nullable
    private String targetType = null;
    /**
     * The list reference is stored as given, without a copy. equals and ya compare it by
     * List.equals, which means the same elements in the same order.
     */
    @Nullable
    private List<SocialAdPopup> popups = null;
    /**
     * Kotlin function that receives a SocialAdPopup. Like the other callbacks, it takes part in
     * equality only through whether it is set.
     */
    @Nullable
    private Function1<? super SocialAdPopup, Unit> closeClickListener = null;
    
    /**
     * Nulls every field declared here, then delegates to the superclass, and returns this.
     */
    @Override
    public SocialAdBannerViewModel Za() {this.onBindListener_epoxyGeneratedModel = null;
        this.onUnbindListener_epoxyGeneratedModel = null;
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onVisibilityChangedListener_epoxyGeneratedModel = null;
        this.targetType = null;
        this.popups = null;
        this.closeClickListener = null;
        super.Za();
        return this;
    }
    
    /**
     * Throws because Aa creates the view. Any request to this model for a layout resource id
     * fails.
     */
    @Override
    @LayoutRes
    protected int Ba() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }    
    
    /**
     * Ta() runs before the field is written, as in every setter here.
     */
    @Override
    public SocialAdBannerViewModel popups( @Nullable List<SocialAdPopup> popups) {
        Ta();
        
        this.popups = popups;
        return this;
    }    
    
    @Nullable
    public List<SocialAdPopup> getPopups() {
        return this.popups;
    }

    @Override
    public SocialAdBannerViewModel bb() {
        super.bb();
        return this;
    }    
    
    /**
     * Returns the width argument and ignores the other two; for example, Ea(4, 10, 2) gives 4.
     */
    @Override
    public int Ea(int width, int height, int position)
    {
        return width;
    }

    @Override
    public SocialAdBannerViewModel cb(boolean hasStableId) {
        super.cb(hasStableId);
        return this;
    }
    
    @Override
    protected int Fa()
    {
        return 0;
    }

    /**
     * Delegates to the superclass and narrows the return type. spanSizeOverride forwards here.
     */
    @Override
    public SocialAdBannerViewModel eb( @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.eb(spanSizeCallback);
        return this;
    }    
    
    @Override
    public SocialAdBannerViewModel targetType( @Nullable String targetType) {
        Ta();
        
        this.targetType = targetType;
        return this;
    }    
    
    @Nullable
    public String getTargetType() {
        return this.targetType;
    }

    /**
     * After the superclass call and the optional unbound callback, the view's close callback is
     * set to null, so the view no longer holds this model's function.
     */
    @Override
    public void fb( SocialAdBannerView object) {
        super.fb( object);
        
        if (onUnbindListener_epoxyGeneratedModel != null)
        {
            onUnbindListener_epoxyGeneratedModel.a( this,  object);
        }
        
        object.setCloseClickListener( null);

    }

    /**
     * Each id overload forwards to a same-class method that calls the superclass and returns this,
     * typed as the builder.
     */
    @Override
    public SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable Number... ids) {
        return Oa( ids);
    }
    
    @Override
    public SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable CharSequence key) {
        return La( key);
    }
    
    @Override
    public SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable CharSequence key,  @androidx.annotation.Nullable CharSequence... keys) {
        return Na( key,  keys);
    }
    
    @Override
    public SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable CharSequence key1,  long key2) {
        return Ma( key1,  key2);
    }
    
    
    /**
     * The superclass equality must hold first. targetType and popups are compared by equals. The
     * four callbacks and closeClickListener are compared only by null versus non-null. For
     * example, two models that differ only in which non-null close callback they hold are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SocialAdBannerViewModel)) return false;
        if (!super.equals(o)) return false;
        SocialAdBannerViewModel that = (SocialAdBannerViewModel) o;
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
        if (targetType != null ? !targetType.equals(that.targetType) : that.targetType != null) {
            return false;
        }
        if (popups != null ? !popups.equals(that.popups) : that.popups != null) {
            return false;
        }
        if ((closeClickListener == null) != (that.closeClickListener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals over seven values in field order, multiplying by 31 before each one. Each
     * callback adds 1 or 0, and the string and the list add their own hash or 0. For example, with
     * superclass hash h and every field null, the result is h*31^7, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (targetType != null ? targetType.hashCode() : 0);
        result = 31 * result + (popups != null ? popups.hashCode() : 0);
        result = 31 * result + (closeClickListener != null ? 1 : 0);
        return result;
    }

    /**
     * Sets popups, then the close callback, then the target type, each one unconditionally and
     * null included.
     */
    @Override
    public void xa( SocialAdBannerView object) {
        super.xa(object);
        
        object.setPopups(popups);
        object.setCloseClickListener(closeClickListener);
        object.setTargetType(targetType);    }



    @Override
    public SocialAdBannerViewModelBuilder id( long id) {
        return Ja( id);
    }

    /**
     * A previous model of another class, or a null one, gets the full copy in xa. Otherwise only
     * super.xa runs, and each value is set only if it changed. popups and targetType are compared
     * by equals; the close callback is compared by presence, matching equals. For example, equal
     * lists with a different targetType lead only to setTargetType.
     */
    @Override
    public void ya(SocialAdBannerView object, EpoxyModel previousModel) {
         if (!(previousModel instanceof SocialAdBannerViewModel)) {
            xa(object);
            return;
        }
        
        SocialAdBannerViewModel that = (SocialAdBannerViewModel) previousModel;
        
        super.xa(object);
        if (popups != null ? !popups.equals(that.popups) : that.popups != null) {
            object.setPopups(popups);
        }
        if ((closeClickListener == null) != (that.closeClickListener == null)) {
            object.setCloseClickListener(closeClickListener);
        }
        if (targetType != null ? !targetType.equals(that.targetType) : that.targetType != null) {
            object.setTargetType(targetType);
        }    }

    @Override
    public SocialAdBannerViewModelBuilder id( long id1,  long id2) {
        return Ka( id1,  id2);
    }

    /**
     * Builds the view from the parent's Context, with width matching the parent and height
     * wrapping its content.
     */
    @Override
    public SocialAdBannerView Aa( ViewGroup parent) {
         SocialAdBannerView v = new SocialAdBannerView(parent.getContext());
         v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         return v;
     }

    @Override
    public SocialAdBannerViewModelBuilder spanSizeOverride( @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return eb( spanSizeCallback);
    }

    /**
     * Stores the function itself. xa passes it to the view, and fb later replaces it on the view
     * with null.
     */
    @Override
    public SocialAdBannerViewModel closeClickListener( @Nullable Function1<? super SocialAdPopup, Unit> closeClickListener) {
        Ta();
        
        this.closeClickListener = closeClickListener;
        return this;
    }    
    
    @Nullable
    public Function1<? super SocialAdPopup, Unit> getCloseClickListener() {
        return this.closeClickListener;
    }

    /**
     * The bound callback receives the position before setData. setData runs whether or not a
     * callback is set.
     */
    @Override
    public void l3(SocialAdBannerView  object,  int position) {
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
    public void o6( EpoxyViewHolder holder ,  SocialAdBannerView object,  int position) {
    }   
    
    
    @Override
    public SocialAdBannerViewModel Ha() {
        super.Ha();
        return this;
    }
    
    @Override
    public SocialAdBannerViewModel Ja( long id) {
        super.Ja(id);
        return this;
    }
    
    @Override
    public SocialAdBannerViewModel Ka( long id1,  long id2) {
        super.Ka(id1,id2);
        return this;
    }
    
    @Override
    public SocialAdBannerViewModel La( @androidx.annotation.Nullable CharSequence key) {
        super.La( key);
        return this;
    }
    
    @Override
    public SocialAdBannerViewModel Ma( @androidx.annotation.Nullable CharSequence key1,  long key2) {
        super.Ma(key1, key2);
        return this;
    }
    
    @Override
    public SocialAdBannerViewModel Na( @androidx.annotation.Nullable CharSequence key,  @androidx.annotation.Nullable CharSequence... keys) {
        super.Na( key,  keys);
        return this;
    }
    
    /**
     * Prints targetType and popups only, with the superclass text appended. The callbacks are left
     * out.
     */
    @Override
    public String toString() {
        return "SocialAdBannerViewModel_{"
                + "targetType_String=" + targetType
                + ", popups_List=" + popups
                + "}"
                + super.toString();
    }
    
    @Override
    public SocialAdBannerViewModel Oa( @androidx.annotation.Nullable Number... ids) {
        super.Oa( ids);
        return this;
    }
    
    /**
     * Throws for any id, consistent with Ba.
     */
    @Override
    public SocialAdBannerViewModel Ra( @LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }
    
    
    /**
     * Calls Ta() first, then replaces any earlier callback. Passing null removes it.
     */
    @Override
    public SocialAdBannerViewModel onBind( OnModelBoundListener<SocialAdBannerViewModel, SocialAdBannerView> onModelBoundListener) {
        Ta();
        this.onBindListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }
    
    
    @Override
    public SocialAdBannerViewModel onUnbind( OnModelUnboundListener<SocialAdBannerViewModel, SocialAdBannerView> onModelUnboundListener) {
        Ta();
        this.onUnbindListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }
    
    
    @Override
    public SocialAdBannerViewModel onVisibilityChanged( OnModelVisibilityChangedListener<SocialAdBannerViewModel, SocialAdBannerView> onVisibilityChangedListener) {
        Ta();
        this.onVisibilityChangedListener_epoxyGeneratedModel = onVisibilityChangedListener;
        return this;
    }

    /**
     * The callback runs before the superclass. It receives the view second, after this model,
     * although the view arrives here last.
     */
    @Override
    public void Wa(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SocialAdBannerView object) {
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.a(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.Wa(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public SocialAdBannerViewModel onVisibilityStateChanged( OnModelVisibilityStateChangedListener<SocialAdBannerViewModel, SocialAdBannerView> onVisibilityStateChangedListener) {
        Ta();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = onVisibilityStateChangedListener;
        return this;
    }

    /**
     * Same order as Wa: the callback first, then the superclass.
     */
    @Override
    public void Xa(int visibilityState, SocialAdBannerView object) {
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel.a(this, object, visibilityState);
        }
        super.Xa(visibilityState, object);
    }
}
