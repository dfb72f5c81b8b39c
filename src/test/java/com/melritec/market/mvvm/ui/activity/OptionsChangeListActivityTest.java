package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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
 * W8: the unusual options list (/market/optionChangeStockList; nothing in the first commit builds the route: an app link
 * opens it over the main screen) lists the
 * underlyings with big orders or unusual volume on their latest day; a row opens that day: its big orders newest first
 * (/market/option/bigOrder), or (/market/option/unusualvol) its contracts whose volume is a
 * multiple of their average, largest first; a day with none shows the empty text; without a session the server
 * refuses the lists and the page offers to sign in; its cancel closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsChangeListActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static <T extends Activity> T open(String route, String date, Class<T> page) {
        ARouter.getInstance().build(route).withString("underlying_counter_id", "ST/US/AAPL").withString("code", "AAPL")
                .withString("date", date).navigation(Nav.routerApp());
        return Robolectric.buildActivity(page, Nav.nextStarted(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    /** Each row's texts of the given views, joined by spaces. */
    private static List<String> rows(RecyclerView list, int... ids) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() == 0 ? "" : " ").append(((TextView) holder.itemView.findViewById(id)).getText());
            }
            out.add(row.toString());
        }
        return out;
    }

    /** The list page's tab of type: its rows once there are count of them. */
    private static RecyclerView tab(OptionsChangeListActivity page, Class<? extends Fragment> type, int count) throws InterruptedException {
        RecyclerView[] list = {null};
        Await.until(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) list[0] = (RecyclerView) f.getView();
            }
            return list[0] != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    @Test
    public void theListsUnderlyingsOpenTheirBigOrdersNewestFirst() throws Exception {
        SignIn.demoMember();
        ConfigManager2.getInstance().refresh();
        Await.until(() -> ConfigManager2.getInstance().getBoolean("quote_optionfluctuation_alert"));
        // An app link (a shortcut's or a push's) to the list on its second tab, opened by the main screen.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/market/optionChangeStockList?selectIndex=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        OptionsChangeListActivity page = Robolectric.buildActivity(OptionsChangeListActivity.class,
                Nav.nextStarted(main, OptionsChangeListActivity.class)).setup().get();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.g)).getCurrentItem());
        // Unusual volume: AAPL's two contracts; TSLA's 500 of 900 is usual.
        RecyclerView volumes = tab(page, com.melritec.market.mvvm.ui.fragment.OptionsChangeVolumeListFragment.class, 1);
        assertEquals(List.of("AAPL 2 contracts"), rows(volumes, R.id.tv_code, R.id.tv_count));
        assertEquals("2025-01-16 15:59:30 ET", ((TextView) page.findViewById(R.id.e)).getText().toString());

        // On their latest day: AAPL 3 big orders, TSLA 1.
        ((com.melritec.android.libui.tabindicator.LBTabSegment) page.findViewById(R.id.d)).setCurrentItem(0);
        assertEquals(0, ((ViewPager) page.findViewById(R.id.g)).getCurrentItem());
        RecyclerView underlyings = tab(page, com.melritec.market.mvvm.ui.fragment.OptionsChangeBigOrderListFragment.class, 2);
        assertEquals(List.of("AAPL 2025-01-16 3 big orders", "TSLA 2025-01-16 1 big orders"), rows(underlyings, R.id.tv_code, R.id.tv_date, R.id.tv_count));

        // The alert settings (switch "quote_optionfluctuation_alert" on): the unusual option alerts' notification group.
        assertEquals(View.VISIBLE, page.findViewById(R.id.c).getVisibility());
        android.app.Application app = Nav.routerApp();
        page.findViewById(R.id.c).performClick();
        Intent alerts = Nav.nextStarted(app, com.melritec.account.mvp.ui.activity.NotificationDetailSettingActivity.class);
        assertEquals(32, alerts.getIntExtra("group_id", 0));

        RecyclerView.ViewHolder aapl = underlyings.getAdapter().createViewHolder(underlyings, 0);
        underlyings.getAdapter().bindViewHolder(aapl, 0);
        aapl.itemView.performClick();
        OptionsChangeBigOrderDetailActivity orders = Robolectric.buildActivity(OptionsChangeBigOrderDetailActivity.class,
                Nav.nextStarted(page, OptionsChangeBigOrderDetailActivity.class)).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        // At least 100 contracts: the 30- and 80-lot trades and the 90-lot one are not big orders; TSLA's is another underlying.
        assertEquals(List.of("AAPL 250117 150.00 Call 14:48:22 300 1239000.00 Buy", "AAPL 250117 180.00 Put 10:20:00 250 53750.00 Sell",
                "AAPL 250117 150.00 Call 09:31:05 120 494400.00 Buy"), rows(list, R.id.tv_name, R.id.tv_time, R.id.tv_volume, R.id.tv_turnover, R.id.tv_side));
        assertEquals("AAPL Big orders", ((TextView) orders.findViewById(R.id.title_view)).getText().toString());
        assertEquals("2025-01-16 15:59:30 ET", ((TextView) orders.findViewById(R.id.update_time_view)).getText().toString());
        assertEquals(View.GONE, orders.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void unusualVolumesLargestMultipleFirstAndADayWithoutThemShowsTheEmptyText() throws Exception {
        SignIn.demoMember();
        OptionsChangeVolumeDetailActivity volumes = open("/market/option/unusualvol", "2025-01-16", OptionsChangeVolumeDetailActivity.class);
        RecyclerView contracts = volumes.findViewById(R.id.h);
        Await.until(() -> contracts.getAdapter().getItemCount() == 2);
        // 450 of 200 a day, 330 of 150; the 200 call's 90 of 400 is usual.
        assertEquals(List.of("AAPL 250117 150.00 Call 450 2.25x", "AAPL 250117 180.00 Put 330 2.20x"),
                rows(contracts, R.id.tv_name, R.id.tv_volume, R.id.tv_ratio));
        assertEquals("AAPL Unusual volume", ((TextView) volumes.findViewById(R.id.m)).getText().toString());

        // The day before: one 150-lot order, no unusual volume.
        OptionsChangeVolumeDetailActivity dayBefore = open("/market/option/unusualvol", "2025-01-15", OptionsChangeVolumeDetailActivity.class);
        Await.until(() -> dayBefore.findViewById(R.id.c).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) dayBefore.findViewById(R.id.h)).getAdapter().getItemCount());
        assertNotNull(Views.find(dayBefore.findViewById(R.id.c), "No contracts of unusual volume on this day"));
        assertEquals("2025-01-15 10:02:11 ET", ((TextView) dayBefore.findViewById(R.id.l)).getText().toString());
    }

    @Test
    public void withoutASessionThePageOffersToSignInAndCancelClosesIt() throws Exception {
        OptionsChangeBigOrderDetailActivity orders = open("/market/option/bigOrder", "2025-01-16", OptionsChangeBigOrderDetailActivity.class);
        // The server refuses the list without a session: no rows.
        Await.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("not signed in")));
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        CommonDialog dialog = dialog(orders);
        assertNotNull(dialog);
        assertFalse(orders.isFinishing());
        Views.find(dialog.requireView(), "Cancel").performClick();
        assertTrue(orders.isFinishing());
    }

    private static CommonDialog dialog(FragmentActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) return (CommonDialog) f;
        }
        return null;
    }
}
