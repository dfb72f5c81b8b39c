/*
 * Exercises the comment list shown under a news article, opened through the router from
 * MainActivity, with the news_topic_comment switch refreshed and awaited before every test.
 * Articles and comments are created through NewsStockApi as member 7 unless a test swaps
 * member_id. Each request is blocked on by call, which pumps the main looper through await. rows
 * lays the page out tall enough to read every comment row's visible text in order. The tests
 * compare positions in that list, the bottom bar's count, dialogs opened by clicks and long
 * presses, and a new row's background over time.
 */
package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.melritec.android.mdcomment.export.entity.Comment;
import com.melritec.android.mdcomment.export.uilib.widget.TopicBottomNaviBar;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libnews.ui.activity.NewsDetailActivity;

import api.NewsStockApi;
import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** N1 with comments on (server switch news_topic_comment): a news article lists its comments under it (CommonCommentListFragment). */
@RunWith(RobolectricTestRunner.class)
public class CommonCommentListFragmentTest {
    /**
     * Holds the per-test backend; its member_id decides which member each API request acts as.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
        backend = BackendServer.start();
        // Member 7 writes the articles, so in the delete test it is the author reading another
        // member's comment.
        backend.state.put("member_id", "7");
        // The server's switches (news_topic_comment is on in the stand-in's configs.json).
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isEnabled("news_topic_comment"));
    }

    @After
    public void stopBackend() {
        // The switches are process-wide: later tests start from none, as before this one.
        ConfigManager2.getInstance().update(new com.google.gson.JsonObject());
        backend.stop();
    }

    /**
     * Polls for up to 60 seconds. Each round sleeps 20 ms for background work, then advances the
     * main looper by 20 ms so that queued and delayed main-thread tasks run. On timeout it returns
     * quietly and leaves the caller's assertions to report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Turns an enqueued request into a blocking call. Only onReqSuccess stores a value, so a
     * failed request or a null body leaves the reference empty, and the call returns null after
     * the 60-second wait.
     */
    private static <T> T call(Consumer<RequestCallback<T>> request) throws InterruptedException {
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

    private static String article(String title) throws InterruptedException {
        // Only the title and a few flags are set; the id of the returned wrapper's article is what
        // the comment calls target.
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, title, null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        return created.getArticle().getId();
    }

    private static Comment comment(String id, String body, Comment parent) throws InterruptedException {
        // Comments on the article with target type Post; a null parent makes a top-level comment,
        // otherwise the reply is tied to the parent's id.
        return call(cb -> NewsStockApi.instance.createComment("Post", id, body, parent == null ? null : parent.getId()).enqueue(cb));
    }

    /** The texts of the comment list's rows, top to bottom (laid out tall enough to hold them all). */
    private static List<String> rows(NewsDetailActivity page) {
        View root = page.getWindow().getDecorView();
        // Exact specs of 1080 by 20000 make the list lay out every row rather than one screen's
        // worth, so a text missing from the result really is not shown.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        collect(root.findViewById(R.id.epoxy_view), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Depth-first, so texts come in layout order from top to bottom; isShown skips views that
        // are hidden themselves or by an ancestor.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static NewsDetailActivity openFromMain(String id) {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route starts the detail page from main, and Nav.nextStarted hands back that intent
        // so that Robolectric builds the same page the app would open.
        ServiceRouter.INSTANCE.openNewsDetail(id, null, null, false).navigation(main);
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, Nav.nextStarted(main)).setup().get();
        // The article's web page has loaded (Robolectric's WebView renders nothing): the page shows the article and comments.
        android.webkit.WebView web = page.findViewById(com.melritec.libnews.R.id.web_view);
        // Reporting 100 percent progress through the page's chrome client is what signals the load
        // here, since no web page actually renders.
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return page;
    }

    private static View row(NewsDetailActivity page, String text) {
        rows(page); // laid out first: a list update leaves its rows detached until the next layout
        ArrayList<View> all = new ArrayList<>();
        // findViewsWithText matches by content and the first match is returned; if nothing
        // matched, the assertion names the missing text.
        page.getWindow().getDecorView().findViewsWithText(all, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, all.isEmpty());
        return all.get(0);
    }

