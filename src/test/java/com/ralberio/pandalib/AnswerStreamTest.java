/*
 * Drives the assistant's chat page through its views against the backend started by
 * AssistantTestSupport. One test asks a question and checks the streamed answer and its
 * translation; the other opens a second session, reopens the first from the session list and
 * deletes one. Every action is followed by waitFor, which idles the main looper until the views
 * show that the backend's reply has arrived.
 */
package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ralberio.pandalib.widgets.answer.AnswerSSEAIContentTipView;
import com.ralberio.pandalib.widgets.answer.AnswerStockAssetsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P1: a question's answer streams over SSE as markdown, and its translation streams in below it. */
@RunWith(RobolectricTestRunner.class)
public class AnswerStreamTest extends AssistantTestSupport {

    @Test
    public void answerAndItsTranslationStreamIn() throws Exception {
        openAssistant();
        ask("hello");
        waitFor(() -> find(scene.messageList, AnswerSSEAIContentTipView.class) != null);
        AnswerSSEAIContentTipView tip = find(scene.messageList, AnswerSSEAIContentTipView.class);
        String answer = "I can show your holdings, your orders, or place an order such as buy 700.HK.";
        assertEquals(answer, tip.contentView.getText().toString());
        // One question creates one session, kept as one channel on the backend.
        assertEquals(1, backend.channels.size());

        tip.translationView.performClick();
        // The translation button is disabled while its stream runs and enabled again when it ends;
        // the next wait relies on that.
        assertFalse("a second stream can't start while one runs", tip.translationView.isEnabled());
        waitFor(tip.translationView::isEnabled);
        // The translation is written into the footer, and here it matches the answer text.
        assertEquals(answer, tip.footerView.getText().toString().trim());
        // The session sent to the backend carries a history array with a first entry.
        assertNotNull(backend.channels.values().iterator().next().getAsJsonArray("history").get(0));
    }

    @Test
    public void earlierSessionIsReopenedFromTheSessionList() throws Exception {
        openAssistant();
        ask("hello");
        // The send button is enabled again only once the reply has finished, so the list is not
        // opened mid-stream.
        waitFor(() -> scene.messageList.getChildCount() == 3 && scene.sendButton.isEnabled());
        int first = scene.channelId;

        scene.channelListButton.performClick();
        waitFor(() -> scene.channelListView != null && scene.channelListView.listLayout.getChildCount() == 1);
        // A new session gets another channel id, so the second question is stored in a second
        // channel.
        scene.newChannel();
        ask("show my holdings");
        waitFor(() -> scene.channelId != first && scene.sendButton.isEnabled() && scene.messageList.getChildCount() == 3);
        assertEquals(2, backend.channels.size());

        scene.openChannel(first);
        // Its question and answer replace the current ones.
        waitFor(() -> find(scene.messageList, AnswerStockAssetsView.class) == null
                && find(scene.messageList, AnswerSSEAIContentTipView.class) != null);
        assertEquals(first, scene.channelId);
        assertEquals(3, scene.messageList.getChildCount());
        assertEquals("I can show your holdings, your orders, or place an order such as buy 700.HK.",
                find(scene.messageList, AnswerSSEAIContentTipView.class).contentView.getText().toString());

        // A session's menu (long press) deletes it by a touch on its label.
        scene.channelListView.reload();
        waitFor(() -> scene.channelListView.listLayout.getChildCount() == 2);
        scene.channelListView.listLayout.getChildAt(0).performLongClick();
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.jf_tv_channel_action_delete));
        // The delete asks for confirmation, and its OK removes the session on the backend, leaving
        // one channel.
        ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button).performClick();
        waitFor(() -> backend.channels.size() == 1);
    }
}
