/*
 * Binds one live card: a cover with a status tip and a play mark, a title, a time and a book
 * button. Unlike the other bindings it implements ViewBinding and keeps its own root, since
 * inflate may hand the views to a parent and bind to that parent.
 */
package com.melritec.libnews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveStatusTipView;

import global.longbridge.libpierui.button.RoundButton;

/**
 * Binding for news_live_list_item_view.xml (a live card).
 */
public final class NewsLiveListItemViewBinding implements ViewBinding {
    /**
     * The view getRoot returns: the card's own top view, or the parent when the layout was
     * attached to it.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final View layoutCover;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final LiveStatusTipView liveStatusTipView;
    @NonNull
    public final View viewPlay;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final RoundButton tvBook;

    /**
     * Private, so inflate is the only way to build one; all seven lookups run here on whichever
     * view inflate chose.
     */
    private NewsLiveListItemViewBinding(@NonNull View rootView) {
        this.rootView = rootView;
        layoutCover = rootView.findViewById(R.id.layout_cover);
        ivCover = rootView.findViewById(R.id.iv_cover);
        liveStatusTipView = rootView.findViewById(R.id.live_status_tip_view);
        viewPlay = rootView.findViewById(R.id.view_play);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTime = rootView.findViewById(R.id.tv_time);
        tvBook = rootView.findViewById(R.id.tv_book);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The card's views go into parent (the card view itself). */
    @NonNull
    public static NewsLiveListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater adds the views to parent and returns parent,
        // not the card's own top view.
        View root = inflater.inflate(R.layout.news_live_list_item_view, parent, attachToParent);
        // When attached, lookups run on parent and search its whole subtree, so another view there
        // with the same id may be found first.
        return new NewsLiveListItemViewBinding(attachToParent ? parent : root);
    }
}
