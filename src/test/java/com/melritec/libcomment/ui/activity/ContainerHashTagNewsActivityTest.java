/*
 * Robolectric tests of a hashtag's news timeline against a local backend, signed in as member
 * 1001. Posts are created through NewsStockApi.createArticle, and open starts the page through its
 * companion start method, either by hashtag id or by container id. The tests check the title, that
 * only the hashtag's posts are listed and that a post opens its detail page. They also replace the
 * by-hashtag route so the first load fails, and check that the retry button reloads.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import api.NewsStockApi;
import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** C4: a hashtag's news page: its title, its posts as a timeline, a post opening its page; a failed load offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class ContainerHashTagNewsActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // ClickDebounce is reset first, so debounce state left by an earlier test in the run does
        // not swallow a click in this one.
        ClickDebounce.reset();
        backend = BackendServer.start();
        backend.state.put("member_id", "1001");
        AppPreferences.markSplashGuideShown();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Waits with Await.until for the create call to succeed. Only the success callback is
     * overridden, so a failure just waits out the helper.
     */
    private static void post(String body, String hashtag) throws InterruptedException {
        AtomicReference<ArticleCreateWrapper> posted = new AtomicReference<>();
        NewsStockApi.instance.createArticle(1, 0, null, null, body, null, null, null, null, 0, null, false,
                null, null, null, null, null, null, new String[]{hashtag}, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(result);
            }
        });
        Await.until(() -> posted.get() != null);
    }

    /**
     * Passes null for the fourth start argument and builds the page from the intent the companion
     * start made MainActivity launch.
     */
    private static ContainerHashTagNewsActivity open(String containerId, String hashtagId, Boolean isContainer) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ContainerHashTagNewsActivity.Companion.start(main, containerId, hashtagId, null, isContainer);
        return Robolectric.buildActivity(ContainerHashTagNewsActivity.class, Nav.nextStarted(main)).setup().get();
    }

    @Test
    public void aHashtagsNewsPageListsItsPostsAndOpensOne() throws Exception {
        post("Results beat the estimates", "h1");
        post("Chip makers rally", "h3");

        // Loads by hashtag id alone; the h3 post must not appear.
        ContainerHashTagNewsActivity page = open(null, "h1", null);
        View root = page.getWindow().getDecorView();
        TextView title = page.findViewById(R.id.container_title);
        Await.until(() -> Views.find(root, "Results beat the estimates") != null && title.getText().length() > 0);
        assertEquals("#Earnings season", title.getText().toString());
        assertNull(Views.find(root, "Chip makers rally"));

        ((View) Views.find(root, "Results beat the estimates").getParent()).performClick();
        Intent opened = Nav.nextStarted(page);
        // Clicking a post row must open the post's detail activity.
        assertEquals(TopicArticleNewDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aContainersNewsPageLoadsByTheContainersId() throws Exception {
        post("Results beat the estimates", "h1");

        // Loads by container id with isContainer true and no hashtag id, and still resolves the
        // same title.
        ContainerHashTagNewsActivity page = open("h1", null, true);
        View root = page.getWindow().getDecorView();
        TextView title = page.findViewById(R.id.container_title);
        Await.until(() -> Views.find(root, "Results beat the estimates") != null && title.getText().length() > 0);
        assertEquals("#Earnings season", title.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndItsRetryLoadsAgain() throws Exception {
        AtomicBoolean failing = new AtomicBoolean(true);
        // getAndSet(false) makes only the first request throw a 500; every later request returns
        // one canned article.
        backend.route("GET", "/v1/social/topics/by_hashtag", (q, body, s) -> {
            if (failing.getAndSet(false)) throw new BackendServer.ApiError(500, "down");
            return JsonParser.parseString("{\"articles\": [{\"id\": \"a9\", \"title\": \"Fed holds rates\", \"created_at\": \"1700000000\"}], \"next_params\": {}}");
        });

        ContainerHashTagNewsActivity page = open(null, "h1", null);
        View root = page.getWindow().getDecorView();
        String error = page.getString(com.melritec.common.R.string.common_list_error);
        TextView title = page.findViewById(R.id.container_title);
        // The test waits for the title as well as the error, since the title still loads while the
        // post list fails.
        Await.until(() -> Views.find(root, error) != null && title.getText().length() > 0);
        assertNotNull(Views.find(root, error));

        // common_rb is the retry control, and clicking it reaches the route's second call, which
        // succeeds.
        root.findViewById(com.melritec.common.R.id.common_rb).performClick();
        Await.until(() -> Views.find(root, "Fed holds rates") != null);
        // Once the article shows, the error text must be gone.
        assertNull(Views.find(root, error));
        assertNotNull(Views.find(root, "Fed holds rates"));
    }
}
