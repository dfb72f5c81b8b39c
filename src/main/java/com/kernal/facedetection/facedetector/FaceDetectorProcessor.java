/*
 * Runs ML Kit face detection on camera frames and turns the widest face's eye-open probabilities
 * into a blink-based liveness signal. For each result, onSuccess checks that both eye landmarks
 * fall inside the overlay's circles. It then pushes the previous frame's score into two sliding
 * windows and records the current score as the smaller eye probability in percent. A closed-eye
 * image and then an open-eye image are taken from the frame bitmap, and once both exist
 * detectBlinked looks for an open, closed, open pattern in the windows. The windows and blink
 * counter are static, so they are shared across instances and cleared by resetCaptureStatus, and
 * status changes go out through the callback.
 */
package com.kernal.facedetection.facedetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.face.FaceLandmark;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.kernal.facedetection.VisionProcessorBase;
import com.kernal.facedetection.callback.FaceDetectionCallback;
import com.kernal.facedetection.model.EyeImage;
import com.kernal.facedetection.model.LivenessStatus;
import com.kernal.facedetection.utils.Logger;
import com.kernal.facedetection.view.GraphicOverlay;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FaceDetectorProcessor extends VisionProcessorBase<List<Face>> {

    private static final String TAG = "FaceDetectorProcessor";
    private Iterable<? extends Face> faces;
    private final FaceDetector detector;
    /**
     * Thresholds on the raw 0 to 1 probabilities for taking the open-eye and closed-eye images,
     * whereas the blink windows hold percent scores.
     */
    private final float EYE_OPEN_PROBABILITY = 0.55f;
    private final float EYE_CLOSE_PROBABILITY = 0.30f;
    private FaceDetectionCallback faceDetectionCallback;
    private EyeImage openEyeImage;
    private EyeImage closeEyeImage;
    /**
     * Score history for the first test: openEyeFrames holds the 7 older scores and closeEyeFrames
     * the 3 scores just before the current one, with -1 marking empty slots.
     */
    private static int[] openEyeFrames;
    private static int[] closeEyeFrames;
    /**
     * Longer windows for the second test, with 10 older and 4 recent scores.
     */
    private static int[] openEyeFramesB;
    private static int[] closeEyeFramesB;

    /**
     * Current frame's score: the smaller eye-open probability times 100, truncated, or -1 when
     * there is none yet.
     */
    private static int openEyeFrame;
    /**
     * Minimum gap in percent points between the open and closed scores for a blink.
     */
    private final int confidenceDiff = 55;
    private static int currentBlinkCount;


    public FaceDetectorProcessor(Context context, FaceDetectionCallback faceDetectorCallback) {
        super(context);

        // Landmarks give the eye positions and classification gives the eye-open probabilities;
        // contours aren't used, and faces narrower than 0.1 of the image width are ignored.
        FaceDetectorOptions faceDetectorOptions = new FaceDetectorOptions.Builder()
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setMinFaceSize(0.1f)
                .build();

        Objects.toString(faceDetectorOptions);

        detector = FaceDetection.getClient(faceDetectorOptions);
        this.faceDetectionCallback = faceDetectorCallback;

        // These arrays are static and replaced on every construction, so a new processor also
        // clears the history seen by existing ones.
        openEyeFrames = new int[7];
        closeEyeFrames = new int[3];

        Arrays.fill(openEyeFrames, -1);
        Arrays.fill(closeEyeFrames, -1);

        openEyeFramesB = new int[10];
        closeEyeFramesB = new int[4];

        Arrays.fill(openEyeFramesB, -1);
        Arrays.fill(closeEyeFramesB, -1);

        openEyeFrame = -1;

        openEyeImage = new EyeImage();
        closeEyeImage = new EyeImage();
    }

    /**
     * Clears the score history after a blink but keeps currentBlinkCount, so the next blink needs
     * a fresh open, closed, open run.
     */
    private static void cleanFrames() {
        openEyeFrame = -1;
        Arrays.fill(closeEyeFrames, -1);
        Arrays.fill(openEyeFrames, -1);
        Arrays.fill(closeEyeFramesB, -1);
        Arrays.fill(openEyeFramesB, -1);
    }

    // Shifts the frames one slot to the left and appends the new value at the end
    private int[] updateArrayFrames(int[] input, int newData) {
        // Builds a new array rather than shifting in place; for example [5, 6, 7] with 8 gives [6,
        // 7, 8].
        int output[] = new int[input.length];
        for (int i = 0; i < input.length - 1; i++) {
            output[i] = input[i + 1];
        }
        output[input.length - 1] = newData;
        return output;
    }

    /**
     * Reports a blink when the eyes were open earlier, closed in the recent window and open again
     * now, in either window size. Example: an older max of 90, a recent min of 20 and a current
     * score of 85 give 70 and 65, both above 55, so it returns true. While the older window holds
     * only -1 its gap is at most 0, so no blink is reported before enough frames have been seen.
     */
    private boolean detectBlinked() {

        int confidence1 = maxConfidence(openEyeFrames) - minConfidence(closeEyeFrames);
        int confidence2 = openEyeFrame - minConfidence(closeEyeFrames);

        int confidence3 = maxConfidence(openEyeFramesB) - minConfidence(closeEyeFramesB);
        int confidence4 = openEyeFrame - minConfidence(closeEyeFramesB);

        if ((confidence1 > confidenceDiff &&
                confidence2 > confidenceDiff) ||
                (confidence3 > confidenceDiff &&
                        confidence4 > confidenceDiff)) {
            return true;
        }
        return false;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array, just as minConfidence returns
     * Integer.MAX_VALUE.
     */
    private int maxConfidence(int[] arrays) {
        int max = Integer.MIN_VALUE;
        for (int g : arrays) {
            if (max < g) {
                max = g;
            }
        }
        return max;
    }

    private int minConfidence(int[] arrays) {

        int min = Integer.MAX_VALUE;
        for (int g : arrays) {
            if (min > g) {
                min = g;
            }
        }
        return min;
    }

    /**
     * Clears the score history and the blink count; it is static so other code can restart the
     * check, and it relies on a constructor having created the arrays.
     */
    public static void resetCaptureStatus() {
        openEyeFrame = -1;
        Arrays.fill(closeEyeFrames, -1);
        Arrays.fill(openEyeFrames, -1);
        Arrays.fill(closeEyeFramesB, -1);
        Arrays.fill(openEyeFramesB, -1);
        currentBlinkCount = 0;
        Logger.debug(FaceDetectorProcessor.class, "currentBlinkCount = 0");
    }

    @Override
    protected Task<List<Face>> detectInImage(InputImage image) {
        // Hands the frame to ML Kit asynchronously; the face list arrives when the Task completes.
        return detector.process(image);
    }

    @Override
    protected void onSuccess(
            @NonNull List<Face> faces, @NonNull GraphicOverlay graphicOverlay, @NonNull Bitmap originalCameraBitmap) {

        Face targetFace = null;

        // Pick the widest face
        for (Face face : faces) {
            // Ties keep the first face, and an empty list leaves targetFace null, so only the
            // reset check below runs.
            if (targetFace == null || targetFace.getBoundingBox().width() < face.getBoundingBox().width())
                targetFace = face;
        }

        // Checked before the face so that a requested restart also takes effect on frames with no
        // face.
        if (faceDetectionCallback.needToResetCaptureProcess()) {
            FaceDetectorProcessor.resetCaptureStatus();
            faceDetectionCallback.updateDetectionStatus(LivenessStatus.EYES_OUTSIDE_THE_CIRCLES);
        }

        if (targetFace != null) {
            // Used here only for translateX and translateY on the eye positions before the circle
            // test.
            FaceGraphic faceGraphic = new FaceGraphic(graphicOverlay, targetFace);

            FaceLandmark leftEyeLandmark = targetFace.getLandmark(FaceLandmark.LEFT_EYE);
            FaceLandmark rightEyeLandmark = targetFace.getLandmark(FaceLandmark.RIGHT_EYE);

            if (leftEyeLandmark != null &&
                    rightEyeLandmark != null &&
                    graphicOverlay.eyesInCircle(faceGraphic.translateX(leftEyeLandmark.getPosition().x),
                            faceGraphic.translateY(leftEyeLandmark.getPosition().y),
                            faceGraphic.translateX(rightEyeLandmark.getPosition().x),
                            faceGraphic.translateY(rightEyeLandmark.getPosition().y))) {

                faceDetectionCallback.updateDetectionStatus(LivenessStatus.EYES_INSIDE_THE_CIRCLES);
                graphicOverlay.setEyeCircleColor(Color.GREEN);

                // Pushes the previous frame's score along both windows: the oldest closeEyeFrames
                // value moves into openEyeFrames, and openEyeFrame, not yet updated, enters
                // closeEyeFrames. The windows plus openEyeFrame thus form one continuous history.
                openEyeFrames = updateArrayFrames(openEyeFrames, closeEyeFrames[0]);
                closeEyeFrames = updateArrayFrames(closeEyeFrames, openEyeFrame);

                openEyeFramesB = updateArrayFrames(openEyeFramesB, closeEyeFramesB[0]);
                closeEyeFramesB = updateArrayFrames(closeEyeFramesB, openEyeFrame);

                // Without both probabilities the frame can't be scored, so the history is dropped
                // as if the eyes had left the circles.
                if (targetFace.getRightEyeOpenProbability() == null || targetFace.getLeftEyeOpenProbability() == null) {
                    FaceDetectorProcessor.resetCaptureStatus();
                    faceDetectionCallback.updateDetectionStatus(LivenessStatus.EYES_OUTSIDE_THE_CIRCLES);
                    return;
                }

                float rightEyeOpenProbability = targetFace.getRightEyeOpenProbability();
                float leftEyeOpenProbability = targetFace.getLeftEyeOpenProbability();

                // Takes the less open eye; for example right 0.92 and left 0.40 give 40.
                if (rightEyeOpenProbability > (leftEyeOpenProbability))
                    openEyeFrame = (int) (leftEyeOpenProbability * 100);
                else
                    openEyeFrame = (int) (rightEyeOpenProbability * 100);

                // The open-eye image is only taken after the closed-eye one, each only while its
                // isCaptured is false, and recycled bitmaps are skipped.
                if (closeEyeImage.isCaptured() &&
                        !openEyeImage.isCaptured() &&
                        !originalCameraBitmap.isRecycled() &&
                        targetFace.getRightEyeOpenProbability() > EYE_OPEN_PROBABILITY &&
                        targetFace.getLeftEyeOpenProbability() > EYE_OPEN_PROBABILITY) {

                    openEyeImage.setEyeImage(originalCameraBitmap);

                } else if (!closeEyeImage.isCaptured() &&
                        !originalCameraBitmap.isRecycled() &&
                        targetFace.getRightEyeOpenProbability() < EYE_CLOSE_PROBABILITY &&
                        targetFace.getLeftEyeOpenProbability() < EYE_CLOSE_PROBABILITY) {

                    closeEyeImage.setEyeImage(originalCameraBitmap);
                }

                // A blink needs both images and the score pattern; clearing the frames afterwards
                // stops the same pattern from counting again on the next frame.
                if (closeEyeImage.isCaptured() && openEyeImage.isCaptured() && detectBlinked()) {
                    cleanFrames();
                    // When blinking isn't allowed yet, the blink isn't counted and BLINKED_EARLIER
                    // is reported instead.
                    if (faceDetectionCallback.allowToBlink()) {

                        Logger.debug(FaceDetectorProcessor.class, "currentBlinkCount: " + currentBlinkCount);

                        // Each blink moves the count one step and reports the matching status;
                        // from 3 on, further blinks report nothing.
                        if (currentBlinkCount == 0) {

                            currentBlinkCount += 1;

                            faceDetectionCallback.updateDetectionStatus(LivenessStatus.BLINKED_ONCE);

                        } else if (currentBlinkCount == 1) {
                            currentBlinkCount += 1;

                            faceDetectionCallback.updateDetectionStatus(LivenessStatus.BLINKED_TWICE);

                        } else if (currentBlinkCount == 2) {
                            currentBlinkCount += 1;

                            faceDetectionCallback.updateDetectionStatus(LivenessStatus.BLINKED_thrice);
                        }
                    } else {

                        faceDetectionCallback.updateDetectionStatus(LivenessStatus.BLINKED_EARLIER);
                    }

                }

            } else {
                // Eyes missing or outside the circles: the circles turn white and the history and
                // count restart.
                graphicOverlay.setEyeCircleColor(Color.WHITE);
                FaceDetectorProcessor.resetCaptureStatus();
                faceDetectionCallback.updateDetectionStatus(LivenessStatus.EYES_OUTSIDE_THE_CIRCLES);

            }
        }
    }

    @Override
    protected void onFailure(@NonNull Exception e) {

        Objects.toString(e);

    }

    @Override
    public void stop() {
        // Closing the detector releases ML Kit's resources, so it can't process frames after this.
        super.stop();
        detector.close();
    }

}
