/*
 * Robolectric tests of the hashtag square and its search page, against a local backend where each
 * test starts signed in as member 1001. The square is opened by routing /hashtag/list, optionally
 * with a tab or actionType extra, and is built from the intent MainActivity started. The search
 * page is reached from the square's submit button through openSearch. The tests check category
 * listing with post counts, the followed-only tab, searching by name, and picking a typed hashtag.
 */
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

import com.melritec.android.mdcomment.export.api.CommentApi;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libcomment.entity.ArticleCreateWrapper;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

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
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    @Test
    public void squareListsHashtagsWithTheirPostCounts() throws Exception {
        // One post on h3 is what makes its row read "1 posts".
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
        await(() -> Views.find(page, "#Tech giants") != null);
        TextView techGiants = Views.find(page, "#Tech giants");
        assertNotNull(techGiants);
        // The count is expected to be the row's second child, next to the name label.
        ViewGroup row = (ViewGroup) techGiants.getParent();
        assertEquals("1 posts", ((TextView) row.getChildAt(1)).getText().toString());
        // "Funds" is a category header, and "#Index funds" a hashtag listed under it.
        assertNotNull(Views.find(page, "Funds"));
        assertTrue(Views.find(page, "#Index funds") != null);
    }

    @Test
    public void theMyTabListsTheHashtagsTheMemberFollows() throws Exception {
        AtomicBoolean followed = new AtomicBoolean();
        // Passing true to starHashtag follows h3 before the square opens, so the "my" tab has
        // exactly that hashtag to show.
        CommentApi.ShareTaskRequests.starHashtag("h3", "h3", true).enqueue(new RequestCallback<Boolean>() {
            @Override
            public void onReqSuccess(Boolean result) {
                followed.set(true);
            }
        });
        await(followed::get);

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ServiceRouter.INSTANCE.build("/hashtag/list").withString("tab", "my").navigation(main);
        View page = Robolectric.buildActivity(ContainerHashTagListActivity.class, Nav.nextStarted(main)).setup().get()
                .getWindow().getDecorView();
        await(() -> Views.find(page, "#Tech giants") != null);
        assertNotNull(Views.find(page, "#Tech giants"));
        // Index funds was not followed, so it must be missing from the "my" tab.
        assertEquals(null, Views.find(page, "#Index funds"));
    }

    /**
     * Routes to the square with actionType, clicks its tv_submit button and builds the search page
     * from the intent that click started. The class check fails early if something else was
     * opened.
     */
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
        await(() -> Views.find(page, "#Index funds") != null);
        assertNotNull(Views.find(page, "#Index funds"));
        assertEquals(null, Views.find(page, "#Tech giants"));
    }

    @Test
    public void pickingOffersTheTypedHashtagWhenNoneMatchesAndClosesOnThePick() throws Exception {
        ContainerHashTagSearchActivity search = openSearch("select");
        View page = search.getWindow().getDecorView();
        ((TextView) search.findViewById(com.melritec.libcomment.R.id.edit_text)).setText("Crypto");
        // No existing hashtag matches "Crypto", so the typed text itself is offered as "#Crypto".
        await(() -> Views.find(page, "#Crypto") != null);
        ((View) Views.find(page, "#Crypto").getParent()).performClick();
        // In "select" mode, the pick ends the search page.
        assertTrue(search.isFinishing());
    }
}
