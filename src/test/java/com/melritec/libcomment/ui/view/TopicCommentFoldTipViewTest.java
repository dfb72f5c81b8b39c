/*
 * Checks that the fold tip's closed state is shared by every instance. Pressing close on one tip
 * sets a flag on the companion object. A tip built afterwards then has no listener on its close
 * button, so the closed state outlasts the view that set it.
 */
package com.melritec.libcomment.ui.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.melritec.libcomment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tip above folded comments (post detail, C2): closing it once closes it for good. */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentFoldTipViewTest {

    @Test
    public void aClosedTipStaysClosedForLaterTips() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag lives on the companion rather than on a view, so this assertion needs it still
        // unset, as in a fresh test process.
        assertFalse(TopicCommentFoldTipView.Companion.isClosed());
        View close = new TopicCommentFoldTipView(context).findViewById(R.id.iv_close);
        assertTrue(close.hasOnClickListeners());
        close.performClick();
        assertTrue(TopicCommentFoldTipView.Companion.isClosed());
        // A second instance is built after the click; the test expects it to come without a click
        // listener on its close button.
        View later = new TopicCommentFoldTipView(context).findViewById(R.id.iv_close);
        assertFalse(later.hasOnClickListeners());
    }
}
