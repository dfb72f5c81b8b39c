/*
 * Builds a three-tab indicator in a bare activity, records every index passed to the check
 * listener, and taps the tab child views directly.
 */
package com.melritec.common.uiLib.indicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.internal.ClickDebounce;
import java.util.ArrayList;
import java.util.List;

/** B5: the segment tabs: a tap checks the tab and tells the listener; taps can be turned off. */
@RunWith(RobolectricTestRunner.class)
public class SwitchIndicatorTest {

    @Before
    public void clickDebounceOn() {
        // Without the reset, a click left in the debounce window by an earlier test could swallow
        // the first tap here.
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    public void aTapChecksTheTabAndTellsTheListenerUnlessTapsAreOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchIndicator tabs = new SwitchIndicator(activity, null);
        tabs.initMenu(new String[]{"Day", "Week", "Month"});
        List<Integer> checked = new ArrayList<>();
        tabs.setItemCheckListener(checked::add);

        // Children follow menu order, so child 1 is "Week" and the listener gets the zero-based
        // index 1.
        tabs.getChildAt(1).performClick();
        assertEquals(List.of(1), checked);
        TextView week = ((ViewGroup) tabs.getChildAt(1)).findViewById(R.id.tv_tab_name);
        TextView day = ((ViewGroup) tabs.getChildAt(0)).findViewById(R.id.tv_tab_name);
        // The checked tab is told apart by its text color, so the checked and unchecked tabs must
        // differ.
        assertNotEquals(day.getCurrentTextColor(), week.getCurrentTextColor());

        tabs.setCanClick(false);
        tabs.getChildAt(2).performClick();
        // With taps turned off, tapping "Month" records nothing and the list still holds only the
        // earlier 1.
        assertEquals(List.of(1), checked);
    }
}
