package piechart;

/**
 * A slice as a hollow pie draws it: the slice and the size of the hole, as a part of the radius.
 */
public class PieEntry {
    private final PieModel model;
    private final float hollowRatio;

    public PieEntry(PieModel model, float hollowRatio) {
        this.model = model;
        this.hollowRatio = hollowRatio;
    }

    public PieModel getModel() {
        return model;
    }

    public float getHollowRatio() {
        return hollowRatio;
    }
}
