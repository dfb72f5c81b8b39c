/*
 * Holds the state for one ProfileMyBadgesView row in an Epoxy list: a self flag, a member name, a
 * badge count and two BadgeItem lists, plus optional bind, unbind and visibility listeners. Each
 * chained setter calls Ta() and then stores its value. Aa builds the view in code with full-width,
 * wrap-height params. xa pushes every property into that view, while ya, given a previous model of
 * the same class, pushes only the properties whose values changed. l3 notifies the bound listener
 * and then calls updateUi. equals and hashCode cover every field but treat listeners only by
 * whether they are set, and Za returns every field to its constructor default.
 */
package com.melritec.libcomment.ui.widget;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.common.global.entity.BadgeItem;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Rows built from this model take every span of a grid and create their view without a layout
 * resource, so both layout-resource hooks throw.
 */
public class ProfileMyBadgesModel extends EpoxyModel<ProfileMyBadgesView> implements GeneratedModel<ProfileMyBadgesView>, ProfileMyBadgesViewModelBuilder {
    /**
     * The four listeners take part in equals and hashCode only through whether they are null, so
     * swapping one non-null listener for another leaves the model equal to its old self.
     */
    private OnModelBoundListener<ProfileMyBadgesModel, ProfileMyBadgesView> onBoundListener;
    private OnModelUnboundListener<ProfileMyBadgesModel, ProfileMyBadgesView> onUnboundListener;
    private OnModelVisibilityStateChangedListener<ProfileMyBadgesModel, ProfileMyBadgesView> onVisibilityStateListener;
    private OnModelVisibilityChangedListener<ProfileMyBadgesModel, ProfileMyBadgesView> onVisibilityListener;
    /**
     * Written by showAll and returned by isSelf; false until set.
     */
    private boolean self_Boolean;
    /**
     * Written by userId and returned by getMemberName; a null value is allowed and reaches the
     * view unchanged through setMemberName.
     */
    @Nullable
    private String memberName_String;
    /**
     * Written by maxBadges; null is kept as null rather than turned into zero.
     */
    @Nullable
    private Integer badgesCount_Integer;
    /**
     * Written by highlightedBadges; compared with List.equals, so both element order and element
     * equality decide whether the view is updated.
     */
    @Nullable
    private List<BadgeItem> obtainedBadges_List;
    /**
     * Written by badges and passed to the view through setWearBadges.
     */
    @Nullable
    private List<BadgeItem> wearBadges_List;

    /**
     * Starts every property at false or null, the same values Za restores.
     */
    public ProfileMyBadgesModel() {
        this.self_Boolean = false;
        this.memberName_String = null;
        this.badgesCount_Integer = null;
        this.obtainedBadges_List = null;
        this.wearBadges_List = null;
    }

    @Override
    public ProfileMyBadgesModel onBind(OnModelBoundListener<ProfileMyBadgesModel, ProfileMyBadgesView> listener) {
        this.Ta();
        this.onBoundListener = listener;
        return this;
    }

    @Override
    public ProfileMyBadgesModel onUnbind(OnModelUnboundListener<ProfileMyBadgesModel, ProfileMyBadgesView> listener) {
        this.Ta();
        this.onUnboundListener = listener;
        return this;
    }

    @Override
    public ProfileMyBadgesModel onVisibilityChanged(OnModelVisibilityChangedListener<ProfileMyBadgesModel, ProfileMyBadgesView> listener) {
        this.Ta();
        this.onVisibilityListener = listener;
        return this;
    }

