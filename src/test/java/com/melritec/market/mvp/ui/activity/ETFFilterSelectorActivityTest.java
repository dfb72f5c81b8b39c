/*
 * Opens the ETF filter page from createIntent with two groups of two choices each, taps choices by
 * their labels, and waits for the confirm text to show how many ETFs match. The taps show that a
 * group holds at most one pick, that a picked choice tapped again is cleared, and that confirm is
 * disabled while nothing matches. Confirming is checked through the activity's result code and
 * result intent, whose selectedKey extra is a JSON object keyed by group id.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItem;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItemWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import testutil.Await;
import testutil.Views;

/**
 * L5: the hot ETF filter (ETFFilterSelectorActivity.createIntent; nothing in the first commit opens it): one choice a
 * group, the server's count of the ranking's ETFs that meet the picks, no confirming when none do; confirming hands
 * the picks back.
 */
@RunWith(RobolectricTestRunner.class)
public class ETFFilterSelectorActivityTest {
    /**
     * Started before and stopped after each test; the match counts the page shows come from this
     * server.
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
     * Views.find returns the label's text view and the click goes to its parent, so the choice's
     * container receives the tap rather than the label itself.
     */
    private static void tap(View root, String choice) {
        ((View) Views.find(root, choice).getParent()).performClick();
    }

    @Test
    public void picksCountTheRankingsMatchingEtfsAndConfirmingHandsThemBack() throws Exception {
        // An item's second argument is the value handed back on confirm. The first fee choice and
        // the second size choice both carry 1, so a value alone would not tell the groups apart,
        // which is why the result is keyed by group id.
        ArrayList<MarketETFRankFilterItemWrapper> groups = new ArrayList<>(List.of(
                new MarketETFRankFilterItemWrapper("fee", "Expense ratio",
                        List.of(new MarketETFRankFilterItem("Under 0.1%", "1"), new MarketETFRankFilterItem("0.1% to 0.5%", "2"))),
                new MarketETFRankFilterItemWrapper("size", "Fund size",
                        List.of(new MarketETFRankFilterItem("Over $10B", "3"), new MarketETFRankFilterItem("Under $1B", "1")))));
        // The fourth argument, broad, is the key the page hands back as titleKey when confirming.
        Intent intent = ETFFilterSelectorActivity.createIntent(RuntimeEnvironment.getApplication(), "US", groups, null, "broad", null);
        ETFFilterSelectorActivity page = Robolectric.buildActivity(ETFFilterSelectorActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        TextView confirm = page.findViewById(R.id.tv_total_result);

        // Nothing picked: both ETFs of the broad-market ranking, SPY and QQQ.
        Await.until(() -> "Show 2 matching".contentEquals(confirm.getText()));
        // Picking Under 0.1% cuts the count from 2 to 1; adding Under $1B in the size group then
        // leaves no match, and that disables confirm.
        tap(root, "Under 0.1%");
        Await.until(() -> "Show 1 matching".contentEquals(confirm.getText()));
        tap(root, "Under $1B");
        Await.until(() -> "No ETFs match".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
        // Another choice of the group replaces its pick; the picked choice tapped again is dropped.
        tap(root, "Over $10B");
        // Over $10B has replaced Under $1B as the size pick, so the fee and size picks together
        // match one ETF again.
        Await.until(() -> "Show 1 matching".contentEquals(confirm.getText()));
        assertTrue(confirm.isEnabled());
        assertTrue(Views.find(root, "Over $10B").isSelected());
        assertFalse(Views.find(root, "Under $1B").isSelected());
        // Tapping the already picked Under 0.1% drops the fee pick, leaving only Over $10B, which
        // both ETFs meet.
        tap(root, "Under 0.1%");
        Await.until(() -> "Show 2 matching".contentEquals(confirm.getText()));

        confirm.performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("broad", shadow.getResultIntent().getStringExtra("titleKey"));
        JsonObject picked = JsonParser.parseString(shadow.getResultIntent().getStringExtra("selectedKey")).getAsJsonObject();
        // Only the size group remains in the result, with value 3 from the Over $10B item; the
        // dropped fee group has no key at all.
        assertEquals(Set.of("size"), picked.keySet());
        assertEquals("3", picked.getAsJsonObject("size").get("value").getAsString());
    }
}
