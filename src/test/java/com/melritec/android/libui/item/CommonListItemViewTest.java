/*
 * Builds CommonListItemView rows on the application context. One test shows that a switch row's
 * silent set does not call its listener, while a click does. The other shows that adjustMultiItems
 * makes a group title visible while any row is shown and hides it once every row is GONE.
 */
package com.melritec.android.libui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.melritec.android.libui.checkbox.SilentCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonListItemViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchRowTellsItsListenerOnlyOfUserChanges() {
        CommonListItemView item = new CommonListItemView(context);
        item.setAccessoryType(CommonListItemView.ACCESSORY_TYPE_SWITCH);
        SilentCheckBox switcher = item.getSwitch();
        List<Boolean> changes = new ArrayList<>();
        // Records each checked value the listener receives, in order.
        switcher.setOnCheckedChangeListener((button, checked) -> changes.add(checked));

        // A state loaded from settings is shown without calling back.
        switcher.setCheckedSilent(true);
        assertTrue(switcher.isChecked());
        assertEquals(0, changes.size());

        // A click toggles true to false, so exactly one false is recorded.
        switcher.performClick();
        assertEquals(Arrays.asList(false), changes);
    }

    @Test
    public void groupTitleFollowsWhetherAnyRowIsShown() {
        View title = new View(context);
        title.setVisibility(View.GONE);
        CommonListItemView first = new CommonListItemView(context);
        CommonListItemView second = new CommonListItemView(context);

        // The title starts GONE and both new rows are visible, so the title becomes VISIBLE; both
        // calls pass true and 8 unchanged.
        CommonListItemView.adjustMultiItems(title, true, 8, Arrays.asList(first, second));
        assertEquals(View.VISIBLE, title.getVisibility());

        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
        // With every row GONE, the same call hides the title.
        CommonListItemView.adjustMultiItems(title, true, 8, Arrays.asList(first, second));
        assertEquals(View.GONE, title.getVisibility());
    }
}
