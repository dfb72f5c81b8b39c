/*
 * Checks SwitchButton's two sides by clicking its left and right text views directly, then reads
 * getCheckPostion and the positions the change listener receives.
 */
package global.longbridge.libpierui.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void clickingTheOtherSideSwitchesAndTellsTheListenerOnce() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        // Starting on the left turns the first left click into the no-change case.
        button.setChecked(SwitchButton.POSTION_LEFT);
        List<Integer> changes = new ArrayList<>();
        // The listener records each new position in order, so the list shows which changes fired
        // and how many.
        button.setOnSwitchChangeListener(changes::add);

        // The side already selected: no change, no callback.
        button.tvLeft.performClick();
        assertEquals(SwitchButton.POSTION_LEFT, button.getCheckPostion());
        assertEquals(0, changes.size());

        button.tvRight.performClick();
        assertEquals(SwitchButton.POSTION_RIGHT, button.getCheckPostion());
        button.tvLeft.performClick();
        assertEquals(SwitchButton.POSTION_LEFT, button.getCheckPostion());
        // Two clicks on alternating sides give exactly two entries, one per real change.
        assertEquals(List.of(SwitchButton.POSTION_RIGHT, SwitchButton.POSTION_LEFT), changes);
    }
}
