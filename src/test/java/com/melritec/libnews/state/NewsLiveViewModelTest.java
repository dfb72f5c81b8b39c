/*
 * Tests the live-list view model against a BackendServer started for each test. loadLives(true,
 * code) fetches the lives for a stock code into the liveList LiveData and sets emptyFlag; tests
 * poll with Await.until until the values arrive. A second load in the same test runs on the state
 * the first one left. The booking test drains the main looper before reading the list back.
 */
package com.melritec.libnews.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.melritec.android.mdnews.export.entity.LiveEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import backend.BackendServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class NewsLiveViewModelTest {

    private BackendServer backend;
    /**
     * JUnit creates a new test instance for every test method, so each test starts with a model
     * whose LiveData is empty.
     */
    private final NewsLiveViewModel model = new NewsLiveViewModel();

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void loadsTheLivesAboutAStock() throws Exception {
        model.loadLives(true, "ST/US/AAPL");
        Await.until(() -> model.getLiveList().getValue() != null);
        List<LiveEntity> lives = model.getLiveList().getValue();
        // The backend returns nine lives for this code, and each must report itself as related to
        // the stock.
        assertEquals(9, lives.size());
        for (LiveEntity live : lives) {
            assertTrue(live.isRelatedWithStock("ST/US/AAPL"));
        }
        assertFalse(model.getEmptyFlag().getValue());
    }

    @Test
    public void anEmptyPageRaisesTheFlagAndKeepsTheLivesShown() throws Exception {
        model.loadLives(true, "ST/HK/700");
        Await.until(() -> model.getLiveList().getValue() != null);
        int shown = model.getLiveList().getValue().size();
        // A stock with no lives: the empty result must set the flag but leave the list from the
        // first load in place.
        model.loadLives(true, "ST/US/NO_LIVES");
        Await.until(() -> model.getEmptyFlag().getValue());
        assertTrue(model.getEmptyFlag().getValue());
        assertEquals(shown, model.getLiveList().getValue().size());
    }

    @Test
    public void aBookingIsAppliedToACopyOfTheMatchingLive() throws Exception {
        model.loadLives(true, "ST/US/AAPL");
        Await.until(() -> model.getLiveList().getValue() != null);
        LiveEntity before = model.getLiveList().getValue().get(1);
        // Only the id and the booked state are set, so the live to update is found by id alone.
        LiveEntity booked = new LiveEntity();
        booked.id = before.id;
        booked.setBooked(true);
        model.updateBookedState(booked);
        // Drained so the list update reaches the LiveData before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LiveEntity after = model.getLiveList().getValue().get(1);
        assertTrue(after.isBooked());
        assertFalse(before.isBooked());
        // The model puts a new object into the list instead of changing the old one, so anyone
        // holding the old object sees it unchanged.
        assertNotSame(before, after);
    }
}
