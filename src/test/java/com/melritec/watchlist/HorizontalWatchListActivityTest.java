/*
 * Each test starts a local backend, opens the main screen, routes to the landscape watchlist
 * through ARouter and builds the started activity from the intent Robolectric records, since
 * nothing is launched on its own. The pages are then found in the activity's fragment manager by
 * their tag constants, and each test checks a header menu or the group drawer. The watchlist
 * singleton's cache is shared by all tests, so it is cleared before and after each one, and the
 * activity controller is kept in a field so teardown can close the page. Three helpers carry the
 * waiting and lookups: await pumps the main looper, rowNamed lays a list out to find a row, and
 * group reads the cached groups by name.
 */
package com.melritec.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.ws.OperationType;
import com.melritec.common.ws.RemoteOperation;
import com.melritec.core.rust.RustApi;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.ui.activity.HorizontalWatchListActivity;
import com.melritec.watchlist.ui.fragment.HoriFundWatchListFragment;
import com.melritec.watchlist.ui.fragment.HoriOptionsWatchListFragment;
import com.melritec.watchlist.ui.fragment.HoriStockWatchListFragment;
import com.melritec.watchlist.ui.widget.menu.HoriStockHeaderMenu;
import com.melritec.watchlist.utils.WatchListManager;
import com.melritec.watchlist.utils.WatchListRequests;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** W2: the landscape watchlist shows a group's rows under its header; the drawer switches groups, a group deleted elsewhere gives way to the all group, back closes it. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalWatchListActivityTest {
    private BackendServer backend;
    /**
     * Stays null if a test fails before building the page; teardown checks for that.
     */
    private ActivityController<HorizontalWatchListActivity> landscape;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The awaits below look groups up by name in this cache, so nothing from an earlier test
        // may be left in it.
        WatchListManager.getInstance().clearCache(false);
    }

    /** The page's rows and callbacks go with it (the watchlist singleton outlives the test). */
    @After
    public void closePageAndStopBackend() {
        // Pause, stop, destroy follows the lifecycle order, so the page's callbacks into the
        // singleton go with it before the cache is cleared.
        if (landscape != null) landscape.pause().stop().destroy();
        WatchListManager.getInstance().clearCache(false);
        backend.stop();
    }

    /**
     * Each turn sleeps 20 ms of wall time for the backend's replies, then moves the looper clock
     * 50 ms so delayed tasks run. After 60 s it returns quietly and the next assertion reports the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static View rowNamed(RecyclerView list, String name) {
        // A RecyclerView makes children only once measured and laid out; an exact 1920×1080 box
        // stands for the landscape screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView first = list.getChildAt(i).findViewById(R.id.tv_first_line);
            // contentEquals compares against any CharSequence, styled text included. Rows without
            // tv_first_line are skipped, and null means no laid-out row has that name.
            if (first != null && name.contentEquals(first.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static StockGroup group(String name) {
        // Linear search over the cached groups; returns the first match, or null before the groups
        // have loaded, which is why the awaits check for null.
        for (StockGroup g : WatchListManager.getInstance().getGroups()) {
            if (name.equals(g.name)) return g;
        }
        return null;
    }

    @Test
    public void theAllGroupShowsItsRowsAndTheDrawerSwitchesToTheOptionsGroup() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter("ST/US/AAPL", new RustApi.EmptyCallback());
        // Each group("all") call reads the current cache, so the wait ends once the add shows in
        // that group's counter ids.
        await(() -> group("all") != null && group("all").counter_ids != null && group("all").counter_ids.contains("ST/US/AAPL"));

        ARouter.getInstance().build("/watchlist/hori_list").withString("group_id", group("all").id).navigation(main);
        // Robolectric only records the start; the test builds the activity itself from that
        // intent.
        Intent started = Nav.nextStarted(main);
        assertNotNull(started);
        landscape = Robolectric.buildActivity(HorizontalWatchListActivity.class, started).setup();
        HorizontalWatchListActivity page = landscape.get();
        Fragment stocks = page.getSupportFragmentManager().findFragmentByTag(HorizontalWatchListActivity.CHILD_FRAGMENT_STOCK);
        assertTrue(stocks instanceof HoriStockWatchListFragment);
        RecyclerView list = stocks.getView().findViewById(R.id.rv_stock);
        // Rows bind after the quotes arrive, so the first layouts may have none.
        await(() -> rowNamed(list, "Apple Inc.") != null);
        assertNotNull(rowNamed(list, "Apple Inc."));
        HoriStockHeaderMenu header = ((HoriStockWatchListFragment) stocks).getHeaderMenu();
        assertEquals("All", header.getGroupNameView().getText().toString());
        assertEquals("(1)", header.getGroupCountView().getText().toString());

        // The drawer lists the groups; the options group opens its own page, the stock page is hidden.
        RecyclerView groups = page.findViewById(R.id.rv_stock_group);
        // The drawer is laid out 600 wide so its group rows exist to be clicked.
        groups.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 600, 1080);
        assertEquals("(5)", ((TextView) page.findViewById(R.id.tv_group_count)).getText().toString());
        View optionsRow = null;
        // The cast assumes each drawer child is a TextView; if several start with "Options", the
        // last one wins.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (((TextView) groups.getChildAt(i)).getText().toString().startsWith("Options")) optionsRow = groups.getChildAt(i);
        }
        assertNotNull(optionsRow);
        optionsRow.performClick();
        // Running the looper applies the fragment transaction the click posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment options = page.getSupportFragmentManager().findFragmentByTag(HorizontalWatchListActivity.CHILD_FRAGMENT_OPTIONS);
        assertTrue(options instanceof HoriOptionsWatchListFragment);
        assertTrue(stocks.isHidden());
        HoriStockHeaderMenu optionsHeader = ((HoriOptionsWatchListFragment) options).getHeaderMenu();
        assertEquals("Options", optionsHeader.getGroupNameView().getText().toString());

        // The options group deleted on another device: the page goes back to the all group.
        EventBus.getDefault().post(new RemoteOperation(OperationType.DELETE_GROUP.key, group("options").id));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options.isHidden());
        assertFalse(stocks.isHidden());

        // Back in the header leaves the landscape list.
        optionsHeader.getBackView().performClick();
        assertTrue(page.isFinishing());
    }

    private static String titles(HoriStockHeaderMenu header) {
        // Appends each column title followed by ';', e.g. "Chg", "Price", "% Chg" give
        // "Chg;Price;% Chg;".
        LinearLayout columns = header.getMenuView().findViewById(R.id.ll_columns);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < columns.getChildCount(); i++) out.append(((TextView) columns.getChildAt(i)).getText()).append(';');
        return out.toString();
    }

    /** The header titles the rows' quote columns in the member's order: the options page by its option columns, the fund page by the stock ones. */
    @Test
    public void theHeaderTitlesTheColumnsInTheMembersOrder() throws Exception {
        AppPreferences.markSplashGuideShown();
        // Written before MainActivity is built so both orders are in place when read; commit
        // writes at once. change,last_done,change_rate gives "Chg;Price;% Chg;" below,
        // change_rate,change,last_done gives "% Chg;Chg;Price;".
        RuntimeEnvironment.getApplication().getSharedPreferences("account_manager", Context.MODE_PRIVATE).edit()
                .putString("wch_options_columns", "change,last_done,change_rate").putString("wch_columns", "change_rate,change,last_done").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The remote load fills the cache with the server's groups, the options group among them.
        WatchListManager.getInstance().refreshFollowStocksFromRemote(null);
        await(() -> group("options") != null);

        ARouter.getInstance().build("/watchlist/hori_list").withString("group_id", group("options").id).navigation(main);
        // The class filter takes the landscape activity's intent among those started.
        landscape = Robolectric.buildActivity(HorizontalWatchListActivity.class, Nav.nextStarted(main, HorizontalWatchListActivity.class)).setup();
        HorizontalWatchListActivity page = landscape.get();
        Fragment options = page.getSupportFragmentManager().findFragmentByTag(HorizontalWatchListActivity.CHILD_FRAGMENT_OPTIONS);
        assertEquals("Chg;Price;% Chg;", titles(((HoriOptionsWatchListFragment) options).getHeaderMenu()));

        // A fund group (the member's own, named so): its page titles the fund columns, in the stock order.
        WatchListRequests.INSTANCE.createGroup("fund", null);
        await(() -> group("fund") != null);
        // Switches the open page straight to the new group, without the drawer.
        page.refreshGroup(group("fund"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment funds = page.getSupportFragmentManager().findFragmentByTag(HorizontalWatchListActivity.CHILD_FRAGMENT_FUND);
        // The fund page takes the order written under wch_columns.
        assertEquals("% Chg;Chg;Price;", titles(((HoriFundWatchListFragment) funds).getHeaderMenu()));
    }

    /** A second options group (the member's own, named so) picked after the first: the options page shows that group. */
    @Test
    public void aSecondOptionsGroupPickedAfterTheFirstIsTheOneShown() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WatchListManager.getInstance().refreshFollowStocksFromRemote(null);
        await(() -> group("options") != null);
        // A second options group is made before the page opens, so both exist in the cache.
        WatchListRequests.INSTANCE.createGroup("期权", null);
        await(() -> group("期权") != null);

        ARouter.getInstance().build("/watchlist/hori_list").withString("group_id", group("options").id).navigation(main);
        landscape = Robolectric.buildActivity(HorizontalWatchListActivity.class, Nav.nextStarted(main, HorizontalWatchListActivity.class)).setup();
        HorizontalWatchListActivity page = landscape.get();
        HoriOptionsWatchListFragment options = (HoriOptionsWatchListFragment) page.getSupportFragmentManager().findFragmentByTag(HorizontalWatchListActivity.CHILD_FRAGMENT_OPTIONS);
        assertEquals("Options", options.getHeaderMenu().getGroupNameView().getText().toString());

        // The fragment fetched above is read again afterwards, so this also checks that the same
        // options page takes the new group rather than a new one.
        page.refreshGroup(group("期权"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("期权", options.getHeaderMenu().getGroupNameView().getText().toString());
    }
}
