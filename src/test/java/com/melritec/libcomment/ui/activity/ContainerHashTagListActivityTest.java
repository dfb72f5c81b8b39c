package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.melritec.common.router.ServiceRouter;
import com.melritec.libcomment.entity.ArticleCreateWrapper;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** C4: the hashtag square (/hashtag/list) lists the hashtags by category, with their post counts. */
@RunWith(RobolectricTestRunner.class)
public class ContainerHashTagListActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private static TextView find(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return findIn(root, text);
    }

    private static TextView findIn(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void squareListsHashtagsWithTheirPostCounts() throws Exception {
        AtomicBoolean posted = new AtomicBoolean();
        NewsStockApi.instance.createArticle(1, 0, null, null, "On tech", null, null, null, null, 0, null, false,
                null, null, null, null, null, null, new String[]{"h3"}, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(true);
            }
        });
        await(posted::get);

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ServiceRouter.INSTANCE.build("/hashtag/list").navigation(main);
        Intent opened = Nav.nextStarted(main);
        assertNotNull(opened);
        assertEquals(ContainerHashTagListActivity.class.getName(), opened.getComponent().getClassName());
        View page = Robolectric.buildActivity(ContainerHashTagListActivity.class, opened).setup().get().getWindow().getDecorView();
        await(() -> find(page, "#Tech giants") != null);
        TextView techGiants = find(page, "#Tech giants");
        assertNotNull(techGiants);
        ViewGroup row = (ViewGroup) techGiants.getParent();
        assertEquals("1 posts", ((TextView) row.getChildAt(1)).getText().toString());
        assertNotNull(find(page, "Funds"));
        assertTrue(find(page, "#Index funds") != null);
    }

    private static ContainerHashTagSearchActivity openSearch(String actionType) {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ServiceRouter.INSTANCE.build("/hashtag/list").withString("actionType", actionType).navigation(main);
        ContainerHashTagListActivity square = Robolectric.buildActivity(ContainerHashTagListActivity.class, Nav.nextStarted(main)).setup().get();
        square.findViewById(com.melritec.libcomment.R.id.tv_submit).performClick();
        Intent opened = Nav.nextStarted(square);
        assertEquals(ContainerHashTagSearchActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ContainerHashTagSearchActivity.class, opened).setup().get();
    }

    @Test
    public void theCreateButtonOpensTheSearchWhichFindsHashtagsByName() throws Exception {
        ContainerHashTagSearchActivity search = openSearch("open");
        View page = search.getWindow().getDecorView();
        ((TextView) search.findViewById(com.melritec.libcomment.R.id.edit_text)).setText("FUND");
        await(() -> find(page, "#Index funds") != null);
        assertNotNull(find(page, "#Index funds"));
        assertEquals(null, find(page, "#Tech giants"));
    }

    @Test
    public void pickingOffersTheTypedHashtagWhenNoneMatchesAndClosesOnThePick() throws Exception {
        ContainerHashTagSearchActivity search = openSearch("select");
        View page = search.getWindow().getDecorView();
        ((TextView) search.findViewById(com.melritec.libcomment.R.id.edit_text)).setText("Crypto");
        await(() -> find(page, "#Crypto") != null);
        ((View) find(page, "#Crypto").getParent()).performClick();
        assertTrue(search.isFinishing());
    }
}
