/*
 * Supplies the empty state of a comment list: it holds a tip text and an optional click listener
 * and pushes them into a CommentListEmptyView through the model hooks. The tip can be given as a
 * string resource, a formatted resource, a plural resource or a CharSequence. Each of those
 * setters writes into the same emptyTip_StringAttributeData holder, and the text is resolved
 * against a Context only in xa, ya or getEmptyTip. xa pushes both values, ya pushes only those
 * that differ from the previous model of this class, and fb removes the click listener on unbind.
 */
package com.melritec.libcomment.ui.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.a1_2;
import com.airbnb.epoxy.b0_2;
import com.airbnb.epoxy.b1_2;
import com.airbnb.epoxy.e1_2;
import com.airbnb.epoxy.m1_2;
import com.airbnb.epoxy.s_2;
import com.airbnb.epoxy.u0_2;
import com.airbnb.epoxy.x0_2;
import com.airbnb.epoxy.z0_2;

import org.jetbrains.annotations.Nullable;

/**
 * Epoxy model that binds an empty-list tip and a navigation click listener to a
 * {@link CommentListEmptyView}.
 */
public class CommentListEmptyViewModel extends s_2<CommentListEmptyView> implements b0_2<CommentListEmptyView>, CommentListEmptyViewModelBuilder {
    /**
     * Optional lifecycle and visibility listeners. Each is called only when non-null, and equals
     * and hashCode see only whether it is set.
     */
    private u0_2<CommentListEmptyViewModel, CommentListEmptyView> onModelBoundListener;
    private z0_2<CommentListEmptyViewModel, CommentListEmptyView> onModelUnboundListener;
    private b1_2<CommentListEmptyViewModel, CommentListEmptyView> onVisibilityChangedListener;
    private a1_2<CommentListEmptyViewModel, CommentListEmptyView> onVisibilityStateChangedListener;
    /**
     * Never null in this class: it starts as a new e1_2(null), setters change it through b, c, d
     * and e instead of replacing it, and Za swaps in a fresh one. That lets xa and getEmptyTip
     * call f without a null check.
     */
    private e1_2 emptyTip_StringAttributeData = new e1_2(null);
    /**
     * Both naviToCommentListener and naviToCommentListenerCallback assign this field, so whichever
     * is called later replaces the other.
     */
    @Nullable
    private View.OnClickListener naviToCommentListener_OnClickListener = null;

    /**
     * A null callback clears the listener. Otherwise the callback is wrapped in an m1_2, which
     * this field's type requires to be a View.OnClickListener.
     */
    @Override
    public CommentListEmptyViewModel naviToCommentListenerCallback(@Nullable x0_2<CommentListEmptyViewModel, CommentListEmptyView> naviToCommentListener) {
        Ta();
        if (naviToCommentListener == null) {
            this.naviToCommentListener_OnClickListener = null;
        } else {
            this.naviToCommentListener_OnClickListener = new m1_2<>(naviToCommentListener);
        }
        return this;
    }

    @Override
    @LayoutRes
    protected int Ba() {
        return com.melritec.libcomment.R.layout.view_comment_list_empty;
    }

    @Override
    public CommentListEmptyViewModel onModelBoundListener(u0_2<CommentListEmptyViewModel, CommentListEmptyView> onModelBoundListener) {
        Ta();
        this.onModelBoundListener = onModelBoundListener;
        return this;
    }

    @Override
    public CommentListEmptyViewModel onModelUnboundListener(z0_2<CommentListEmptyViewModel, CommentListEmptyView> onModelUnboundListener) {
        Ta();
        this.onModelUnboundListener = onModelUnboundListener;
        return this;
    }

    @Override
    public CommentListEmptyViewModel onVisibilityStateChangedListener(a1_2<CommentListEmptyViewModel, CommentListEmptyView> onVisibilityStateChangedListener) {
        Ta();
        this.onVisibilityStateChangedListener = onVisibilityStateChangedListener;
        return this;
    }

    /**
     * Spans the whole row: with 2 total spans it returns 2 for any position or item count.
     */
    @Override
    public int Ea(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * The visibility-state listener runs before the base handling, and only if it is set.
     */
    @Override
    public void Wa(float visibilityPercentHeight, float visibilityPercentWidth, int intersectionTopMargin, int intersectionBottomMargin, CommentListEmptyView object) {
        if (onVisibilityStateChangedListener != null) {
            onVisibilityStateChangedListener.a(this, object, visibilityPercentHeight, visibilityPercentWidth, intersectionTopMargin, intersectionBottomMargin);
        }
        super.Wa(visibilityPercentHeight, visibilityPercentWidth, intersectionTopMargin, intersectionBottomMargin, object);
    }

    @Override
    public CommentListEmptyViewModel onVisibilityChangedListener(b1_2<CommentListEmptyViewModel, CommentListEmptyView> onVisibilityChangedListener) {
        Ta();
        this.onVisibilityChangedListener = onVisibilityChangedListener;
        return this;
    }

    /**
     * Same pattern for the plain visibility state: listener first, then super.Xa.
     */
    @Override
    public void Xa(int visibilityState, CommentListEmptyView object) {
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.a(this, object, visibilityState);
        }
        super.Xa(visibilityState, object);
    }

