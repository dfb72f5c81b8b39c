package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/news_live/stock/list").withString("counterId", "ST/HK/700")
                .withString("stockName", "Tencent").navigation(main);
        Intent intent = Nav.nextStarted(main);
        NewsLiveListActivity activity = Robolectric.buildActivity(NewsLiveListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.er_list_live);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(5 + 1, list.getAdapter().getItemCount()); // the lives and the bottom space

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        LiveListItemView upcoming = null;
        for (int i = 0; i < list.getChildCount() && upcoming == null; i++) {
            View card = list.getChildAt(i);
            if (card instanceof LiveListItemView && ((LiveListItemView) card).getLiveEntity().status == 1) {
                upcoming = (LiveListItemView) card;
            }
        }
        LiveEntity live = upcoming.getLiveEntity();
        upcoming.findViewById(R.id.tv_book).performClick();
        Await.until(() -> live.isBooked());
        assertTrue(live.isBooked());
    }
}
