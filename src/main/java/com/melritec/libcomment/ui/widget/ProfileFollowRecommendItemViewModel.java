/*
 * Describes one recommended-user card in an Epoxy list and carries its data from the builder to a
 * view built in code. Callers chain the builder setters to fill followUser, position,
 * closeClickAction and the four lifecycle listeners. The binding overrides then copy the three
 * data values onto the view, either all at once or only those that differ from the previous model.
 * equals and hashCode compare the data by value but compare callbacks only by whether they are
 * set, and the diff-bind path follows the same rule. Unbinding fires the unbound listener and then
 * clears the view's close action.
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
import com.melritec.android.mdcomment.export.entity.FollowUser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public class ProfileFollowRecommendItemViewModel extends EpoxyModel<ProfileFollowRecommendItemView> implements GeneratedModel<ProfileFollowRecommendItemView>, ProfileFollowRecommendItemViewModelBuilder {
    /**
     * The four listeners start null and are set only through onBind, onUnbind,
     * onVisibilityStateChanged and onVisibilityChanged. Each callback site checks for null, so an
     * unset listener just skips that notification.
     */
    private OnModelBoundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> boundListener;
    private OnModelUnboundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> unboundListener;
    private OnModelVisibilityStateChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> visibilityChangedListener;
    /**
     * A nullable Integer rather than an int, so "not set" (null) stays distinct from position 0 in
     * equals, hashCode and the diff bind.
     */
    @Nullable
    private Integer position;
    @Nullable
    private FollowUser followUser;
    /**
     * The wildcard lets a Kotlin lambda that takes String or any supertype of it, such as Any, be
     * stored here. It is passed to the view on bind and cleared from the view on unbind.
     */
    @Nullable
    private Function1<? super String, Unit> closeClickAction;

    public ProfileFollowRecommendItemViewModel() {
        super();
        // These are the same null defaults that Za restores, so a reset model and a new one
        // compare equal when their superclass state matches.
        this.position = null;
        this.followUser = null;
        this.closeClickAction = null;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder ids(@androidx.annotation.Nullable Number[] ids) {
        // The builder's varargs ids arrives here as an array and is forwarded to Oa, whose
        // override returns this model, so the call still chains.
        return Oa(ids);
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModel onBind(OnModelBoundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onBoundListener) {
        // Every data and listener setter calls Ta() before writing its field, then returns this so
        // the calls chain.
        Ta();
        this.boundListener = onBoundListener;
        return this;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModel onVisibilityChanged(OnModelVisibilityChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onVisibilityChangedListener) {
        Ta();
        this.visibilityChangedListener = onVisibilityChangedListener;
        return this;
    }

    /**
     * If a visibility listener is set, it receives the percentages and pixel sizes before super.Wa
     * runs with the same arguments.
     */
    @Override
    public void Wa(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ProfileFollowRecommendItemView object) {
        OnModelVisibilityChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> listener = this.visibilityChangedListener;
        if (listener != null) {
            listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.Wa(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onVisibilityStateChangedListener) {
        Ta();
        this.visibilityStateChangedListener = onVisibilityStateChangedListener;
        return this;
    }

    /**
     * This follows the same order as Wa: the state listener, if any, is told first and super.Xa
     * runs afterwards.
     */
    @Override
    public void Xa(int visibilityState, ProfileFollowRecommendItemView object) {
        OnModelVisibilityStateChangedListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> listener = this.visibilityStateChangedListener;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.Xa(visibilityState, object);
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder key(@androidx.annotation.Nullable CharSequence key) {
        return La(key);
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder keys(@androidx.annotation.Nullable CharSequence key,
                                                        @androidx.annotation.Nullable CharSequence[] otherKeys) {
        return Na(key, otherKeys);
    }

    /**
     * Returns widthSpec unchanged whatever totalSpanCount and position are. For example, widthSpec
     * 3 with totalSpanCount 6 still gives 3.
     */
    @Override
    public int Ea(int widthSpec, int totalSpanCount, int position) {
        return widthSpec;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModel position(@Nullable Integer position) {
        Ta();
        this.position = position;
        return this;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder keyAndId(@androidx.annotation.Nullable CharSequence key, long secondaryId) {
        return Ma(key, secondaryId);
    }

    /**
     * The view has no layout resource because Aa builds it in code, so asking for a layout id
     * throws instead of returning one.
     */
    @Override
    @LayoutRes
    protected int Ba() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int Fa() {
        return 0;
    }

    /**
     * Returns the value exactly as it was set. It is null when never set or after Za.
     */
    @Nullable
    public Integer position() {
        return position;
    }

    /**
     * Sets all seven fields, listeners included, back to the constructor's null defaults, then
     * runs super.Za. The model can then be refilled from scratch, and it still returns this for
     * chaining.
     */
    @Override
    public ProfileFollowRecommendItemViewModel Za() {
        boundListener = null;
        unboundListener = null;
        visibilityStateChangedListener = null;
        visibilityChangedListener = null;
        this.position = null;
        this.followUser = null;
        this.closeClickAction = null;
        super.Za();
        return this;
    }

    /**
     * This and the similar bare overrides only call the superclass method and return this, so a
     * chain keeps the concrete model type instead of the base class.
     */
    @Override
    public ProfileFollowRecommendItemViewModel bb() {
        super.bb();
        return this;
    }

    @Override
    public ProfileFollowRecommendItemViewModel cb(boolean hide) {
        super.cb(hide);
        return this;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    /**
     * 推荐的用户
     */
    @Override
    public ProfileFollowRecommendItemViewModel followUser(@Nullable FollowUser followUser) {
        Ta();
        this.followUser = followUser;
        return this;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModel closeClickAction(@Nullable Function1<? super String, Unit> closeClickAction) {
        Ta();
        this.closeClickAction = closeClickAction;
        return this;
    }

    @Nullable
    public Function1<? super String, Unit> closeClickAction() {
        return closeClickAction;
    }

    @Override
    public ProfileFollowRecommendItemViewModel eb(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.eb(callback);
        return this;
    }

    /**
     * The superclass step and the unbound listener run first, while the view still holds its close
     * action. Clearing the action last drops the view's reference to the lambda, so a recycled
     * view does not keep the old callback.
     */
    @Override
    public void fb(ProfileFollowRecommendItemView object) {
        super.fb(object);
        OnModelUnboundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
        object.setCloseClickAction(null);
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        // Routed through eb so the builder call and the direct call end in the same superclass
        // method.
        return eb(callback);
    }

    @Nullable
    public FollowUser followUser() {
        return followUser;
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModel onUnbind(
            OnModelUnboundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> onModelUnboundListener) {
        Ta();
        this.unboundListener = onModelUnboundListener;
        return this;
    }

    /**
     * The bound listener, if set, gets the adapter position first. setDataUI is then called on
     * every pass, whether or not a listener is set.
     */
    @Override
    public void handlePostBind(ProfileFollowRecommendItemView object, int position) {
        OnModelBoundListener<ProfileFollowRecommendItemViewModel, ProfileFollowRecommendItemView> listener = this.boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        object.setDataUI();
    }

    /**
     * Empty: nothing runs before binding for this model.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder,
                   ProfileFollowRecommendItemView object, int position) {
    }

    @Override
    public ProfileFollowRecommendItemViewModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public ProfileFollowRecommendItemViewModel Ja(long id) {
        super.Ja(id);
        return this;
    }

    @Override
    public ProfileFollowRecommendItemViewModel Ka(long id1, long id2) {
        super.Ka(id1, id2);
        return this;
    }

    @Override
    public ProfileFollowRecommendItemViewModel La(@androidx.annotation.Nullable CharSequence key) {
        super.La(key);
        return this;
    }

    /**
     * Only position and followUser are printed; the listeners and the close action are left out.
     * super.toString is appended after the closing brace.
     */
    @Override
    public String toString() {
        return "ProfileFollowRecommendItemViewModel_{"
                + "position_Integer=" + position
                + ", followUser_FollowUser=" + followUser
                + "}" + super.toString();
    }

    @Override
    public ProfileFollowRecommendItemViewModel Ma(
            @androidx.annotation.Nullable CharSequence key, long secondaryId) {
        super.Ma(key, secondaryId);
        return this;
    }

    @Override
    public ProfileFollowRecommendItemViewModel Na(
            @androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.Na(key, otherKeys);
        return this;
    }

    @Override
    public ProfileFollowRecommendItemViewModel Oa(@androidx.annotation.Nullable Number... ids) {
        super.Oa(ids);
        return this;
    }

    /**
     * Rejects any layout id, just as Ba does, because the view is always created in Aa.
     */
    @Override
    public ProfileFollowRecommendItemViewModel Ra(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    /**
     * The view gets the parent's context and MarginLayoutParams with WRAP_CONTENT for both width
     * and height. It therefore sizes to its content while a containing list can still set margins.
     */
    @Override
    public ProfileFollowRecommendItemView Aa(ViewGroup parent) {
        ProfileFollowRecommendItemView view = new ProfileFollowRecommendItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Each listener and the close action add 1 when set and 0 when null, matching equals; position
     * and followUser use their own hashCode. For example, two models that differ only in which
     * non-null closeClickAction they hold get the same hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (followUser != null ? followUser.hashCode() : 0);
        result = 31 * result + (closeClickAction != null ? 1 : 0);
        return result;
    }

    /**
     * The checks run in order: identity, type, superclass state, then each field. The first
     * mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileFollowRecommendItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ProfileFollowRecommendItemViewModel that = (ProfileFollowRecommendItemViewModel) o;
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
        if (position != null ? !position.equals(that.position) : that.position != null) {
            return false;
        }
        if (followUser != null ? !followUser.equals(that.followUser) : that.followUser != null) {
            return false;
        }
        // The close action is compared last and, like the listeners, only by whether it is null.
        return (closeClickAction == null) == (that.closeClickAction == null);
    }

    /**
     * The full bind pushes all three values after super.xa, nulls included, so the view never
     * keeps data from an earlier model.
     */
    @Override
    public void xa(ProfileFollowRecommendItemView object) {
        super.xa(object);
        object.setFollowUser(followUser);
        object.setPosition(position);
        object.setCloseClickAction(closeClickAction);
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder id(long id) {
        return Ja(id);
    }

    /**
     * This is the diff bind. When the previous model is another type there is nothing to compare,
     * so it falls back to the full bind in xa; otherwise only the fields that differ are pushed.
     */
    @Override
    public void ya(ProfileFollowRecommendItemView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof ProfileFollowRecommendItemViewModel)) {
            xa(object);
            return;
        }
        ProfileFollowRecommendItemViewModel that = (ProfileFollowRecommendItemViewModel) previousModel;
        // Calls super.xa rather than this.xa, so the superclass part still runs without the full
        // copy of the three fields.
        super.xa(object);
        if (followUser != null ? !followUser.equals(that.followUser) : that.followUser != null) {
            object.setFollowUser(followUser);
        }
        // Compared with Integer.equals. For example, previous 3 and new 3 makes no call, while
        // previous null and new 0 calls setPosition(0).
        if (position != null ? !position.equals(that.position) : that.position != null) {
            object.setPosition(position);
        }
        // Matching equals, the close action is compared by null-ness only, so it is resent only
        // when one side is null and the other is not.
        if ((closeClickAction == null) != (that.closeClickAction == null)) {
            object.setCloseClickAction(closeClickAction);
        }
    }

    // ProfileFollowRecommendItemViewModelBuilder
    @Override
    public ProfileFollowRecommendItemViewModelBuilder idPair(long id1, long id2) {
        return Ka(id1, id2);
    }
}
