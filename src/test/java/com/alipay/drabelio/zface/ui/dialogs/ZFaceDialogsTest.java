/*
 * Checks the face dialogs' click listeners against a recording controller. Each camera error code
 * maps to one result and code, and the retry listener reads the dialogs' retry target when
 * clicked. The font tag handler turns a del tag into a strikethrough span. Every controller call
 * lands in one list as a string, so the order and arguments of all calls are checked with a single
 * comparison.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.constants.ZcodeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The face dialogs' buttons: which response each camera error sends, retries of the step current
 * at click time, and the del tag of the dialog texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ZFaceDialogsTest {
    private final List<String> calls = new ArrayList<>();
    private final ZFaceDialogs dialogs = new ZFaceDialogs(new ZFaceDialogs.Controller() {
        @Override
        public void sendResponse(int result, String code) {
            calls.add(result + ":" + code);
        }

        @Override
        public void retry(int target) {
            calls.add("retry:" + target);
        }

        @Override
        public void retryUpload() {
            calls.add("retryUpload");
        }
    });

    @Test
    public void cameraErrorsMapToTheirResponses() {
        // The listeners get a null dialog and button 0. The expected mapping is 102 for an
        // unsupported CPU, 101 for no camera device, 105 for any other code, and 301 for the
        // user's back.
        new CameraErrorClickListener(dialogs, ZcodeConstants.ZCODE_UNSUPPORTED_CPU).onClick(null, 0);
        new CameraErrorClickListener(dialogs, ZcodeConstants.ZCODE_ERROR_CAMERA_NO_DEVICE).onClick(null, 0);
        new CameraErrorClickListener(dialogs, "anything else").onClick(null, 0);
        new UserBackClickListener(dialogs).onClick(null, 0);
        assertEquals("[102:" + CodeConstants.USER_UNSURPPORT_CPU + ", 101:" + CodeConstants.ERROR_CAMERA + ", 105:"
                + CodeConstants.ANDROID_VERSION_LOW + ", 301:" + CodeConstants.USER_BACK + "]", calls.toString());
    }

    @Test
    public void retryTakesTheTargetAtClickTime() {
        // The listener is built before the target is set to 3, so retry:3 shows that it reads the
        // field at click time, not at construction.
        RetryClickListener retry = new RetryClickListener(dialogs);
        dialogs.retryTarget = 3;
        retry.onClick(null, 0);
        new RetryUploadClickListener(dialogs).onClick(null, 0);
        assertEquals("[retry:3, retryUpload]", calls.toString());
    }

    @Test
    public void delTagStrikesItsTextThrough() {
        FontTagHandler handler = new FontTagHandler(RuntimeEnvironment.getApplication());
        // Opening del at length 4 and closing it at length 7 should strike exactly the appended
        // "100", which is span 4 to 7.
        Editable text = new SpannableStringBuilder("was ");
        assertTrue(handler.handleTag(true, "del", text, null));
        text.append("100");
        assertTrue(handler.handleTag(false, "del", text, null));
        StrikethroughSpan[] spans = text.getSpans(0, text.length(), StrikethroughSpan.class);
        assertEquals(1, spans.length);
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(7, text.getSpanEnd(spans[0]));
        // Tags other than del are reported as unhandled with false.
        assertFalse(handler.handleTag(true, "b", text, null));
    }
}
