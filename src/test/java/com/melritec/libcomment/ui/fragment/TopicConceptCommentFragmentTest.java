/*
 * Checks the hot concept posts fragment, built through its route with target_type Hot and a
 * concept id and hosted in a bare FragmentActivity. Posts are made on two concepts. The tests
 * check that only the chosen concept's posts show, and that getPageSize reports how many posts
 * were listed.
 */
package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testutil.Await;
import testutil.Views;

/** C11: a hot concept's posts; nothing in the build opens its route yet, so the test hosts it as a drawer hosts a tab. */
@RunWith(RobolectricTestRunner.class)
public class TopicConceptCommentFragmentTest {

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

    @Test
    public void theTabListsThePostsAboutTheConcept() throws Exception {
        // Two concepts are used, so the list must filter by target_id rather than show every post.
        TopicStockCommentFragmentTest.post("Chips rally on AI demand", "BK/US/AI");
        TopicStockCommentFragmentTest.post("Carmakers cut prices", "BK/US/EV");

        TopicConceptCommentFragment concept = (TopicConceptCommentFragment) ARouter.getInstance()
                .build("/community/comment_topic_concept_fragment").withString("target_type", "Hot")
                .withString("target_id", "BK/US/AI").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, concept).commitNow();
        // Animation is switched off once the fragment is attached.
        concept.setShowAnimation(false);
        View root = host.getWindow().getDecorView();
        Await.until(() -> Views.find(root, "Chips rally on AI demand") != null);
        assertNotNull(Views.find(root, "Chips rally on AI demand"));
        assertNull(Views.find(root, "Carmakers cut prices"));
    }

    /** The page size the host reads is the count of posts shown, not the filter's article type. */
    @Test
    public void thePageSizeIsTheCountOfPostsShown() throws Exception {
        TopicStockCommentFragmentTest.post("Chips rally on AI demand", "BK/US/AI");

        TopicConceptCommentFragment concept = (TopicConceptCommentFragment) ARouter.getInstance()
                .build("/community/comment_topic_concept_fragment").withString("target_type", "Hot")
                .withString("target_id", "BK/US/AI").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, concept).commitNow();
        concept.setShowAnimation(false);
        Await.until(() -> Views.find(host.getWindow().getDecorView(), "Chips rally on AI demand") != null);
        // One post was made on BK/US/AI, so a page size of 1 matches the single post shown.
        assertEquals(1, concept.getPageSize());
    }
}
