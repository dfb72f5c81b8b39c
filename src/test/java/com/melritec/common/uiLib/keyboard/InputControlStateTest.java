/*
 * Tests a number keyboard attached to an EditText. Focusing the input shows the keyboard, keys are
 * found by their labels and clicked, and the OK key hides the keyboard, drops focus and reports
 * the final text. The listener appends show and hide events to a list so their order can be
 * checked.
 */
package com.melritec.common.uiLib.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The order page's number keyboard: focus shows it, keys edit the input at its cursor, hiding hands on the text. */
@RunWith(RobolectricTestRunner.class)
public class InputControlStateTest {

    @Test
    public void keysEditTheFocusedInputAndHidingReportsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        // The focusable root gives focus somewhere to go once OK takes it from the input.
        root.setFocusable(true);
        root.addView(input);
        activity.setContentView(root);
        InputControlState keyboard = new InputControlState(activity);
        List<String> events = new ArrayList<>();
        keyboard.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onHide(String text) {
                events.add("hide " + text);
            }

            @Override
            public void onShow() {
                events.add("show");
            }
        });
        // attach runs before requestFocus so the keyboard sees the focus change and shows.
        keyboard.attach(input);
        input.requestFocus();
        assertTrue(keyboard.isShowing());
        // Key views are searched under the activity's content root.
        ViewGroup pad = (ViewGroup) activity.findViewById(android.R.id.content);
        // The keys type "12.5" and the last label removes the 5, which leaves "12.".
        for (String key : new String[]{"1", "2", ".", "5", "\u232B"}) {
            press(pad, key);
        }
        // Putting the cursor after the 1 makes the next key insert there, so "12." becomes "172.".
        // This shows keys edit at the cursor rather than appending.
        input.setSelection(1);
        press(pad, "7");
        assertEquals("172.", input.getText().toString());
        press(pad, "OK");
        assertFalse(keyboard.isShowing());
        assertFalse(input.hasFocus());
        // Exactly one show and one hide, and the hide carries the text as it stood when OK was
        // pressed.
        assertEquals("[show, hide 172.]", events.toString());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the label
     * exactly. A label that matches no view clicks nothing, and one that matches two views clicks
     * both.
     */
    private static void press(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                press(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }
}
