/*
 * Creates the shape objects from the imported bitmap shape library, along with the ShapeProcessor
 * that applies them. Each shape kind has a pair of methods. One passes the caller's config
 * straight to the shape's constructor; the other calls the no-argument constructor and so gets the
 * shape's own defaults. The factory has no fields, so every call builds a fresh object and nothing
 * is shared between calls.
 */
package app.shape;

import androidx.annotation.NonNull;

import com.melritec.account.utils.bitmaphelp.shape.ShapeProcessor;
import com.melritec.account.utils.bitmaphelp.shape.arc.ArcShape;
import com.melritec.account.utils.bitmaphelp.shape.arc.ArcShapeConfig;
import com.melritec.account.utils.bitmaphelp.shape.circle.CircleShape;
import com.melritec.account.utils.bitmaphelp.shape.circle.CircleShapeConfig;
import com.melritec.account.utils.bitmaphelp.shape.oval.OvalShape;
import com.melritec.account.utils.bitmaphelp.shape.oval.OvalShapeConfig;
import com.melritec.account.utils.bitmaphelp.shape.path.PathShape;
import com.melritec.account.utils.bitmaphelp.shape.path.PathShapeConfig;
import com.melritec.account.utils.bitmaphelp.shape.rect.RectShape;
import com.melritec.account.utils.bitmaphelp.shape.rect.RectShapeConfig;
import com.melritec.account.utils.bitmaphelp.shape.roundRect.RoundRectShape;
import com.melritec.account.utils.bitmaphelp.shape.roundRect.RoundRectShapeConfig;
import com.melritec.account.utils.bitmaphelp.shape.square.SquareShape;
import com.melritec.account.utils.bitmaphelp.shape.square.SquareShapeConfig;

public class ShapeFactory {

    /** Cuts a bitmap to a ShapeConfig's shape. */
    @NonNull
    public ShapeProcessor shapeProcessor() {
        // Returns a new processor on every call and caches nothing, so callers who want reuse must
        // keep the returned object.
        return new ShapeProcessor();
    }

    @NonNull
    public ArcShape newArcShape(ArcShapeConfig config) {
        // The factory does no checks on config; any validation belongs to the shape class.
        return new ArcShape(config);
    }

    @NonNull
    public ArcShape newArcShape() {
        return new ArcShape();
    }

    @NonNull
    public CircleShape newCircleShape(CircleShapeConfig config) {
        return new CircleShape(config);
    }

    @NonNull
    public CircleShape newCircleShape() {
        return new CircleShape();
    }

    @NonNull
    public OvalShape newOvalShape(OvalShapeConfig config) {
        return new OvalShape(config);
    }

    @NonNull
    public OvalShape newOvalShape() {
        return new OvalShape();
    }

    @NonNull
    public PathShape newPathShape(PathShapeConfig config) {
        // Same pairing as above: the config is neither inspected nor copied here.
        return new PathShape(config);
    }

    @NonNull
    public PathShape newPathShape() {
        return new PathShape();
    }

    @NonNull
    public RectShape newRectShape(RectShapeConfig config) {
        return new RectShape(config);
    }

    @NonNull
    public RectShape newRectShape() {
        return new RectShape();
    }

    @NonNull
    public RoundRectShape newRoundRectShape(RoundRectShapeConfig config) {
        return new RoundRectShape(config);
    }

    @NonNull
    public RoundRectShape newRoundRectShape() {
        return new RoundRectShape();
    }

    @NonNull
    public SquareShape newSquareShape(SquareShapeConfig config) {
        return new SquareShape(config);
    }

    @NonNull
    public SquareShape newSquareShape() {
        return new SquareShape();
    }


}
