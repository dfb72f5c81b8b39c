/*
 * Checks a three-tab TabPageIndicator built from titles. A click selects the tab, tells the
 * listener its index, marks only that tab selected and shows only its indicator. Clicking the
 * selected tab again, or a tab the interceptor refuses, leaves the selection and the listener
 * untouched.
 */
package com.melritec.android.libui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.melritec.android.libui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

    @Test
    public void clickingATabSelectsItUnlessTheInterceptorRefuses() {
        TabPageIndicator tabs = new TabPageIndicator(RuntimeEnvironment.getApplication());
        // The titles become tabs in order: index 0 is Orders, 1 is Deals, 2 is History.
        tabs.setPagerAdapter(new CharSequence[]{"Orders", "Deals", "History"});
        List<Integer> changes = new ArrayList<>();
        tabs.setOnTabChangeListener(changes::add);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Deals", ((TabView) tabs.getTabView(1)).getText().toString());

        tabs.getTabView(1).performClick();
        assertEquals(1, tabs.getSelectedTabIndex());
        assertEquals(List.of(1), changes);
        assertTrue(tabs.getTabView(1).isSelected());
        assertFalse(tabs.getTabView(0).isSelected());
        assertEquals(View.VISIBLE, tabs.getTabView(1).findViewById(R.id.tab_item_indicator).getVisibility());
        // Unselected tabs hide their indicator as INVISIBLE, not GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, tabs.getTabView(0).findViewById(R.id.tab_item_indicator).getVisibility());

        // The same tab again, or a tab the interceptor refuses, changes nothing.
        tabs.setOnTagChangeInterceptor(target -> target != 2);
        tabs.getTabView(1).performClick();
        tabs.getTabView(2).performClick();
        assertEquals(1, tabs.getSelectedTabIndex());
        // Still only the first change: neither the repeated click nor the refused one was
        // reported.
        assertEquals(List.of(1), changes);
    }
}
