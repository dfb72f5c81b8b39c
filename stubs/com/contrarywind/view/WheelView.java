/*
 * Stand-in for Android-PickerView's com.contrarywind.view.WheelView (published only on JCenter, not
 * served): the view the picker layouts hold, with the divider styles picker.PickerConfig names. It
 * draws no wheel.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {
    /** How the divider lines around the selected item are drawn. */
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
