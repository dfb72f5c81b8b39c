/*
 * Opens the chart indicator list by its "opengl" route, taps the MACD row on the auxiliary page
 * and checks the setting page that row starts. The auxiliary page is the pager fragment at
 * position 1, found by the tag FragmentPagerAdapter assigns, and its view is itself a ListView.
 * The introduction is read from the HTML last loaded into the page's WebView through Robolectric's
 * ShadowWebView. A second page, built from a copy of the intent with an unknown id, must finish at
 * once.
 */
package com.melritec.market.mvp.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** M4: an indicator's row in the chart's indicator list opens its setting page: its name and introduction; no script, so no parameters, lines or Save. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorSettingOpenGLActivityTest {

    @Test
    public void anIndicatorsRowOpensItsPageWithItsIntroduction() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/market/setting/list/opengl").navigation(from);
        Intent listIntent = Nav.nextStarted(from, IndicatorGroupActivity.class);
        assertNotNull(listIntent);
        IndicatorGroupActivity list = Robolectric.buildActivity(IndicatorGroupActivity.class, listIntent).setup().get();
        Fragment[] auxiliary = {null};
        // Waits until the auxiliary fragment exists, has a view and shows MACD, so the cast and
        // the click below act on loaded rows.
        Await.until(() -> (auxiliary[0] = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1")) != null
                && auxiliary[0].getView() != null && Views.find(auxiliary[0].getView(), "MACD") != null);
        ListView rows = (ListView) auxiliary[0].getView();
        View macd = Views.find(rows, "MACD");
        // Passing the row's own view and its position runs the list's item click listener as a tap
        // would.
        rows.performItemClick(macd, rows.getPositionForView(macd), 0);

        Intent opened = Nav.nextStarted(list, IndicatorSettingOpenGLActivity.class);
        assertNotNull(opened);
        IndicatorSettingOpenGLActivity page = Robolectric.buildActivity(IndicatorSettingOpenGLActivity.class, opened).setup().get();
        assertEquals("MACD", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.usage_web));
        // The introduction reaches the WebView asynchronously, so the test waits for the first
        // load.
        Await.until(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("MACD: the gap between a fast and a slow"));
        assertEquals(View.GONE, page.findViewById(R.id.rl_indicator).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_line).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_save).getVisibility());
        assertFalse(page.isFinishing());

        // An id the chart has no indicator for closes the page.
        Intent unknown = new Intent(opened).putExtra("id", "NO_SUCH_INDICATOR");
        // The copied intent keeps the other extras and only its "id" is replaced, so the finish
        // comes from the unknown id alone.
        assertTrue(Robolectric.buildActivity(IndicatorSettingOpenGLActivity.class, unknown).setup().get().isFinishing());
    }
}
