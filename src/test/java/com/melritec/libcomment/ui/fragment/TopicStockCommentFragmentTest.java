/*
 * Tests the stock posts drawer opened through ServiceRouter, the key-member users page, and the
 * key-member row in the drawer. Each test runs against a backend started fresh with member 1001 as
 * the default. post is static and package-visible, so the other fragment tests create their posts
 * through it. await pumps the main looper while polling, and listWith finds the Epoxy list holding
 * a given model type. The key-member test refreshes the process-wide switches, so teardown empties
 * them again.
 */
package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.airbnb.epoxy.EpoxyControllerAdapter;
import com.airbnb.epoxy.EpoxyModel;
import com.google.gson.JsonObject;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.global.entity.User;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper;
import com.melritec.libcomment.entity.StockMasterWrapper;
import com.melritec.libcomment.ui.activity.TopicStockDetailUsersActivity;
import com.melritec.libcomment.ui.view.CommentStockPostsMasterSpeakerView;
import com.melritec.libcomment.ui.view.CommentStockPostsMasterSpeakerViewModel_;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import testutil.Views;

/** C10: a stock's posts drawer (the stock page's posts tab) lists the posts about the stock. */
@RunWith(RobolectricTestRunner.class)
public class TopicStockCommentFragmentTest {

    /**
     * Per-test backend; member_id in its state is the author of each post made after it is set.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        ConfigManager2.getInstance().update(new JsonObject());
        backend.stop();
    }

    /**
     * Polls for up to 60 seconds, sleeping 20 ms and then advancing the main looper by 20 ms each
     * round. On timeout it returns without failing, so the assertions that follow report it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * The counter id is the article's only tagged counter, which is what the lists in these tests
     * filter on. Returns null if the request does not succeed within the wait.
     */
    static Article post(String body, String counterId) throws InterruptedException {
        AtomicReference<Article> posted = new AtomicReference<>();
        NewsStockApi.instance.createArticle(1, 0, new String[]{counterId}, null, body, null, null, null, null, 0, null, false,
                null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(result.getArticle());
            }
        });
        await(() -> posted.get() != null);
        return posted.get();
    }

    private static View openDrawer(String counterId, String name) {
        // Builds the drawer for the counter id and display name through the router; commitNow
        // attaches it before the decor view is returned.
        Fragment drawer = (Fragment) ServiceRouter.INSTANCE.commentFragment(counterId, name, 1, "0").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void theDrawerListsThePostsAboutTheStockOnly() throws Exception {
        post("Apple beats the estimates", "ST/US/AAPL");
        post("Tesla slides after delivery miss", "ST/US/TSLA");

        View root = openDrawer("ST/US/AAPL", "Apple");
        await(() -> Views.find(root, "Apple beats the estimates") != null);
        assertNotNull(Views.find(root, "Apple beats the estimates"));
        // The TSLA post must be missing, since the drawer lists only posts on its own counter id.
        assertNull(Views.find(root, "Tesla slides after delivery miss"));
    }

    /** The views tab opens only once the stock has 10 posts. */
    @Test
    public void theViewsTabNeedsTenPosts() throws Exception {
        post("Only one post on Apple", "ST/US/AAPL");
        View root = openDrawer("ST/US/AAPL", "Apple");
        await(() -> Views.find(root, "Only one post on Apple") != null);
        View tabSwitch = root.findViewById(R.id.tv_tab_switch);
        // With one post, below the 10 required, the click only shows the condition toast and
        // leaves the switch unselected.
        tabSwitch.performClick();
        assertEquals(root.getContext().getString(R.string.topic_stock_detail_condition_declare), ShadowToast.getTextOfLatestToast());
        assertEquals(false, tabSwitch.isSelected());
    }

    /** A key member picked in the drawer's header opens their page: their posts on the stock only. */
    @Test
    public void aKeyMembersPageListsTheirOwnPostsOnTheStock() throws Exception {
        post("My call on Apple", "ST/US/AAPL");
        backend.state.put("member_id", "1002");
        post("Another member on Apple", "ST/US/AAPL");
        User me = new User();
        me.member_id = "1001";
        // Member 1001 is both the only key member and the selected one, so the page should list
        // 1001's post and not 1002's.
        StockKeySpeakerUsersWrapper users = new StockKeySpeakerUsersWrapper(
                new StockMasterWrapper(Collections.singletonList(me)), null, null, me, null, null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicStockDetailUsersActivity.class)
                .putExtra("param_counter_id", "ST/US/AAPL").putExtra("param_entity", users);
        View root = Robolectric.buildActivity(TopicStockDetailUsersActivity.class, open).setup().get().getWindow().getDecorView();
        await(() -> Views.find(root, "My call on Apple") != null);
        assertNotNull(Views.find(root, "My call on Apple"));
        assertNull(Views.find(root, "Another member on Apple"));
    }

    /** The Epoxy list under root whose models include one of type; null when none. */
    private static RecyclerView listWith(View root, Class<?> type) {
        // Only lists backed by an EpoxyControllerAdapter have their models checked; other
        // RecyclerViews are passed over, but their children are still searched.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof EpoxyControllerAdapter) {
            for (EpoxyModel<?> model : ((EpoxyControllerAdapter) ((RecyclerView) root).getAdapter()).getCopyOfModels()) {
                if (type.isInstance(model)) return (RecyclerView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = listWith(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** With the server's key-member switch on, the posts list shows the stock's most active members first; one opens their page. */
    @Test
    public void theDrawerShowsTheStocksKeyMembersAndOpensTheirPages() throws Exception {
        ConfigManager2.getInstance().refresh();
        // The key-member row is expected only with stock_drawer_posts_stockpro on, so the test
        // waits for the switch before opening the drawer.
        await(() -> ConfigManager2.getInstance().isEnabled("stock_drawer_posts_stockpro"));
        post("Apple one", "ST/US/AAPL");
        // Member 1001 posts once and member 1002 twice, so by post count 1002 ranks first and 1001
        // second.
        backend.state.put("member_id", "1002");
        post("Apple two", "ST/US/AAPL");
        post("Apple three", "ST/US/AAPL");

        View root = openDrawer("ST/US/AAPL", "Apple");
        // The members' row comes in at the list's top after the posts were laid out, and the list keeps its place.
        await(() -> listWith(root, CommentStockPostsMasterSpeakerViewModel_.class) != null);
        // Scrolling to position 0 and idling the looper binds the top row, so its view exists to
        // be found.
        listWith(root, CommentStockPostsMasterSpeakerViewModel_.class).scrollToPosition(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        await(() -> Views.first(root, CommentStockPostsMasterSpeakerView.class) != null);
        ViewGroup row = (ViewGroup) Views.first(root, CommentStockPostsMasterSpeakerView.class).getChildAt(0);
        // Two members posted, so the row holds two entries, and the second should be member 1001.
        assertEquals(2, row.getChildCount());
        row.getChildAt(1).performClick();

        // The click starts the users page, and its intent carries the members wrapper with the
        // clicked member selected.
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockKeySpeakerUsersWrapper users = (StockKeySpeakerUsersWrapper) opened.getSerializableExtra("param_entity");
        assertEquals("1001", users.getSelectedActiveSpeaker().getProfile().member_id);
        View page = Robolectric.buildActivity(TopicStockDetailUsersActivity.class, opened).setup().get().getWindow().getDecorView();
        await(() -> Views.find(page, "Apple one") != null);
        // The page opened for 1001 lists 1001's post and not 1002's.
        assertNull(Views.find(page, "Apple two"));
    }
}
