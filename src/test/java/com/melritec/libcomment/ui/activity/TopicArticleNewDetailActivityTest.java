/*
 * Exercises the topic detail page against a local BackendServer. Posts and comments are created
 * through NewsStockApi or raw HTTP POSTs, and the page is then built with an "id" extra or reached
 * from a feed tab in MainActivity. `call` turns an enqueued request into a blocking result by
 * polling. `find` lays out the window at 1080x1920 before each text search, and `await` advances
 * the paused main looper between polls. One test turns on a process-wide config switch and resets
 * the config in a finally block.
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

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.melritec.android.mdcomment.export.entity.Comment;
import com.melritec.libcomment.entity.ArticleCreateWrapper;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.android.mdcomment.export.uilib.widget.TopicBottomNaviBar;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** C2: a post tapped in the feed tab opens its detail page with the post and its comments. */
@RunWith(RobolectricTestRunner.class)
public class TopicArticleNewDetailActivityTest {

    /**
     * Started before and stopped after each test; its `state` map is shared with the server and
     * read directly by the like and save test.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Puts member_id 1001 into the server's shared state before any request is made.
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls until the condition holds or 60 seconds pass. It returns nothing, so a timeout only
     * surfaces in the assertion that follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The view showing [text], laid out in a phone-sized screen first. */
    private static View find(View root, String text) {
        // Measuring and laying out on every call matters because list views create and bind their
        // rows during layout. Text that arrives after the last layout pass would otherwise not be
        // in the tree yet.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return findIn(root, text);
    }

