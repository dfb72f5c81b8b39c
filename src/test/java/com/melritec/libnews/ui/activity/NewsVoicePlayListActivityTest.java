/*
 * Drives the voice news list against a local test backend. The list is opened through the router
 * from the main screen, and the test waits for its first page. A row tap then starts playback of
 * that row's audio, and a load-more call appends a second page without stopping it.
 * MediaPlaybackManager is a shared singleton, so teardown stops it before the backend goes away;
 * otherwise its playback state would carry into the next test.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.router.ServiceRouter;
import com.melritec.libnews.R;
import com.melritec.libnews.media.MediaPlaybackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** N3: the voice news list loads a page of news; a tapped row plays; the list grows a page on load-more. */
@RunWith(RobolectricTestRunner.class)
public class NewsVoicePlayListActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        MediaPlaybackManager.getInstance().stop();
        backend.stop();
    }

    @Test
    public void aTappedNewsIsPlayedAndMoreNewsLoad() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The router only queues a start on the main activity; Nav.nextStarted takes that intent
        // so Robolectric can build the list page from it.
        ServiceRouter.INSTANCE.build("/news_single/voice_list").navigation(main);
        Intent opened = Nav.nextStarted(main);
        NewsVoicePlayListActivity page = Robolectric.buildActivity(NewsVoicePlayListActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        Await.until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());

        // Registers a 62-second duration for row 1's audio URL, so the shadow media player knows
        // this data source when the tapped row prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/v1/news/voice/V2.mp3"),
                new ShadowMediaPlayer.MediaInfo(62_000, 0));
        // The list has no parent laying it out here, so it is measured and laid out by hand; until
        // then findViewHolderForAdapterPosition has no holders to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Await.until(() -> MediaPlaybackManager.getInstance().isPlaying());
        assertEquals("V2", MediaPlaybackManager.getInstance().getPlayingId());

        // With both flags false this call is the load-more path here: the count going from 10 to
        // 20 shows the new page is appended, and V2 must still be playing afterwards.
        page.loadData(false, false);
        Await.until(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(MediaPlaybackManager.getInstance().isPlaying());

        // Closing the page must both return the player to idle and finish the activity.
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(MediaPlaybackManager.getInstance().isIdle());
        assertTrue(page.isFinishing());
    }
}