    @Test
    public void aNewsArticleListsItsCommentsAndOneWrittenThereGoesOnTop() throws Exception {
        String id = article("Rates hold");
        Comment older = comment(id, "Older comment", null);
        comment(id, "Newer comment", null);
        comment(id, "Reply to older", older);

        NewsDetailActivity page = openFromMain(id);
        await(() -> rows(page).contains("Reply to older"));
        List<String> shown = rows(page);
        // The count shown is 3 for two top-level comments plus one reply, so replies are counted
        // too.
        assertTrue(shown.contains("3"));
        // Top-level comments run newest first by default.
        assertTrue(shown.indexOf("Newer comment") < shown.indexOf("Older comment"));
        // Exactly one text lies between a comment and its first reply, so the reply sits directly
        // under its parent's row.
        assertEquals(shown.indexOf("Older comment") + 2, shown.indexOf("Reply to older"));
        TopicBottomNaviBar bar = page.findViewById(com.melritec.libnews.R.id.tbn);
        assertEquals(3, bar.getCommentNum());

        row(page, page.getString(R.string.comment_write_hint)).performClick();
        // Clicking the write hint opens a dialog; its first EditText takes the body and the
        // positive button sends it.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        editIn(dialog.getWindow().getDecorView()).setText("Worth reading");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(page).contains("Worth reading"));
        shown = rows(page);
        assertTrue(shown.indexOf("Worth reading") < shown.indexOf("Newer comment"));
        // The new row flashes the highlight, then has the normal background again.
        View added = (View) row(page, "Worth reading").getParent();
        int normal = page.getColor(R.color.front_bg_color_1);
        // The first wait sees the highlight colour applied and the second sees it cleared; both
        // cast the row's background to ColorDrawable.
        await(() -> ((ColorDrawable) added.getBackground()).getColor() != normal);
        await(() -> ((ColorDrawable) added.getBackground()).getColor() == normal);
        assertEquals(normal, ((ColorDrawable) added.getBackground()).getColor());
        // The bar's count goes from 3 to 4 without the page being reopened.
        assertEquals(4, bar.getCommentNum());
    }

    /** A thread shows two replies and a row that opens the rest; "Top" puts the most liked comment first. */
    @Test
    public void longThreadsFoldAndTopSortPutsTheMostLikedFirst() throws Exception {
        String id = article("Oil rises");
        Comment liked = comment(id, "Liked comment", null);
        comment(id, "First reply", liked);
        comment(id, "Second reply", liked);
        comment(id, "Third reply", liked);
        comment(id, "Latest comment", null);
        // A single like is enough to make this the most liked comment, since the other comments
        // have none.
        CommonCommentListFragmentTest.<com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper>call(cb -> api.NewsStockApi.instance.toggleLike(liked.getId()).enqueue(cb));

        NewsDetailActivity page = openFromMain(id);
        await(() -> rows(page).contains("Second reply"));
        List<String> shown = rows(page);
        // Liked comment was written before Latest comment, so it comes second in the default
        // newest-first order.
        assertTrue(shown.indexOf("Latest comment") < shown.indexOf("Liked comment"));
        // Only two of its three replies show at first, and the fold row's label is the same string
        // formatted with 3.
        assertFalse(shown.contains("Third reply"));
        row(page, page.getString(R.string.comment_more_replies, 3)).performClick();
        await(() -> rows(page).contains("Third reply"));

        // The sort row's label is the smart-sort string, and clicking it switches the list to the
        // Top order.
        row(page, page.getString(R.string.comment_sort_smart)).performClick();
        await(() -> rows(page).indexOf("Liked comment") < rows(page).indexOf("Latest comment"));
        shown = rows(page);
        assertTrue(shown.indexOf("Liked comment") < shown.indexOf("Latest comment"));
        // Replies move with their parent, so Third reply also lands above Latest comment.
        assertTrue(shown.indexOf("Third reply") < shown.indexOf("Latest comment"));
    }

    /** The article's author may delete another member's comment: holding it offers Delete (others don't get it). */
    @Test
    public void theArticlesAuthorDeletesAnotherMembersComment() throws Exception {
        String id = article("Earnings beat");
        // Member 8 writes the comment and member 7, the article's author, reads it.
        backend.state.put("member_id", "8");
        comment(id, "Off-topic remark", null);
        backend.state.put("member_id", "7");

        NewsDetailActivity page = openFromMain(id);
        TopicBottomNaviBar bar = page.findViewById(com.melritec.libnews.R.id.tbn);
        await(() -> rows(page).contains("Off-topic remark") && bar.getCommentNum() == 1);
        // The page tells the list its reader is the author once the article has loaded: hold until Delete is offered.
        List<String> actions = new ArrayList<>();
        android.app.AlertDialog[] held = new android.app.AlertDialog[1];
        // Each round dismisses the previous menu, long-presses the row again and reads the new
        // menu's items, until Delete is among them. actions keeps the last menu's items for the
        // assertion message.
        await(() -> {
            if (held[0] != null) held[0].dismiss();
            ((View) row(page, "Off-topic remark").getParent()).performLongClick();
            held[0] = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            actions.clear();
            for (CharSequence item : Shadows.shadowOf(held[0]).getItems()) actions.add(item.toString());
            return actions.contains(page.getString(R.string.comment_delete));
        });
        android.app.AlertDialog dialog = held[0];
        assertTrue(actions.toString(), actions.contains(page.getString(R.string.comment_delete)));
        // Picks Delete by its position in the menu.
        Shadows.shadowOf(dialog).clickOnItem(actions.indexOf(page.getString(R.string.comment_delete)));

        await(() -> !rows(page).contains("Off-topic remark"));
        assertFalse(rows(page).contains("Off-topic remark"));
        // Removing the only comment brings the bar's count back to zero.
        assertEquals(0, bar.getCommentNum());
    }

    /**
     * Searches depth-first for the first EditText under root, and returns null when there is none.
     */
    private static EditText editIn(View root) {
        if (root instanceof EditText) return (EditText) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
