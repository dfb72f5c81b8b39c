/*
 * An Epoxy model that builds a LiveListItemView in code and binds three props to it: the live, a
 * click listener and a visibility callback. Each setter calls onMutation before writing its field,
 * so Epoxy can refuse changes to a model it has already taken. bind copies the props onto the view
 * and then calls setData. unbind clears only the two listeners, and visibility states reach the
 * view before Epoxy's default handling.
 */
package com.melritec.libnews.uiLib;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melritec.android.mdnews.export.entity.LiveEntity;

import listeners.VisibilityChangeListener;

/**
 * The Epoxy model of a live card ({@link LiveListItemView}), written the way Epoxy generates one
 * for a view class, with the setters the lists call.
 */
public class LiveItemModel extends EpoxyModel<LiveListItemView> {
    @Nullable
    private LiveEntity data;
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private VisibilityChangeListener<LiveEntity> visibilityCallback;

    public LiveItemModel data(@Nullable LiveEntity data) {
        onMutation();
        this.data = data;
        return this;
    }

    public LiveItemModel clickListener(@Nullable View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public LiveItemModel visibilityCallback(@Nullable VisibilityChangeListener<LiveEntity> visibilityCallback) {
        onMutation();
        this.visibilityCallback = visibilityCallback;
        return this;
    }

    /** As a generated model: the live counts, so a new copy of it rebinds the card. */
    @Override
    public boolean equals(Object o) {
        // Only the live is compared on top of super's checks. Two models that differ only in their
        // listeners are equal, so swapping a listener alone does not rebind the card.
        return o instanceof LiveItemModel && super.equals(o) && java.util.Objects.equals(data, ((LiveItemModel) o).data);
    }

    @Override
    public int hashCode() {
        // Matches equals: the live's hash is folded into super's with the usual factor of 31, so
        // equal models hash equally.
        return 31 * super.hashCode() + java.util.Objects.hashCode(data);
    }

    @Override
    public View buildView(@NonNull ViewGroup parent) {
        LiveListItemView view = new LiveListItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected int getViewType() {
        // Every LiveItemModel reports view type 0, so their views are recycled among one another.
        return 0;
    }

    @Override
    protected int getDefaultLayout() {
        // Views are built in buildView, so no layout resource exists, and any request for one
        // fails here.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public void bind(@NonNull LiveListItemView view) {
        super.bind(view);
        view.setLiveEntity(data);
        view.setItemClickListener(clickListener);
        view.setVisibleListener(visibilityCallback);
        // Called last, once all three props are on the view.
        view.setData();
    }

    @Override
    public void unbind(@NonNull LiveListItemView view) {
        // The live stays on the view after unbind; only the two listeners below are dropped.
        super.unbind(view);
        // callback props are cleared when the view is unbound
        view.setItemClickListener(null);
        view.setVisibleListener(null);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, @NonNull LiveListItemView view) {
        // The view receives the state before Epoxy's own handling in super.
        view.onVisibilityStateChanged(visibilityState);
        super.onVisibilityStateChanged(visibilityState, view);
    }
}
