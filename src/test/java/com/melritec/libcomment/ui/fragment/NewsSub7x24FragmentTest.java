/*
 * Checks that the 7x24 flash news fragment, opened by its route in a bare FragmentActivity, starts
 * on the market saved under MARKET_LAST_CHECKED_KEY. It also checks that the fragment lists only
 * the posts on that market. Setup refreshes the switches and waits until 7_24_markets has a value
 * before any fragment is made.
 */
package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.libcomment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Views;

/** C11: the 7x24 flash news, kept to the market chosen last. */
@RunWith(RobolectricTestRunner.class)
public class NewsSub7x24FragmentTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.state.put("member_id", "1001");
        ConfigManager2.getInstance().refresh();
        Await.until(() -> !ConfigManager2.getInstance().getString("7_24_markets").isEmpty());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static View open() {
        Fragment flash = (Fragment) ARouter.getInstance().build("/community/news_sub_7x24_fragment").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when the decor view is
        // returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, flash).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void theMarketChosenLastKeepsItsFlashNews() throws Exception {
        TopicStockCommentFragmentTest.post("Apple flash", "ST/US/AAPL");
        TopicStockCommentFragmentTest.post("Tencent flash", "ST/HK/700");
        // With US saved, the post tagged ST/US/AAPL should show and the one tagged ST/HK/700
        // should not.
        AppPreferences.putString(NewsSub7x24Fragment.MARKET_LAST_CHECKED_KEY, "US");

        View root = open();
        Await.until(() -> Views.find(root, "Apple flash") != null);
        assertNull(Views.find(root, "Tencent flash"));
        // The selector's label also reads the saved market.
        assertEquals("US", ((TextView) root.findViewById(R.id.market_selector)).getText().toString());
    }
}
