/*
 * Covers the market tab's shortcut row and the all-functions page, and holds helpers the other
 * market tests reuse. find walks the fragment tree, items and titles collect the function items
 * under a view, and tap clicks one by its title. await polls until a value is non-null, and
 * openFromAllFunctions runs the whole route from the main screen to the page an item starts. The
 * test edits the shortcuts on the all-functions page, then waits until the market tab's row shows
 * the saved order.
 */
package com.melritec.market.mvp.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.poxy.MarketToolsItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/**
 * L1 tools row and L7 all functions: the market tab shows the menu's shortcuts and "More"; More opens
 * /market/all_function, where the shortcuts are edited (exactly four) and saved back to the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFunctionMenuTest {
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
     * Depth-first: each fragment is checked, then its child fragments, before the next sibling;
     * returns the first match, or null.
     */
    public static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The function items under root: the feed's tool views, or the rows of the page's grids. */
    private static void items(View view, List<View> out) {
        // && binds tighter than ||, so a view counts if it is a MarketToolsItemView, or a
        // non-RecyclerView direct child of a RecyclerView that holds a market_feature_bottom_title
        // view. Views that count are not searched further.
        if (view instanceof MarketToolsItemView || view.getParent() instanceof RecyclerView && !(view instanceof RecyclerView) && view.findViewById(R.id.market_feature_bottom_title) != null) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) items(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<View> items(View root) {
        // Measured and laid out first, so the RecyclerViews have bound their rows and the walk
        // finds them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<View> out = new ArrayList<>();
        items(root, out);
        return out;
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.market_feature_bottom_title)).getText().toString();
    }

    public static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        for (View item : items(root)) out.add(title(item));
        return out;
    }

    /**
     * Returns the first non-null value, or null once 60 s pass; callers either assert on it or let
     * the next check fail.
     */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = null;
        long end = System.currentTimeMillis() + 60_000; // wall time: a count of turns runs out sooner on a loaded machine
        while ((result = value.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return result;
    }

    /**
     * Clicks the first item with exactly that title, then idles the main looper so posted work
     * runs before the caller checks. Throws AssertionError when no item matches.
     */
    public static void tap(View root, String title) {
        for (View item : items(root)) {
            if (title.equals(title(item))) {
                item.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Main screen -> market tab -> More -> all functions -> the item titled title: the page it starts. */
    public static Intent openFromAllFunctions(String title) throws InterruptedException {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the market tab; idling lets its fragment attach before find looks for
        // MarketDiscoverFragment.
        main.getTabLayout().selectTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View feed = find(main.getSupportFragmentManager().getFragments(), MarketDiscoverFragment.class).requireView();
        await(() -> titles(feed).contains("More") ? true : null);
        tap(feed, "More");
        // Nav.nextStarted without a class takes whatever main started, here the page behind More.
        MarketFunctionMenuActivity menu = Robolectric.buildActivity(MarketFunctionMenuActivity.class, Nav.nextStarted(main)).setup().get();
        RecyclerView all = menu.mBinding.rvAllFunctions;
        // Six adapter items mean the page's groups have loaded; tapping earlier could miss the
        // item.
        assertNotNull(await(() -> all.getAdapter().getItemCount() == 6 ? all : null));
        tap(all, title);
        return Nav.nextStarted(menu);
    }

    @Test
    public void shortcutsAreEditedOnTheFunctionsPageAndShowOnTheMarketTab() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabLayout().selectTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View feed = find(main.getSupportFragmentManager().getFragments(), MarketDiscoverFragment.class).requireView();
        List<String> tools = await(() -> {
            List<String> t = titles(feed);
            return t.size() == 5 ? t : null;
        });
        // Four shortcuts plus More make up the five items awaited above.
        assertEquals(List.of("IPOs", "Top movers", "HK movers", "Hot themes", "More"), tools);

        tap(feed, "More");
        Intent next = Nav.nextStarted(main);
        assertNotNull(next);
        assertEquals(MarketFunctionMenuActivity.class.getName(), next.getComponent().getClassName());
        MarketFunctionMenuActivity page = Robolectric.buildActivity(MarketFunctionMenuActivity.class, next).setup().get();
        RecyclerView all = page.mBinding.rvAllFunctions;
        // Groups 2-4 (all markets, HK, US): a title and a grid each; the shortcut group is not listed.
        assertNotNull(await(() -> all.getAdapter().getItemCount() == 6 ? all : null));

        // The title bar's right button enters edit mode, which shows the shortcut layout.
        page.mBinding.titleBar.getTitleBarRightBtn().performClick();
        assertEquals(View.VISIBLE, page.mBinding.layoutShortcut.getVisibility());
        // In edit mode, a tap on a shortcut removes it, leaving three.
        tap(page.mBinding.rvShortcut, "HK movers");
        assertEquals(3, page.mBinding.rvShortcut.getAdapter().getItemCount());
        // Fewer than four are not saved.
        page.mBinding.titleBar.getTitleBarRightBtn().performClick();
        assertEquals(View.VISIBLE, page.mBinding.layoutShortcut.getVisibility());

        // Adding a function from the full list brings the count back to four, so the next press
        // saves and leaves edit mode.
        tap(all, "Watchlist groups");
        page.mBinding.titleBar.getTitleBarRightBtn().performClick();
        assertEquals(View.GONE, page.mBinding.layoutShortcut.getVisibility());

        // The tab hears of the change: the new shortcut comes first.
        tools = await(() -> {
            List<String> t = titles(feed);
            return t.size() == 5 && t.get(0).equals("Watchlist groups") ? t : null;
        });
        // The added function leads, the removed one is gone, and the rest keep their order.
        assertEquals(List.of("Watchlist groups", "IPOs", "Top movers", "Hot themes", "More"), tools);
    }
}
