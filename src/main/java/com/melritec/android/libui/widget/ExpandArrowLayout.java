/*
 * Shows a title and an arrow in a rounded bar, and animates the height of a separate bound view
 * between its measured height and 0. bindView creates the animators from a Runnable posted to the
 * bound view, so the height is read later rather than at bind time. Until that setup runs,
 * startExpand and startClose do nothing. startExpand grows the view and turns the arrow to 180
 * degrees, and startClose shrinks it to 0 and turns the arrow to 0. Both update the shared
 * expanded flag, which a tap also flips before notifying ExpandCallback.
 */
package com.melritec.android.libui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.android.libui.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExpandArrowLayout extends LinearLayout {
    private ImageView arrowView;
    private TextView titleView;
    /**
     * Starts true and is changed by initStatus, the two start methods and taps. setupAnimators
     * reads it only once, to decide whether the bound view starts at height 0.
     */
    private boolean expanded = true;

    /**
     * Both stay null until the posted setup runs. expandAnimator goes from the measured height
     * down to 0 and is run by startClose. collapseAnimator goes up from 0 and is run by
     * startExpand.
     */
    private ValueAnimator collapseAnimator, expandAnimator;

    public interface ExpandCallback {
        void onExpandChanged(boolean isExpanded);
    }

    /**
     * Optional. Only taps notify it; startExpand, startClose and initStatus do not.
     */
    private ExpandCallback expandCallback;

    public ExpandArrowLayout(@NonNull Context context) {
        this(context, null);
    }

    public ExpandArrowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both animators must already exist, so only setupAnimators calls this. Each listener fetches
     * the LayoutParams once and then rewrites the height of that same object on every frame.
     * setLayoutParams is called again so that each new height requests a relayout.
     */
    private void attachUpdateListeners(View view) {
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // The cast holds because both animators come from ValueAnimator.ofInt.
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });

        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
    }

    public ExpandArrowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the inflated children become children of this layout, which
        // lets findViewById below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_expand_arrow, this, true);
        // The background is chosen only once, here, from the night-mode flag. A later mode change
        // does not update it.
        if (ServiceRouter.instance.accountService().isNightMode()) {
            setBackground(getResources().getDrawable(R.drawable.radius_50_solid_1c2125, null));
        } else {
            setBackground(getResources().getDrawable(R.drawable.radius_50_solid_f8f8f8, null));
        }
        titleView = findViewById(R.id.tv_expand);
        arrowView = findViewById(R.id.iv_expand);
        // A tap flips the state, turns the arrow and notifies the callback, but it runs neither
        // animator. Resizing the bound view on a tap is therefore left to the callback.
        setOnClickListener(this::onArrowClick);
    }

    public void bindView(View view) {
        bindView(view, 0);
    }

    public void bindView(View view, final int duration) {
        // A null view is ignored, and no animators are created for it.
        if (view == null) return;
        // Posting delays the height read until the view's message queue runs, so the view can be
        // measured first. Read immediately, an unmeasured view reports 0.
        view.post(() -> setupAnimators(view, duration));
    }

    private void setupAnimators(View view, int duration) {
        // The int argument is the animation duration in milliseconds and the collapsed height is 0.
        // With a measured height of 300, this animates 300→0 and collapseAnimator animates 0→300.
        expandAnimator = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
        collapseAnimator = ValueAnimator.ofInt(0, view.getMeasuredHeight());
        // A duration of 0 or less, as passed by the one-argument bindView, keeps ValueAnimator's
        // default duration.
        if (duration > 0) {
            expandAnimator.setDuration(duration);
            collapseAnimator.setDuration(duration);
        }
        // The listeners capture the same LayoutParams object that the collapsed case below sets to
        // height 0.
        attachUpdateListeners(view);
        // If initStatus(false) ran before this posted setup, the view is hidden at once, without
        // animation. The animators already hold the full height read above, so a later startExpand
        // can still restore it.
        if (!expanded) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the state without animating: the arrow snaps to 180 degrees when expanded and to 0 when
     * collapsed. It only resizes the bound view if it is called before bindView's posted setup
     * runs.
     */
    public void initStatus(boolean isExpand) {
        this.expanded = isExpand;
        arrowView.setRotation(isExpand ? 180 : 0);
    }

    public void setExpandCallback(ExpandCallback expandCallback) {
        this.expandCallback = expandCallback;
    }

    public void setText(String text) {
        titleView.setText(text);
    }


    public void startExpand() {
        // The animator is null until bindView's posted setup has run, so an early call does
        // nothing, not even turning the arrow.
        if (collapseAnimator == null) return;
        collapseAnimator.start();
        arrowView.animate().rotation(180);
        expanded = true;
    }

    public void startClose() {
        if (expandAnimator == null) return;
        expandAnimator.start();
        arrowView.animate().rotation(0);
        expanded = false;
    }

    @SensorsDataInstrumented
    private void onArrowClick(View view) {
        // The flag is flipped first so that the arrow angle and the callback both see the new
        // state; for example, expanded true gives 180 degrees.
        expanded = !expanded;
        arrowView.animate().rotation(expanded ? 180 : 0);
        if (expandCallback != null) {
            expandCallback.onExpandChanged(expanded);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
