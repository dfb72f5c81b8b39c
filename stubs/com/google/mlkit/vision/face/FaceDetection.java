// Stand-in for ML Kit face detection (not served by a registry; it runs native models): detector factory.
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
