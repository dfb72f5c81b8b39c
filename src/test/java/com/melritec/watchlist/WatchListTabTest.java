package com.melritec.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.melritec.common.router.ServiceRouter;
import com.melritec.core.rust.RustApi;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.market.mvp.ui.activity.GroupStockSearchActivity;
import com.melritec.watchlist.ui.fragment.AllWatchListFragment;
import com.melritec.watchlist.ui.fragment.CollectWatchListFragment;
import com.melritec.watchlist.ui.fragment.CustomWatchListFragment;
import com.melritec.watchlist.ui.fragment.HoldingWatchListFragment;
import com.melritec.watchlist.ui.fragment.OptionWatchListFragment;
import com.melritec.watchlist.ui.fragment.WatchListTabFragment;
import com.melritec.watchlist.ui.widget.draw.WatchListDrawItemView;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.SignIn;

/** W1: the watchlist tab of the main screen shows the groups and the stocks followed in them (StockWatchListItemView rows). */
@RunWith(RobolectricTestRunner.class)
public class WatchListTabTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (its clock 50 ms a turn, for delayed tasks) until done holds, for up to a minute of wall time. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static View appleRow(RecyclerView list) {
        return row(list, "Apple Inc.");
    }

    private static View laidOutRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView first = list.getChildAt(i).findViewById(R.id.tv_first_line);
            if (first != null && name.contentEquals(first.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return laidOutRow(list, name);
    }

    /** The texts the row's quote layer draws, once they show [first]. */
    private static List<String> drawn(RecyclerView list, String first) throws InterruptedException {
        return drawn(list, "Apple Inc.", first);
    }

    private static List<String> drawn(RecyclerView list, String name, String first) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        await(() -> {
            texts.clear();
            View row = row(list, name);
            if (row != null) ((WatchListDrawItemView) row.findViewById(R.id.layer_draw)).draw(canvas);
            return texts.contains(first);
        });
        return texts;
    }

    private static RecyclerView openAllWithApple(MainActivity main) throws InterruptedException {
        return openAllWith(main, "ST/US/AAPL");
    }

    private static RecyclerView openAllWith(MainActivity main, String counterId) throws InterruptedException {
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter(counterId, new RustApi.EmptyCallback());
        Fragment[] all = {null};
        await(() -> (all[0] = find(main.getSupportFragmentManager().getFragments(), AllWatchListFragment.class)) != null && all[0].getView() != null);
        assertNotNull(all[0]);
        return all[0].getView().findViewById(R.id.rv_stock);
    }

    @Test
    public void aFollowedOptionShowsItsQuoteInTheOptionsGroup() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter("OP/US/AAPL250117C150000", new RustApi.EmptyCallback());
        LinearLayout groupTabs = main.findViewById(R.id.group_tabs);
        await(() -> groupTabs.getChildCount() == 5);
        groupTabs.getChildAt(3).performClick();
        Fragment[] page = {null};
        await(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), OptionWatchListFragment.class)) != null && page[0].getView() != null);
        // The option row draws the option's own quote: last price, then the change rate.
        assertEquals(List.of("41.25", "+2.87%"), drawn(page[0].getView().findViewById(R.id.rv_stock), "AAPL 250117 150.00 Call", "41.25"));
    }

    @Test
    public void theHoldingsGroupListsWhatTheAccountHolds() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout groupTabs = main.findViewById(R.id.group_tabs);
        await(() -> groupTabs.getChildCount() == 5);
        groupTabs.getChildAt(4).performClick();
        Fragment[] page = {null};
        await(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), HoldingWatchListFragment.class)) != null && page[0].getView() != null);
        // Tencent is held though not followed: its row takes the name and price from its quote.
        assertTrue(drawn(page[0].getView().findViewById(R.id.rv_stock), "Tencent Holdings", "372.40").contains("372.40"));
    }

    @Test
    public void theRowDrawsEveryChosenColumnInSlidingMode() throws Exception {
        AppPreferences.markSplashGuideShown();
        ServiceRouter.INSTANCE.accountService().setListInteraction("more|YES");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(List.of("195.89", "+1.28%", "+2.47"), drawn(openAllWithApple(main), "195.89"));
        } finally {
            ServiceRouter.INSTANCE.accountService().setListInteraction("");
        }
    }

    @Test
    public void aRowFlashesInTheRiseColourWhenThePriceWentUp() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Amazon, which no other test follows: no row left from an earlier test shows it.
        RecyclerView list = openAllWith(main, "ST/US/AMZN");
        // Its row is on screen with the backend's 186.51 (a flash before now goes unseen) ...
        assertTrue(drawn(list, "Amazon.com", "186.51").contains("186.51"));
        // ... then the price last seen for it is lower (the last-seen prices outlive tests), and the list loads again.
        WatchListManager.getInstance().swapLastDone("ST/US/AMZN", "180.00");
        WatchListManager.getInstance().refreshFollowStocksFromRemote(null);
        Drawable[] tint = {null};
        // The tint lasts until the row's next bind (a later quote or list refresh): look after each task of the main thread.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && tint[0] == null) {
            if (looper.isIdle() && looper.getNextScheduledTaskTime().isZero()) Thread.sleep(2); else looper.runOneTask();
            // The rows laid out now first: laying the list out again may rebind them (and clear the tint).
            View row = laidOutRow(list, "Amazon.com");
            if (row == null) row = row(list, "Amazon.com");
            if (row != null) tint[0] = row.findViewById(R.id.bg_view).getBackground();
        }
        assertNotNull(tint[0]);
        assertEquals(0x4DE94359, ((GradientDrawable) tint[0]).getColor().getDefaultColor());
    }

    @Test
    public void aFollowedStockShowsInTheWatchlistTab() throws Exception {
        AppPreferences.markSplashGuideShown();
        // One of the main screen's first groups answers comes late (after the add's own): it names no Apple.
        java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
        backend.holds.put("/v1/watchlist/groups", late);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WatchListTabFragment tab = (WatchListTabFragment) find(main.getSupportFragmentManager().getFragments(), WatchListTabFragment.class);
        assertNotNull(tab);
        LinearLayout groupTabs = main.findViewById(R.id.group_tabs);
        await(() -> groupTabs.getChildCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groupTabs.getChildCount(); i++) names.add(((TextView) groupTabs.getChildAt(i)).getText().toString());
        assertEquals(List.of("All", "US", "HK", "Options", "Holdings"), names);

        RecyclerView list = openAllWithApple(main);
        AllWatchListFragment all = (AllWatchListFragment) find(main.getSupportFragmentManager().getFragments(), AllWatchListFragment.class);
        // The page shows the stock once the watchlist has been loaded again after the add.
        View[] rows = {null};
        await(() -> (rows[0] = appleRow(list)) != null);
        View row = rows[0];
        assertNotNull(row);
        assertEquals("AAPL", ((TextView) row.findViewById(R.id.tv_second_line)).getText().toString());
        // The late answer, older than the list shown, leaves Apple's row.
        late.countDown();
        okhttp3.Dispatcher calls = com.melritec.core.network.DownloadManager.getInstance().getClient().dispatcher();
        for (int i = 0; i < 2; i++) {
            await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNotNull(appleRow(list));
        // The account holds Apple (the holdings group): the row marks it with the holdings icon.
        // (the row is looked up again: the holdings' arrival may bind Apple to another row)
        LinearLayout[] icons = {null};
        await(() -> appleRow(list) != null
                && (icons[0] = appleRow(list).findViewById(R.id.stock_icon_view)).getChildCount() > 0);
        assertEquals("持仓提示", icons[0].getChildAt(0).getContentDescription());
        // Its quote columns (tap mode): the last price, then the change rate.
        assertEquals(List.of("195.89", "+1.28%"), drawn(list, "195.89"));
        // A short watchlist ends with the add-stock footer.
        await(() -> all.getView().findViewById(R.id.tv_add_stock) != null);
        assertNotNull(all.getView().findViewById(R.id.tv_add_stock));

        // Tapping the row asks for the stock detail page (/stock/detail): it opens when its page is in the build.
        ARouter.openLog();
        appleRow(list).performClick();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        java.util.function.BooleanSupplier asked = () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[/stock/detail]"));
        await(() -> (next[0] = app.getNextStartedActivity()) != null || asked.getAsBoolean());
        assertTrue(next[0] != null ? "ST/US/AAPL".equals(next[0].getStringExtra("id")) : asked.getAsBoolean());
    }

    @Test
    public void aHeldRowShowsItsHoldLineWhenTheMarkerIsSetToDetail() throws Exception {
        AppPreferences.markSplashGuideShown();
        SignIn.demoMember();
        // As the icon settings write it; the holdings load as the stock page loads them (on resume).
        ServiceRouter.INSTANCE.accountService().setPositionMarker("YES|detail");
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(false); // a page of an earlier test may have left it on
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(true);
        await(() -> ServiceRouter.INSTANCE.wealthService().isWealthLoaded());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openAllWithApple(main);
        TextView[] line = {null};
        await(() -> {
            View row = appleRow(list);
            ViewGroup hold = row == null ? null : row.findViewById(R.id.layout_hold);
            return hold != null && hold.getVisibility() == View.VISIBLE && (line[0] = (TextView) hold.getChildAt(0)) != null;
        });
        assertNotNull(line[0]);
        assertTrue(line[0].getText().toString().startsWith("Held 15"));
    }

    @Test
    public void aMembersGroupGetsItsStocksFromItsEmptyPagesAddButton() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout groupTabs = main.findViewById(R.id.group_tabs);
        await(() -> groupTabs.getChildCount() == 5);
        // The start's group loads are all answered first, so that none lands after the new group's.
        okhttp3.Dispatcher calls = com.melritec.core.network.DownloadManager.getInstance().getClient().dispatcher();
        await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // A group of the member's own, as the group manager makes it: a tab of its own.
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).createGroup("Tech", new RustApi.EmptyCallback());
        await(() -> groupTabs.getChildCount() == 6);
        TextView techTab = (TextView) groupTabs.getChildAt(5);
        assertEquals("Tech", techTab.getText().toString());
        techTab.performClick();
        Fragment[] page = {null};
        await(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), CustomWatchListFragment.class)) != null && page[0].getView() != null);
        assertNotNull(page[0]);
        // Empty: the page offers to add stocks, which opens the group's stock search.
        TextView add = page[0].getView().findViewById(R.id.tv_create_stock_list);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("Add stocks", add.getText().toString());
        android.app.Application app = Nav.routerApp();
        add.performClick();
        Intent search = Nav.nextStarted(app, GroupStockSearchActivity.class);
        assertNotNull(search);
        GroupStockSearchActivity searchPage = Robolectric.buildActivity(GroupStockSearchActivity.class, search).setup().get();
        ((EditText) searchPage.findViewById(R.id.et_search)).setText("Tencent");
        RecyclerView found = searchPage.findViewById(R.id.recycler_view);
        View[] follow = {null};
        await(() -> {
            found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 1080, 1920);
            return (follow[0] = found.findViewById(R.id.tv_action)) != null;
        });
        follow[0].performClick();
        // Back on the group's page: the stock is its row.
        RecyclerView list = page[0].getView().findViewById(R.id.rv_stock);
        await(() -> row(list, "Tencent Holdings") != null);
        assertNotNull(row(list, "Tencent Holdings"));
    }

    @Test
    public void aSubscribedShareListShowsAsASharedGroupPage() throws Exception {
        AppPreferences.markSplashGuideShown();
        // A share list the member subscribed to, as the server sends it in the groups: marked "collect".
        com.google.gson.JsonObject shared = com.google.gson.JsonParser.parseString(
                "{\"id\":\"900\",\"name\":\"Asia picks\",\"show_name\":\"Asia picks\",\"collect\":true,\"counter_ids\":[\"ST/HK/700\"]}").getAsJsonObject();
        com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
        groups.add(shared);
        backend.state.put("watchlist.shared_groups", groups);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout groupTabs = main.findViewById(R.id.group_tabs);
        await(() -> groupTabs.getChildCount() == 6);
        TextView sharedTab = (TextView) groupTabs.getChildAt(5);
        assertEquals("Asia picks", sharedTab.getText().toString());
        sharedTab.performClick();
        Fragment[] page = {null};
        await(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), CollectWatchListFragment.class)) != null && page[0].getView() != null);
        assertNotNull(page[0]);
        // The list's stock is its row, though the member doesn't follow it.
        RecyclerView list = page[0].getView().findViewById(R.id.rv_stock);
        await(() -> row(list, "Tencent Holdings") != null);
        assertNotNull(row(list, "Tencent Holdings"));
    }
}
