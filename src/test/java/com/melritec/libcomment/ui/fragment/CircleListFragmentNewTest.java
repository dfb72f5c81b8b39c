package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melritec.android.mdcomment.export.entity.Article;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libcomment.viewmodel.CircleListViewModelNew;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** C1: the main screen's feed tab shows what members posted, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleListFragmentNewTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Member 1001 posts {@code text}; the main screen opens on the feed tab, waiting for the post to show. */
    private MainActivity feedWithPost(String text) throws InterruptedException {
        backend.state.put("member_id", "1001");
        AtomicBoolean posted = new AtomicBoolean();
        NewsStockApi.instance.createArticle(1, 0, null, null, text, null, null, null, null, 0, null, false,
                null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(true);
            }
        });
        await(posted::get);

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.getTabLayout().getTabAt(2).getView().performClick();
        await(() -> feedShows(main, text));
        return main;
    }

    @Test
    public void feedTabShowsPosts() throws Exception {
        MainActivity main = feedWithPost("Hello feed");
        assertTrue(feedShows(main, "Hello feed"));
        // The row's header shows when the post was published as a date and time, not raw seconds.
        View header = testutil.Views.first(main.findViewById(R.id.erv_circle), com.melritec.libcomment.ui.view.topic.TopicItemHeaderView.class);
        String time = ((TextView) ((ViewGroup) header).getChildAt(1)).getText().toString();
        assertTrue(time, time.matches("(\\d{4}-\\d{2}-\\d{2} )?\\d{2}:\\d{2}"));
        // The first page's new post is told in a tip over the feed, on the feed's ground.
        View pop = main.findViewById(R.id.view_circle_activity_pop);
        await(pop::isShown);
        assertEquals(main.getColor(R.color.front_bg_color_1), ((android.graphics.drawable.ColorDrawable) pop.getBackground()).getColor());
    }

    /** A post with a vote shows the vote's title and how many joined, with the days left, in its feed row. */
    @Test
    public void aPostsVoteShowsInItsFeedRow() throws Exception {
        // No page in the build writes a vote: the post is made on the stand-in directly.
        backend.state.put("member_id", "1001");
        long inThreeDays = System.currentTimeMillis() / 1000 + 3 * 24 * 3600 - 60;
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(backend.url()
                + "/v1/social/topics/create?body=Vote%20post&vote_title=Higher%20by%20Friday%3F&vote_options=Yes,No&vote_ended_at=" + inThreeDays).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());

        MainActivity main = feedWithPost("Plain post");
        await(() -> feedShows(main, "Higher by Friday?"));
        assertTrue(feedShows(main, main.getString(R.string.topic_vote_submitted_count_end_join, 3L, 0)));
        // The post without a vote has no vote row: one in the feed.
        View feed = main.findViewById(R.id.erv_circle);
        assertEquals(1, count(feed, com.melritec.libcomment.ui.view.topic.TopicItemVoteViewNew.class));
    }

    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    /** A like from a post's row in the feed counts on the post, and the row shows the count. */
    @Test
    public void aLikeFromAFeedRowCountsOnThePost() throws Exception {
        MainActivity main = feedWithPost("Like me");
        View feed = main.findViewById(R.id.erv_circle);
        feed.findViewById(R.id.tv_icon_like).performClick();
        await(() -> feedShows(main, "Like me") && "1".contentEquals(((TextView) feed.findViewById(R.id.tv_icon_like)).getText()));
        assertEquals("1", ((TextView) feed.findViewById(R.id.tv_icon_like)).getText().toString());
    }

    /** A row's "more" menu saves the post: the backend keeps the bookmark and the menu then offers to unsave it. */
    @Test
    public void theMoreMenuSavesThePost() throws Exception {
        MainActivity main = feedWithPost("Save me");
        View feed = main.findViewById(R.id.erv_circle);
        String save = main.getString(R.string.common_favorite);
        List<String> items = moreMenu(feed);
        assertTrue(items.toString(), items.contains(save));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(save));
        await(() -> ((JsonObject) backend.state.get("bookmarks")).size() > 0);
        assertTrue(((JsonObject) backend.state.get("bookmarks")).entrySet().iterator().next().getValue().getAsBoolean());
        String unsave = main.getString(R.string.comment_favorite_cancel);
        List<String> after = new ArrayList<>();
        await(() -> {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            after.clear();
            after.addAll(moreMenu(feed));
            return after.contains(unsave);
        });
        assertTrue(after.toString(), after.contains(unsave));
    }

    /** Taps the feed row's "more" and lists the menu's rows (the last menu's, while taps come too close together). */
    private static List<String> moreMenu(View feed) {
        feed.findViewById(R.id.fl_more).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> items = new ArrayList<>();
        for (CharSequence item : Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) items.add(item.toString());
        return items;
    }

    /** A post just published (the editor posts "topic_create") goes on top of the open feed. */
    @Test
    public void publishedPostJoinsTheOpenFeed() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.getTabLayout().getTabAt(2).getView().performClick();
        await(() -> firstPageIn(main));
        LiveEventBus.get("topic_create", Article.class)
                .post(new Gson().fromJson("{\"id\":\"9\",\"description_html\":\"Just posted\"}", Article.class));
        await(() -> feedShows(main, "Just posted"));
        assertTrue(feedShows(main, "Just posted"));
    }

    /** Whether the feed tab's first page came from the server. */
    private static boolean firstPageIn(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleListFragmentNew) {
                return new ViewModelProvider(f).get(CircleListViewModelNew.class).getFeaturedData().getValue() != null;
            }
        }
        return false;
    }

    /** Whether the feed tab's page is up and lists a row with the text. */
    private static boolean feedShows(MainActivity main, String text) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleListFragmentNew && f.isResumed()) {
                View root = f.requireView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                return shows(root, text);
            }
        }
        return false;
    }
}