    /**
     * Replaces the tip holder with a new one instead of nulling it, keeping the field non-null for
     * xa and getEmptyTip.
     */
    @Override
    public CommentListEmptyViewModel Za() {
        this.onModelBoundListener = null;
        this.onModelUnboundListener = null;
        this.onVisibilityChangedListener = null;
        this.onVisibilityStateChangedListener = null;
        this.emptyTip_StringAttributeData = new e1_2(null);
        this.naviToCommentListener_OnClickListener = null;
        super.Za();
        return this;
    }

    /**
     * bb, cb and eb call the base version and only narrow the return type for chaining.
     */
    @Override
    public CommentListEmptyViewModel bb() {
        super.bb();
        return this;
    }

    @Override
    public CommentListEmptyViewModel cb(boolean show) {
        super.cb(show);
        return this;
    }

    @Override
    public CommentListEmptyViewModel eb(@Nullable s_2.c_2 spanSizeCallback) {
        super.eb(spanSizeCallback);
        return this;
    }

    /**
     * After base unbinding and the unbound listener, sets the view's navigation listener to null
     * so the view keeps no listener from this model.
     */
    @Override
    public void fb(CommentListEmptyView object) {
        super.fb(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, object);
        }
        object.setNaviToCommentListener((View.OnClickListener) null);
    }

    /**
     * The id builders forward to Oa, La, Na and Ma and return this model as the builder.
     */
    @Override
    public CommentListEmptyViewModelBuilder ids(@Nullable Number... attributeIds) {
        return Oa(attributeIds);
    }

    @Override
    public CommentListEmptyViewModelBuilder idText(@Nullable CharSequence attributeText) {
        return La(attributeText);
    }

    @Override
    public CommentListEmptyViewModelBuilder idTexts(@Nullable CharSequence prefix, @Nullable CharSequence[] attributeTexts) {
        return Na(prefix, attributeTexts);
    }

    @Override
    public CommentListEmptyViewModelBuilder idTextLong(@Nullable CharSequence attributeText, long radix) {
        return Ma(attributeText, radix);
    }

    /**
     * The tip holder is compared with equals, while the listeners are compared only by whether
     * they are set. Swapping one click listener for another therefore does not make two models
     * differ.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CommentListEmptyViewModel)) return false;
        if (!super.equals(o)) return false;
        CommentListEmptyViewModel that = (CommentListEmptyViewModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
            return false;
        }
        if (emptyTip_StringAttributeData != null ? !emptyTip_StringAttributeData.equals(that.emptyTip_StringAttributeData) : that.emptyTip_StringAttributeData != null) {
            return false;
        }
        if ((naviToCommentListener_OnClickListener == null) != (that.naviToCommentListener_OnClickListener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Consistent with equals. For base hash h, all listeners unset and tip hash t, the six steps
     * give 31^6·h + 31·t: t is added at step five and then multiplied once more by 31 with 0 added
     * for the unset click listener.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (emptyTip_StringAttributeData != null ? emptyTip_StringAttributeData.hashCode() : 0);
        result = 31 * result + (naviToCommentListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    /**
     * Resolves the tip through f with the view's own Context, then pushes the click listener,
     * which may be null.
     */
    @Override
    public void xa(CommentListEmptyView object) {
        super.xa(object);
        object.setEmptyTip(emptyTip_StringAttributeData.f(object.getContext()));
        object.setNaviToCommentListener(naviToCommentListener_OnClickListener);
    }

    @Override
    public CommentListEmptyViewModelBuilder id(long id) {
        return Ja(id);
    }

    /**
     * If the previous model is of another class, everything goes through xa. Otherwise the base
     * bind runs and the tip is resolved and pushed only when the holders differ by equals.
     */
    @Override
    public void ya(CommentListEmptyView object, s_2 previousModel) {
        if (!(previousModel instanceof CommentListEmptyViewModel)) {
            xa(object);
            return;
        }
        CommentListEmptyViewModel that = (CommentListEmptyViewModel) previousModel;
        super.xa(object);
        if (emptyTip_StringAttributeData != null ? !emptyTip_StringAttributeData.equals(that.emptyTip_StringAttributeData) : that.emptyTip_StringAttributeData != null) {
            object.setEmptyTip(emptyTip_StringAttributeData.f(object.getContext()));
        }
        // The listener is re-pushed only when it changes between set and unset, the same test
        // equals uses.
        if ((naviToCommentListener_OnClickListener == null) != (that.naviToCommentListener_OnClickListener == null)) {
            object.setNaviToCommentListener(naviToCommentListener_OnClickListener);
        }
    }

    @Override
    public CommentListEmptyViewModelBuilder idPair(long id1, long id2) {
        return Ka(id1, id2);
    }

    /**
     * Each of the four tip setters calls Ta() and then writes into the existing holder through b,
     * d, e or c. None of them replaces the holder.
     */
    @Override
    public CommentListEmptyViewModel emptyTip(@StringRes int emptyTipRes) {
        Ta();
        this.emptyTip_StringAttributeData.b(emptyTipRes);
        return this;
    }

    @Override
    public CommentListEmptyViewModelBuilder spanSizeOverride2(@Nullable s_2.c_2 spanSizeCallback) {
        return eb(spanSizeCallback);
    }

    /**
     * formatArgs are kept in the holder with the resource id through d and are used only when f
     * resolves the text.
     */
    @Override
    public CommentListEmptyViewModel emptyTipFormat(@StringRes int emptyTipRes, Object... formatArgs) {
        Ta();
        this.emptyTip_StringAttributeData.d(emptyTipRes, formatArgs);
        return this;
    }

    @Override
    public CommentListEmptyViewModelBuilder layout(@LayoutRes int layoutRes) {
        return Ra(layoutRes);
    }

    @Override
    public CommentListEmptyViewModel emptyTip(@Nullable CharSequence emptyTip) {
        Ta();
        this.emptyTip_StringAttributeData.e(emptyTip);
        return this;
    }

    /**
     * The count and the format arguments are passed together to c, along with the plurals
     * resource.
     */
    @Override
    public CommentListEmptyViewModel emptyTipPlural(@PluralsRes int pluralRes, int count, Object... formatArgs) {
        Ta();
        this.emptyTip_StringAttributeData.c(pluralRes, count, formatArgs);
        return this;
    }

    /**
     * Resolves the tip against the caller's Context rather than a view's, using the same f call as
     * xa.
     */
    @Nullable
    public CharSequence getEmptyTip(Context context) {
        return emptyTip_StringAttributeData.f(context);
    }

    /**
     * Only runs the bound listener, if set, with the position. No view method is called here.
     */
    @Override
    public void l3(CommentListEmptyView object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.a(this, object, position);
        }
    }

    /**
     * Empty override, so o6 adds nothing for this model.
     */
    @Override
    public void o6(EpoxyViewHolder holder, CommentListEmptyView object, int position) {

    }

    /**
     * Ha, Ja, Ka, La, Ma, Na, Oa and Ra each call the base version and return this typed as
     * CommentListEmptyViewModel.
     */
    @Override
    public CommentListEmptyViewModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public CommentListEmptyViewModel Ja(long id) {
        super.Ja(id);
        return this;
    }

    @Override
    public CommentListEmptyViewModel Ka(long id1, long id2) {
        super.Ka(id1, id2);
        return this;
    }

    @Override
    public CommentListEmptyViewModel La(@Nullable CharSequence attributeText) {
        super.La(attributeText);
        return this;
    }

    /**
     * Includes the tip holder and the click listener, then the base description. The four other
     * listeners are left out.
     */
    @Override
    public String toString() {
        return "CommentListEmptyViewModel_{" +
                "emptyTip_StringAttributeData=" + emptyTip_StringAttributeData +
                ", naviToCommentListener_OnClickListener=" + naviToCommentListener_OnClickListener +
                "}" + super.toString();
    }

    @Override
    public CommentListEmptyViewModel Ma(@Nullable CharSequence attributeText, long radix) {
        super.Ma(attributeText, radix);
        return this;
    }

    @Override
    public CommentListEmptyViewModel Na(@Nullable CharSequence prefix, @Nullable CharSequence... attributeTexts) {
        super.Na(prefix, attributeTexts);
        return this;
    }

    @Override
    public CommentListEmptyViewModel Oa(@Nullable Number... attributeIds) {
        super.Oa(attributeIds);
        return this;
    }

    @Override
    public CommentListEmptyViewModel Ra(@LayoutRes int layoutRes) {
        super.Ra(layoutRes);
        return this;
    }

    /**
     * Returns whichever listener was stored last, which is an m1_2 wrapper when the callback
     * setter was used.
     */
    @Nullable
    public View.OnClickListener getNaviToCommentListener(
    ) {
        return this.naviToCommentListener_OnClickListener;
    }

    /**
     * Stores the listener as given, replacing any wrapped callback set through
     * naviToCommentListenerCallback.
     */
    @Override
    public CommentListEmptyViewModel naviToCommentListener(@Nullable View.OnClickListener naviToCommentListener) {
        Ta();
        this.naviToCommentListener_OnClickListener = naviToCommentListener;
        return this;
    }
}
