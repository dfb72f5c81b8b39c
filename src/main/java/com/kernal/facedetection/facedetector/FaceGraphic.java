package com.kernal.facedetection.facedetector;

import com.google.mlkit.vision.face.Face;
import com.kernal.facedetection.view.GraphicOverlay;

/**
 * One detected face placed on the overlay, so its landmarks can be translated to view coordinates.
 */
public class FaceGraphic extends GraphicOverlay.Graphic {
    private final Face face;

    FaceGraphic(GraphicOverlay overlay, Face face) {
        super(overlay);
        this.face = face;
    }
}
