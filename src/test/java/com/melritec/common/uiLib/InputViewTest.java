/*
 * Checks a password-type input field built from an attribute set. It starts masked, the eye icon
 * reveals the text, and the clear icon empties the field and swaps the error line back for the
 * tip.
 */
package com.melritec.common.uiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.melritec.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputViewTest {

    @Test
    public void aPasswordFieldStartsMaskedTheEyeShowsItAndClearingDropsTheError() {
        // The view is built from the application context and a hand-built attribute set, with no
        // activity or layout. The attributes ask for the "all" button and supply the tip text.
        InputView view = new InputView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.input_type, "2").addAttribute(R.attr.input_all, "true")
                .addAttribute(R.attr.input_tip, "6 to 20 characters").build());
        // The views bound by fixed ids (7230 suffix, 7245 "all") are there; a password field never offers "all".
        assertEquals(7230, view.getSuffixText().getId());
        assertEquals(View.GONE, view.findViewById(7245).getVisibility());

        view.getEditText().setText("secret1");
        // Typed text is masked by a password transformation before the eye is touched.
        assertTrue(view.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        view.findViewById(R.id.iv_eye).performClick();
        assertTrue(view.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Showing an error hides the tip, so the tip and the error take turns. The clear tap below
        // must undo both.
        view.showError("Wrong password");
        assertEquals(View.GONE, view.getTipText().getVisibility());
        view.findViewById(R.id.iv_clear).performClick();
        // Clearing empties the text, hides the error and brings the tip back.
        assertEquals("", view.getText());
        assertEquals(View.GONE, view.findViewById(R.id.tv_error).getVisibility());
        assertEquals(View.VISIBLE, view.getTipText().getVisibility());
    }
}
