package processor;

import app.shape.ShapeFactory;

/**
 * Hands out the factory whose processors cut photos to shapes.
 */
public final class ImageProcessorFactory {

    private ImageProcessorFactory() {
    }

    public static ShapeFactory create() {
        return new ShapeFactory();
    }
}
