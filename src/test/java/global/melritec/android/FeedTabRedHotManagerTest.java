/*
 * Runs against a local BackendServer: another member creates a topic through the HTTP API, then
 * the server's feed_for_you_hot_badge switch is turned on and reloaded into ConfigManager2.
 * MainActivity is then started, and the test waits for a tip over the feed tab showing the topic's
 * title. Clicking the tab at index 2 must remove the tip and leave one entry in the
 * dynamic_pop_showed preference set. A second MainActivity built afterwards must show no tip.
 */
package global.melritec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class FeedTabRedHotManagerTest {

    /**
     * Polls for up to 60 seconds, advancing the main looper's clock 100 ms per round and sleeping
     * 10 ms of real time so other threads can progress; if the condition never holds, the final
     * assert fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tipOverTheFeedTabShowsWhatTheCommunityFeaturesAndGoesWhenTheTabIsSelected() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Another member posts; the server's switch for the tip is on.
            backend.state.put("member_id", "2002");
            Request post = new Request.Builder().url(backend.url() + "/v1/social/topics/create")
                    .post(RequestBody.create("{\"title\":\"Chips rally\"}", MediaType.get("application/json"))).build();
            try (Response response = new OkHttpClient().newCall(post).execute()) {
                assertTrue(response.isSuccessful());
            }
            backend.state.remove("member_id");
            ((JsonObject) backend.state.get("configs")).addProperty("feed_for_you_hot_badge", true);
            // The switch is polled rather than read once, so the test goes on only after the
            // refreshed config shows it on.
            ConfigManager2.getInstance().refresh();
            waitFor(() -> ConfigManager2.getInstance().isSwitchOn("feed_for_you_hot_badge"));

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View decor = main.getWindow().getDecorView();
            waitFor(() -> decor.findViewById(R.id.main_tab_dynamic_red_hot_tip) != null);
            TextView tip = decor.findViewById(R.id.tip_text);
            assertEquals("Chips rally", tip.getText().toString());

            main.getTabLayout().getTabAt(2).getView().performClick();
            waitFor(() -> decor.findViewById(R.id.main_tab_dynamic_red_hot_tip) == null);
            // The set must exist and hold exactly one entry, for the one tip that was shown.
            assertNotNull(AppPreferences.getStringSet("dynamic_pop_showed"));
            assertEquals(1, AppPreferences.getStringSet("dynamic_pop_showed").size());

            // A tip seen once does not come back on the next start.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // An absence has no condition to wait for, so a fixed 80 rounds, 8 seconds of looper
            // clock, run before checking the tip never appeared.
            for (int i = 0; i < 80; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            assertNull(again.getWindow().getDecorView().findViewById(R.id.main_tab_dynamic_red_hot_tip));
        } finally {
            // Stopping in finally shuts the server down even when an assert fails.
            backend.stop();
        }
    }
}