    /**
     * Finds the first EditText depth-first; it is used to type into the comment dialog, whose
     * layout the test does not address by id.
     */
    private static android.widget.EditText editIn(View root) {
        if (root instanceof android.widget.EditText) return (android.widget.EditText) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.widget.EditText found = editIn(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Unlike the search in the picker test, this one ignores visibility and matches text anywhere
     * in it, so hidden views count. That is why the error-view test also checks visibility
     * explicitly.
     */
    private static View findIn(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Only onReqSuccess is overridden, so a failed request leaves the result null. In that case
     * await runs to its 60-second limit and null is returned.
     */
    private static <T> T call(java.util.function.Consumer<RequestCallback<T>> request) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new RequestCallback<T>() {
            @Override
            public void onReqSuccess(T value) {
                result.set(value);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void feedPostOpensItsDetailWithComments() throws Exception {
        // Only the body text is given here; the remaining arguments stay null, false or zero, and
        // the new post's id is read from the wrapper below.
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "A post to open", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        String id = created.getArticle().getId();
        Comment comment = call(cb -> NewsStockApi.instance.createComment("Topic", id, "First comment here", null).enqueue(cb));
        // The reply passes the first comment's id as its parent. The result is discarded, so the
        // type argument is stated explicitly.
        TopicArticleNewDetailActivityTest.<Comment>call(cb -> NewsStockApi.instance.createComment("Topic", id, "A reply to it", comment.getId()).enqueue(cb));

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Opening the tab at index 2 starts that list's load; the await below waits for the new
        // post to appear in it.
        main.getTabLayout().getTabAt(2).getView().performClick();
        View decor = main.getWindow().getDecorView();
        await(() -> find(decor, "A post to open") != null);
        View row = find(decor, "A post to open");
        // The matching text view itself has no click listener, so this climbs to the first
        // ancestor that has one. It ends at null if none does, which assertNotNull then catches.
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertNotNull(row);
        row.performClick();

        // Nav.nextStarted returns the intent MainActivity started for the tap; that intent is then
        // used to build the detail page.
        Intent opened = Nav.nextStarted(main);
        assertNotNull(opened);
        assertEquals(TopicArticleNewDetailActivity.class.getName(), opened.getComponent().getClassName());
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, opened).setup().get();
        View page = detail.getWindow().getDecorView();
        // The reply is waited for because it is the last of the three texts to load; the post and
        // the first comment are then checked.
        await(() -> find(page, "A reply to it") != null);
        assertNotNull(find(page, "A post to open"));
        assertNotNull(find(page, "First comment here"));
        assertTrue(find(page, "A reply to it") != null);
    }

    /** A post the server doesn't have shows the error view (with retry) instead of an empty page. */
    @Test
    public void missingPostShowsTheErrorView() throws Exception {
        // No post with this id was created on the server, so the page's load fails.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class).putExtra("id", "404404");
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
        View page = detail.getWindow().getDecorView();
        String error = detail.getString(com.melritec.libcomment.R.string.common_network_error);
        // The error text is read from resources, so the expected string follows the test's locale.
        await(() -> find(page, error) != null);
        View shown = find(page, error);
        assertNotNull(shown);
        // The error view must be VISIBLE and the content GONE, because find also matches hidden
        // views.
        assertEquals(View.VISIBLE, ((View) page.findViewById(com.melritec.libcomment.R.id.view_data_error)).getVisibility());
        assertEquals(View.GONE, page.findViewById(com.melritec.libcomment.R.id.rl_topic_detail).getVisibility());
    }

    /** A comment written from the bottom bar is posted to the server and shows on top of the comments. */
    @Test
    public void aWrittenCommentShowsOnTop() throws Exception {
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "Post to answer", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class)
                .putExtra("id", created.getArticle().getId());
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
        View page = detail.getWindow().getDecorView();
        await(() -> find(page, "Post to answer") != null);
        // Tapping the bottom bar's comment entry shows an AlertDialog, which the shadow reports as
        // the latest one shown.
        page.findViewById(com.melritec.android.mdcomment.export.R.id.ll_comment_navigate).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        editIn(dialog.getWindow().getDecorView()).setText("Well said");
        // The positive button sends the comment. The page then shows it, and the header count
        // rises to "Comments (1)".
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> find(page, "Well said") != null);
        assertNotNull(find(page, "Well said"));
        assertNotNull(find(page, "Comments (1)"));
    }

    /** A discussion opened with the edit flag (comments on) opens the reply box once it is shown. */
    @Test
    public void theEditFlagOpensTheReplyBox() throws Exception {
        // The config is refreshed from the server, and the test waits until the news_topic_comment
        // switch reads enabled before opening the page.
        com.melritec.common.manager.ConfigManager2.getInstance().refresh();
        await(() -> com.melritec.common.manager.ConfigManager2.getInstance().isEnabled("news_topic_comment"));
        try {
            ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "Post to reply to", null, null,
                    null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
            Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class)
                    .putExtra("id", created.getArticle().getId()).putExtra("edit", "1");
            TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
            View page = detail.getWindow().getDecorView();
            await(() -> find(page, "Post to reply to") != null);
            // The dialog must appear with no tap, once the post has been shown.
            await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // The switches are process-wide: later tests start from none, as before this one.
            com.melritec.common.manager.ConfigManager2.getInstance().update(new com.google.gson.JsonObject());
        }
    }

    /** The share button opens the app's share panel with the post's link. */
    @Test
    public void shareOpensTheSharePanelWithThePostsLink() throws Exception {
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "Post to share", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        String id = created.getArticle().getId();
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class).putExtra("id", id)).setup().get();
        View page = detail.getWindow().getDecorView();
        await(() -> find(page, "Post to share") != null);
        // The share button adds the panel as a fragment under the tag "ThirdShareDialog", so the
        // wait below polls the fragment manager for that tag.
        page.findViewById(com.melritec.libcomment.R.id.iv_share).performClick();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null);
        androidx.fragment.app.Fragment panel = detail.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog");
        assertNotNull(panel);
        // The panel receives the post's share data as a Serializable argument under "share_data".
        share.ShareData shared = (share.ShareData) panel.requireArguments().getSerializable("share_data");
        assertTrue(shared.targetUrl.endsWith("/topics/" + id));
    }

    /** The bottom bar's like and save reach the server: the post opened again shows both, counted once. */
    @Test
    public void theBottomBarsLikeAndSaveAreKept() throws Exception {
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "Post to keep", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class)
                .putExtra("id", created.getArticle().getId());
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
        View page = detail.getWindow().getDecorView();
        await(() -> find(page, "Post to keep") != null);
        AtomicReference<Object> liked = new AtomicReference<>(); // the server's answer to the like
        // observeForever needs no lifecycle owner; the observer fires once the server has answered
        // the like.
        com.jeremyliao.liveeventbus.LiveEventBus.get("article_like", com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper.class)
                .observeForever(liked::set);
        page.findViewById(com.melritec.android.mdcomment.export.R.id.ll_praise).performClick();
        page.findViewById(com.melritec.android.mdcomment.export.R.id.ll_favorite).performClick();
        // The wait covers both requests: the like's answer on the bus, and at least one entry
        // under "bookmarks" in the server state.
        await(() -> liked.get() != null && ((com.google.gson.JsonObject) backend.state.get("bookmarks")).size() > 0);

        // A second page built from the same intent shows only what the server kept. Counts of
        // exactly 1 show that each action was recorded once.
        TopicArticleNewDetailActivity again = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
        TopicBottomNaviBar bar = again.findViewById(com.melritec.libcomment.R.id.float_bar);
        await(() -> bar.isPraise() && bar.isFavorite());
        assertTrue(bar.isPraise() && bar.isFavorite());
        assertEquals(1, bar.getPraiseNum());
        assertEquals(1, bar.getFavoriteNum());
    }

    /**
     * A post's vote is cast on its page: picks stop at the vote's maximum, and once submitted the page shows each
     * option's share and that the member voted.
     */
    @Test
    public void aVoteIsCastOnThePostsPage() throws Exception {
        // No page in the build writes a vote: the post is made on the stand-in directly.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(backend.url()
                + "/v1/social/topics/create?body=Pick%20two&vote_title=Which%20ones%3F&vote_options=Alpha,Beta,Gamma&vote_maximum=2").openConnection();
        // The query carries the post body, the vote title, the options as a comma-separated list
        // and vote_maximum=2; the JSON body is empty.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
        // The new post's id is read from data.article.id in the response.
        String id = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(post.getInputStream())).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("article").get("id").getAsString();

        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class).putExtra("id", id)).setup().get();
        View page = detail.getWindow().getDecorView();
        await(() -> find(page, "Gamma") != null);
        // The hint is the vote_option_maximum string formatted with 2, matching vote_maximum in
        // the request.
        assertNotNull(find(page, detail.getString(com.melritec.libcomment.R.string.topic_vote_option_maximum, 2)));
        View submit = page.findViewById(com.melritec.libcomment.R.id.btn_vote_submit);
        // Submit is shown but stays disabled until at least one option is picked.
        assertTrue(submit.isShown() && !submit.isEnabled());
        // All three options are tapped in order, each through its clickable ancestor; with a
        // maximum of 2, the tap on Gamma is refused.
        for (String option : new String[]{"Alpha", "Beta", "Gamma"}) {
            View row = find(page, option);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
        }
        // Two picked: the third is refused.
        assertEquals(View.VISIBLE, ((View) find(page, "Beta").getParent()).findViewById(com.melritec.libcomment.R.id.iv_vote_option_check).getVisibility());
        assertEquals(View.GONE, ((View) find(page, "Gamma").getParent()).findViewById(com.melritec.libcomment.R.id.iv_vote_option_check).getVisibility());
        assertTrue(submit.isEnabled());
        submit.performClick();

        String voted = detail.getString(com.melritec.libcomment.R.string.topic_vote_submitted);
        await(() -> find(page, voted) != null);
        assertNotNull(find(page, voted));
        // Shares are expected over all picks: Alpha has 1 of 2, giving "50 %", and Gamma has 0 of
        // 2, giving "0 %".
        assertEquals("50 %", ((TextView) ((View) find(page, "Alpha").getParent()).findViewById(com.melritec.libcomment.R.id.tv_vote_option_percent)).getText().toString());
        assertEquals("0 %", ((TextView) ((View) find(page, "Gamma").getParent()).findViewById(com.melritec.libcomment.R.id.tv_vote_option_percent)).getText().toString());
    }

    /**
     * A short post shows whole on its page: its vote, its files and its order card; a tap on the card opens the
     * card's orders.
     */
    @Test
    public void aPostsVoteFilesAndOrderCardShowOnItsPage() throws Exception {
        // The order card's payload holds one order at price "150" and quantity "10", which the
        // card is expected to show as "10 @ 150", quantity first.
        String payload = "{\"order_type\":2,\"counter_id\":\"ST/US/AAPL\",\"stock_name\":\"Apple\","
                + "\"orders\":[{\"action\":1,\"price\":\"150\",\"quantity\":\"10\",\"executed_at\":\"1700000000\"}]}";
        // No page in the build writes these: the post is made on the stand-in directly.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(backend.url()
                + "/v1/social/topics/create?body=With%20extras&vote_title=Which%3F&vote_options=Yes,No"
                + "&attachments=" + java.net.URLEncoder.encode(backend.url() + "/files/report.pdf", "UTF-8")
                + "&media_kind=1&media_payload=" + java.net.URLEncoder.encode(payload, "UTF-8")).openConnection();
        // This uses the same raw POST as the vote test. The attachment URL and the JSON payload
        // are URL-encoded into the query, and the vote gets no maximum.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
        String id = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(post.getInputStream())).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("article").get("id").getAsString();

        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class).putExtra("id", id)).setup().get();
        View page = detail.getWindow().getDecorView();
        // The card's stock name is waited for, and then the body, a vote option, the file name and
        // the order line are each checked.
        await(() -> find(page, "Apple") != null);
        assertNotNull(find(page, "With extras"));
        assertNotNull(find(page, "Yes"));
        assertNotNull(find(page, "report.pdf"));
        assertNotNull(find(page, "10 @ 150"));

        View card = find(page, "Apple");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        // Only an intent started for RegularTradeOrderRecordActivity is returned here.
        Intent opened = Nav.nextStarted(detail, RegularTradeOrderRecordActivity.class);
        assertNotNull(opened);
        com.melritec.libcomment.entity.OrderPointPayLoad shown =
                (com.melritec.libcomment.entity.OrderPointPayLoad) opened.getSerializableExtra("payload_model");
        // The orders page receives the post's payload under "payload_model", with the price still
        // the string sent.
        assertEquals("150", shown.getOrders().get(0).getPrice());
    }
}
