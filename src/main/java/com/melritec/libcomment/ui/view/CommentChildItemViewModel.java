/*
 * Holds the data for one child comment row (a Comment, a target id, a parent id and a reply
 * callback) and pushes it into a CommentChildItemView through the Epoxy model hooks. Each chained
 * setter calls Ta() and then stores its value. xa copies all four values to the view, while ya
 * copies only those that differ from the previous model of the same class. l3 runs the optional
 * bound listener and then calls setDataUI on the view, and fb clears the reply callback on unbind.
 * equals and hashCode compare the data fields by value, but compare the listeners and the callback
 * only by whether they are set.
 */
package com.melritec.libcomment.ui.view;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.a1_2;
import com.airbnb.epoxy.b0_2;
import com.airbnb.epoxy.b1_2;
import com.airbnb.epoxy.s_2;
import com.airbnb.epoxy.u0_2;
import com.airbnb.epoxy.z0_2;
import com.melritec.android.mdcomment.export.entity.Comment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * Epoxy model that binds a {@link Comment}, its target and parent ids and a reply action to a
 * {@link CommentChildItemView}.
 */
public class CommentChildItemViewModel extends s_2<CommentChildItemView> implements b0_2<CommentChildItemView>, CommentChildItemViewModelBuilder {
    /**
     * Optional lifecycle and visibility listeners. Each is invoked only when non-null, and equals
     * and hashCode look only at whether it is set, never at which listener it is.
     */
    private u0_2<CommentChildItemViewModel, CommentChildItemView> onModelBoundListener;
    private z0_2<CommentChildItemViewModel, CommentChildItemView> onModelUnboundListener;
    private b1_2<CommentChildItemViewModel, CommentChildItemView> onVisibilityChangedListener;
    private a1_2<CommentChildItemViewModel, CommentChildItemView> onVisibilityStateChangedListener;
    /**
     * Bound data. All four values start null and Za returns them to null.
     */
    @Nullable
    private Comment comment_Comment = null;
    @Nullable
    private String targetId_String = null;
    @Nullable
    private String parentId_String = null;
    @Nullable
    private Function0<Unit> replyClickAction_Function0 = null;

