/*
 * Starts the liveness camera screen with a full setup and checks that the first child of
 * CameraFragment's view is a SurfaceView.
 */
package com.kernal.facedetection.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.kernal.facedetection.FaceDetection_Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The liveness camera screen starts, with the preview surface the fragment registers on in its own view. */
@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    @Test
    public void firstStartHasThePreviewSurface() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceDetection_Camera.class)
                .putExtra("blink_time", 3).putExtra("blink_sec", 3);
        // try-with-resources closes the controller when the test ends, including when an assertion
        // fails.
        try (ActivityController<FaceDetection_Camera> controller =
                     Robolectric.buildActivity(FaceDetection_Camera.class, intent)) {
            FaceDetection_Camera activity = controller.setup().get();
            // Looked up by the CameraFragment tag. If the fragment is missing, this fails with a
            // NullPointerException rather than an assertion.
            ViewGroup view = (ViewGroup) activity.getSupportFragmentManager()
                    .findFragmentByTag("CameraFragment").getView();
            assertTrue(view.getChildAt(0) instanceof SurfaceView);
        }
    }
}
