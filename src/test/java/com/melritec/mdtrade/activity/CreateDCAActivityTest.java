package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.webview.WebViewActivity;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.mdtrade.dialogs.DcaSetPushTimeDialog;
import com.melritec.mdtrade.widget.view.StockDetailRspOrderView;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** T6: a regular investment plan made on the create page (/trade/dca) is kept by the server and shown on the stock page's plan card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CreateDCAActivityTest {
    private BackendServer backend;
    private DynamicStockDetailActivity page;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        // FastClickUtils keeps the last tap's time in a static while the fake clock restarts each test: forget it.
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        ConfigManager2.getInstance().update(null);
        backend.stop();
    }

    private static StockDetailRspOrderView card(View in) {
        return Views.first(in, StockDetailRspOrderView.class);
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> plans() {
        return (Map<String, JsonObject>) backend.state.get("trade_dca_plans");
    }

    /** Tencent's page (no running plan, see DcaStockPage) opens the create page for it by its route. */
    private CreateDCAActivity openCreatePageFromTencentsPage() throws Exception {
        page = DcaStockPage.open(backend, "ST/HK/700");
        ARouter.getInstance().build("/trade/dca").withString("counter_id", "ST/HK/700").navigation(page);
        Intent opened = Nav.nextStarted(page, CreateDCAActivity.class);
        assertNotNull(opened);
        return Robolectric.buildActivity(CreateDCAActivity.class, opened).setup().visible().get();
    }

    private static void fill(CreateDCAActivity create, String amount, int frequency, String day) {
        ((EditText) create.findViewById(R.id.et_dca_amount)).setText(amount);
        ((RadioGroup) create.findViewById(R.id.rg_dca_frequency)).check(frequency);
        ((EditText) create.findViewById(R.id.et_dca_day)).setText(day);
        create.findViewById(R.id.btn_dca_create).performClick();
    }

    /** After the plan is made the success page shows it; a reminder time picked there is kept for the plans, and its button opens the plan. */
    @Test
    public void aCreatedPlanShowsOnTheStockPagesCard() throws Exception {
        CreateDCAActivity create = openCreatePageFromTencentsPage();
        assertEquals("700", ((android.widget.TextView) create.findViewById(R.id.tv_dca_stock)).getText().toString());
        View root = page.getWindow().getDecorView();
        // Tencent's only plan has ended: the card does not show
        assertTrue(card(root) == null || !card(root).isShown());

        fill(create, "1000", R.id.rb_dca_weekly, "3");
        Await.until(create::isFinishing);

        JsonObject kept = plans().values().stream()
                .filter(p -> "ST/HK/700".equals(p.get("counter_id").getAsString()) && "Active".equals(p.get("status").getAsString()))
                .findFirst().orElseThrow();
        assertEquals("1000.00", kept.get("amount").getAsString());
        assertEquals("HKD", kept.get("currency").getAsString());
        LocalDate next = LocalDate.parse(kept.get("next_run_time").getAsString());
        assertEquals(DayOfWeek.WEDNESDAY, next.getDayOfWeek());
        assertTrue(next.isAfter(LocalDate.now()) && !next.isAfter(LocalDate.now().plusDays(7)));

        // The success page shows the plan, asks to turn notifications on, and reads the plan's reminder time (1 hour)
        kept.addProperty("alter_hours", 1);
        CreateDCASuccessActivity success = Robolectric.buildActivity(CreateDCASuccessActivity.class,
                Nav.nextStarted(create, CreateDCASuccessActivity.class)).setup().visible().get();
        View shown = success.findViewById(R.id.fl_create_dca_success_container);
        for (String text : new String[]{"700", "1000.00HKD", "Weekly", "3 day of the week", "Off", next + " (Eastern Time)"}) {
            assertNotNull(text, Views.find(shown, text));
        }
        assertNotNull(success.getSupportFragmentManager().findFragmentByTag("CommonDialog"));
        Await.until(() -> Views.find(shown, "1 hour before") != null);
        // Notifications are on, so the reminder time (tapped a second later) opens its picker
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        success.findViewById(R.id.tv_dca_success_push_time).performClick();
        FragmentManager fragments = success.getSupportFragmentManager();
        Await.until(() -> fragments.findFragmentByTag(DcaSetPushTimeDialog.class.getSimpleName()) != null);
        fragments.findFragmentByTag(DcaSetPushTimeDialog.class.getSimpleName()).requireView().findViewById(R.id.tv_dca_push_six_hours).performClick();
        Await.until(() -> Views.find(shown, "6 hours before") != null);
        assertEquals(6, kept.get("alter_hours").getAsInt());
        assertNotNull(Views.find(shown, "Investment reminder"));

        success.findViewById(R.id.btn_dca_success_detail).performClick();
        assertEquals(kept.get("plan_id").getAsString(),
                Nav.nextStarted(success, MyRspOrderDetailActivity.class).getStringExtra("plan_id"));
        assertTrue(success.isFinishing());
        // The card hears of the new plan and shows it
        Await.until(() -> card(root) != null && card(root).isShown() && Views.find(card(root), "Every Wednesday") != null);
        assertNotNull(Views.find(card(root), "Active"));
    }

    /** The server refuses a plan with no amount, or a monthly plan with no day of the month: the page stays with its message and nothing is kept. */
    @Test
    public void aPlanWithoutAmountOrDayIsRefused() throws Exception {
        CreateDCAActivity create = openCreatePageFromTencentsPage();
        int before = plans().size();

        fill(create, "0", R.id.rb_dca_monthly, "5");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("a stock and an amount above zero are required", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        fill(create, "200", R.id.rb_dca_monthly, "32");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no investment day for Monthly 32", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(before, plans().size());
    }

    /** The help icon shows only when the server names the partner's plan page ("rsp_plan"); a tap opens that page in the app. */
    @Test
    public void theHelpIconShowsOnlyWithThePartnersPlanPage() throws Exception {
        CreateDCAActivity create = openCreatePageFromTencentsPage();
        assertEquals(View.GONE, create.findViewById(R.id.iv_help).getVisibility());
        create.finish();

        String url = backend.url() + "/rsp-plan";
        ((JsonObject) backend.state.get("configs")).addProperty("rsp_plan", url);
        ConfigManager2.getInstance().refresh();
        Await.until(() -> url.equals(ConfigManager2.getInstance().getString("rsp_plan")));
        ARouter.getInstance().build("/trade/dca").withString("counter_id", "ST/HK/700").navigation(page);
        CreateDCAActivity again = Robolectric.buildActivity(CreateDCAActivity.class,
                Nav.nextStarted(page, CreateDCAActivity.class)).setup().visible().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_help).getVisibility());
        android.app.Application app = Nav.routerApp();
        again.findViewById(R.id.iv_help).performClick();
        Intent web = Nav.nextStarted(app, WebViewActivity.class);
        assertNotNull(web);
        assertEquals(url, web.getStringExtra("url"));
    }
}
