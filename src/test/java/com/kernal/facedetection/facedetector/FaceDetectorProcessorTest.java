/*
 * Feeds FaceDetectorProcessor one built face per frame through onSuccess and records every
 * LivenessStatus it reports, in order. The blink sequence is eight open frames, two closed and one
 * open again. The tests check that it counts once, that it reports BLINKED_EARLIER while blinking
 * is not allowed, and that eyes leaving the circles break it. The processor's capture status is
 * static, so each test resets it first. Two tests also cover LivenessApi.capture starting the
 * preview activity and the camera screen ending with code 5.
 */
package com.kernal.facedetection.facedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;
import com.kernal.facedetection.CameraXLivePreviewActivity;
import com.kernal.facedetection.FaceDetection_Camera;
import com.kernal.facedetection.LivenessApi;
import com.kernal.facedetection.callback.FaceDetectionCallback;
import com.kernal.facedetection.model.LivenessStatus;
import com.kernal.facedetection.view.GraphicOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job I3: LivenessApi.capture opens the liveness screen, and the face detector processor turns the
 * eye-open probabilities of successive frames into blinks.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectorProcessorTest {

    private final List<LivenessStatus> statuses = new ArrayList<>();
    /**
     * Returned to the processor by allowToBlink; false makes the blink report BLINKED_EARLIER.
     */
    private boolean blinkAllowed = true;
    private GraphicOverlay overlay;
    private FaceDetectorProcessor processor;
    private final Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        overlay = new GraphicOverlay(RuntimeEnvironment.getApplication(), null);
        overlay.layout(0, 0, 100, 100);
        // The view and the image source are both 100x100, so the eye points given to frame fall in
        // the overlay's own size.
        overlay.setImageSourceInfo(100, 100);
        processor = new FaceDetectorProcessor(RuntimeEnvironment.getApplication(), new FaceDetectionCallback() {
            @Override
            public void updateDetectionStatus(LivenessStatus status) {
                statuses.add(status);
            }

            @Override
            public boolean needToResetCaptureProcess() {
                return false;
            }

            @Override
            public boolean allowToBlink() {
                return blinkAllowed;
            }
        });
        // Capture status is held statically by the processor, so it is cleared here to keep one
        // test's frames from affecting the next.
        FaceDetectorProcessor.resetCaptureStatus();
    }

    /** One frame: a face with its eyes at the given points and both eyes open with the given probability. */
    private void frame(float eyeOpen, float leftEyeX, float rightEyeX) {
        Face face = new Face(new Rect(20, 20, 80, 80), eyeOpen, eyeOpen,
                new FaceLandmark(FaceLandmark.LEFT_EYE, new PointF(leftEyeX, 40)),
                new FaceLandmark(FaceLandmark.RIGHT_EYE, new PointF(rightEyeX, 40)));
        processor.onSuccess(Collections.singletonList(face), overlay, frame);
    }

    private void openOpenClosedClosedOpen() {
        // Open is 0.9 and closed is 0.1. Both eyes sit at y 40 and x 35 and 65, inside the 20 to
        // 80 face box.
        for (int i = 0; i < 8; i++) {
            frame(0.9f, 35, 65);
        }
        frame(0.1f, 35, 65);
        frame(0.1f, 35, 65);
        frame(0.9f, 35, 65);
    }

    @Test
    public void captureOpensLivenessAndABlinkIsCounted() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LivenessApi.capture(caller, null, 30, "", 7);
        // capture starts its screen for a result, so the intent is taken from the caller's
        // started-for-result queue.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(CameraXLivePreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("EN", started.getStringExtra("com.tradelink.card.languageOrLocale"));

        openOpenClosedClosedOpen();
        assertEquals(LivenessStatus.BLINKED_ONCE, statuses.get(statuses.size() - 1));
        // The frequency check makes sure one blink is reported once, not again on each later
        // frame.
        assertEquals(1, Collections.frequency(statuses, LivenessStatus.BLINKED_ONCE));
    }

    @Test
    public void cameraScreenWithoutMotionSensorsEndsWithCode5() {
        Intent start = new Intent().putExtra("blink_time", 3).putExtra("blink_sec", 5);
        // Only create is run. With no motion sensors in the test environment, the screen is
        // expected to add its CameraFragment, then set result 5 and finish during creation.
        FaceDetection_Camera camera = Robolectric.buildActivity(FaceDetection_Camera.class, start).create().get();
        assertTrue(camera.getSupportFragmentManager().findFragmentByTag("CameraFragment") != null);
        assertEquals(5, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void blinkBeforeItIsAllowedIsNotCounted() {
        blinkAllowed = false;
        openOpenClosedClosedOpen();
        assertEquals(LivenessStatus.BLINKED_EARLIER, statuses.get(statuses.size() - 1));
    }

    @Test
    public void eyesOutsideTheCirclesResetTheCapture() {
        for (int i = 0; i < 8; i++) {
            frame(0.9f, 35, 65);
        }
        frame(0.1f, 35, 65);
        // The second closed frame moves the eyes to x 5 and 95, outside the circles. This breaks
        // the blink, so the final open frame reports EYES_INSIDE_THE_CIRCLES instead of a blink.
        frame(0.1f, 5, 95);
        frame(0.9f, 35, 65);
        assertEquals(LivenessStatus.EYES_INSIDE_THE_CIRCLES, statuses.get(statuses.size() - 1));
        assertTrue(statuses.contains(LivenessStatus.EYES_OUTSIDE_THE_CIRCLES));
    }
}
