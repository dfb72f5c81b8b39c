/*
 * Drives the live index route inside a Robolectric-built main activity, backed by a local test
 * backend that each test starts and stops. The tests wait on the banner, the category pager and
 * the read mark, which all fill asynchronously. They then check the banner's order and each
 * category page's grid, and book an upcoming live from a grid row and from a banner page. The
 * helpers lay out a category page's grid so its rows exist and can be read, and they find a
 * category page through the index's child fragments.
 */
package com.melritec.libnews.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.LiveReadManager;
import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveIndexItemView;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Views;

/**
 * N4: the live index (/news_live/index) on the main screen: the banner of lives on now and upcoming,
 * a tab per category with its grid of lives; an upcoming live is booked from the banner; once loaded
 * the lives count as read.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveIndexFragmentTest {

    /**
     * A fresh backend for each test, started before it and stopped after it, so state it holds
     * does not carry between tests.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Reads the live entity bound to each laid-out grid row of a category page, in the order
     * rows() returns them.
     */
    private static List<LiveEntity> shownLives(View page) {
        List<LiveEntity> lives = new ArrayList<>();
        for (LiveIndexItemView row : rows(page)) lives.add(row.getLiveEntity());
        return lives;
    }

    /**
     * Only laid-out children exist in a RecyclerView, so the grid is measured and laid out at an
     * exact 1080 by 20000 px first; the tall height lets every row of a category (six here) be
     * bound at once.
     */
    private static List<LiveIndexItemView> rows(View page) {
        RecyclerView grid = page.findViewById(R.id.er_list_live);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        List<LiveIndexItemView> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children that are not LiveIndexItemView rows are left out of the result.
            if (grid.getChildAt(i) instanceof LiveIndexItemView) rows.add((LiveIndexItemView) grid.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void showsTheBannerAndTheLivesOfEachCategory() throws Exception {
        AppPreferences.markSplashGuideShown();
        LiveReadManager reads = LiveReadManager.getInstance();
        // The read mark starts at 0, so the later check that it is above 0 shows the index's load
        // raised it.
        reads.setReadMark(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment index = (Fragment) ServiceRouter.INSTANCE.build("/news_live/index").navigation(main);
        // commitNow adds the fragment synchronously, so requireView() right after it has a view to
        // return.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        View root = index.requireView();
        BannerViewPager<?, ?> banner = root.findViewById(R.id.live_banner);
        ViewPager pages = root.findViewById(R.id.view_pager);
        // All four parts load independently, so the wait covers the pager's first page, its grid
        // rows, the banner list and the raised read mark together.
        Await.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0
                && !shownLives(pageOf(index, 0)).isEmpty() && !banner.getList().isEmpty() && reads.getReadMark() > 0);

        // The banner: the lives on now first, then the upcoming ones.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(5, banner.getList().size());
        // A status of 2 marks a live that is on now and a status of 1 marks an upcoming one, so
        // the first and last of the five banner items check that order.
        assertEquals(2, ((LiveEntity) banner.getList().get(0)).status);
        assertEquals(1, ((LiveEntity) banner.getList().get(4)).status);
        // A tab per category; the first one's grid holds its lives only.
        ViewGroup tabs = root.findViewById(R.id.notice_checked_rv_tab_view);
        // The tab strip's first child holds the tabs, one per category, so three tabs means three
        // categories.
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        List<LiveEntity> markets = shownLives(pageOf(index, 0));
        assertEquals(6, markets.size());
        for (LiveEntity live : markets) {
            // Ids step through the categories in turn. For example, 503 gives (503 - 500) % 3 = 0,
            // the first category, and 504 gives 1, the second.
            assertEquals(0, (Integer.parseInt(live.id) - 500) % 3); // lives 500, 503, ... are of "Markets"
        }
        // Loaded: the lives seen up to then are read (a category page loaded later may bring newer ones).
        assertTrue(reads.getReadMark() > 0);
        assertTrue(reads.getReadMark() <= reads.getLatestMark());

        // An upcoming live's row books it, and then reads "Booked".
        LiveIndexItemView upcoming = rows(pageOf(index, 0)).stream().filter(r -> r.getLiveEntity().status == 1).findFirst().get();
        // The id and the expected label are captured first because the row view may be rebound
        // after booking; the wait then re-reads all rows by id.
        String id = upcoming.getLiveEntity().id, booked = main.getString(R.string.news_live_pre_waited);
        upcoming.findViewById(R.id.tv_book).performClick();
        Await.until(() -> rows(pageOf(index, 0)).stream().anyMatch(r -> id.equals(r.getLiveEntity().id)
                && booked.contentEquals(((android.widget.TextView) r.findViewById(R.id.tv_book)).getText())));
        assertTrue(rows(pageOf(index, 0)).stream().anyMatch(r -> id.equals(r.getLiveEntity().id) && r.getLiveEntity().isBooked()));

        // Another tab shows its own category.
        Views.find(tabs, "Learning").performClick();
        // "Learning" is the third tab, at position 2, so its page carries categoryId "3".
        Await.until(() -> pages.getCurrentItem() == 2 && !shownLives(pageOf(index, 2)).isEmpty());
        assertEquals(6, shownLives(pageOf(index, 2)).size());
        for (LiveEntity live : shownLives(pageOf(index, 2))) {
            // A remainder of 2 marks the third category, for example id 502.
            assertEquals(2, (Integer.parseInt(live.id) - 500) % 3);
        }
    }

    /**
     * Looks up the category page among the index's child fragments by the categoryId argument,
     * which is the position plus one (position 0 gives "1"). get() throws if the pager has not
     * created that page yet, and requireView() throws if the page has no view.
     */
    private static View pageOf(Fragment index, int position) {
        return index.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsLiveIndexCategoryFragment)
                .filter(f -> String.valueOf(position + 1).equals(f.requireArguments().getString("categoryId")))
                .findFirst().get().requireView();
    }

    @Test
    public void anUpcomingLiveIsBookedFromTheBanner() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment index = (Fragment) ServiceRouter.INSTANCE.build("/news_live/index").navigation(main);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        BannerViewPager<?, ?> banner = index.requireView().findViewById(R.id.live_banner);
        Await.until(() -> !banner.getList().isEmpty());
        // The banner's last item, at index 4, is the upcoming live, as its status 1 confirms.
        LiveEntity upcoming = (LiveEntity) banner.getList().get(4);
        assertEquals(1, upcoming.status);

        // The banner's first child is its inner ViewPager. The jump to page 4 is not animated, and
        // idling the main looper lets the pager create that page.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(4, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // The pager also keeps offscreen neighbour pages as children, so the page is picked by its
        // title matching the upcoming live; if several match, the last one is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (upcoming.title.contentEquals(((android.widget.TextView) child.findViewById(R.id.news_tv_news_title)).getText())) {
                page = child;
            }
        }
        android.widget.TextView reserve = page.findViewById(R.id.rb_reserve);
        // Before booking, the button shows the "wait" label; after booking, it shows the "waited"
        // label.
        assertEquals(main.getString(R.string.news_live_pre_wait), reserve.getText().toString());
        reserve.performClick();
        // The wait is on the same entity object taken from the banner list, so the click must mark
        // that object itself as booked.
        Await.until(() -> upcoming.isBooked());
        assertTrue(upcoming.isBooked());
        assertEquals(main.getString(R.string.news_live_pre_waited), reserve.getText().toString());
    }
}
