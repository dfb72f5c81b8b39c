/*
 * Builds a share panel that sits at the bottom of the screen. The static factory stores the
 * ShareData in the fragment arguments, and the setters fill plain fields. onCreateView reads both
 * to stack the optional header view over a CommonSharePlatformView in a vertical LinearLayout, so
 * setters only count if called before the view is created. The panel's share and dismiss callbacks
 * are passed on to the caller's listener. onStart pins the window to the bottom edge at full
 * width.
 */
package com.melritec.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.uiLib.share.CommonSharePlatformView;

import share.ShareData;

/**
 * The share panel at the bottom of the screen: an optional header view over CommonSharePlatformView
 * with the page's ShareData. The listener hears the way picked; the panel closes after it.
 */
public class ThirdShareDialog extends DialogFragment {
    /**
     * May stay null; the relay in onCreateView then drops share and dismiss events without error.
     */
    private ShareDialogListener shareListener;
    private View headerView;
    private boolean showLiveSet;
    /** The panel's restore, open-in-browser, copy-link and more buttons (newInstance's flags). */
    private boolean[] shows;
    /**
     * Only checked for 314 here; null means no card share even when a card listener is set.
     */
    private java.util.List<Integer> channels;
    private CommonSharePlatformView.ShareCardListener cardListener;

    /**
     * Only the ShareData goes into the arguments bundle, so it is the one value kept with the
     * fragment's saved state; every other field is set on this instance alone.
     */
    public static ThirdShareDialog newInstance(ShareData shareData) {
        ThirdShareDialog dialog = new ThirdShareDialog();
        Bundle args = new Bundle();
        args.putSerializable("share_data", shareData);
        dialog.setArguments(args);
        return dialog;
    }

    /** The panel with its restore, open-in-browser, copy-link and more buttons shown or not. */
    public static ThirdShareDialog newInstance(ShareData shareData, boolean showRestore, boolean showOpenWeb,
                                               boolean showCopyLink, boolean showShareMore) {
        ThirdShareDialog dialog = newInstance(shareData);
        // The order is fixed (restore, open web, copy link, more) because onCreateView reads the
        // flags back by index.
        dialog.shows = new boolean[]{showRestore, showOpenWeb, showCopyLink, showShareMore};
        return dialog;
    }

    /** The in-app ways to offer (313 to the feed, 314 as a card), each once its listener is set. */
    public void setChannels(java.util.List<Integer> channels) {
        this.channels = channels;
    }

    /** Offers the card share (channel 314). */
    public void setOnCardClickListener(CommonSharePlatformView.ShareCardListener listener) {
        cardListener = listener;
    }

    public void setShareListener(ShareDialogListener listener) {
        shareListener = listener;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    /** The panel's live settings button (CommonSharePlatformView.setShowLiveSet). */
    public void setShowLiveSet(boolean show) {
        showLiveSet = show;
    }

    /**
     * Uses the class name as the fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, "ThirdShareDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (headerView != null) {
            root.addView(headerView);
        }
        CommonSharePlatformView panel = new CommonSharePlatformView(requireActivity());
        // requireArguments throws if the dialog was built without newInstance, since there is then
        // no bundle to read.
        panel.setShareInfo((ShareData) requireArguments().getSerializable("share_data"));
        panel.setShowLiveSet(showLiveSet);
        // Null when made by the one-argument newInstance; none of the four button setters is then
        // called.
        if (shows != null) {
            panel.setShowRestore(shows[0]);
            panel.setShowOpenWeb(shows[1]);
            panel.setShowShareCopyLink(shows[2]);
            panel.setShowShareMore(shows[3]);
        }
        // All three must hold: for example, channels [313] with a card listener set leaves the
        // card share off.
        if (cardListener != null && channels != null && channels.contains(314)) {
            panel.setLBShareCardListener(cardListener);
        }
        panel.setIShareListener(new ShareDialogListener() {
            @Override
            public void share(String target) {
                if (shareListener != null) {
                    shareListener.share(target);
                }
            }

            @Override
            public void dismiss() {
                // Closes first, then tells the caller; the state-loss variant lets this run even
                // after the host has saved its state.
                dismissAllowingStateLoss();
                if (shareListener != null) {
                    shareListener.dismiss();
                }
            }
        });
        root.addView(panel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Done in onStart after super.onStart, when the dialog's window exists; bottom gravity
            // with MATCH_PARENT width and WRAP_CONTENT height gives a full-width sheet as tall as
            // its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
