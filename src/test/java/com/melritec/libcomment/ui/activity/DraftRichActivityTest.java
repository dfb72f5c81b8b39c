/*
 * Checks the member's draft list. Drafts are saved one at a time through NewsStockApi.updateDraft
 * as member 1001, then MainActivity is started and routed to the draft list, and the page it
 * starts is built. One test enters edit mode, picks a row and deletes it. The other taps a row and
 * expects the page to finish with PERFORM_DRAFT and the draft in its result intent.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libcomment.R;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/** C3 drafts: the draft list (/community/comment/draft_list) shows the member's drafts; edit mode deletes, a tap hands one back. */
@RunWith(RobolectricTestRunner.class)
public class DraftRichActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Every draft in these tests belongs to member 1001.
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls every 20 ms for up to 60 s and advances the main looper each round; on timeout it
     * returns without failing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Each draft's body is its title wrapped in a paragraph, so "Draft one" saves "<p>Draft one
     * text</p>". At least one title is needed, since the method waits for titles[0] to appear on
     * screen.
     */
    private static DraftRichActivity openDrafts(String... titles) throws InterruptedException {
        AtomicInteger saved = new AtomicInteger();
        for (String title : titles) {
            NewsStockApi.instance.updateDraft(null, null, title, "<p>" + title + " text</p>", null, null, 0, 0, null, true, null, null)
                    .enqueue(new RequestCallback<Object>() {
                        @Override
                        public void onReqSuccess(Object result) {
                            saved.incrementAndGet();
                        }
                    });
            // The target is read after the request is sent, so each save must be answered before
            // the next is sent; with two titles the counter goes 0→1, then 1→2.
            int expected = saved.get() + 1;
            await(() -> saved.get() == expected);
        }
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The page is reached by its route, and the intent the router started from main is used to
        // build it.
        ServiceRouter.INSTANCE.build("/community/comment/draft_list").navigation(main);
        DraftRichActivity page = Robolectric.buildActivity(DraftRichActivity.class, Nav.nextStarted(main)).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, titles[0]) != null);
        return page;
    }

    private static View row(View root, String title) {
        // The tappable row is taken to be two parents above the title's text view, so a layout
        // that nests the title differently breaks this helper.
        return (View) Views.find(root, title).getParent().getParent();
    }

    @Test
    public void editModeDeletesThePickedDraft() throws Exception {
        DraftRichActivity page = openDrafts("Draft one", "Draft two");
        View root = page.getWindow().getDecorView();
        assertNotNull(Views.find(root, "Draft two"));
        // The row shows the draft's text, not its markup.
        assertNotNull(Views.find(root, "Draft two text"));

        root.findViewById(R.id.tv_draft_edit).performClick();
        View delete = root.findViewById(R.id.tv_draft_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // In edit mode a tap on a row picks it. Only "Draft one" is picked, so "Draft two" must
        // survive the delete.
        row(root, "Draft one").performClick();
        delete.performClick();
        await(() -> Views.find(root, "Draft one") == null);
        assertNull(Views.find(root, "Draft one"));
        assertNotNull(Views.find(root, "Draft two"));
    }

    @Test
    public void aTappedDraftGoesBackToTheEditor() throws Exception {
        DraftRichActivity page = openDrafts("Half-written post");
        row(page.getWindow().getDecorView(), "Half-written post").performClick();
        // The page finishes itself after the tap; the test waits until it is finishing and then
        // reads the result it set.
        await(page::isFinishing);
        assertEquals(DraftRichActivity.PERFORM_DRAFT, Shadows.shadowOf(page).getResultCode());
        Article draft = Shadows.shadowOf(page).getResultIntent().getParcelableExtra("draft");
        assertEquals("Half-written post", draft.getTitle());
    }
}
