/*
 * Follows a deep-data share link through the app against a local BackendServer. MainActivity gets
 * the link as its OUT_LINK_JUMP extra and starts StockAnalysisContainerActivity, which the test
 * builds from the captured intent. It waits for the all-articles list, then walks the fragment
 * tree down to the article pager and checks that the other sub-tab lists only a subset. Each test
 * gets a fresh backend, started before it and stopped after.
 */
package com.melritec.market.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.StockAnalysisContainerActivity;
import com.melritec.market.mvvm.ui.fragment.StockDetailDeepDataRelativeArticleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/**
 * W7: a stock's deep-data articles, the analysis page's deep-data tab (StockDetailDeepDataFragment), opened by the
 * link its share sends over the main screen: the sub-tab the link names, all the stock's articles or the selected ones.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailDeepDataFragmentTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Cleared before anything is clicked, so debounce state left by an earlier test cannot
        // swallow this test's clicks.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theSharedLinkOpensTheDeepDataTabOnAllArticlesThenTheSelectedOnes() throws Exception {
        AppPreferences.markSplashGuideShown();
        // buildTag makes the link from the counter id and the sub-tab to show; "tab_all" is
        // checked below as pager item 1.
        String link = StockDetailDeepDataFragment.DeepDataTab.INSTANCE.buildTag("ST/US/AAPL", "tab_all");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP, link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric only records started activities, so the intent is taken from main and the
        // page is built from it by hand.
        Intent opened = Nav.nextStarted(main, StockAnalysisContainerActivity.class);
        assertNotNull(opened);
        StockAnalysisContainerActivity page = Robolectric.buildActivity(StockAnalysisContainerActivity.class, opened).setup().get();
        View root = page.getWindow().getDecorView();

        // All: the three articles on Apple, newest first
        Await.until(() -> Views.find(root, "Greater China sales by quarter") != null);
        assertEquals("Business breakdown", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        assertNotNull(Views.find(root, "Services now a quarter of Apple's revenue"));
        assertNotNull(Views.find(root, "iPhone margin through the cycle"));

        // Selected: two of them
        Fragment deepData = null;
        // Only the page's top-level fragments are scanned; the articles fragment sits one level
        // lower, in the deep-data fragment's child manager.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockDetailDeepDataFragment) deepData = f;
        }
        assertNotNull(deepData);
        Fragment articles = deepData.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(StockDetailDeepDataRelativeArticleFragment.class, articles.getClass());
        ViewPager subTabs = articles.requireView().findViewById(R.id.view_pager);
        // Item 1 is the link's tab_all, so the selected articles are on item 0.
        assertEquals(1, subTabs.getCurrentItem());
        subTabs.setCurrentItem(0);
        // After the switch, instantiateItem returns the page-0 fragment the adapter already holds,
        // and the check reads that fragment's view.
        View selected = ((Fragment) subTabs.getAdapter().instantiateItem(subTabs, 0)).requireView();
        Await.until(() -> Views.find(selected, "iPhone margin through the cycle") != null);
        assertNotNull(Views.find(selected, "Services now a quarter of Apple's revenue"));
        // This missing article is what separates the selected list from the all list.
        assertNull(Views.find(selected, "Greater China sales by quarter"));
    }
}
