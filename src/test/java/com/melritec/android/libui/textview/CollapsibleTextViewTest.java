/*
 * Inflates the post layout, gives the text view a 100 by 100 frame and sets a long text. The
 * shortened text is then expected to carry a clickable span. The test clicks the first such span
 * and expects more than five lines allowed and the whole text, ending with its last word.
 */
package com.melritec.android.libui.textview;

import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.melritec.libcomment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The post's text, shrunk under its layout's line limit: "Expand" shows it whole. */
@RunWith(RobolectricTestRunner.class)
public class CollapsibleTextViewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void expandLiftsTheLayoutsLineLimit() {
        View post = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_tweet_topic, null);
        CollapsibleTextView text = post.findViewById(R.id.link_text);
        // The frame is set before the text, so there is a width to measure against.
        text.layout(0, 0, 100, 100);
        // Gives "word " repeated 300 times: the char array holds 300 NULs, each replaced.
        text.setText(new String(new char[300]).replace("\0", "word "));
        Spanned shrunk = (Spanned) text.getText();
        // The first ClickableSpan stands for the Expand link; if none exists, this index throws.
        shrunk.getSpans(0, shrunk.length(), ClickableSpan.class)[0].onClick(text);
        assertTrue(text.getMaxLines() > 5);
        assertTrue(text.getText().toString().endsWith("word "));
    }
}