    /**
     * Runs the visibility listener before the base class handles the state. With no listener, only
     * super.Xa runs.
     */
    @Override
    public void Xa(int visibilityState, CommentChildItemView object) {
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.a(this, object, visibilityState);
        }
        super.Xa(visibilityState, object);
    }

    @Override
    @LayoutRes
    protected int Ba() {
        return com.melritec.libcomment.R.layout.item_comment_child_view;
    }

    /**
     * Like every attribute setter in this class, it calls Ta() before storing and returns this so
     * calls can chain. Null is accepted and later passed to the view unchanged.
     */
    @Override
    public CommentChildItemViewModel parentId(@Nullable String parentId) {
        Ta();
        this.parentId_String = parentId;
        return this;
    }

    @Nullable
    public String getParentId(
    ) {
        return this.parentId_String;
    }

    /**
     * The callback is handed to the view in xa and replaced with null in fb, so the view holds it
     * only while bound.
     */
    @Override
    public CommentChildItemViewModel replyClickAction(@Nullable Function0<Unit> replyClickAction) {
        Ta();
        this.replyClickAction_Function0 = replyClickAction;
        return this;
    }

    /**
     * Always claims every span: with a grid of 3 spans the result is 3 for any position or item
     * count, so the row fills the full width.
     */
    @Override
    public int Ea(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Nullable
    public Function0<Unit> getReplyClickAction(
    ) {
        return this.replyClickAction_Function0;
    }

    /**
     * Clears all eight fields this class declares before the base reset, so a reused model carries
     * no data or listener from its earlier use.
     */
    @Override
    public CommentChildItemViewModel Za() {
        this.onModelBoundListener = null;
        this.onModelUnboundListener = null;
        this.onVisibilityChangedListener = null;
        this.onVisibilityStateChangedListener = null;
        this.comment_Comment = null;
        this.targetId_String = null;
        this.parentId_String = null;
        this.replyClickAction_Function0 = null;
        super.Za();
        return this;
    }

    /**
     * bb, cb and eb only narrow the return type to this class, so chained calls keep the concrete
     * model type.
     */
    @Override
    public CommentChildItemViewModel bb() {
        super.bb();
        return this;
    }

    @Override
    public CommentChildItemViewModel cb(boolean show) {
        super.cb(show);
        return this;
    }

    @Override
    public CommentChildItemViewModel eb(@Nullable s_2.c_2 spanSizeCallback) {
        super.eb(spanSizeCallback);
        return this;
    }

    @Override
    public CommentChildItemViewModel targetId(@Nullable String targetId) {
        Ta();
        this.targetId_String = targetId;
        return this;
    }

    @Nullable
    public String getTargetId(
    ) {
        return this.targetId_String;
    }

    /**
     * Runs base unbinding first, then the unbound listener, then sets the view's reply callback to
     * null so the view is left without this model's action.
     */
    @Override
    public void fb(CommentChildItemView object) {
        super.fb(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, object);
        }
        object.setReplyClickAction((Function0<Unit>) null);
    }

    /**
     * ids, idText, idTexts and idTextLong forward to Oa, La, Na and Ma, which return this same
     * model typed as the builder.
     */
    @Override
    public CommentChildItemViewModelBuilder ids(@Nullable Number... attributeIds) {
        return Oa(attributeIds);
    }

    @Override
    public CommentChildItemViewModelBuilder idText(@Nullable CharSequence attributeText) {
        return La(attributeText);
    }

    @Override
    public CommentChildItemViewModelBuilder idTexts(@Nullable CharSequence prefix, @Nullable CharSequence[] attributeTexts) {
        return Na(prefix, attributeTexts);
    }

    @Override
    public CommentChildItemViewModelBuilder idTextLong(@Nullable CharSequence attributeText, long radix) {
        return Ma(attributeText, radix);
    }

    /**
     * A row counts as changed when the Comment, target id or parent id differ by equals, or when a
     * listener or the reply callback switches between set and unset. Two models holding different
     * non-null lambdas still compare equal.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CommentChildItemViewModel)) return false;
        if (!super.equals(o)) return false;
        CommentChildItemViewModel that = (CommentChildItemViewModel) o;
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
        if (comment_Comment != null ? !comment_Comment.equals(that.comment_Comment) : that.comment_Comment != null) {
            return false;
        }
        if (targetId_String != null ? !targetId_String.equals(that.targetId_String) : that.targetId_String != null) {
            return false;
        }
        if (parentId_String != null ? !parentId_String.equals(that.parentId_String) : that.parentId_String != null) {
            return false;
        }
        if ((replyClickAction_Function0 == null) != (that.replyClickAction_Function0 == null)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals: each listener and the callback add 1 if set and 0 if not. For a base hash h
     * with nothing set, each of the eight steps multiplies by 31 and adds 0, giving h·31^8 with
     * int overflow wrapping.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (comment_Comment != null ? comment_Comment.hashCode() : 0);
        result = 31 * result + (targetId_String != null ? targetId_String.hashCode() : 0);
        result = 31 * result + (parentId_String != null ? parentId_String.hashCode() : 0);
        result = 31 * result + (replyClickAction_Function0 != null ? 1 : 0);
        return result;
    }

    /**
     * Full bind: after the base bind, it pushes all four values, nulls included, in the order
     * target id, comment, parent id, reply callback.
     */
    @Override
    public void xa(CommentChildItemView object) {
        super.xa(object);
        object.setTargetId(targetId_String);
        object.setComment(comment_Comment);
        object.setParentId(parentId_String);
        object.setReplyClickAction(replyClickAction_Function0);
    }

    @Override
    public CommentChildItemViewModelBuilder id(long id) {
        return Ja(id);
    }

    /**
     * Incremental bind against the model shown before. If that model is of another class,
     * everything is pushed through xa.
     */
    @Override
    public void ya(CommentChildItemView object, s_2 previousModel) {
        if (!(previousModel instanceof CommentChildItemViewModel)) {
            xa(object);
            return;
        }
        CommentChildItemViewModel that = (CommentChildItemViewModel) previousModel;
        // Calls super.xa rather than xa, so the base bind still runs but the four values are not
        // all re-pushed.
        super.xa(object);
        if (targetId_String != null ? !targetId_String.equals(that.targetId_String) : that.targetId_String != null) {
            object.setTargetId(targetId_String);
        }
        if (comment_Comment != null ? !comment_Comment.equals(that.comment_Comment) : that.comment_Comment != null) {
            object.setComment(comment_Comment);
        }
        if (parentId_String != null ? !parentId_String.equals(that.parentId_String) : that.parentId_String != null) {
            object.setParentId(parentId_String);
        }
        // The reply callback is re-pushed only when it goes from null to set or back, the same
        // test equals uses.
        if ((replyClickAction_Function0 == null) != (that.replyClickAction_Function0 == null)) {
            object.setReplyClickAction(replyClickAction_Function0);
        }
    }

    @Override
    public CommentChildItemViewModelBuilder idPair(long id1, long id2) {
        return Ka(id1, id2);
    }

    @Nullable
    public Comment getComment(
    ) {
        return this.comment_Comment;
    }

    /**
     * Forwards to eb, just as layout(int) forwards to Ra.
     */
    @Override
    public CommentChildItemViewModelBuilder spanSizeOverride2(@Nullable s_2.c_2 spanSizeCallback) {
        return eb(spanSizeCallback);
    }

    /**
     * The Comment is handed to the view as given. ya re-sends it only when Comment.equals reports
     * a difference from the previous model's.
     */
    @Override
    public CommentChildItemViewModel comment(@Nullable Comment comment) {
        Ta();
        this.comment_Comment = comment;
        return this;
    }

    @Override
    public CommentChildItemViewModelBuilder layout(@LayoutRes int layoutRes) {
        return Ra(layoutRes);
    }

    /**
     * Calls the bound listener with the position if one is set, then calls setDataUI on the view
     * every time, with or without a listener.
     */
    @Override
    public void l3(CommentChildItemView object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.a(this, object, position);
        }
        object.setDataUI();
    }

    /**
     * Empty override, so o6 adds nothing for this model.
     */
    @Override
    public void o6(EpoxyViewHolder holder, CommentChildItemView object, int position) {

    }

    /**
     * Ha, Ja, Ka, La, Ma, Na, Oa and Ra each call the base version and return this typed as
     * CommentChildItemViewModel.
     */
    @Override
    public CommentChildItemViewModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public CommentChildItemViewModel Ja(long id) {
        super.Ja(id);
        return this;
    }

    @Override
    public CommentChildItemViewModel Ka(long id1, long id2) {
        super.Ka(id1, id2);
        return this;
    }

    @Override
    public CommentChildItemViewModel La(@Nullable CharSequence attributeText) {
        super.La(attributeText);
        return this;
    }

    @Override
    public CommentChildItemViewModel Ma(@Nullable CharSequence attributeText, long radix) {
        super.Ma(attributeText, radix);
        return this;
    }

    @Override
    public CommentChildItemViewModel Na(@Nullable CharSequence prefix, @Nullable CharSequence... attributeTexts) {
        super.Na(prefix, attributeTexts);
        return this;
    }

    @Override
    public CommentChildItemViewModel Oa(@Nullable Number... attributeIds) {
        super.Oa(attributeIds);
        return this;
    }

    /**
     * Lists the Comment and both ids, followed by the base description. None of the listeners and
     * not the reply callback are included.
     */
    @Override
    public String toString() {
        return "CommentChildItemViewModel_{" +
                "comment_Comment=" + comment_Comment +
                ", targetId_String=" + targetId_String +
                ", parentId_String=" + parentId_String +
                "}" + super.toString();
    }

    @Override
    public CommentChildItemViewModel Ra(@LayoutRes int layoutRes) {
        super.Ra(layoutRes);
        return this;
    }

    /**
     * The four listener setters also call Ta() first, and equals compares their values only by
     * presence.
     */
    @Override
    public CommentChildItemViewModel onModelBoundListener(u0_2<CommentChildItemViewModel, CommentChildItemView> onModelBoundListener) {
        Ta();
        this.onModelBoundListener = onModelBoundListener;
        return this;
    }

    @Override
    public CommentChildItemViewModel onModelUnboundListener(z0_2<CommentChildItemViewModel, CommentChildItemView> onModelUnboundListener) {
        Ta();
        this.onModelUnboundListener = onModelUnboundListener;
        return this;
    }

    @Override
    public CommentChildItemViewModel onVisibilityStateChangedListener(a1_2<CommentChildItemViewModel, CommentChildItemView> onVisibilityStateChangedListener) {
        Ta();
        this.onVisibilityStateChangedListener = onVisibilityStateChangedListener;
        return this;
    }

    /**
     * Same order as Xa: the visibility-state listener receives the height and width percentages
     * and the intersection margins before the base class does.
     */
    @Override
    public void Wa(float visibilityPercentHeight, float visibilityPercentWidth, int intersectionTopMargin, int intersectionBottomMargin, CommentChildItemView object) {
        if (onVisibilityStateChangedListener != null) {
            onVisibilityStateChangedListener.a(this, object, visibilityPercentHeight, visibilityPercentWidth, intersectionTopMargin, intersectionBottomMargin);
        }
        super.Wa(visibilityPercentHeight, visibilityPercentWidth, intersectionTopMargin, intersectionBottomMargin, object);
    }

    /**
     * Stores the listener that Xa invokes ahead of super.Xa.
     */
    @Override
    public CommentChildItemViewModel onVisibilityChangedListener(b1_2<CommentChildItemViewModel, CommentChildItemView> onVisibilityChangedListener) {
        Ta();
        this.onVisibilityChangedListener = onVisibilityChangedListener;
        return this;
    }
}
