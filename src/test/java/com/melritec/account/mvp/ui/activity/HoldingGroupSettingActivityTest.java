package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A17 holding groups (/settings/hold_group, by app link: nothing in the first commit opens it): switches and auto sort are kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class HoldingGroupSettingActivityTest {

    private static HoldingGroupSettingActivity open(MainActivity main) {
        UrlRouter.open(main, "lb://page/settings/hold_group");
        HoldingGroupSettingActivity page = Robolectric.buildActivity(HoldingGroupSettingActivity.class,
                Nav.nextStarted(main, HoldingGroupSettingActivity.class)).setup().visible().get();
        testutil.Views.find(page.getWindow().getDecorView(), ""); // lays the list out
        return page;
    }

    private static View row(HoldingGroupSettingActivity page, int position) {
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    @Test
    public void aSwitchedOffGroupAndManualSortStayAsSet() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HoldingGroupSettingActivity page = open(main);
        assertEquals("Funds", ((TextView) row(page, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.iv_drag).getVisibility()); // auto sort: no dragging

        ((android.widget.CheckBox) row(page, 1).findViewById(R.id.switcher)).setChecked(false);
        assertFalse(ServiceRouter.INSTANCE.accountService().getHoldGroupSwitches().optBoolean("fund", true));
        ((CommonListItemView) page.findViewById(R.id.switch_auto_sort)).getSwitch().setChecked(false);
        page.finish();

        HoldingGroupSettingActivity again = open(main);
        assertFalse(((CommonListItemView) again.findViewById(R.id.switch_auto_sort)).getSwitch().isChecked());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.iv_drag).getVisibility());
        assertFalse(((android.widget.CheckBox) row(again, 1).findViewById(R.id.switcher)).isChecked());
        assertTrue(((android.widget.CheckBox) row(again, 0).findViewById(R.id.switcher)).isChecked());
    }
}
