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
    private ShareDialogListener shareListener;
    private View headerView;
    private boolean showLiveSet;

    public static ThirdShareDialog newInstance(ShareData shareData) {
        ThirdShareDialog dialog = new ThirdShareDialog();
        Bundle args = new Bundle();
        args.putSerializable("share_data", shareData);
        dialog.setArguments(args);
        return dialog;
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
        panel.setShareInfo((ShareData) requireArguments().getSerializable("share_data"));
        panel.setShowLiveSet(showLiveSet);
        panel.setIShareListener(new ShareDialogListener() {
            @Override
            public void share(String target) {
                if (shareListener != null) {
                    shareListener.share(target);
                }
            }

            @Override
            public void dismiss() {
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
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
