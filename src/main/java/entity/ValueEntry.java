package entity;

/** A chart value with its display text (a depth entry's price and amounts, an axis end). */
public class ValueEntry {

    public final float value;
    private final String text;

    public ValueEntry(float value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
