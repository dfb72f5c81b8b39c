package com.melritec.market.mvp.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.dialog.ThirdShareDialog;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.uiLib.listener.ShareDialogListener;

import share.ShareData;

/**
 * Shares a module of the detail page as a card: the module drawn to an image above the share panel
 * (ThirdShareDialog). A transparent card keeps the module's own background; else it is drawn on white.
 */
public class OverviewShareDialog2 {
    private final View view;
    private final ShareDialogListener listener;
    private final ShareData shareData;
    private final boolean transparent;
    private Runnable onDismiss;

    public OverviewShareDialog2(View view, StockDetail stockDetail, ShareDialogListener listener, ShareData shareData, boolean transparent) {
        this.view = view;
        this.listener = listener;
        this.shareData = shareData;
        this.transparent = transparent;
    }

    /** A warrant's module: shared as the module is drawn, like a stock's. */
    public OverviewShareDialog2(View view, StockDetail stockDetail, WarrantDetail warrantDetail, ShareDialogListener listener, ShareData shareData) {
        this(view, stockDetail, listener, shareData, false);
    }

    public void show(FragmentManager manager) {
        ImageView card = new ImageView(view.getContext());
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!transparent) {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            card.setImageBitmap(bitmap);
        }
        ThirdShareDialog dialog = ThirdShareDialog.newInstance(shareData);
        dialog.setHeaderView(card);
        dialog.setShareListener(listener);
        dialog.show(manager);
        if (onDismiss != null) {
            manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (f == dialog) {
                        fm.unregisterFragmentLifecycleCallbacks(this);
                        onDismiss.run();
                    }
                }
            }, false);
        }
    }

    /** Runs once the dialog is gone. */
    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }
}
