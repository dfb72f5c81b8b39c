/*
 * Drives the intraday preset pages in Robolectric against a backend that is started before each
 * test and stopped after it. Each page is launched the way the app does: a launcher is called with
 * a plain Activity, and the intent it recorded is rebuilt into the real page. The form fragment is
 * then polled until its view exists. The helpers idle and tapFirst advance the main looper after
 * every click, so taps take effect in order before the next assertion. Lock state is read from
 * NightGuideManager's stored intraday setting, and a stock's kept presets are checked through
 * IntradaySettingUtils.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.mdtrade.fragment.IntradaySettingFragment;
import com.melritec.mdtrade.utils.IntradaySettingUtils;
import com.melritec.mdtrade.widget.intraday.IntradayQuickExpandView;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;
import guide.NightGuideManager;
import testutil.Await;
import testutil.Views;

/** The quick panel's intraday presets: once all are set, intraday is on for the stock and its summary shows the server's margin ratios. */
@RunWith(RobolectricTestRunner.class)
public class IntradaySettingAllActivityTest {

    /**
     * Replaced in startBackend before every test, so no server state carries from one test into
     * the next.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 50 ms of simulated time, which covers
        // posts and short delays a click triggers; nothing off the main thread is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Clicks the first child of the group with this id, which is the first choice of that preset,
     * then idles. The id must name a ViewGroup with at least one child, or the cast or the click
     * fails.
     */
    private static void tapFirst(View root, int id) {
        ((ViewGroup) root.findViewById(id)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void settingEveryPresetEnablesIntradayForTheStock() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only records its intent on from; the next line takes that intent, so the
        // page receives the extras the launcher set.
        IntradaySettingAllActivity.IntradaySettingAllActivityLauncher.startWithParams(from, "ST/US/AAPL", "Apple Inc.", "US", 1);
        IntradaySettingAllActivity page = Robolectric.buildActivity(IntradaySettingAllActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View form = null;
        // Polls at most 100 times, up to 5 s of simulated time. If the fragment's view never
        // appears, form stays null and the first tapFirst throws.
        for (int i = 0; i < 100 && form == null; i++) {
            idle();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof IntradaySettingFragment && f.getView() != null) form = f.getView();
            }
        }
        // Before any choice is made the stock shows the lock, so the later assertFalse proves the
        // taps lifted it.
        assertTrue(IntradaySettingUtils.shouldShowLock(NightGuideManager.getIntradaySetting(), "ST/US/AAPL"));

        // One tap per preset group: buy side, then sell side, then close price. The lock lifts
        // only once all of them are set, so dropping a tap leaves it shown.
        tapFirst(form, R.id.flex_buy_price);
        tapFirst(form, R.id.segment_tab_buy_num);
        tapFirst(form, R.id.flex_buy_qty);
        tapFirst(form, R.id.flex_price_tag);
        tapFirst(form, R.id.segment_tab_sell_num);
        tapFirst(form, R.id.flex_sell_qty);
        tapFirst(form, R.id.flex_close_price);

        assertFalse(IntradaySettingUtils.shouldShowLock(NightGuideManager.getIntradaySetting(), "ST/US/AAPL"));
        // The summary view is built and attached by hand, so loadData runs inside the page's
        // window.
        IntradayQuickExpandView summary = new IntradayQuickExpandView(page);
        page.addContentView(summary, new ViewGroup.LayoutParams(-1, -2));
        summary.loadData("ST/US/AAPL");
        TextView ratio = summary.findViewById(R.id.tv_margin_ratio);
        // Sleeps in real time between idles so work outside the main looper can finish and post
        // back. After 60 s it gives up, leaving the text empty for the assertion to report.
        for (long end = System.currentTimeMillis() + 60_000; ratio.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, summary.getVisibility());
        // Both margin ratios come from the backend, each shown with two decimals and joined by a
        // slash.
        assertEquals("25.00%/30.00%", ratio.getText().toString());
    }

    /**
     * One stock's presets page (IntradaySettingActivity, by its launcher): a preset set shows "Clear" for the kept
     * settings; leaving while some presets are still unset asks first, and its Confirm keeps them and closes the page.
     */
    @Test
    public void oneStocksPresetsPageAsksBeforeLeavingThemHalfSet() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntradaySettingActivity.IntradaySettingActivityLauncher.start(from, "ST/HK/700", "Tencent", "HK", 100);
        IntradaySettingActivity page = Robolectric.buildActivity(IntradaySettingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // A one-slot array lets the polling lambda store the fragment it finds, since a captured
        // local must be effectively final.
        Fragment[] form = {null};
        Await.until(() -> (form[0] = page.getSupportFragmentManager().findFragmentById(R.id.frame_setting_layout)) != null
                && form[0].getView() != null);
        assertEquals("Tencent", ((TextView) page.findViewById(R.id.tv_intraday_name)).getText().toString());
        // A stock with nothing set shows "not set" and hides Clear; a single tap swaps them.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_intraday_not_set).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_intraday_clear).getVisibility());

        tapFirst(form[0].getView(), R.id.flex_buy_price);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_intraday_clear).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_intraday_not_set).getVisibility());

        // Back with presets still unset must not finish the page; the test waits until a
        // CommonDialog fragment exists with a view.
        page.onBackPressed();
        CommonDialog[] ask = {null};
        Await.until(() -> (ask[0] = (CommonDialog) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().orElse(null)) != null && ask[0].getView() != null);
        assertFalse(page.isFinishing());
        // The button is located by its Confirm string rather than by an id; isFinishing turns true
        // only after this click.
        Views.find(ask[0].getView(), page.getString(R.string.comm_confirm)).performClick();
        assertTrue(page.isFinishing());
        assertTrue(IntradaySettingUtils.isExclusive(IntradaySettingUtils.buildSettingKey("ST/HK/700")));
    }

    /** Clear on a stock's own presets warns that the stock then goes back to the general ones. */
    @Test
    public void clearingAStocksOwnPresetsWarnsItGoesBackToTheGeneralOnes() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntradaySettingActivity.IntradaySettingActivityLauncher.start(from, "ST/HK/700", "Tencent", "HK", 100);
        IntradaySettingActivity page = Robolectric.buildActivity(IntradaySettingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Fragment[] form = {null};
        Await.until(() -> (form[0] = page.getSupportFragmentManager().findFragmentById(R.id.frame_setting_layout)) != null
                && form[0].getView() != null);
        tapFirst(form[0].getView(), R.id.flex_buy_price);

        // A preset was set just above, so the stock has settings of its own to clear.
        page.findViewById(R.id.tv_intraday_clear).performClick();
        CommonDialog[] ask = {null};
        Await.until(() -> (ask[0] = (CommonDialog) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().orElse(null)) != null && ask[0].getView() != null);
        // Only the warning text is checked; the dialog is left open.
        assertTrue(Views.find(ask[0].getView(), page.getString(R.string.trade_after_deleting_exclusive_settings)) != null);
    }
}
