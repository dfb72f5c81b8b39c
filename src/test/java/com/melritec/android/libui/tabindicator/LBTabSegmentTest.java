/*
 * Builds an LBTabSegment in an activity with three titles, the first one selected. It then selects
 * the third title in code. The change must reach the listener, and that tab's title view, the
 * first child of its custom view, must be selected and bold.
 */
package com.melritec.android.libui.tabindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LBTabSegmentTest {

    @Test
    public void selectingASegmentTellsTheListenerAndBoldsItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LBTabSegment segment = new LBTabSegment(activity);
        segment.setTabs(Arrays.asList("PE", "PB", "PS"), 0);
        assertEquals(0, segment.getCurrentIndex());
        List<Integer> changes = new ArrayList<>();
        // Attached after setTabs, so the initial selection of index 0 is not recorded.
        segment.setOnTabChangeListener(changes::add);

        // A selection made in code, not by a click, still notifies the listener.
        segment.setCurrentItem(2);
        assertEquals(2, segment.getCurrentIndex());
        assertEquals(Arrays.asList(2), changes);
        // The tab is reached through the binding's tabLayout, so its custom view must be an
        // LBTabCustomView.
        LBTabCustomView selected = (LBTabCustomView) segment.getMBinding().tabLayout.getTabAt(2).getCustomView();
        TextView title = (TextView) selected.getChildAt(0);
        assertEquals("PS", title.getText().toString());
        assertTrue(title.isSelected());
        assertEquals(Typeface.DEFAULT_BOLD, title.getTypeface());
    }
}
