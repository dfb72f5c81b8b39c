package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.core.network.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A14 access points: the server's are listed; one chosen takes the API's host, "Automatic" gives the region's back. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccessPointActivityTest {

    @Test
    public void aChosenAccessPointTakesTheApiHostAndAutomaticGivesItBack() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ConfigManager2.getInstance().update(new JsonObject()); // the settings an earlier test left
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The main screen fetches configs in the background, so the page is opened only once
            // "access_points" is present.
            Await.until(() -> ConfigManager2.getInstance().getConfig("access_points") != null); // fetched by the main screen
            SwitchAccessPointActivity.start(main);
            SwitchAccessPointActivity page = Robolectric.buildActivity(SwitchAccessPointActivity.class, Nav.nextStarted(main)).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            // Idling the main looper lets the list's adapter fill before its count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, list.getAdapter().getItemCount());

            list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the server by its name
            assertEquals(backend.url().replace("127.0.0.1", "localhost"), DownloadManager.getInstance().getBaseUrl());
            page.findViewById(R.id.item_auto).performClick();
            assertEquals(backend.url(), DownloadManager.getInstance().getBaseUrl());
        } finally {
            ConfigManager2.getInstance().update(new JsonObject());
            backend.stop();
        }
    }
}
