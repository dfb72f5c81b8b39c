/*
 * Opens the option lists page the way an app link does. It builds the main screen with the link as
 * an extra, takes the intent that screen starts for the list page, and builds the page from that
 * intent. The signed-in test waits for three tabs, picks the third through the tab segment, and
 * polls the resumed fragment's rows until they match the open-interest ranking. The signed-out
 * test waits for the guide container and follows its sign-in button to the welcome screen. The
 * shownRows helper binds every adapter position into a fresh view holder, so rows outside the
 * visible area are read too.
 */
package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.account.mvp.ui.activity.WelcomeActivity;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.option.OptionEvictedGuideView;
import com.melritec.market.mvvm.ui.fragment.OptionsListDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/**
 * W8: the option lists (/market/optionList; its one opener, the market card MarketOptionsListView, is placed by no
 * line: an app link opens it over the main screen). A tab picked in the tab bar ranks the contracts by its indicator
 * on the latest day. Without a session the page shows the sign-in guide instead.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsListDetailActivityTest {
    /**
     * A fresh server for each test, stopped afterwards.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Clears the static click-debounce state before any click in this test.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static OptionsListDetailActivity openByLink(String link) {
        // The OUT_LINK_JUMP extra carries the link into the main screen, which then starts the
        // list page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP, link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Building the page from the intent the main screen started keeps whatever extras the link
        // produced.
        return Robolectric.buildActivity(OptionsListDetailActivity.class,
                Nav.nextStarted(main, OptionsListDetailActivity.class)).setup().get();
    }

    /** The shown (resumed) page's rows, "name value" each. */
    private static List<String> shownRows(OptionsListDetailActivity page) {
        // The pager shows (and resumes) a picked page on its next layout: let a frame pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> rows = new ArrayList<>();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only the resumed fragment counts; without this check, rows of other created pages
            // would be mixed in.
            if (!(f instanceof OptionsListDetailFragment) || !f.isResumed() || f.getView() == null) continue;
            RecyclerView list = (RecyclerView) f.getView();
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Every position is bound into a holder created with view type 0.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                // Each row reads as "name value", e.g. "TSLA 250117 250.00 Call 12000".
                rows.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) holder.itemView.findViewById(R.id.tv_value)).getText());
            }
        }
        return rows;
    }

    @Test
    public void aTabPickedInTheTabBarRanksItsContracts() throws Exception {
        SignIn.demoMember();
        OptionsListDetailActivity page = openByLink("lb://page/market/optionList?market=US");
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The pager's adapter is set later, so the test waits until it exists with three pages.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        ((LBTabSegment) page.findViewById(R.id.tab_segment)).setCurrentItem(2);
        List<String> openInterest = List.of("TSLA 250117 250.00 Call 12000", "AAPL 250221 200.00 Call 8800",
                "AAPL 250117 150.00 Call 5400", "AAPL 250117 180.00 Put 3100");
        // Each poll re-reads the rows and lets 20 ms pass; the assertEquals that follows reports
        // the actual listing if it differs.
        Await.until(() -> openInterest.equals(shownRows(page)));
        assertEquals(openInterest, shownRows(page));
        // Picking tab 2 in the tab bar also moved the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        // A link hands the page no market (ARouter passes only the fields a page marks @Autowired): no
        // extended-hours switch.
        assertEquals(View.GONE, page.findViewById(R.id.extend_layout).getVisibility());
    }

    @Test
    public void withoutASessionThePageShowsTheSignInGuide() throws Exception {
        OptionsListDetailActivity page = openByLink("lb://page/market/optionList?market=HK");
        // The guide appears only once the page has settled its signed-out state, so the test waits
        // for it.
        Await.until(() -> page.findViewById(R.id.guide_container).getVisibility() == View.VISIBLE);
        ViewGroup guide = page.findViewById(R.id.guide_container);
        // The guide container's first child is the evicted-option guide view.
        assertTrue(guide.getChildAt(0) instanceof OptionEvictedGuideView);
        assertEquals(View.GONE, page.findViewById(R.id.extend_layout).getVisibility());
        // Without a session the tab container is hidden as well.
        assertEquals(View.GONE, page.findViewById(R.id.tab_container).getVisibility());
        Views.find(guide, "Sign in").performClick();
        // The guide's "Sign in" button starts the welcome screen.
        assertNotNull(Nav.nextStarted(page, WelcomeActivity.class));
    }
}
