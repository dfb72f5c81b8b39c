/*
 * Checks one stock's price alert page, opened by a link handed to the main screen. Each test
 * starts its own server, signs the demo member in and turns the alerts' push on, so the levels
 * section is shown. The helpers open the page and wait for that section, read its inputs and press
 * the title bar's save. The levels saved are read back from the server's price_alerts list,
 * filtered to this stock. Opening the page a second time shows what a later visit loads from the
 * server.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.uiLib.CustomTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A16 a stock's price alert page, opened by its link over the main screen: the levels typed are kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStockPriceSettingActivityTest {
    /**
     * Used both in the link's counterId and to pick this stock's alerts out of the server's list.
     */
    private static final String NVDA = "ST/US/NVDA";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped after it, so alerts saved by one test do not show
        // in the next.
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        testutil.SignIn.demoMember();
        // The alerts' push is on, so the page shows its levels.
        alerts().addProperty("switcher", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the server's live object, so changes made through it reach what the page loads.
     */
    private JsonObject alerts() {
        return (JsonObject) backend.state.get("price_alerts");
    }

    /**
     * Builds a new array on each call, so its size shows the server's list as it stands at that
     * moment.
     */
    private JsonArray nvdaAlerts() {
        JsonArray found = new JsonArray();
        for (JsonElement a : alerts().getAsJsonArray("list")) {
            if (NVDA.equals(a.getAsJsonObject().get("counter_id").getAsString())) {
                found.add(a);
            }
        }
        return found;
    }

    private NotificationStockPriceSettingActivity open() throws InterruptedException {
        // The link travels as an extra on the main screen's intent; main then starts the stock's
        // page.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/account/StockPriceNotificationSetting?counterId=ST/US/NVDA&stockName=NVIDIA");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent opened = Nav.nextStarted(main, NotificationStockPriceSettingActivity.class);
        assertNotNull(opened);
        NotificationStockPriceSettingActivity page = Robolectric.buildActivity(NotificationStockPriceSettingActivity.class, opened).setup().get();
        // The levels section shows only while push is on, which setUp has arranged.
        Await.until(() -> page.findViewById(R.id.view_stock_config).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_stock_config).getVisibility());
        return page;
    }

    private static EditText input(NotificationStockPriceSettingActivity page, int id) {
        // The text field is the second child of each input row.
        return (EditText) ((ViewGroup) page.findViewById(id)).getChildAt(1);
    }

    /** The title bar's save, then its 500 ms wait for the keyboard. */
    private static void save(NotificationStockPriceSettingActivity page) {
        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        // 600 ms covers the title bar's 500 ms wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void levelsTypedForAStockAreKeptAndShownOnTheNextVisit() throws Exception {
        NotificationStockPriceSettingActivity page = open();
        // The push rows show their notification groups' app channel (the stand-in's group 10 on, 32 off).
        CommonListItemView push = page.findViewById(R.id.item_stock_alert_push);
        Await.until(() -> page.getString(R.string.account_app_push_open).contentEquals(push.getInfoTextView().getText()));
        assertEquals(page.getString(R.string.account_app_push_open), push.getInfoTextView().getText().toString());
        assertEquals(page.getString(R.string.account_notice_not_open),
                ((CommonListItemView) page.findViewById(R.id.item_option_alert)).getInfoTextView().getText().toString());
        // The fields are typed into only once the page has set their hints.
        Await.until(() -> input(page, R.id.et_price_up).getHint() != null);
        input(page, R.id.et_price_up).setText("500");
        input(page, R.id.et_rate_down).setText("8");
        // Every time is saved as frequency 2 on each alert.
        page.findViewById(R.id.item_every_time).performClick();
        save(page);
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());

        // One alert per level: type 1 holds the price "500", any other type holds the fall "8".
        JsonArray kept = nvdaAlerts();
        assertEquals(2, kept.size());
        for (JsonElement a : kept) {
            JsonObject alert = a.getAsJsonObject();
            assertEquals(2, alert.get("frequency").getAsInt());
            assertEquals("NVIDIA", alert.get("name").getAsString());
            String level = alert.get("type").getAsInt() == 1 ? "500" : "8";
            assertEquals(level, alert.get("value").getAsString());
        }

        NotificationStockPriceSettingActivity again = open();
        Await.until(() -> "500".equals(input(again, R.id.et_price_up).getText().toString()));
        assertEquals("500", input(again, R.id.et_price_up).getText().toString());
        assertEquals("8", input(again, R.id.et_rate_down).getText().toString());
        // The next visit loads both levels and the frequency from the server.
        assertTrue(((CommonListItemView) again.findViewById(R.id.item_every_time)).getCheckBox().isChecked());
        assertFalse(((CommonListItemView) again.findViewById(R.id.item_one_time)).getCheckBox().isChecked());
    }

    @Test
    public void aLevelOnTheWrongSideIsNotSavedAFallOf100StopsTheSaveAndAClearedAlertIsRemoved() throws Exception {
        NotificationStockPriceSettingActivity page = open();
        Await.until(() -> input(page, R.id.et_price_up).getHint() != null);
        // A rise to a level under the price is no alert, and a fall of 100% can't happen.
        input(page, R.id.et_price_up).setText("1");
        input(page, R.id.et_rate_down).setText("100");
        save(page);
        // The 100% fall is refused on the page itself, with a toast; nothing reaches the server.
        assertEquals(page.getString(R.string.account_price_alert_rate_down_limit),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(0, nvdaAlerts().size());

        // With the fall at 10%, the save goes through, but only the fall (type 2) is kept, and the
        // price rise to 1 is dropped.
        input(page, R.id.et_rate_down).setText("10");
        save(page);
        Await.until(page::isFinishing);
        JsonArray kept = nvdaAlerts();
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getAsJsonObject().get("type").getAsInt());

        NotificationStockPriceSettingActivity again = open();
        Await.until(() -> "10".equals(input(again, R.id.et_rate_down).getText().toString()));
        // Clearing the only level and saving removes the stored alert from the server.
        input(again, R.id.et_rate_down).setText("");
        save(again);
        Await.until(again::isFinishing);
        assertTrue(again.isFinishing());
        assertEquals(0, nvdaAlerts().size());
    }

    @Test
    public void aLevelTheServerRefusesKeepsThePageOpenWithoutSayingSaved() throws Exception {
        // A fall of 5% (type 2, direction 2, once) is already stored for the stock before the page
        // opens.
        JsonObject kept = new JsonObject();
        kept.addProperty("id", 3);
        kept.addProperty("counter_id", NVDA);
        kept.addProperty("name", "NVIDIA");
        kept.addProperty("type", 2);
        kept.addProperty("direction", 2);
        kept.addProperty("value", "5");
        kept.addProperty("frequency", 1);
        alerts().getAsJsonArray("list").add(kept);
        NotificationStockPriceSettingActivity page = open();
        Await.until(() -> "5".equals(input(page, R.id.et_rate_down).getText().toString()));
        // A stored fall of 5% changed to 0: the server refuses a level that is not above 0.
        input(page, R.id.et_rate_down).setText("0");
        save(page);
        // Waits until the page either finishes or its latest dialog has closed.
        Await.until(() -> page.isFinishing() || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        assertNotEquals(page.getString(R.string.account_save_success),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The stored value is still "5", so the refused level changed nothing on the server.
        assertEquals("5", nvdaAlerts().get(0).getAsJsonObject().get("value").getAsString());
    }
}