    @Override
    public void Wa(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ProfileMyBadgesView object) {
        if(this.onVisibilityListener != null) {
            this.onVisibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.Wa(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public int Ea(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public ProfileMyBadgesModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ProfileMyBadgesModel, ProfileMyBadgesView> listener) {
        this.Ta();
        this.onVisibilityStateListener = listener;
        return this;
    }

    @Override
    public void Xa(int visibilityState, ProfileMyBadgesView object) {
        if(this.onVisibilityStateListener != null) {
            this.onVisibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.Xa(visibilityState, object);
    }

    @Override
    protected int Fa() {
        return 0;
    }

    @Override
    public ProfileMyBadgesModel Za() {
        this.onBoundListener = null;
        this.onUnboundListener = null;
        this.onVisibilityStateListener = null;
        this.onVisibilityListener = null;
        this.self_Boolean = false;
        this.memberName_String = null;
        this.badgesCount_Integer = null;
        this.obtainedBadges_List = null;
        this.wearBadges_List = null;
        super.Za();
        return this;
    }

    @Override
    public ProfileMyBadgesModel showAll(boolean self_Boolean) {
        this.Ta();
        this.self_Boolean = self_Boolean;
        return this;
    }

    public boolean isSelf() {
        return this.self_Boolean;
    }

    @Override
    public ProfileMyBadgesModel highlightedBadges(@Nullable List<BadgeItem> obtainedBadges_List) {
        this.Ta();
        this.obtainedBadges_List = obtainedBadges_List;
        return this;
    }

    @Nullable
    public List<BadgeItem> getObtainedBadges() {
        return this.obtainedBadges_List;
    }

    @Override
    public ProfileMyBadgesModel badges(@Nullable List<BadgeItem> wearBadges_List) {
        this.Ta();
        this.wearBadges_List = wearBadges_List;
        return this;
    }

    @Nullable
    public List<BadgeItem> getWearBadges() {
        return this.wearBadges_List;
    }

    @Override
    public ProfileMyBadgesModel userId(@Nullable String memberName_String) {
        this.Ta();
        this.memberName_String = memberName_String;
        return this;
    }

    @Nullable
    public String getMemberName() {
        return this.memberName_String;
    }

    @Override
    public ProfileMyBadgesModel maxBadges(@Nullable Integer badgesCount_Integer) {
        this.Ta();
        this.badgesCount_Integer = badgesCount_Integer;
        return this;
    }

    @Nullable
    public Integer getBadgesCount() {
        return this.badgesCount_Integer;
    }

    @Override
    public ProfileMyBadgesModel bb() {
        super.bb();
        return this;
    }

    @Override
    public ProfileMyBadgesModel cb(boolean show) {
        super.cb(show);
        return this;
    }

    @Override
    public ProfileMyBadgesModel eb(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.eb(callback);
        return this;
    }

    @Override
    public void fb(ProfileMyBadgesView object) {
        super.fb(object);
        if(this.onUnboundListener != null) {
            this.onUnboundListener.onModelUnbound(this, object);
        }

    }

    @Override
    public ProfileMyBadgesViewModelBuilder ids(@androidx.annotation.Nullable Number[] ids) {
        return this.Oa(ids);
    }

    @Override
    public ProfileMyBadgesViewModelBuilder key(@androidx.annotation.Nullable CharSequence key) {
        return this.La(key);
    }

    @Override
    public ProfileMyBadgesViewModelBuilder keys(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence[] keys) {
        return this.Na(key, keys);
    }

    @Override
    public ProfileMyBadgesViewModelBuilder keyAndId(@androidx.annotation.Nullable CharSequence keyId, long id) {
        return this.Ma(keyId, id);
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof ProfileMyBadgesModel)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            ProfileMyBadgesModel that = (ProfileMyBadgesModel)o;
            if((this.onBoundListener == null) != (that.onBoundListener == null)) {
                return false;
            } else if((this.onUnboundListener == null) != (that.onUnboundListener == null)) {
                return false;
            } else if((this.onVisibilityStateListener == null) != (that.onVisibilityStateListener == null)) {
                return false;
            } else if((this.onVisibilityListener == null) != (that.onVisibilityListener == null)) {
                return false;
            } else if(this.self_Boolean != that.self_Boolean) {
                return false;
            } else {
                // Null-aware check, repeated for each object field: both null counts as equal,
                // exactly one null as different, otherwise equals decides.
                if(this.memberName_String != null) {
                    if(!this.memberName_String.equals(that.memberName_String)) {
                        return false;
                    }
                } else if(that.memberName_String != null) {
                    return false;
                }

                if(this.badgesCount_Integer != null) {
                    if(!this.badgesCount_Integer.equals(that.badgesCount_Integer)) {
                        return false;
                    }
                } else if(that.badgesCount_Integer != null) {
                    return false;
                }

                if(this.obtainedBadges_List != null) {
                    if(!this.obtainedBadges_List.equals(that.obtainedBadges_List)) {
                        return false;
                    }
                } else if(that.obtainedBadges_List != null) {
                    return false;
                }

                if(this.wearBadges_List != null) {
                    if(!this.wearBadges_List.equals(that.wearBadges_List)) {
                        return false;
                    }
                } else if(that.wearBadges_List != null) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int result1 = super.hashCode();
        result1 = 31 * result1 + (this.onBoundListener != null?1:0);
        result1 = 31 * result1 + (this.onUnboundListener != null?1:0);
        result1 = 31 * result1 + (this.onVisibilityStateListener != null?1:0);
        result1 = 31 * result1 + (this.onVisibilityListener != null?1:0);
        result1 = 31 * result1 + (this.self_Boolean?1:0);
        result1 = 31 * result1 + (this.memberName_String != null?this.memberName_String.hashCode():0);
        result1 = 31 * result1 + (this.badgesCount_Integer != null?this.badgesCount_Integer.hashCode():0);
        result1 = 31 * result1 + (this.obtainedBadges_List != null?this.obtainedBadges_List.hashCode():0);
        result1 = 31 * result1 + (this.wearBadges_List != null?this.wearBadges_List.hashCode():0);
        return result1;
    }

    @Override
    public ProfileMyBadgesViewModelBuilder id(long id) {
        return this.Ja(id);
    }

    @Override
    @LayoutRes
    protected int Ba() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public ProfileMyBadgesViewModelBuilder idPair(long id1, long id2) {
        return this.Ka(id1, id2);
    }

    @Override
    public void xa(ProfileMyBadgesView object) {
        super.xa(object);
        object.setSelf(this.self_Boolean);
        object.setMemberName(this.memberName_String);
        object.setWearBadges(this.wearBadges_List);
        object.setBadgesCount(this.badgesCount_Integer);
        object.setObtainedBadges(this.obtainedBadges_List);
    }

    @Override
    public ProfileMyBadgesViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        // Delegates to eb, which stores the callback through the superclass.
        return this.eb(spanSizeCallback);
    }

    // Pushes only the values that differ from the previously bound model.
    @Override
    public void ya(ProfileMyBadgesView object, EpoxyModel previousModel) {
        // A previous model of another class gives no baseline to compare against, so every
        // property is pushed with xa.
        if(!(previousModel instanceof ProfileMyBadgesModel)) {
            this.xa(object);
        } else {
            ProfileMyBadgesModel that = (ProfileMyBadgesModel)previousModel;
            // Calls the superclass step directly instead of this.xa, so only the properties found
            // to differ below are set on the view.
            super.xa(object);
            if(this.self_Boolean != that.self_Boolean) {
                object.setSelf(this.self_Boolean);
            }

            // Example: previous name "a" and new name null reaches the else branch and sets null;
            // both null sets nothing; "a" and "a" sets nothing.
            if(this.memberName_String != null) {
                if(!this.memberName_String.equals(that.memberName_String)) {
                    object.setMemberName(this.memberName_String);
                }
            } else if(that.memberName_String != null) {
                object.setMemberName(this.memberName_String);
            }

            // The lists are compared with List.equals, so a new list holding the same badges in
            // the same order does not trigger setWearBadges.
            if(this.wearBadges_List != null) {
                if(!this.wearBadges_List.equals(that.wearBadges_List)) {
                    object.setWearBadges(this.wearBadges_List);
                }
            } else if(that.wearBadges_List != null) {
                object.setWearBadges(this.wearBadges_List);
            }

            if(this.badgesCount_Integer != null) {
                if(!this.badgesCount_Integer.equals(that.badgesCount_Integer)) {
                    object.setBadgesCount(this.badgesCount_Integer);
                }
            } else if(that.badgesCount_Integer != null) {
                object.setBadgesCount(this.badgesCount_Integer);
            }

            if(this.obtainedBadges_List != null) {
                if(!this.obtainedBadges_List.equals(that.obtainedBadges_List)) {
                    object.setObtainedBadges(this.obtainedBadges_List);
                }
            } else if(that.obtainedBadges_List != null) {
                object.setObtainedBadges(this.obtainedBadges_List);
            }

        }
    }

    @Override
    public ProfileMyBadgesView Aa(ViewGroup parent) {
        ProfileMyBadgesView view = new ProfileMyBadgesView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return view;
    }

    @Override
    public void o6(EpoxyViewHolder holder, ProfileMyBadgesView object, int position) {
    }

    @Override
    public void l3(ProfileMyBadgesView object, int position) {
        if(this.onBoundListener != null) {
            this.onBoundListener.onModelBound(this, object, position);
        }

        object.updateUi();
    }

    @Override
    public ProfileMyBadgesModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public ProfileMyBadgesModel Ja(long id) {
        super.Ja(id);
        return this;
    }

    @Override
    public ProfileMyBadgesModel Ka(long id1, long id2) {
        super.Ka(id1, id2);
        return this;
    }

    @Override
    public ProfileMyBadgesModel La(@androidx.annotation.Nullable CharSequence key) {
        super.La(key);
        return this;
    }

    @Override
    public ProfileMyBadgesModel Ma(@androidx.annotation.Nullable CharSequence keyId, long id) {
        super.Ma(keyId, id);
        return this;
    }

    @Override
    public ProfileMyBadgesModel Na(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... keys) {
        super.Na(key, keys);
        return this;
    }

    @Override
    public String toString() {
        return "ProfileMyBadgesViewModel_{self_Boolean=" + this.self_Boolean + ", memberName_String=" + this.memberName_String + ", badgesCount_Integer=" + this.badgesCount_Integer + ", obtainedBadges_List=" + this.obtainedBadges_List + ", wearBadges_List=" + this.wearBadges_List + "}" + super.toString();
    }

    @Override
    public ProfileMyBadgesModel Oa(@androidx.annotation.Nullable Number... ids) {
        super.Oa(ids);
        return this;
    }

    @Override
    public ProfileMyBadgesModel Ra(@LayoutRes int viewRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }
}
