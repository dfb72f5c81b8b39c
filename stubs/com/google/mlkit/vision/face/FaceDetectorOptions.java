// Stand-in for ML Kit face detection (not served by a registry; it runs native models): detector options.
package com.google.mlkit.vision.face;

/**
 * Holds the modes and minimum face size a detector is built with; unlike ML Kit's builder, this
 * one offers no enableTracking or executor setting.
 */
public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int CONTOUR_MODE_NONE = 1;

    final int landmarkMode;
    final int performanceMode;
    final int classificationMode;
    final int contourMode;
    final float minFaceSize;

    private FaceDetectorOptions(Builder b) {
        landmarkMode = b.landmarkMode;
        performanceMode = b.performanceMode;
        classificationMode = b.classificationMode;
        contourMode = b.contourMode;
        minFaceSize = b.minFaceSize;
    }

    @Override
    public String toString() {
        return "FaceDetectorOptions{landmark=" + landmarkMode + ", performance=" + performanceMode
                + ", classification=" + classificationMode + ", contour=" + contourMode + ", minFaceSize=" + minFaceSize + "}";
    }

    public static class Builder {
        private int landmarkMode = 1;
        private int performanceMode = 1;
        private int classificationMode = 1;
        private int contourMode = 1;
        private float minFaceSize = 0.1f;

        public Builder setLandmarkMode(int mode) {
            landmarkMode = mode;
            return this;
        }

        public Builder setPerformanceMode(int mode) {
            performanceMode = mode;
            return this;
        }

        public Builder setClassificationMode(int mode) {
            classificationMode = mode;
            return this;
        }

        public Builder setContourMode(int mode) {
            contourMode = mode;
            return this;
        }

        public Builder setMinFaceSize(float size) {
            minFaceSize = size;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
