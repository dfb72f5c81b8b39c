/*
 * A LinearLayout that carries a checked flag, shows it through the state_checked drawable state
 * and flips it on click. performClick calls toggle, toggle calls setChecked, and setChecked
 * refreshes the drawable state and tells the single registered listener. The uncheckable flag read
 * from XML blocks only the toggle step, not direct setChecked calls.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.melritec.common.R;

import skin.support.widget.SkinCompatLinearLayout;

public class CheckableLinearLayout extends SkinCompatLinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private static final int[] ENABLED_STATE_SET = {
            android.R.attr.state_enabled
    };

    private boolean               checked;
    private boolean               uncheckable;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads the initial checked flag and the uncheckable flag from XML. setChecked runs here
     * before any listener can be registered, so no callback fires for the initial state.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CheckableLinearLayout, 0, 0);
        try {
            boolean b = a.getBoolean(R.styleable.CheckableLinearLayout_isChecked, false);
            setChecked(b);
            uncheckable = a.getBoolean(R.styleable.CheckableLinearLayout_uncheckable, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single state merged below. A disabled layout gets
        // neither the checked nor the enabled state added.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isEnabled()) {
            if (isChecked()) {
                View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            } else {
                View.mergeDrawableStates(drawableState, ENABLED_STATE_SET);
            }
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // The state is toggled before the base click handling, so click listeners already see the
        // new value.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean newChecked) {
        // Setting the same value again does nothing, so the listener fires only on a real change.
        if (checked != newChecked) {
            checked = newChecked;
            refreshDrawableState();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void toggle() {
        if (isEnabled() && !uncheckable) {
            setChecked(!checked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
