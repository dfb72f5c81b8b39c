/*
 * Builds, in code, a vertical list with one icon-and-title row per DrawType. A tap posts the
 * tapped type on the default EventBus and then closes the dialog. The landscape argument, read
 * once when the view is created, picks which event class is posted.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melritec.core.uitls.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import drawevent.DrawTypeEvent;
import event.LandscapeDrawTypeEvent;

/** The shapes to draw, one row each; a tap tells the chart (the landscape one when "landscape" is set) and closes. */
public class StockDetailDrawTypeDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, or with the flag unset, the dialog posts the portrait DrawTypeEvent.
        boolean landscape = getArguments() != null && getArguments().getBoolean("landscape");
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (DrawType type : DrawType.values()) {
            TextView row = new TextView(inflater.getContext());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(type.getBackgroundRes(), 0, 0, 0);
            row.setCompoundDrawablePadding(DensityUtils.dp2px(8));
            row.setPadding(DensityUtils.dp2px(16), DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12));
            row.setText(type.getTitleResID());
            row.setOnClickListener(v -> {
                EventBus.getDefault().post(landscape ? new LandscapeDrawTypeEvent(type) : new DrawTypeEvent(type));
                // Unlike dismiss, dismissAllowingStateLoss does not throw when the tap lands after
                // the host has saved its state.
                dismissAllowingStateLoss();
            });
            list.addView(row);
        }
        return list;
    }
}
