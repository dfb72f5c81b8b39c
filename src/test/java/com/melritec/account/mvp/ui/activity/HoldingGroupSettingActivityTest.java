/*
 * Checks that holding-group switches, the auto-sort switch and a dragged order are saved and shown
 * again when the page reopens. The open helper reaches the page through its app link, makes it
 * visible and lays it out, so the RecyclerView rows exist as children. The row helper reads those
 * children by index. One test changes switches and reopens the page; the other drags a row with
 * raw touch events and reads the saved order.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A17 holding groups (/settings/hold_group, by app link: nothing in the first commit opens it): switches and auto sort are kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class HoldingGroupSettingActivityTest {

    /**
     * visible() attaches the window, so the views can be measured, laid out and touched.
     */
    private static HoldingGroupSettingActivity open(MainActivity main) {
        UrlRouter.open(main, "lb://page/settings/hold_group");
        HoldingGroupSettingActivity page = Robolectric.buildActivity(HoldingGroupSettingActivity.class,
                Nav.nextStarted(main, HoldingGroupSettingActivity.class)).setup().visible().get();
        testutil.Views.find(page.getWindow().getDecorView(), ""); // lays the list out
        return page;
    }

    /**
     * getChildAt counts attached child views, which matches adapter position only while the list
     * is unscrolled, as it is in these tests.
     */
    private static View row(HoldingGroupSettingActivity page, int position) {
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    @Test
    public void aSwitchedOffGroupAndManualSortStayAsSet() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HoldingGroupSettingActivity page = open(main);
        // Row 1 is Funds in the default order.
        assertEquals("Funds", ((TextView) row(page, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.iv_drag).getVisibility()); // auto sort: no dragging

        ((android.widget.CheckBox) row(page, 1).findViewById(R.id.switcher)).setChecked(false);
        // The change is saved as soon as the box is unchecked: it reads false while the page is
        // still open. optBoolean's default of true means a missing key would fail this assertion.
        assertFalse(ServiceRouter.INSTANCE.accountService().getHoldGroupSwitches().optBoolean("fund", true));
        ((CommonListItemView) page.findViewById(R.id.switch_auto_sort)).getSwitch().setChecked(false);
        // Finishing and reopening makes the second page read only what was saved.
        page.finish();

        HoldingGroupSettingActivity again = open(main);
        assertFalse(((CommonListItemView) again.findViewById(R.id.switch_auto_sort)).getSwitch().isChecked());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.iv_drag).getVisibility());
        assertFalse(((android.widget.CheckBox) row(again, 1).findViewById(R.id.switcher)).isChecked());
        // Row 0 stays on, so only the group that was switched off changes.
        assertTrue(((android.widget.CheckBox) row(again, 0).findViewById(R.id.switcher)).isChecked());
    }

    @Test
    public void aDraggedGroupIsSavedWhereItIsDropped() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HoldingGroupSettingActivity page = open(main);
        ((CommonListItemView) page.findViewById(R.id.switch_auto_sort)).getSwitch().setChecked(false);
        View root = page.getWindow().getDecorView();
        // Lays the list out again after the switch, so the handle has its size and place before it
        // is measured.
        testutil.Views.find(root, "");
        View handle = row(page, 0).findViewById(R.id.iv_drag);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // Aims at the centre of the row 0 handle in window coordinates; step is one row's height.
        // With rows 100 pixels high, the drop point sits 120 pixels lower, past the middle of row
        // 1.
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f, step = row(page, 0).getHeight();
        // obtain's arguments are down time, event time, action, x, y and meta state.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        testutil.Views.find(root, "");
        for (int i = 1; i <= 2; i++) { // the first move only hands the touch to the drag
            // Two moves to the same point, at 10 and 20 ms.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y + step * 1.2f, 0));
            testutil.Views.find(root, "");
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y + step * 1.2f, 0));
        // A second of looper time lets the drop settle and the order be saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The dragged top row now sits below Funds, so "fund" leads the saved order.
        assertEquals("fund,stock,bond,other", AccountManager.getHoldSortOrder());
        assertEquals("Funds", ((TextView) row(page, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
