/*
 * Robolectric test of a stock's live list. It opens the list from MainActivity through the
 * stock-list route for ST/HK/700. It checks the row count, then books the first upcoming card
 * (status 1) and waits until that live's button reads as booked. The card helper lays the list out
 * tall and finds a card by live id, or the first upcoming card when the id is null.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendServer;
import com.melritec.common.router.ServiceRouter;
import testutil.Await;
import testutil.Nav;
import prefs.AppPreferences;
import global.melritec.app.android.MainActivity;

/** N4: the lives about a stock, two cards a row; an upcoming live is booked from its card. */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveListActivityTest {

    /**
     * Each test starts a fresh server in startBackend, and stopBackend stops it.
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

    @Test
    public void listsTheLivesOfTheStockAndBooksAnUpcomingOne() throws Exception {
        // The marker is set before MainActivity is built, as every route here starts from it.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/news_live/stock/list").withString("counterId", "ST/HK/700")
                .withString("stockName", "Tencent").navigation(main);
        Intent intent = Nav.nextStarted(main);
        NewsLiveListActivity activity = Robolectric.buildActivity(NewsLiveListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.er_list_live);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(5 + 1, list.getAdapter().getItemCount()); // the lives and the bottom space

        LiveListItemView upcoming = card(list, null);
        // Only the id is kept, and the card is looked up again by that id. The booked state is
        // read from whatever card holds that live after the list updates.
        String id = upcoming.getLiveEntity().id;
        upcoming.findViewById(R.id.tv_book).performClick();
        // The card then reads "Booked", on the live the list holds now.
        String booked = activity.getString(R.string.news_live_pre_waited);
        // Each poll lays the list out again through card(), so the latest bound view is checked.
        Await.until(() -> booked.contentEquals(((TextView) card(list, id).findViewById(R.id.tv_book)).getText()));
        assertEquals(booked, ((TextView) card(list, id).findViewById(R.id.tv_book)).getText().toString());
        // The live entity itself reports booked, not only its button label.
        assertTrue(card(list, id).getLiveEntity().isBooked());
    }

    /** The card of the live with the id (the first upcoming one for null), the list laid out. */
    private static LiveListItemView card(RecyclerView list, String id) {
        // A 20000-pixel height lays out every row at once, so the scan below sees all cards as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            LiveEntity live = card instanceof LiveListItemView ? ((LiveListItemView) card).getLiveEntity() : null;
            // A null id selects status 1, an upcoming live; otherwise the live id must match. The
            // first matching card wins.
            if (live != null && (id == null ? live.status == 1 : id.equals(live.id))) return (LiveListItemView) card;
        }
        // When nothing matches, null is returned, and a caller that dereferences the result then
        // fails.
        return null;
    }
}
