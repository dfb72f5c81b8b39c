/*
 * Robolectric tests of the rank-group edit page against a freshly started local backend. open()
 * routes to the page with four HK rankings, all shown. rows() lays the list out so its view
 * holders exist, and tapShow and onItemMove change visibility and order the way a user would. The
 * first test leaves the page, then waits on the app-wide RankGroupEditVM for a group in the edited
 * order. The second hides every ranking, expects leaving to be refused with a toast, then presses
 * the title bar's right button and waits for all four to show again in their starting order.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.MarketStockCategory;
import com.melritec.market.mvp.model.entity.MarketStockSubCategory;
import com.melritec.market.mvp.ui.adapter.RankGroupEditAdapter;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvvm.viewmodel.RankGroupEditVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testutil.Nav;

/**
 * L5: /market/rank/group/edit for the HK rank group (nothing in the first commit opens it, so from its route with the
 * extras start() gives): a ranking hidden and one dragged up are kept on leaving; all hidden, leaving is refused;
 * "Default" puts the server's order back.
 */
@RunWith(RobolectricTestRunner.class)
public class RankGroupEditActivityTest {
    private BackendServer backend;

    /**
     * Runs before each test so the page's requests reach a new server; stopBackend shuts it down
     * after every test.
     */
    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the controller after setup(), so the activity has been created, started and resumed.
     * The four rankings begin in the order gainers, losers, turnover, volume, and both tests
     * compare against that order.
     */
    private static ActivityController<RankGroupEditActivity> open() {
        ArrayList<MarketStockSubCategory> categories = new ArrayList<>();
        categories.add(new MarketStockSubCategory("hk_gainers", "Top gainers", true));
        categories.add(new MarketStockSubCategory("hk_losers", "Top losers", true));
        categories.add(new MarketStockSubCategory("hk_turnover", "Turnover", true));
        categories.add(new MarketStockSubCategory("hk_volume", "Volume", true));
        // navigation() starts the activity on the application, and Nav.nextStarted then takes that
        // started intent. The title extra "HK movers" appears as "Edit HK movers" in the title
        // bar.
        ARouter.getInstance().build("/market/rank/group/edit").withParcelableArrayList("categories", categories)
                .withInt("locationId", 6).withString("marketName", "HK").withString("title", "HK movers")
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(RankGroupEditActivity.class, intent).setup();
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no rows, and
     * findViewHolderForAdapterPosition would return null. 1080x2400 is tall enough for all four
     * rows to be bound.
     */
    private static RecyclerView rows(RankGroupEditActivity page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(1080, 2400);
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    /**
     * Clicking cb_show toggles whether that ranking is shown. The list must have been laid out by
     * rows() first, or the holder is null.
     */
    private static void tapShow(RecyclerView list, int position) {
        ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_show)).performClick();
    }

    /**
     * Keeps list order. With shownOnly false it checks order alone; with shownOnly true it also
     * drops every ranking whose isShow() is false.
     */
    private static List<String> ids(List<MarketStockSubCategory> categories, boolean shownOnly) {
        List<String> ids = new ArrayList<>();
        for (MarketStockSubCategory c : categories) if (!shownOnly || c.isShow()) ids.add(c.getId());
        return ids;
    }

    @Test
    public void aHiddenAndAMovedRankingAreKeptOnLeaving() throws Exception {
        ActivityController<RankGroupEditActivity> controller = open();
        RankGroupEditActivity page = controller.get();
        assertEquals("Edit HK movers", ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarTitle().getText().toString());
        RecyclerView list = rows(page);
        // Hides turnover (position 2). onItemMove(3, 0) then moves volume to the front: gainers,
        // losers, turnover, volume becomes volume, gainers, losers, turnover.
        tapShow(list, 2);
        ((RankGroupEditAdapter) list.getAdapter()).onItemMove(3, 0);

        // Fetched before leaving so the test watches the same shared instance the page saves into.
        RankGroupEditVM vm = ModelManager.getInstance().getProvider(null).get(RankGroupEditVM.class);
        // At least one ranking is still shown, so the back press is accepted and the page
        // finishes.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The view model is app-wide: wait for this save's answer.
        List<String> order = List.of("hk_volume", "hk_gainers", "hk_losers", "hk_turnover");
        // Any value without the expected order, such as one from before this save, returns null,
        // so await keeps polling.
        MarketStockCategory kept = MarketFunctionMenuTest.await(() -> {
            MarketStockCategory group = vm.getHkCategories().getValue();
            return group != null && ids(group.getCategories(), false).equals(order) ? group : null;
        });
        // Turnover was hidden, so the shown ids are the saved order without it.
        assertEquals(List.of("hk_volume", "hk_gainers", "hk_losers"), ids(kept.getCategories(), true));
    }

    @Test
    public void leavingWithEveryRankingHiddenIsRefusedAndDefaultRestoresTheServersOrder() throws Exception {
        RankGroupEditActivity page = open().get();
        RecyclerView list = rows(page);
        ((RankGroupEditAdapter) list.getAdapter()).onItemMove(0, 3);
        // rows(page) is called before each tap so the holders match the current layout; four taps
        // hide every ranking.
        for (int i = 0; i < 4; i++) tapShow(rows(page), i);
        page.onBackPressed();
        // With nothing shown, the back press is refused: the page stays open and shows the toast
        // below.
        assertFalse(page.isFinishing());
        assertEquals("Show at least one ranking", ShadowToast.getTextOfLatestToast());

        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        RankGroupEditAdapter adapter = (RankGroupEditAdapter) list.getAdapter();
        // The starting order from open(), with every ranking shown: "Default" undoes both the move
        // and the hides.
        List<String> all = List.of("hk_gainers", "hk_losers", "hk_turnover", "hk_volume");
        // Polls until the adapter's shown ids match, because the restored list may not be in place
        // right after the click.
        MarketFunctionMenuTest.await(() -> ids(adapter.getData(), true).equals(all) ? adapter : null);
        assertEquals(all, ids(adapter.getData(), true));
        // Runs whatever is still queued on the main looper before the test ends.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
