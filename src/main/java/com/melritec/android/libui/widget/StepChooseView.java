/*
 * Shows a horizontal row of four equal-width buttons for 1/4, 1/3, 1/2 and all, and reports the
 * chosen fraction as a Double. Each constructor calls initViews to build the row. A tap goes to
 * onStepClick, which passes the pair's value to the listener set through setOnStepChooseListener
 * and then records the click for tracking.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.melritec.android.libui.R;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class StepChooseView extends SkinCompatLinearLayout {
    private StepChooseListener stepListener;

    public interface StepChooseListener {
        void onStepSelected(Double weight);
    }

    public StepChooseView(Context context) {
        super(context);
        initViews();
    }

    public StepChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StepChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Label and value pairs in display order. The last label comes from a string resource and
        // maps to 1.0.
        List<Pair<String, Double>> arrays = new ArrayList<>();
        arrays.add(new Pair<>("1/4", 0.25));
        arrays.add(new Pair<>("1/3", 0.3333333333333333));
        arrays.add(new Pair<>("1/2", 0.5));
        arrays.add(new Pair<>(getContext().getString(R.string.common_all), 1.0));
        for (Pair<String, Double> pair : arrays) {
            // Inflated with a null root, so the layout params come only from the ones built below.
            RoundButton roundButton = (RoundButton) LayoutInflater.from(getContext()).inflate(R.layout.ui_step_choose_view, null);
            TextViewUtils.applyStyle(roundButton);
            roundButton.setText(pair.first);
            // onStepClick reads stepListener at tap time, so a listener set after construction
            // still receives the taps.
            roundButton.setOnClickListener(v -> {
                onStepClick(pair, v);
            });
            // A width of 0 with weight 1 splits the row evenly among the four buttons. The height
            // is a fixed 28dp.
            LayoutParams layoutParams = new LayoutParams(0, DensityUtils.dp2px(28f));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1;
            // getChildCount is read before addView, so it is 0 only for the first button. The
            // first button is passed 0 and each later one 8f, which puts gaps only between
            // buttons.
            layoutParams.setMargins(DensityUtils.dp2px(getChildCount() == 0 ? 0 : 8f), 0, 0, 0);

            addView(roundButton, layoutParams);
        }
    }

    @SensorsDataInstrumented
    private void onStepClick(Pair<String, Double> pair, View v) {
        // With no listener set, a tap is still tracked, but the weight goes nowhere.
        if (stepListener != null) {
            stepListener.onStepSelected(pair.second);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnStepChooseListener(StepChooseListener stepChooseListener) {
        this.stepListener = stepChooseListener;
    }
}
