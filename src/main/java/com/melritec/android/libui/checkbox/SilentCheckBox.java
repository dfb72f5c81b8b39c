package com.melritec.android.libui.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A CheckBox that can also be set without telling its listener (setCheckedSilent).
 */
public class SilentCheckBox extends AppCompatCheckBox {

    private OnCheckedChangeListener listener;
    private boolean canToggle = true;

    public SilentCheckBox(Context context) {
        super(context);
    }

    public SilentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedSilent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    /** While false a tap leaves the box as it is (its click listener still hears the tap). */
    public void setCanToggle(boolean canToggle) {
        this.canToggle = canToggle;
    }

    @Override
    public void toggle() {
        if (canToggle) {
            super.toggle();
        }
    }
}
