/*
 * Holds the three texts of one value-box row, each with its own TextPaint, for a chart to draw.
 * Every setter returns this, so a row can be built in one chain. The texts start as empty strings
 * and the paints as null until they are set.
 */
package entity;

import android.text.TextPaint;

/** One row of a chart's value box: label, value and unit, each with its paint. */
public class SelectorItem {

    private String label = "";
    private String value = "";
    private String unit = "";
    private TextPaint labelPaint;
    private TextPaint valuePaint;
    private TextPaint unitPaint;

    public String getLabel() {
        return label;
    }

    /**
     * Returning this rather than void is what lets calls chain, as in new
     * SelectorItem().setLabel(a).setValue(b).
     */
    public SelectorItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getValue() {
        return value;
    }

    public SelectorItem setValue(String value) {
        this.value = value;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public SelectorItem setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public TextPaint getLabelPaint() {
        return labelPaint;
    }

    public SelectorItem setLabelPaint(TextPaint labelPaint) {
        this.labelPaint = labelPaint;
        return this;
    }

    public TextPaint getValuePaint() {
        return valuePaint;
    }

    public SelectorItem setValuePaint(TextPaint valuePaint) {
        this.valuePaint = valuePaint;
        return this;
    }

    public TextPaint getUnitPaint() {
        return unitPaint;
    }

    public SelectorItem setUnitPaint(TextPaint unitPaint) {
        this.unitPaint = unitPaint;
        return this;
    }
}
