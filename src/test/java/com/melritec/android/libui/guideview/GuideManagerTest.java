/*
 * Checks that a guide becomes due only when a server fetch offers its key. Both keys are stored as
 * true on the device, but the server's app_guides array offers only one. The manager's singleton
 * is cleared by reflection so that a new instance is made for this test's application. Building an
 * activity then triggers the fetch, and the test polls for up to a minute until the offered key is
 * due. The key that was not offered stays not due, and resetGuide clears the offered one again.
 */
package com.melritec.android.libui.guideview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import backend.BackendServer;

/** A guide is due only when the server offers its key and this device holds it as due. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    @Test
    public void aGuideIsDueOnlyWhenTheServerOffersItsKey() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            JsonObject offered = new JsonObject();
            offered.addProperty("key", GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE);
            ((JsonArray) backend.state.get("app_guides")).add(offered);
            // Both keys are stored as true, so only the server's offer can make the two keys
            // differ.
            GuideStorage.getInstance().putBoolean(GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE, true);
            GuideStorage.getInstance().putBoolean(GuideManager.KEY_OPTIONS_LIST_ACADEMY_GUIDE, true);
            // An earlier test's page may have made the manager, tied to that test's application.
            Field made = GuideManager.class.getDeclaredField("instance");
            made.setAccessible(true);
            made.set(null, null);
            GuideManager guides = GuideManager.Companion.getInstance();
            // Not due yet even though stored as true, because no fetch has run.
            assertFalse(guides.isGuideShown(GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE));

            // An activity coming to the front fetches the guides.
            Robolectric.buildActivity(Activity.class).setup();
            // Each pass runs the main looper and sleeps 20 ms, ending once the key is due or after
            // 60 s.
            for (long end = System.currentTimeMillis() + 60_000; !guides.isGuideShown(GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE) && System.currentTimeMillis() < end; ) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(guides.isGuideShown(GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE));
            assertFalse(guides.isGuideShown(GuideManager.KEY_OPTIONS_LIST_ACADEMY_GUIDE));
            guides.resetGuide(GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE);
            assertFalse(guides.isGuideShown(GuideManager.KEY_WARRANTS_LIST_ACADEMY_GUIDE));
        } finally {
            backend.stop();
        }
    }
}
