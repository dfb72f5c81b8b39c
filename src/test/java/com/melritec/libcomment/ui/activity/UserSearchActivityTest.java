/*
 * A Robolectric test walks the editor's mention flow. It opens the rich editor from the feed
 * through LongRichEditActivityTest's helpers, follows member 2002 as 1001, opens the mention
 * picker, searches and picks 2002. The pick is checked twice: as the SelectDataEvent the picker
 * posts on EventBus, caught by this class's subscriber, and as the mention markup the editor then
 * evaluates in its web view.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.common.global.entity.re.SelectDataEvent;
import com.melritec.common.webview.LBWebView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.FollowResult;
import com.melritec.libcomment.ui.view.MentionHeader;
import testutil.Nav;
import testutil.Views;

/** C3 mention picker from the editor's Mention tool: followed members show before a search; a found member picked goes into the editor's page. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    private BackendServer backend;
    /**
     * Set by onPicked while this test is registered on EventBus; null until a pick arrives.
     */
    private SelectDataEvent picked;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Every request in the test acts as member 1001, the member who follows 2002.
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Subscribe
    public void onPicked(SelectDataEvent event) {
        picked = event;
    }

    // Also moves the main looper's clock on, so that list animations and delayed posts finish.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 60 seconds. On time-out it returns without failing, leaving
        // the next assertion to report.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // The real sleep lets background requests answer, while idleFor advances Robolectric's
            // main-looper clock by the same 20 ms so that delayed main-thread work runs.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    @Test
    public void followedMembersShowAndAFoundMemberIsPickedForTheEditor() throws Exception {
        LongRichEditActivity editor = LongRichEditActivityTest.openEditor(LongRichEditActivityTest.openFeed());
        LBWebView web = LongRichEditActivityTest.page(editor);
        // Robolectric loads no page, so onPageFinished is called by hand with the last loaded URL,
        // as a real web view would call it after loading.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        View editorRoot = editor.getWindow().getDecorView();
        // The layout gives the editor's views sizes before the Mention tool is searched for.
        editorRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        editorRoot.layout(0, 0, 1080, 1920);
        AtomicBoolean followed = new AtomicBoolean();
        // The follow is made before the picker opens, so the picker's followed list can hold 2002.
        NewsStockApi.instance.toggleFollow("2002").enqueue(new RequestCallback<FollowResult>() {
            @Override
            public void onReqSuccess(FollowResult result) {
                followed.set(true);
            }
        });
        await(followed::get);

        ((View) Views.find(editorRoot, "Mention").getParent()).performClick();
        Intent opened = Nav.nextStarted(editor);
        assertEquals(UserSearchActivity.class.getName(), opened.getComponent().getClassName());
        UserSearchActivity page = Robolectric.buildActivity(UserSearchActivity.class, opened).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "user 2002") != null);
        // Before any search, the "Following" header sits over the followed members.
        assertNotNull(Views.find(root, "Following"));

        ((TextView) page.findViewById(R.id.edit_text)).setText("2002");
        // The found row holds its (hidden) follow button's "Following" too: the list's header must be gone.
        await(() -> Views.first(root, MentionHeader.class) == null && Views.find(root, "user 2002") != null);
        assertNull(Views.first(root, MentionHeader.class));
        // Registered only around the click, so the one pick is captured and the test object is
        // unsubscribed even if the click throws.
        EventBus.getDefault().register(this);
        try {
            ((View) Views.find(root, "user 2002").getParent()).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("user 2002", picked.getProfile().getNickName());
        assertEquals("2002", picked.getProfile().getMemberId());
        // Picking a member finishes the picker.
        assertTrue(page.isFinishing());
        // 600 ms on the main looper lets delayed main-thread work from the pick finish before the
        // evaluated JavaScript is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("[at]@user 2002["));
    }
}
